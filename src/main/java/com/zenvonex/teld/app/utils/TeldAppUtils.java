/*
 * Static helpers shared by the app's screens, with no state of their own; what they read and
 * change lives in AppState, TokenManager, VersionCheckUtils and saved preferences. Backend answers
 * pass through parseBaseBean, which checkResponse uses to decide between success and an error
 * toast. Skin styling reads AppState.skinType on each call, so views styled earlier keep their
 * colours until they are styled again. The dialogs write their results back to AppState or
 * preferences and call into MainActivity or TerminalDetailsActivity. The formatting helpers turn
 * times, amounts, distances and durations into the Chinese labels the screens show.
 */
package com.zenvonex.teld.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.model.Marker;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebView;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.TeldCarApplication;
import com.zenvonex.teld.app.activity.LoginActivity;
import com.zenvonex.teld.app.activity.MainActivity;
import com.zenvonex.teld.app.activity.TerminalDetailsActivity;
import com.zenvonex.teld.app.activity.customerservice.CustomerServiceActivity;
import com.zenvonex.teld.app.bean.CityInfo;
import com.zenvonex.teld.app.bean.EntranceBean;
import com.zenvonex.teld.app.entity.LastCityChangeHelper;
import com.zenvonex.teld.app.widget.ConfirmDialog;
import com.zenvonex.teld.libs.activity.TeldBaseActivity;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.util.TokenManager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import cn.xiaoneng.uiapi.Ntalker;

/**
 * App-wide helpers: backend answers, top bar and skin, popups, formatting, cookies and dialogs.
 */
public class TeldAppUtils {

	/**
	 * Fallback text shown when a failed answer or a dialog brings no message of its own.
	 */
	private static final String NETWORK_ERROR = "网络在开小差，检查后再试吧";
	private static final Pattern PLATE_PATTERN = Pattern.compile(
			"^[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼使领][A-Z][A-HJ-NP-Z0-9]{4,5}[A-HJ-NP-Z0-9挂学警港澳]$");

	// ---------------------------------------------------------------- 配置

	/**
	 * Applies the URLs of the environment chosen in VersionCheckUtils.webSelect.
	 */
	public static void initConfig() {
		UrlConfig.initUrls();
	}

	/**
	 * Starts the customer-chat SDK with the site of AppState.sessionTag ("td_1000_...").
	 */
	public static void initNtalker(TeldCarApplication app) {
		// The site id is the session tag up to its last underscore, so "td_1000_9999" gives
		// "td_1000".
		String siteId = AppState.sessionTag.substring(0, AppState.sessionTag.lastIndexOf('_'));
		Ntalker.getBaseInstance().initSDK(app, siteId, VersionCheckUtils.ntalkerSdkKey);
	}

	/**
	 * A log-in that the token-error dialog asked for sends Back from LoginActivity to the main
	 * screen while the user stays logged out (LoginActivity reads AppState.flagR).
	 */
	public static void onActivityResumed(ActionBarActivity activity) {
		// The request flag is cleared here, so later resumes of LoginActivity leave flagR alone
		// until another re-login is requested.
		if (AppState.reLoginRequested && activity instanceof LoginActivity) {
			AppState.reLoginRequested = false;
			AppState.flagR = true;
		}
	}

	// ---------------------------------------------------------------- 应答

	public static boolean isEqual(String a, String b) {
		// Null-aware comparison: two nulls are equal and null never equals a string, so a missing
		// state never counts as "1".
		return TextUtils.equals(a, b);
	}

	/**
	 * Reads the envelope of a backend answer. Empty or unreadable text gives an empty BaseBean
	 * (state null), never null.
	 */
	public static BaseBean parseBaseBean(String json) {
		BaseBean bean = null;
		if (!TextUtils.isEmpty(json)) {
			try {
				// Any parse failure is swallowed and becomes the empty BaseBean below, so callers
				// only need to check the state.
				bean = JSON.parseObject(json, BaseBean.class);
			} catch (Exception e) {
			}
		}
		return bean == null ? new BaseBean() : bean;
	}

