/*
 * Shows the result screen after a charging order is paid: it fills the price, station and time
 * from the launching intent's extras, then requests the order's charge detail and uses the
 * returned order type to hide the time, share and comment rows. A task delayed by 200 ms builds
 * the share helper and picks one of two share templates at random. The share button builds its
 * text and page address from the same extras. A cached ad list, when present, supplies a clickable
 * image. onError with flag 3 posts an operation record, and the extra "type" decides where back
 * and Done lead.
 */
package com.zenvonex.teld.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.bean.ChargeDetialModel;
import com.zenvonex.teld.app.bean.TeldAppBean;
import com.zenvonex.teld.app.callback.ErrorCallback;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.ShareHelper;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.util.ImageLoader;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.xutils.image.ImageOptions;

/**
 * 充电成功
 *
 */
public class PayVictoryActivity extends ActionBarActivity implements View.OnClickListener, ErrorCallback {

	/**
	 * priceView and yuanView are recolored by skinConfig, so they must be looked up in initViews
	 * before skinConfig runs.
	 */
	private TextView priceView, timeView, yuanView;
	/**
	 * Copied from the intent extras in initViews and reused by the click handlers and the error
	 * report; payMoney must parse as a decimal number for the share button.
	 */
	private String orderId, payMoney, electricity, stationId;

	/**
	 * First entry of the cached ad list; it stays null when the cache is empty or cannot be
	 * parsed, which keeps the ad image hidden and without a click listener.
	 */
	private TeldAppBean adBean = null;

	private ShareHelper shareHelper;
	/**
	 * Static, so its value is shared across instances of this screen; while it is true, the
	 * comment button shows a toast instead of opening the comment screen.
	 */
	public static boolean commented = false;
	/**
	 * Set to 0 or 1 by the delayed task; it selects both the share image type and the share page.
	 */
	private int themeType;
	/**
	 * Extra "type" from the launcher, 0 when absent; onBackPressed maps 1, 3 and 4 to a screen to
	 * return to, and any other value just finishes.
	 */
	private int payType = 0;

