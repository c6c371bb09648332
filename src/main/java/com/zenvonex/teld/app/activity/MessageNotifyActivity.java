/*
 * Shows and edits the user's push-notification settings: a charge-end reminder switch, a car-full
 * reminder switch with a choice of 5, 10, 15 or 20 minutes before full, and an entry that opens
 * WeChat. onCreate first paints the views from values cached in PrefStore, then asks the server
 * for the stored settings (request code 100), whose reply overwrites the views and the cache.
 * Every switch tap or minute tap posts the whole setting set back (request code 200), and a
 * successful save writes the cache. Both replies arrive in callJsonBack, and skipNextRefresh links
 * them so that the first code-100 reply after a successful save is ignored.
 */
package com.zenvonex.teld.app.activity;

import android.content.ClipboardManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.bean.CarChargeFullModel;
import com.zenvonex.teld.app.bean.PushMessage;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.ShareHelper;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.ConfirmDialog;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.util.CipherUtil;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

public class MessageNotifyActivity extends ActionBarActivity implements View.OnClickListener {
	private ToggleButton chargeRemindSwitch, carFullRemindSwitch;
	private TextView fiveMinutes, tenMinutes, fifteenMinutes, twentyMinutes;
	private LinearLayout timeLinear;
	/**
	 * Minute value sent as the car-full reminder lead time. It starts at "20" and changes only on
	 * a minute tap, a code-100 reply, a reset to defaults, or a save with the car-full switch off.
	 * The cached value does not change it.
	 */
	private String remindMinute = "20";
	private TextView carFullTipsText;
	private View weixinGuideView;
	/**
	 * Set by a successful save (code 200) and cleared by the next code-100 reply. That reply is
	 * then dropped without touching the views or the cache.
	 */
	private boolean skipNextRefresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_notify);
		initViews();
		TeldAppUtils.setupTopBar(this, "");
		skinConfig();
		// Cached values go in first so the screen is filled at once. The server reply from
		// loadPushSwitch overwrites them when it arrives.
		refreshRemindViews();
		loadPushSwitch(); // 联网加载，为最终有效配置
	}

	/**
	 * 根据本地缓存显示提醒设置（瞬时显示），服务端设置稍后异步返回并覆盖
	 */
	private void refreshRemindViews() {
		PrefStore spfs = new PrefStore(this);
		// Both switches default to on when nothing is cached yet.
		chargeRemindSwitch.setChecked(spfs.getBoolean("CHARGE_REMIND", true));
		carFullRemindSwitch.setChecked(spfs.getBoolean("CARFULL_REMIND", true));
		if (spfs.getBoolean("CARFULL_REMIND", true)) {
			timeLinear.setVisibility(View.VISIBLE);
			findViewById(R.id.seperate_line2).setVisibility(View.GONE);
			String remindTime = spfs.getString("TIME_REMIND", "");
			// An empty or missing cached time is shown as the 20-minute default. A cached value
			// other than 5, 10, 15 or 20 matches no case below and leaves the selection and tip
			// text unchanged.
			if (TextUtils.isEmpty(remindTime)) {
				fiveMinutes.setSelected(false);
				tenMinutes.setSelected(false);
				fifteenMinutes.setSelected(false);
				twentyMinutes.setSelected(true);
				carFullTipsText.setText("剩余充满时间为20分钟时会收到消息提醒");
			} else {
				switch (remindTime) {
					case "5":
						fiveMinutes.setSelected(true);
						tenMinutes.setSelected(false);
						fifteenMinutes.setSelected(false);
						twentyMinutes.setSelected(false);
						carFullTipsText.setText("剩余充满时间为5分钟时会收到消息提醒");
						break;
					case "10":
						fiveMinutes.setSelected(false);
						tenMinutes.setSelected(true);
						fifteenMinutes.setSelected(false);
						twentyMinutes.setSelected(false);
						carFullTipsText.setText("剩余充满时间为10分钟时会收到消息提醒");
						break;
					case "15":
						fiveMinutes.setSelected(false);
						tenMinutes.setSelected(false);
						fifteenMinutes.setSelected(true);
						twentyMinutes.setSelected(false);
						carFullTipsText.setText("剩余充满时间为15分钟时会收到消息提醒");
						break;
					case "20":
						fiveMinutes.setSelected(false);
						tenMinutes.setSelected(false);
						fifteenMinutes.setSelected(false);
						twentyMinutes.setSelected(true);
						carFullTipsText.setText("剩余充满时间为20分钟时会收到消息提醒");
						break;
				}
			}
		} else {
			// With the car-full reminder off, the minute row is hidden and the highlight falls
			// back to 20, matching the value savePushSwitch sends in that state.
			timeLinear.setVisibility(View.GONE);
			findViewById(R.id.seperate_line2).setVisibility(View.VISIBLE);
			fiveMinutes.setSelected(false);
			tenMinutes.setSelected(false);
			fifteenMinutes.setSelected(false);
			twentyMinutes.setSelected(true);
			carFullTipsText.setText("剩余充满时间为20分钟时会收到消息提醒");
		}
	}

	/**
	 * 初始化UI控件
	 */
	private void initViews() {
		chargeRemindSwitch = (ToggleButton) findViewById(R.id.message_notified);
		carFullRemindSwitch = (ToggleButton) findViewById(R.id.love_car_notified);
		fiveMinutes = (TextView) findViewById(R.id.five_minutes);
		tenMinutes = (TextView) findViewById(R.id.ten_minutes);
		fifteenMinutes = (TextView) findViewById(R.id.fifteen_minutes);
		twentyMinutes = (TextView) findViewById(R.id.twenty_minutes);
		timeLinear = (LinearLayout) findViewById(R.id.time_linear);
		carFullTipsText = (TextView) findViewById(R.id.carfull_tips_txt);
		weixinGuideView = findViewById(R.id.weixin_guideView);
		// The WeChat guide row appears when either check reports WeChat as usable.
		if (TeldAppUtils.isWeChatInstalled(this) || TeldAppUtils.isWxAvailable(this)) {
			findViewById(R.id.weixin_separate_line).setVisibility(View.VISIBLE);
			weixinGuideView.setVisibility(View.VISIBLE);
			// Integer arithmetic scales the guide height by 215/750 of Defaults.mode. For example,
			// 1080 * 215 = 232200, and 232200 / 750 gives 309 after truncation.
			int imageHeight = Defaults.mode * 215 / 750;
			LinearLayout.LayoutParams guideParams = (LinearLayout.LayoutParams) weixinGuideView.getLayoutParams();
			guideParams.height = imageHeight;
		} else {
			weixinGuideView.setVisibility(View.GONE);
			findViewById(R.id.weixin_separate_line).setVisibility(View.GONE);
		}
		weixinGuideView.setOnClickListener(this);
		fiveMinutes.setOnClickListener(this);
		tenMinutes.setOnClickListener(this);
		fifteenMinutes.setOnClickListener(this);
		twentyMinutes.setOnClickListener(this);
		chargeRemindSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				chargeRemindSwitch.setChecked(isChecked);
			}
		});
		// The save runs from the click listener and not the checked-change listener. A
		// ToggleButton has already flipped its state when onClick fires, so isChecked() gives the
		// new value. Calls to setChecked from refreshRemindViews, callJsonBack or
		// resetToDefaultRemind only fire the checked-change listener, so they never post back to
		// the server.
		chargeRemindSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				savePushSwitch(chargeRemindSwitch.isChecked(), carFullRemindSwitch.isChecked());
			}
		});
		carFullRemindSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				carFullRemindSwitch.setChecked(isChecked);
				// The minute row and the second separator line swap visibility, so exactly one of
				// them shows. This also runs when setChecked changes the state in code.
				if (isChecked) {
					timeLinear.setVisibility(View.VISIBLE);
					findViewById(R.id.seperate_line2).setVisibility(View.GONE);
				} else {
					timeLinear.setVisibility(View.GONE);
					findViewById(R.id.seperate_line2).setVisibility(View.VISIBLE);
				}
			}
		});
		carFullRemindSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				savePushSwitch(chargeRemindSwitch.isChecked(), carFullRemindSwitch.isChecked());
			}
		});
		// Kept for the confirm callback in showWeixinShareDialog, which checks and opens WeChat
		// through it.
		wxApi = WXAPIFactory.createWXAPI(MessageNotifyActivity.this, ShareHelper.weixinAppId, false);
	}

	/**
	 * Posts the complete switch set, not just the changed one. System and user messages are always
	 * sent as enabled.
	 */
	private void savePushSwitch(boolean chargeEndRemindSwitch, boolean cardFullRemindSwitch) {
		setAnimLoadingFlag(false);
		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.userApiUrl);
		webHelper.setModule("api/invoke?SID=UserAPI-APP-SetPushSwitch");
		webHelper.setMethod(WebHelper.WebMethod.POST);
		webHelper.setNeedSIDFlag(1);
		PushMessage pushMessage = new PushMessage();
		pushMessage.setChargeEnd(chargeEndRemindSwitch);
		pushMessage.setSystemMessage(true);
		pushMessage.setUserMessage(true);
		pushMessage.getChargeFull().setRemind(cardFullRemindSwitch);
		// Turning the car-full reminder off also resets remindMinute to "20", so turning it back
		// on later starts from the default.
		if (cardFullRemindSwitch) {
			pushMessage.getChargeFull().setRemindMinute(remindMinute);
		} else {
			remindMinute = "20";
			pushMessage.getChargeFull().setRemindMinute("20");
		}
		List<WebParam> postParams = new ArrayList<WebParam>();
		try {
			// The settings object is serialized to JSON and encrypted before being sent as the
			// single "switchInfo" field.
			WebParam aParam = new WebParam("switchInfo", CipherUtil.encryptCbc(JSONObject.toJSONString(pushMessage), "", ""));
			postParams.add(aParam);
		} catch (Exception ex) {
		}
		// Its reply comes back in callJsonBack with code 200.
		connWebService(webHelper, postParams, 200);
	}

	/**
	 * 从后台获取开关设置
	 */
	private void loadPushSwitch() {
		setAnimLoadingFlag(false);
		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.userApiUrl);
		webHelper.setModule("api/invoke?SID=UserAPI-APP-GetPushSwitch");
		webHelper.setMethod(WebHelper.WebMethod.POST);
		webHelper.setNeedSIDFlag(1);
		ArrayList<WebParam> postParams = new ArrayList<WebParam>();
		// No parameters are sent. The reply reaches callJsonBack with code 100.
		connWebService(new WebListAsset(MessageNotifyActivity.this, postParams, webHelper, 100));
	}

	@Override
	public void callJsonBack(String json, int requestCode) {
		switch (requestCode) {
			case 100:
				BaseBean baseBean = TeldAppUtils.parseBaseBean(json);
				// Only a state of "1" counts as success. Any other reply leaves the views and
				// cache as they were.
				if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
					JSONObject settings = JSONObject.parseObject(baseBean.getData());
					// This is checked after parsing but before any view update, so the reply that
					// follows a save cannot overwrite values the user just chose.
					if (skipNextRefresh) {
						skipNextRefresh = false;
						break;
					}
					try {
						boolean chargeEnd = (Boolean) settings.get("chargeEnd");
						chargeRemindSwitch.setChecked(chargeEnd);
						// A settings object with fewer than four entries, or without chargeFull,
						// falls back to the defaults. The chargeEnd value just applied is kept.
						if (settings.size() < 4) {
							resetToDefaultRemind();
							break;
						}
						if (settings.get("chargeFull") == null) {
							resetToDefaultRemind();
							break;
						}
						CarChargeFullModel chargeFull = JSONObject.parseObject(settings.get("chargeFull")
								.toString(), CarChargeFullModel.class);
						carFullRemindSwitch.setChecked(chargeFull.isRemind());

						if (chargeFull.isRemind()) {
							timeLinear.setVisibility(View.VISIBLE);
							findViewById(R.id.seperate_line2).setVisibility(View.GONE);
							String remindTime = chargeFull.getRemindMinute();
							// A value outside these four cases leaves the highlighted button and
							// remindMinute as they were, while the tip text below still shows the
							// server's value.
							switch (remindTime) {
								case "5":
									fiveMinutes.setSelected(true);
									tenMinutes.setSelected(false);
									fifteenMinutes.setSelected(false);
									twentyMinutes.setSelected(false);
									remindMinute = "5";
									break;
								case "10":
									fiveMinutes.setSelected(false);
									tenMinutes.setSelected(true);
									fifteenMinutes.setSelected(false);
									twentyMinutes.setSelected(false);
									remindMinute = "10";
									break;
								case "15":
									fiveMinutes.setSelected(false);
									tenMinutes.setSelected(false);
									fifteenMinutes.setSelected(true);
									twentyMinutes.setSelected(false);
									remindMinute = "15";
									break;
								case "20":
									fiveMinutes.setSelected(false);
									tenMinutes.setSelected(false);
									fifteenMinutes.setSelected(false);
									twentyMinutes.setSelected(true);
									remindMinute = "20";
									break;
							}
							carFullTipsText.setText("剩余充满时间为" + chargeFull.getRemindMinute() + "分钟时会收到消息提醒");
						} else {
							timeLinear.setVisibility(View.GONE);
							findViewById(R.id.seperate_line2).setVisibility(View.VISIBLE);
							fiveMinutes.setSelected(false);
							tenMinutes.setSelected(false);
							fifteenMinutes.setSelected(false);
							twentyMinutes.setSelected(true);
							remindMinute = "20";
							carFullTipsText.setText("剩余充满时间为20分钟时会收到消息提醒");
						}
						// The cache is written from the switch states after the updates above, so
						// a later onCreate shows the server's values at once.
						PrefStore spfs = new PrefStore(this);
						spfs.putBoolean("CHARGE_REMIND", chargeRemindSwitch.isChecked()).commit();
						spfs.putBoolean("CARFULL_REMIND", carFullRemindSwitch.isChecked()).commit();
						// In both branches TIME_REMIND receives the server's minute value whenever
						// it is non-empty, even when the reminder is off and the views show 20.
						if (!TextUtils.isEmpty(chargeFull.getRemindMinute())) {
							spfs.putString("TIME_REMIND", chargeFull.getRemindMinute()).commit();
						}
					} catch (Exception ex) {
					}
				}
				break;
			case 200:
				BaseBean switchReply = TeldAppUtils.parseBaseBean(json);
				if (TeldAppUtils.isEqual(switchReply.getState(), "1")) {
					// The save succeeded, so the current switch states and remindMinute become the
					// cached values.
					skipNextRefresh = true;
					PrefStore spfs = new PrefStore(this);
					spfs.putBoolean("CHARGE_REMIND", chargeRemindSwitch.isChecked()).commit();
					spfs.putBoolean("CARFULL_REMIND", carFullRemindSwitch.isChecked()).commit();
					spfs.putString("TIME_REMIND", remindMinute).commit();
				}
				break;
		}
	}

	/**
	 * 重置满电提醒为默认：爱车满电开启，时长20分钟，并写入缓存
	 */
	private void resetToDefaultRemind() {
		// The minute row's visibility is handled by carFullRemindSwitch's checked-change listener
		// when this call changes the state. Nothing is posted to the server, only the views and
		// cache are updated.
		carFullRemindSwitch.setChecked(true);
		fiveMinutes.setSelected(false);
		tenMinutes.setSelected(false);
		fifteenMinutes.setSelected(false);
		twentyMinutes.setSelected(true);
		remindMinute = "20";
		carFullTipsText.setText("剩余充满时间为20分钟时会收到消息提醒");
		PrefStore spfs = new PrefStore(this);
		spfs.putBoolean("CHARGE_REMIND", chargeRemindSwitch.isChecked()).commit();
		spfs.putBoolean("CARFULL_REMIND", true).commit();
		spfs.putString("TIME_REMIND", remindMinute).commit();
	}

	@Override
	public void configActionBar() {
		// Both flags are set on the base activity. savePushSwitch and loadPushSwitch turn the
		// loading flag off again before each request.
		setAnimProsgressFlag(true);
		setAnimLoadingFlag(true);
	}

	@Override
	public void skinConfig() {
		TeldAppUtils.setSkinTextStyle(this, fiveMinutes);
		TeldAppUtils.setSkinTextStyle(this, tenMinutes);
		TeldAppUtils.setSkinTextStyle(this, fifteenMinutes);
		TeldAppUtils.setSkinTextStyle(this, twentyMinutes);
		// Only skin types 1 and 2 replace the toggle backgrounds. Any other type keeps the
		// layout's default.
		switch (AppState.skinType) {
			case 1:
				chargeRemindSwitch.setBackgroundResource(R.drawable.skin1_toggle_selector);
				carFullRemindSwitch.setBackgroundResource(R.drawable.skin1_toggle_selector);
				break;
			case 2:
				chargeRemindSwitch.setBackgroundResource(R.drawable.skin2_toggle_selector);
				carFullRemindSwitch.setBackgroundResource(R.drawable.skin2_toggle_selector);
				break;
		}
	}

	private IWXAPI wxApi;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Each minute tap moves the single highlight, stores the minute and saves right away.
			// savePushSwitch reads remindMinute, so the assignment must come before the call.
			case R.id.fifteen_minutes:
				fiveMinutes.setSelected(false);
				tenMinutes.setSelected(false);
				fifteenMinutes.setSelected(true);
				twentyMinutes.setSelected(false);
				remindMinute = "15";
				savePushSwitch(chargeRemindSwitch.isChecked(), carFullRemindSwitch.isChecked());
				carFullTipsText.setText("剩余充满时间为15分钟时会收到消息提醒");
				break;
			case R.id.five_minutes:
				fiveMinutes.setSelected(true);
				tenMinutes.setSelected(false);
				fifteenMinutes.setSelected(false);
				twentyMinutes.setSelected(false);
				remindMinute = "5";
				savePushSwitch(chargeRemindSwitch.isChecked(), carFullRemindSwitch.isChecked());
				carFullTipsText.setText("剩余充满时间为5分钟时会收到消息提醒");
				break;
			case R.id.ten_minutes:
				fiveMinutes.setSelected(false);
				tenMinutes.setSelected(true);
				fifteenMinutes.setSelected(false);
				twentyMinutes.setSelected(false);
				remindMinute = "10";
				savePushSwitch(chargeRemindSwitch.isChecked(), carFullRemindSwitch.isChecked());
				carFullTipsText.setText("剩余充满时间为10分钟时会收到消息提醒");
				break;
			case R.id.twenty_minutes:
				fiveMinutes.setSelected(false);
				tenMinutes.setSelected(false);
				fifteenMinutes.setSelected(false);
				twentyMinutes.setSelected(true);
				remindMinute = "20";
				savePushSwitch(chargeRemindSwitch.isChecked(), carFullRemindSwitch.isChecked());
				carFullTipsText.setText("剩余充满时间为20分钟时会收到消息提醒");
				break;
			// The clipboard is overwritten before the dialog opens.
			case R.id.weixin_guideView:
				ClipboardManager cmb = (ClipboardManager) getSystemService("clipboard");
				cmb.setText("");
				showWeixinShareDialog("", 1);
				break;
		}
	}

	private void showWeixinShareDialog(final String openId, final int flag) {
		final ConfirmDialog dialog = new ConfirmDialog(MessageNotifyActivity.this);
		// Only flag 1 changes the dialog's button texts. The openId argument is shown as the
		// dialog's description.
		if (flag == 1) {
			dialog.setButtonTexts("", "");
		}
		dialog.setDescription(openId);
		dialog.setListener(new ConfirmDialog.ConfirmCallback() {
			@Override
			public void onConfirm() {
				// The installed check runs first. If WeChat is installed, the supported API level
				// is compared against a fixed threshold before openWXApp is called, and a lower
				// level shows a failure toast. Every branch dismisses the dialog.
				if (!wxApi.isWXAppInstalled()) {
					TeldUtils.showToast(MessageNotifyActivity.this, "微信版本过低,或者没有安装", 0);
					dialog.dismiss();
				} else if (wxApi.getWXAppSupportAPI() >= 0x21020001) {
					wxApi.openWXApp();
					dialog.dismiss();
				} else {
					TeldUtils.showToast(MessageNotifyActivity.this, "打开本地微信失败", 0);
					dialog.dismiss();
				}
			}

			@Override
			public void onCancel() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

}