	public static BaseBean parseBean(String json) {
		return parseBaseBean(json);
	}

	/**
	 * Shows why an answer failed: the server's errmsg, or a network hint when it gave none.
	 *
	 * @return true when the answer is a success (state "1") and nothing was shown
	 */
	public static boolean checkResponse(TeldBaseActivity activity, String json) {
		// Empty text gets its own message; otherwise it would come out of parsing as an empty bean
		// and show the network hint.
		if (TextUtils.isEmpty(json)) {
			TeldUtils.showCustomToast(activity, "数据返回为空", Toast.LENGTH_SHORT, R.drawable.toast_fail);
			return false;
		}
		BaseBean bean = parseBaseBean(json);
		// Only the exact state "1" counts; a null state from unreadable text falls through to the
		// error toast.
		if (isEqual(bean.getState(), "1")) {
			return true;
		}
		// An empty errmsg, including an unreadable answer whose bean has none, shows NETWORK_ERROR
		// instead of a blank toast.
		String msg = TextUtils.isEmpty(bean.getErrmsg()) ? NETWORK_ERROR : bean.getErrmsg();
		TeldUtils.showCustomToast(activity, msg, Toast.LENGTH_SHORT, R.drawable.toast_fail);
		return false;
	}

	/**
	 * Shows the same toast as checkResponse and drops its boolean result.
	 */
	public static void handleErrorResponse(TeldBaseActivity activity, String json) {
		checkResponse(activity, json);
	}

	public static void showErrorMsg(TeldBaseActivity activity, String json) {
		checkResponse(activity, json);
	}

	/** A success envelope around data, in the form parseBaseBean reads. */
	public static String toSuccessJson(Object data) {
		// State "1" makes checkResponse accept this text as a success; errmsg and errcode are
		// present but empty.
		JSONObject json = new JSONObject();
		json.put("state", "1");
		json.put("data", data);
		json.put("errmsg", "");
		json.put("errcode", "");
		return json.toJSONString();
	}

	public static String toJsonString(Object object) {
		return JSON.toJSONString(object);
	}

	// ---------------------------------------------------------------- 标题栏与皮肤