	private ImageView adImage;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payvictory);
		
		initViews();
		// Must follow initViews, because skinConfig dereferences views that are still null until
		// initViews finds them.
		skinConfig();
	}

	@SuppressLint("SimpleDateFormat")
	private void initViews() {
		TeldAppUtils.setupTopBar(PayVictoryActivity.this, "支付成功");
		// Reset on each creation so a true value left by an earlier instance does not block
		// commenting here.
		commented = false;

		Button commpletebtn = (Button) findViewById(R.id.topbar_rightbtn);
		commpletebtn.setOnClickListener(this);
		commpletebtn.setVisibility(View.VISIBLE);
		commpletebtn.setText("完成");
		commpletebtn.setTextColor(getResources().getColorStateList(R.color.topbarright_text));
		
		findViewById(R.id.order_details).setOnClickListener(this);
		// With the left button hidden, leaving goes through Done or the system back key, and both
		// end in onBackPressed.
		findViewById(R.id.topbar_leftbtn).setVisibility(View.INVISIBLE);

		findViewById(R.id.share_img).setOnClickListener(this);
		priceView = ((TextView) findViewById(R.id.price));
		TextView stationName = ((TextView) findViewById(R.id.station_name));
		timeView = ((TextView) findViewById(R.id.time));
		yuanView = ((TextView) findViewById(R.id.yuan));

		findViewById(R.id.order_comment).setOnClickListener(this);
		findViewById(R.id.orderHome).setOnClickListener(this);

		Bundle bundle = getIntent().getExtras();
		orderId = bundle.getString("orderId");
		payMoney = bundle.getString("payMoney");
		electricity = bundle.getString("electricity");
		stationId = bundle.getString("stationId");
		payType = bundle.getInt("type");
		priceView.setText(payMoney);
		stationName.setText(bundle.getString("stationName") + " - " + bundle.getString("terminalCode"));

		// The reply arrives later in callJsonBack with flag 12, which reveals payvictoryLayout and
		// may hide the same rows the catch below hides.
		loadChargeDetail(orderId);

		try {
			// The key is read exactly as spelled here, so the launcher must put the time under
			// this same key.
			String timeStr = bundle.getString("chatgeTime");
			SimpleDateFormat dateFmt = new SimpleDateFormat("MM月dd日  HH:mm");
			// "HH" is the 24-hour field, so "2023-05-01 14:30:00" shows 14:30. A missing or
			// malformed "chatgeTime" hides the time, share and comment rows instead of crashing.
			SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date time = fmt.parse(timeStr);
			timeView.setText(dateFmt.format(time));
		} catch (Exception e) {
			e.printStackTrace();
			//充电时间获取失败将这几个空间隐藏
			findViewById(R.id.stationTimeLayout).setVisibility(View.GONE);
			findViewById(R.id.shareLayout).setVisibility(View.GONE);
			findViewById(R.id.commentLayout).setVisibility(View.GONE);
		}

		// Until this runs, shareHelper is null, so share taps, activity results and back presses
		// in the first 200 ms bypass the share panel.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				findViewById(R.id.popbg).setVisibility(View.GONE);
				shareHelper = new ShareHelper(PayVictoryActivity.this, findViewById(R.id.payvictory_bg), findViewById(R.id.popbg), "paySucceed");
				shareHelper.setShareCallback(PayVictoryActivity.this);
				shareHelper.setUseCustomText(true);
				Random rand = new Random();
				//随机分享模板
				themeType = rand.nextInt(2);
				if (themeType == 1) {
					shareHelper.setImageType(1);
				} else {
					shareHelper.setImageType(2);
				}
			}
		}, 200);

		adImage = (ImageView) findViewById(R.id.paymentPullNewImage);
		// The preference holds a JSON array of ads and only its first element is used; any parse
		// error is printed and swallowed, leaving adBean null.
		String adJson = new PrefStore(this).getString("TELDAPPBEAN4", "");
		if (!TextUtils.isEmpty(adJson)) {
			try {
				List<TeldAppBean> adBeans = JSONObject.parseArray(adJson, TeldAppBean.class);
				if (adBeans != null && adBeans.size() > 0) {
					adBean = adBeans.get(0);
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		if (adBean != null) {
			adImage.setVisibility(View.VISIBLE);
			adImage.setOnClickListener(this);
			// CENTER_INSIDE scales the image down to fit the view without cropping it.
			ImageOptions imgOption = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.CENTER_INSIDE).build();
			ImageLoader.loadImage(adImage, adBean.getLittleImgUrl(), imgOption);
		}
	}

	@Override
	public void configActionBar() {
		// Both action bar indicators start off here; loadChargeDetail switches them on for its
		// request.
		setAnimProsgressFlag(false);
		setAnimLoadingFlag(false);
	}

	@Override
	public void skinConfig() {		
		int color_skin1 = getResources().getColor(R.color.skin1);
		int color_skin2 = getResources().getColor(R.color.skin2);
		// Only skins 1 and 2 recolor the price; any other value keeps the layout's own colors.
		switch(AppState.skinType) {
			case 1: {
				priceView.setTextColor(color_skin1);
				yuanView.setTextColor(color_skin1);
				break;
			}
			case 2: {
				priceView.setTextColor(color_skin2);
				yuanView.setTextColor(color_skin2);
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.topbar_rightbtn:
				onBackPressed();
				break;
			case R.id.topbar_leftbtn:
				onBackPressed();
				break;
			case R.id.paymentPullNewImage:
				// A guest is sent to login instead. The customer ID is appended with "&" when the
				// jump address already has a query string and with "?" otherwise, so "page?a=1"
				// becomes "page?a=1&" followed by the ID parameter.
				if (AppState.userInfo != null) {
					Bundle adBundle = new Bundle();
					if (adBean.getJumpto().contains("?")) {
						adBundle.putString("loadUrl", adBean.getJumpto() + "&TELDCusID=" + AppState.userInfo.getCustomerID());
					} else {
						adBundle.putString("loadUrl", adBean.getJumpto() + "?TELDCusID=" + AppState.userInfo.getCustomerID());
					}
					startNextActivity(adBundle, WebViewActivity.class);
				} else {
					startNextActivity(null, LoginActivity.class);
				}
				break;
			case R.id.order_details:
				Bundle bundle = new Bundle();
				bundle.putString("id", orderId);
				startNextActivity(bundle, ChargeDetailActivity.class);
				break;
			case R.id.orderHome:
				//回到首页
				try {
					Intent intent = new Intent(this, MainActivity.class);
					// CLEAR_TOP reuses a MainActivity already in the task and closes the screens
					// above it; finish then also removes this screen.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					Bundle bundle_ = new Bundle();
					bundle_.putInt("intFlag", 300818);
					intent.putExtras(bundle_);
					startActivity(intent);
					overridePendingTransition(R.anim.exit_righttoleft, R.anim.enter_righttoleft);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.order_comment: {
				// The flag is reset only in initViews, so once it is true it stays true for the
				// life of this screen.
				if (commented) {
					TeldUtils.showCustomToast(this, "您已评论", 0, R.drawable.toast_fail);
				} else {
					Bundle pay_bundle = new Bundle();
					pay_bundle.putString("stationId", stationId);
					pay_bundle.putString("orderId", orderId);
					startNextActivity(pay_bundle, StationAddCommentActivity.class);
				}
				break;
			}
			case R.id.share_img:
				// Divides the amount by 2.25, keeping two decimals with half-up rounding: "45.00"
				// gives "20.00" and "10" gives "4.44".
				String carbon = new BigDecimal(payMoney)
						.divide(new BigDecimal("2.25"), 2, RoundingMode.HALF_UP).toString();
				String url = "";
				// themeType 1 pairs with image type 1 and the first page, and 0 pairs with image
				// type 2 and the second; both pages receive the energy and the amount as query
				// parameters.
				if (themeType == 1) {
					url = "https://cv.teld.cn/module/PageEarth.html?power=" + electricity + "&money=" + payMoney;
				} else {
					url =  "https://cv.teld.cn/module/PageTree.html?power=" + electricity + "&money=" + payMoney;
				}

				// During the first 200 ms the helper does not exist yet, so the tap does nothing.
				if (shareHelper != null) {
					shareHelper.setShareUrl(url);
					shareHelper.setShareDefaultText("特来电-专业电动汽车充电服务平台");
					shareHelper.setShareText("我在用特来电给爱车充电，本次共充电" + electricity + "度，可节油" + carbon + "升。");
					shareHelper.show(teldBaseLayout);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onError(int callBackFlag, String errorMsg) {
		// Only flag 3 is handled: the message, prefixed with the share label, is posted with the
		// order ID and Type "0" as an operation record. The reply comes back under flag 18, which
		// callJsonBack has no case for.
		if (callBackFlag == 3) {
			//分享内容
			setAnimProsgressFlag(false);
			setAnimLoadingFlag(false);
			
			WebHelper webHelper = new WebHelper();
			webHelper.setServiceIp(UrlConfig.smsApiUrl);
			webHelper.setModule("api/invoke?SID=SMS-InsertChargeOrderOperation");
			webHelper.setNeedSIDFlag(1);
			webHelper.setMethod(WebHelper.WebMethod.POST);

			List<WebParam> params = new ArrayList<WebParam>();
			JSONObject filter = new JSONObject();
			filter.put("OrderID", orderId);
			filter.put("Type", "0");
			filter.put("Content", "充电分享:"+errorMsg);
			params.add(new WebParam("entity", filter.toJSONString()));

			connWebService(webHelper, params, 18);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded only after the delayed task has created the helper.
		if (shareHelper != null) {
			shareHelper.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (shareHelper != null) {
			// The null check covers a screen destroyed within 200 ms of creation, before the
			// helper exists.
			shareHelper.release2();
		}
	}
	
	@Override
	public void onBackPressed() {
		// An open share panel consumes the back press and is only closed. Otherwise payType
		// chooses the screen to open: 1 opens charge records, 3 opens home with intFlag 300818, 4
		// opens the charging screen, and 2 or any other value opens nothing. super.onBackPressed
		// then finishes this screen.
		if (shareHelper != null && shareHelper.isShowing()) {
			shareHelper.dismiss();
		} else {
			if (payType == 1) {
				Intent intent = new Intent(this, ChargeRecordActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				overridePendingTransition(R.anim.exit_righttoleft, R.anim.enter_righttoleft);
			} else if (payType == 2) {
				// 无需跳转
			} else if (payType == 3) {
				Intent intent = new Intent(this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Bundle params = new Bundle();
				params.putInt("intFlag", 300818);
				intent.putExtras(params);
				startActivity(intent);
				overridePendingTransition(R.anim.exit_righttoleft, R.anim.enter_righttoleft);
			} else if (payType == 4) {
				Intent intent = new Intent(this, ChargingActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				overridePendingTransition(R.anim.exit_righttoleft, R.anim.enter_righttoleft);
			}
			super.onBackPressed();
		}
	}

	@Override
	public void callJsonBack(String json, int callBackFlag) {
		// Parsed before the switch, although only flag 12 uses the result.
		final BaseBean baseBean = TeldAppUtils.parseBaseBean(json);
		switch (callBackFlag) {
			case 12:
				// Expects data to hold a "chargeInfo" object; if it is absent the order type counts
				// as 0 and the rows are left as they are.
				JSONObject dataObj = JSONObject.parseObject(baseBean.getData());
				// A null data object or missing "chargeInfo" leaves detial null, and the order
				// type then falls to the default branch.
				Object chargeInfo = dataObj == null ? null : dataObj.get("chargeInfo");
				ChargeDetialModel detial = chargeInfo == null ? null : JSONObject.parseObject(chargeInfo.toString(), ChargeDetialModel.class);
				//根据充电类型来显示分享和评论
				int orderType = detial == null ? 0 : detial.getOrderType();
				switch (orderType) {
					case 2:
					case 3:
					case 4:
						findViewById(R.id.stationTimeLayout).setVisibility(View.GONE);
						findViewById(R.id.shareLayout).setVisibility(View.GONE);
						findViewById(R.id.commentLayout).setVisibility(View.GONE);
						break;
					default:
						break;
				}
				// Made visible here for every flag-12 reply, whatever the order type.
				findViewById(R.id.payvictoryLayout).setVisibility(View.VISIBLE);
				break;
		}
	}
	
	/**
	 * 获取充电详情
	 */
	private void loadChargeDetail(String orderId) {
		setAnimProsgressFlag(true);
		setAnimLoadingFlag(true);
		
		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.sdsgUrl);
		webHelper.setModule("api/invoke?SID=BossSD-ChargeDetaileRecord");
		webHelper.setMethod(WebHelper.WebMethod.POST);
		webHelper.setNeedSIDFlag(1);

		List<WebParam> params = new ArrayList<WebParam>();
		params.add(new WebParam("orderID", orderId));

		// Sends the order ID as a plain orderID parameter, while the error report wraps its fields
		// in a JSON entity.
		connWebService(new WebListAsset(this, params, webHelper, 12));
	}
}