	/**
	 * Sets the top bar title, makes its left button go back and gives the bar the skin colour.
	 */
	public static void setupTopBar(final Activity activity, String title) {
		// Each top-bar part is looked up on the activity and skipped when the layout lacks it, so
		// screens without a title or left button can still call this.
		TextView titleView = (TextView) activity.findViewById(R.id.topbar_title);
		if (titleView != null) {
			titleView.setText(title);
		}
		View leftButton = activity.findViewById(R.id.topbar_leftbtn);
		if (leftButton != null) {
			leftButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Goes through onBackPressed, so the screen's own Back handling applies rather
					// than a plain finish.
					activity.onBackPressed();
				}
			});
		}
		// The bar gets the flat skin colour; setSkinBackground returns at once when the layout has
		// no topbar_bg view.
		setSkinBackground(activity.findViewById(R.id.topbar_bg), false);
	}

	public static void setTopBarTitle(Activity activity, String title) {
		setupTopBar(activity, title);
	}

	public static void setTitle(Activity activity, String title) {
		setupTopBar(activity, title);
	}

	/** The colour resource of the current skin (1 green, 2 pink). */
	public static int getSkinColor() {
		// Any skinType other than 2, including an unset value, falls back to the first skin.
		return AppState.skinType == 2 ? R.color.skin2 : R.color.skin1;
	}

	/**
	 * Gives a bar or panel the skin colour; with selector, the skin's pressed/normal button
	 * background instead.
	 */
	public static void setSkinBackground(View view, boolean selector) {
		// A missing view is ignored, which setupTopBar relies on.
		if (view == null) {
			return;
		}
		if (selector) {
			// The selector drawables carry their own pressed and normal states, unlike the flat
			// colour in the other branch.
			view.setBackgroundResource(AppState.skinType == 2 ? R.drawable.skin2_button_standard_selector
					: R.drawable.skin1_button_standard_selector);
		} else {
			// getColor resolves the resource to an ARGB value, because setBackgroundColor needs
			// the value and not the resource id.
			view.setBackgroundColor(view.getResources().getColor(getSkinColor()));
		}
	}

	/** Text options that show their selection in the skin colour. */
	public static void setSkinTextStyle(Context context, TextView textView) {
		// Colour state lists make the text and background follow the view's selected or pressed
		// state instead of staying one colour.
		if (AppState.skinType == 2) {
			textView.setTextColor(context.getResources().getColorStateList(R.color.skin2_text_selector));
			textView.setBackgroundResource(R.drawable.skin2_solidhollow_selector);
		} else {
			textView.setTextColor(context.getResources().getColorStateList(R.color.skin1_text_selector));
			textView.setBackgroundResource(R.drawable.skin1_solidhollow_selector);
		}
	}

	/**
	 * Uses the per-skin text colours of a top-bar right button.
	 */
	public static void setSkinButtonTextColor(Context context, Button button) {
		button.setTextColor(context.getResources().getColorStateList(
				AppState.skinType == 2 ? R.color.skin2_topbarright_text : R.color.skin1_topbarright_text));
	}

	/** An outlined button in the skin colour. */
	public static void setHollowButtonStyle(Context context, Button button) {
		// The second skin uses one fixed text colour while the first uses a state list, so only
		// the first skin's text changes with the button state.
		if (AppState.skinType == 2) {
			button.setBackgroundResource(R.drawable.skin2_hollow_btnbg2_selector);
			button.setTextColor(context.getResources().getColor(R.color.skin2));
		} else {
			button.setBackgroundResource(R.drawable.skin1_button_hollow_selector);
			button.setTextColor(context.getResources().getColorStateList(R.color.skin1_hollowbtn_textcolor));
		}
	}

	/** The "reload" button of a failure page, in the skin's standard button style. */
	public static void setRetryButton(Context context, Button button) {
		// true picks the skin's button selector rather than the flat colour; the text on it is
		// always white.
		setSkinBackground(button, true);
		button.setTextColor(context.getResources().getColor(android.R.color.white));
	}

	public static void setBackgroundRes(Button button, int resId) {
		button.setBackgroundResource(resId);
	}

	// ---------------------------------------------------------------- 弹框与动画

	/**
	 * A popup that takes focus, closes on Back or on a touch outside, and leaves the dimming to its
	 * own layout.
	 */
	public static void setupPopupWindow(PopupWindow popupWindow) {
		// A background drawable is set because, without one, a PopupWindow may ignore outside
		// touches and Back on older Android versions.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	/** Like setupPopupWindow, over a dimmed background. */
	public static void setSkinBackgroundPopup(PopupWindow popupWindow) {
		setupPopupWindow(popupWindow);
		// Replaces the transparent background with half-transparent black (alpha 0x80); it must
		// come after setupPopupWindow, which would otherwise overwrite it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x80000000));
	}

	public static void fadeIn(View view) {
		if (view == null) {
			return;
		}
		// The view is made visible first, since an animation on a hidden view shows nothing.
		view.setVisibility(View.VISIBLE);
		AlphaAnimation animation = new AlphaAnimation(0f, 1f);
		// 300 ms, the same length fadeOut uses.
		animation.setDuration(300);
		view.startAnimation(animation);
	}

	public static void fadeOut(final View view) {
		if (view == null) {
			return;
		}
		AlphaAnimation animation = new AlphaAnimation(1f, 0f);
		animation.setDuration(300);
		// An AlphaAnimation does not keep its end alpha, so without hiding the view at the end it
		// would pop back to full opacity.
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		view.startAnimation(animation);
	}

	public static void showMaskView(View view) {
		fadeIn(view);
	}

	public static void hideMaskView(View view) {
		fadeOut(view);
	}

	public static void showSimpleDialog(TeldBaseActivity activity, String msg) {
		final ConfirmDialog dialog = new ConfirmDialog(activity);
		dialog.setLocked(true);
		dialog.lockWithConfirmText("确定");
		// An empty message falls back to NETWORK_ERROR, so the dialog never opens blank.
		dialog.setDescription(TextUtils.isEmpty(msg) ? NETWORK_ERROR : msg);
		// Confirm and cancel both just close the dialog; it reports nothing back.
		dialog.setListener(new ConfirmDialog.ConfirmCallback() {
			@Override
			public void onConfirm() {
				dialog.dismiss();
			}

			@Override
			public void onCancel() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Asks to extend a booking by minutes for price; on confirm the screen renews the order.
	 */
	public static void showRenewDialog(final ActionBarActivity activity, final String orderId, String startTime,
			int minutes, String price) {
		final ConfirmDialog dialog = new ConfirmDialog(activity);
		dialog.setButtonTexts("确定", "取消");
		// With minutes 30 and price "5.00" the text reads "…延长预约30分钟需支付5元…"; the start time
		// appears as 今天/明天 HH:mm or MM月dd日 HH:mm via formatTimeLabel.
		dialog.setDescription("您预约的时间为" + formatTimeLabel(startTime, 0, true) + "，延长预约" + minutes
				+ "分钟需支付" + trimZeros(price) + "元，确定延长吗？");
		dialog.setListener(new ConfirmDialog.ConfirmCallback() {
			@Override
			public void onConfirm() {
				// The dialog is dismissed before renewing; screens other than the two below only
				// close it.
				dialog.dismiss();
				if (activity instanceof MainActivity) {
					((MainActivity) activity).renewOrder(orderId);
				} else if (activity instanceof TerminalDetailsActivity) {
					((TerminalDetailsActivity) activity).renewOrder(orderId);
				}
			}

			@Override
			public void onCancel() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/** The last located/selected city, as saved under CITYINFO_LASTCITYFLAG. */
	public static LastCityChangeHelper getLastCityHelper(Context context) {
		LastCityChangeHelper helper = null;
		// The saved value is the JSON of a LastCityChangeHelper; a missing or unreadable value
		// gives a fresh helper, never null.
		String json = new PrefStore(context).getString("CITYINFO_LASTCITYFLAG", "");
		if (!TextUtils.isEmpty(json)) {
			try {
				helper = JSONObject.parseObject(json, LastCityChangeHelper.class);
			} catch (Exception e) {
			}
		}
		return helper == null ? new LastCityChangeHelper() : helper;
	}

	/**
	 * Offers to switch to the located city. The tip time is saved either way, so the same city is
	 * offered at most once a day.
	 */
	public static void showCitySwitchDialog(final ActionBarActivity activity, final CityInfo locCity,
			final LastCityChangeHelper helper) {
		// helper is used without a null check, so a non-null one must be passed, for example from
		// getLastCityHelper.
		if (activity == null || locCity == null) {
			return;
		}
		// The located city and tip time are saved before the dialog opens, so cancelling still
		// counts as having been asked.
		helper.setLastLocCityInfo(locCity);
		helper.setLastTipTime(System.currentTimeMillis());
		new PrefStore(activity).putString("CITYINFO_LASTCITYFLAG", JSONObject.toJSONString(helper)).commit();
		final ConfirmDialog dialog = new ConfirmDialog(activity);
		dialog.setButtonTexts("切换", "取消");
		dialog.setDescription("定位到您在" + locCity.getCityName() + "，是否切换到" + locCity.getCityName() + "？");
		dialog.setListener(new ConfirmDialog.ConfirmCallback() {
			@Override
			public void onConfirm() {
				dialog.dismiss();
				// The choice becomes the current city and is also stored as the last selected city
				// in the same saved JSON.
				AppState.currentCity = locCity;
				helper.setLastSelectCityInfo(locCity);
				new PrefStore(activity).putString("CITYINFO_LASTCITYFLAG", JSONObject.toJSONString(helper)).commit();
				if (activity instanceof MainActivity) {
					((MainActivity) activity).refreshCityAfterChange();
				} else {
					// Other screens only raise a flag; the refresh is left to code that reads
					// AppState.cityRefreshPending.
					AppState.cityRefreshPending = true;
				}
			}

			@Override
			public void onCancel() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/** Opens customer service for the given entrance (order, station, ...). */
	public static void startOnlineChat(ActionBarActivity activity, EntranceBean entrance) {
		Bundle bundle = new Bundle();
		// Without an entrance the bundle stays empty and CustomerServiceActivity gets no
		// CustomerCenterParams.
		if (entrance != null) {
			bundle.putString("CustomerCenterParams", JSONObject.toJSONString(entrance));
		}
		activity.startNextActivity(bundle, CustomerServiceActivity.class);
	}

	/**
	 * Marks the customer's profile as complete (updatekbn "1") once its last item is saved. The
	 * answer comes back silently (flag -1001).
	 */
	public static void requestCustomerInfoUpdate(ActionBarActivity activity) {
		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.cscsgUrl);
		webHelper.setModule("api/invoke?SID=CSC-CustomerInfomationUpdate");
		webHelper.setMethod(WebHelper.WebMethod.POST);
		webHelper.setNeedSIDFlag(1);
		JSONObject custInfo = new JSONObject();
		// Only updatekbn is sent; CustInfo travels as one JSON string parameter,
		// {"updatekbn":"1"}.
		custInfo.put("updatekbn", "1");
		List<WebParam> params = new ArrayList<WebParam>();
		params.add(new WebParam("CustInfo", custInfo.toJSONString()));
		activity.connWebService(webHelper, params, -1001);
	}

	// ---------------------------------------------------------------- 网页

	/**
	 * Hands the app's session to the pages of url: the TELDAppID cookie and, once logged in,
	 * TELDSID.
	 */
	public static void syncCookies(Context context, WebView webView, String url) {
		// Without a url there is nothing to scope the cookies to, so nothing is set.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		// createInstance comes first, so that getInstance().sync() at the end has an instance to
		// use.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// The app session token is set on every call, but TELDSID only when an access token
		// exists, so a logged-out user's page gets TELDAppID alone.
		cookieManager.setCookie(url, "TELDAppID=" + TokenManager.sessionToken);
		if (TokenManager.accessTokenInfo != null) {
			cookieManager.setCookie(url, "TELDSID=" + TokenManager.accessTokenInfo.getSessionID());
		}
		CookieSyncManager.getInstance().sync();
	}

	/** syncCookies plus the company the portal page is opened for. */
	public static void syncCookiesWithCompany(Context context, WebView webView, String url, String companyId,
			String companyName, String busiType) {
		syncCookies(context, webView, url);
		// syncCookies also returned early on an empty url, so the company cookies are skipped in
		// that case too.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		CookieManager cookieManager = CookieManager.getInstance();
		// The three values are written as given, each as its own name=value cookie for url, then
		// flushed by the second sync.
		cookieManager.setCookie(url, "CompanyID=" + companyId);
		cookieManager.setCookie(url, "CompanyName=" + companyName);
		cookieManager.setCookie(url, "BusiType=" + busiType);
		CookieSyncManager.getInstance().sync();
	}

	/** After a token refresh, gives a page that is already open the new session. */
	public static void prepareWebView(Context context, WebView webView, String url) {
		syncCookies(context, webView, url);
	}

	public static String getHostFromUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		// Uri.parse does not validate, and a url with no scheme and host, such as "station/12",
		// gives a null host, which becomes "".
		String host = Uri.parse(url).getHost();
		return host == null ? "" : host;
	}

	public static boolean isWeChatInstalled(Context context) {
		try {
			// Looks the package up directly; NameNotFoundException means it is not installed.
			context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean isWxAvailable(Context context) {
		// Asks the WeChat SDK instead, created with the app id from VersionCheckUtils.
		return WXAPIFactory.createWXAPI(context, VersionCheckUtils.wxAppId).isWXAppInstalled();
	}

	// ---------------------------------------------------------------- 格式化

	/** Re-formats a date text; "" when it does not parse. */
	public static String formatDate(String date, String fromPattern, String toPattern) {
		try {
			// Any failure, including a bad pattern or null text, becomes "".
			return convertDateFormat(date, fromPattern, toPattern);
		} catch (Exception e) {
			return "";
		}
	}

	/** Re-formats a date text; throws when it does not parse. */
	public static String convertDateFormat(String date, String fromPattern, String toPattern) throws ParseException {
		// New SimpleDateFormat instances per call, since that class is not safe to share between
		// threads; "08:05:00" from "HH:mm:ss" to "HH:mm" gives "08:05".
		Date d = new SimpleDateFormat(fromPattern).parse(date);
		return new SimpleDateFormat(toPattern).format(d);
	}

	/**
	 * A booking time ("yyyy-MM-dd HH:mm[:ss]") moved by offsetMinutes, as "今天 HH:mm",
	 * "明天 HH:mm" or "MM月dd日 HH:mm"; without withDay only "HH:mm". The text itself when it does
	 * not parse.
	 */
	public static String formatTimeLabel(String time, int offsetMinutes, boolean withDay) {
		Date date;
		try {
			// parse reads from the start and ignores what follows, so a trailing ":ss" is accepted
			// and dropped.
			date = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time);
		} catch (Exception e) {
			// A null time throws inside parse and comes back as "".
			return time == null ? "" : time;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// The offset is added before formatting, so 23:50 plus 20 minutes shows 00:10 and can move
		// the label to the next day.
		calendar.add(Calendar.MINUTE, offsetMinutes);
		String hm = new SimpleDateFormat("HH:mm").format(calendar.getTime());
		if (!withDay) {
			return hm;
		}
		Calendar today = Calendar.getInstance();
		// Days are counted by day-of-year only within the same year; any other year gives
		// Integer.MAX_VALUE, and past days give negative values, and both fall to the full MM月dd日
		// form.
		int days = calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR)
				? calendar.get(Calendar.DAY_OF_YEAR) - today.get(Calendar.DAY_OF_YEAR) : Integer.MAX_VALUE;
		if (days == 0) {
			return "今天 " + hm;
		} else if (days == 1) {
			return "明天 " + hm;
		}
		return new SimpleDateFormat("MM月dd日 HH:mm").format(calendar.getTime());
	}

	/** Meters as "850米" or "12.3公里". */
	public static String formatDistance(int meters) {
		// Below 1000 the result is whole meters; from 1000 it is kilometers rounded half up to one
		// decimal, so 12345 gives "12.3公里" and 1000 gives "1.0公里".
		if (meters < 1000) {
			return meters + "米";
		}
		return formatOneDecimal(meters / 1000.0) + "公里";
	}

	/** Seconds as "1小时5分钟" or "25分钟". */
	public static String formatDuration(int seconds) {
		int hours = seconds / 3600;
		// Leftover seconds round up to whole minutes: 3900 gives 1 hour and (300+59)/60 = 5
		// minutes, and 61 gives 2 minutes.
		int minutes = (seconds % 3600 + 59) / 60;
		// Rounding up can reach 60: 3599 seconds gives 0 hours and 60 minutes, carried over to
		// "1小时0分钟".
		if (minutes == 60) {
			hours++;
			minutes = 0;
		}
		// Zero seconds gives "0分钟", with no hours part.
		return hours > 0 ? hours + "小时" + minutes + "分钟" : minutes + "分钟";
	}

	/** Seconds as "1小时5分" or "25分". */
	public static String formatDurationShort(int seconds) {
		// Replacing "分钟" leaves the hours part alone, so "1小时5分钟" becomes "1小时5分".
		return formatDuration(seconds).replace("分钟", "分");
	}

	public static String formatOneDecimal(double value) {
		return format(value, "0.0");
	}

	public static String formatTwoDecimal(double value) {
		return format(value, "0.00");
	}

	public static String formatFourDecimal(double value) {
		return format(value, "0.0000");
	}

	/** An amount with two decimals; "0.00" for none, the text itself when it is no number. */
	public static String formatPrice(String price) {
		if (TextUtils.isEmpty(price)) {
			// "2.5" gives "2.50", while non-numeric text such as "--" comes back unchanged.
			return "0.00";
		}
		try {
			return formatTwoDecimal(Double.parseDouble(price));
		} catch (NumberFormatException e) {
			return price;
		}
	}

	/** "2.50" as "2.5", "3.00" as "3"; the text itself when it is no number. */
	public static String trimZeros(String number) {
		if (TextUtils.isEmpty(number)) {
			return "0";
		}
		try {
			// trim drops spaces BigDecimal would reject; toPlainString avoids exponent form, since
			// "100" stripped is 1E+2 but prints as "100".
			return new BigDecimal(number.trim()).stripTrailingZeros().toPlainString();
		} catch (NumberFormatException e) {
			return number;
		}
	}

	/** A fee as it stands in a sentence: "2.5元，". */
	public static String formatAmount(String fee) {
		// "3.00" gives "3元，" and an empty fee gives "0元，".
		return trimZeros(fee) + "元，";
	}

	private static String format(double value, String pattern) {
		// A new DecimalFormat per call, as it is not thread-safe; HALF_UP replaces the default
		// HALF_EVEN, so 0.25 with "0.0" gives 0.3 instead of 0.2.
		DecimalFormat format = new DecimalFormat(pattern);
		format.setRoundingMode(RoundingMode.HALF_UP);
		return format.format(value);
	}

	public static boolean isPlateNumber(String plate) {
		// Upper-casing first lets lower-case letters match; the Chinese characters are unchanged
		// by it.
		return plate != null && PLATE_PATTERN.matcher(plate.toUpperCase()).matches();
	}

	// ---------------------------------------------------------------- 地图与图片

	/** Takes every marker off the map and empties the list. */
	public static void clearMarkers(List<Marker> markers) {
		if (markers == null) {
			return;
		}
		// Each marker is taken off the map before the list is emptied, so the list never keeps
		// markers already removed from the map.
		for (Marker marker : markers) {
			marker.remove();
		}
		markers.clear();
	}

	/** A picked or taken photo, at most 1280 px on its longer side. */
	public static Bitmap loadBitmap(String path) {
		return loadBitmapLimited(path, 1280f);
	}

	/**
	 * Decodes an image file with its longer side at most maxSize px, turned upright by its EXIF
	 * orientation; null when the file can't be read.
	 */
	public static Bitmap loadBitmapLimited(String path, float maxSize) {
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass only reads the size, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int longer = Math.max(options.outWidth, options.outHeight);
		// A non-positive size means the file could not be decoded.
		if (longer <= 0) {
			return null;
		}
		int sample = 1;
		// The sample size doubles while the halved side is still at least maxSize, giving a power
		// of two that keeps the decode at or above maxSize: 4000 px with 1280 gives 2 (2000 px),
		// since 4000/4 = 1000 is below it.
		while (longer / (sample * 2) >= maxSize) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		Matrix matrix = new Matrix();
		// The matrix does the exact shrink, 1280/2000 = 0.64 in that example; a scale of 1 or more
		// is left out, so small images are never enlarged.
		float scale = maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (scale < 1f) {
			matrix.postScale(scale, scale);
		}
		// The rotation follows the scale and turns the image upright by its EXIF tag.
		matrix.postRotate(readRotation(path));
		// With no scale and no rotation the decoded bitmap is returned as is, without a copy.
		if (matrix.isIdentity()) {
			return bitmap;
		}
		Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		// createBitmap can return the same object, which must not be recycled; otherwise the
		// larger intermediate bitmap is freed at once.
		if (result != bitmap) {
			bitmap.recycle();
		}
		return result;
	}

	private static int readRotation(String path) {
		try {
			// Mirrored and transposed orientations map to 0 along with normal, and any failure to
			// read EXIF also gives 0.
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (Exception e) {
			return 0;
		}
	}
}
