package com.zenvonex.teld.app.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.google.zxing.Result;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.bean.AccountEnterprise;
import com.zenvonex.teld.app.bean.AccountInfo;
import com.zenvonex.teld.app.bean.AccountPersonal;
import com.zenvonex.teld.app.bean.AccountThird;
import com.zenvonex.teld.app.bean.StationInfo2;
import com.zenvonex.teld.app.bean.TeldAppBean;
import com.zenvonex.teld.app.bean.Terminal;
import com.zenvonex.teld.app.decode.model.DecodeResult;
import com.zenvonex.teld.app.helper.GuideCaptureDialog;
import com.zenvonex.teld.app.libs.photopicker.PhotoPickerActivity;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.EventTracker;
import com.zenvonex.teld.app.widget.LoadingDialog;
import com.zenvonex.teld.app.widget.VerticalSeekBarContainer;
import com.zenvonex.teld.app.zxing.utils.CaptureActivityHandler;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

@SuppressLint("HandlerLeak")
public class CaptureActivity extends ActionBarActivity implements android.view.View.OnClickListener {
    private enum CurrentPage {SCAN_PAGE, VOICE_PAGE}

    public boolean scanEnabled = true;
    
    private RelativeLayout rootLayout;
    private RelativeLayout inputLayout;
    private ImageView scanIcon;                     //扫描图标
    private TextView hintText;                      //扫描提示文本
    private RelativeLayout voiceLayout;             //语音部分界面
    private ImageView voiceIcon;                    //语音图标
    private TextView inputNumberText;               //语音界面文本
    private ImageView nearbyIcon;                   //其他充电图标
    private TextView nearbyText;                    //其他充电文本
    private View maskView;

    private ImageView arrowDownView;
    private TextView statusText,  locationHintText, changeStationText;
    private EditText numberEditText;

    private VerticalSeekBarContainer mSeekBarContainer = null;
    private PopupWindow bottomPopup;
    private TextView locationErrorText;
    private PopupWindow changeStationPopupWindow;
    
    private String carType;
    private String terminalCode;
    private Terminal terminal;

    private CaptureActivityHandler handler;
    private int operateCode;
    private AccountPersonal personalAccount;
    private AccountInfo accountInfo;
    private List<AccountEnterprise> enterpriseAccounts = null;
    private List<AccountThird> thirdAccounts = null;
    private LoadingDialog loadingDialog;
    private TeldAppBean appBean = null;
	private PopupWindow currentStationPopup;
    private boolean captureFlag = false;
    private boolean firstQuery = true;
    private List<StationInfo2> stationList;
    private boolean delayedSwitch=false;
    private boolean backEnabled = true;
    GuideCaptureDialog guideDialog;
    private CurrentPage currentPage = CurrentPage.SCAN_PAGE;

    /**
     * Delivers decode and scan results to the activity on the main thread. It holds the activity
     * only weakly, so a message that arrives after the activity is collected is dropped instead of
     * keeping the activity alive.
     */
    private static class ActivityHandler extends Handler {
        private final  WeakReference<CaptureActivity> activityRef;

        public ActivityHandler(CaptureActivity activity) {
            activityRef = new WeakReference<CaptureActivity>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            // When the reference has been cleared, the message is ignored and the loading
            // indicator is left alone.
            CaptureActivity activity = activityRef.get();
            if (activity != null) {
                switch (message.what) {
                    // what 2 carries a DecodeResult and what 3 carries a zxing Result. In both
                    // cases the loading indicator is dismissed before the result is handled, so a
                    // slow handler never leaves the spinner showing. Any other what is ignored.
                    case 2:
                        activity.teldBaseLayout.dismissLoading();
                        activity.handleDecodeResult((DecodeResult) message.obj);
                        break;
                    case 3:
                        activity.teldBaseLayout.dismissLoading();
                        activity.handleScanResult((Result) message.obj);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Switches to the scan tab. The skin switch only handles skin types 1 and 2; for any
            // other value the scan icon and hint keep whatever look they had.
            case R.id.layout_sorting:
                switch (AppState.skinType) {
                    case 1:
                        scanIcon.setBackgroundResource(R.drawable.skin1_capture_image_scan);
                        hintText.setTextColor(getResources().getColor(R.color.skin1));
                        break;
                    case 2:
                        scanIcon.setBackgroundResource(R.drawable.skin2_capture_image_scan);
                        hintText.setTextColor(getResources().getColor(R.color.skin2));
                        break;
                }
                HashMap<String, String> map1 = new HashMap<String, String>();
                map1.put("source", "scan");
                EventTracker.trackEventWithParams(this, getString(R.string.id_charge_to_terminal), map1);
                voiceIcon.setBackgroundResource(R.drawable.capture_voice_input_press);
                inputNumberText.setTextColor(getResources().getColor(R.color.textcolor_light));
                nearbyIcon.setBackgroundResource(R.drawable.capture_voice_otheroper_press);
                nearbyText.setTextColor(getResources().getColor(R.color.textcolor_light));
                rootLayout.setVisibility(View.VISIBLE);
                inputLayout.setVisibility(View.GONE);
                voiceLayout.setVisibility(View.GONE);
                // The preview is restarted only when the camera handler exists. Before the camera
                // has been opened, nothing is sent.
                if (handler != null) {
                    handler.sendEmptyMessage(R.id.restart_preview);
                }
                // Voice listening is stopped only while delayedSwitch is set, so tapping the scan
                // tab when voice was never started does nothing extra.
                if (delayedSwitch) stopVoiceListening(200L);
                scanEnabled = true;
                currentPage = CurrentPage.SCAN_PAGE;
                // Remembers the scan tab as index 0 so the same tab is restored next time. The
                // voice tab writes 1.
                new PrefStore(this).putInt("CAPTURE_PAGE_INDEX", 0).commit();
                break;
            // Switches to the voice tab. Scanning is disabled before the network check, so even if
            // that check fails the camera no longer acts on codes.
            case R.id.layout_sortingd:
                switch (AppState.skinType) {
                    case 1:
                        voiceIcon.setBackgroundResource(R.drawable.skin1_capture_voice_input);
                        inputNumberText.setTextColor(getResources().getColor(R.color.skin1));
                        break;
                    case 2:
                        voiceIcon.setBackgroundResource(R.drawable.skin2_capture_voice_input);
                        inputNumberText.setTextColor(getResources().getColor(R.color.skin2));
                        break;
                }
                scanIcon.setBackgroundResource(R.drawable.capture_image_scan_press);
                hintText.setTextColor(getResources().getColor(R.color.textcolor_light));
                nearbyIcon.setBackgroundResource(R.drawable.capture_voice_otheroper_press);
                nearbyText.setTextColor(getResources().getColor(R.color.textcolor_light));
                rootLayout.setVisibility(View.GONE);
                voiceLayout.setVisibility(View.VISIBLE);
                scanEnabled = false;
                currentPage = CurrentPage.VOICE_PAGE;
                
                // Without a network the station view shows a location error and the dialog
                // explains why. The break leaves the stored tab index unchanged.
                if(!TeldUtils.isNetworkConnected(this)){
                	statusText.setText("");
                    locationErrorText.setText("定位失败，无法获取当前电站");
                    changeStationText.setText("刷新定位");
                    changeStationText.setVisibility(View.VISIBLE);
                    locationHintText.setVisibility(View.INVISIBLE);
                    teldBaseLayout.dismissLoading();
                    showConfirmDialog("获取定位失败，无法进行语音操作，请检查网络或是否允许定位");
                    break;
                }
                
                // A station list already loaded is reused. Only an empty or null list triggers a
                // new location query, with operation code 26.
                if(stationList != null && stationList.size() > 0) {
                    updateStationView();
                }else{
                    locateStation(26);
                }
                new PrefStore(this).putInt("CAPTURE_PAGE_INDEX", 1).commit();
                break;
            	
            // Opens the bottom popup for other charging options. The current tab and page index
            // are left as they are, but scanning is paused until another tab re-enables it.
            case R.id.layout_position:
        		switch (AppState.skinType) {
        	        case 1:
        	        	nearbyIcon.setBackgroundResource(R.drawable.skin1_capture_voice_otheroper);
        	        	nearbyText.setTextColor(getResources().getColor(R.color.skin1));
        	        	break;
        	        case 2:
        	        	nearbyIcon.setBackgroundResource(R.drawable.skin2_capture_voice_otheroper);
        	        	nearbyText.setTextColor(getResources().getColor(R.color.skin2));
        	        	break;
        		}
        		
				scanIcon.setBackgroundResource(R.drawable.capture_image_scan_press);
                hintText.setTextColor(getResources().getColor(R.color.textcolor_light));
                voiceIcon.setBackgroundResource(R.drawable.capture_voice_input_press);
            	inputNumberText.setTextColor(getResources().getColor(R.color.textcolor_light));
                scanEnabled = false;
                fadeView(maskView, 0.0f, 1.0f);
                // The popup is anchored bottom-right and lifted by 84dp, converted to pixels for
                // the device density.
                bottomPopup.showAtLocation(mSeekBarContainer, Gravity.BOTTOM | Gravity.RIGHT, 0, TeldUtils.dp2px(84.0f));
                if(delayedSwitch) stopVoiceListening(200L);
                break;
            case R.id.voice_topbar_leftbtn:
            case R.id.topbar_leftbtn:
                this.onBackPressed();
                break;
            case R.id.carModelTextView1:
                startNextActivity(null, LoginActivity.class);
                break;
            case R.id.carModelTextView2:
                Bundle bundleTips = new Bundle();
                // The current time is appended as v so each request has a distinct URL.
                String pramTips = "?carTypeID=" + carType + "&v=" + System.currentTimeMillis();
                bundleTips.putString("loadUrl", UrlConfig.tipsChargeUrl + pramTips);
                startNextActivity(bundleTips, WebViewActivity.class);
                break;
            case R.id.carModelTextView3:
                Bundle bundle = new Bundle();
                bundle.putInt("isGuess", 4);
                startNextActivityForResult(bundle, MyLoveCarChoiceCarsActivity.class, 1);
                break;
            case R.id.btn_ok:
                // An empty terminal number is rejected with a toast. Otherwise the number is
                // queried with operation code 38, which openTerminalDetails later maps to
                // sourceType "3".
                if (!TextUtils.isEmpty(numberEditText.getText().toString())) {
                    queryTerminal(numberEditText.getText().toString(), 38);
                    TeldUtils.hideSoftInput(CaptureActivity.this);
                } else {
                    TeldUtils.showToast(CaptureActivity.this, "充电终端编号不能为空", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.topbar_rightbtn2:
            case R.id.voice_topbar_rightbtn2:
                Bundle bundleTopBarRightBtn = new Bundle();
                bundleTopBarRightBtn.putString("webTitle", "充电操作说明");
                bundleTopBarRightBtn.putBoolean("noShareFlag", true);
                bundleTopBarRightBtn.putString("loadUrl", "https://www.chargehelp.example/help/charging/chargeDesc.html");
                startNextActivity(bundleTopBarRightBtn, WebViewActivity.class);
                break;
            case R.id.topbar_rightbtn3:
                HashMap<String, String> map2 = new HashMap<String, String>();
                map2.put("source", "picture");
                EventTracker.trackEventWithParams(this, getString(R.string.id_charge_to_terminal), map2);
                openPhotoPicker();
                break;
            case R.id.cleanImage:
                numberEditText.setText("");
                break;
            case R.id.pullNewUserImage:
            case R.id.pullNewUserImageEdit:
                if (AppState.userInfo != null) {
                    Bundle bundleNewUserImage = new Bundle();
                    // Adds the customer id with & when the jump URL already has a query string and
                    // with ? when it does not. For example, ".../a?x=1" becomes
                    // ".../a?x=1&TELDCusID=..." and ".../a" becomes ".../a?TELDCusID=...". A user
                    // who is not logged in is sent to login instead.
                    if (this.appBean.getJumpto().contains("?")) {
                        bundleNewUserImage.putString("loadUrl", this.appBean.getJumpto() + "&TELDCusID=" + AppState.userInfo.getCustomerID());
                    } else {
                        bundleNewUserImage.putString("loadUrl", this.appBean.getJumpto() + "?TELDCusID=" + AppState.userInfo.getCustomerID());
                    }
                    startNextActivity(bundleNewUserImage, WebViewActivity.class);
                } else {
                    startNextActivity(null, LoginActivity.class);
                }
                break;
            case R.id.captureEditNumberTxt:
            case R.id.capture_flash:
            case R.id.capture_flash_txt:
            case R.id.inputNumberFlash:
            case R.id.voice_topbar_rightbtn3:
                toggleFlash();
                break;
            case R.id.topbar_rightbtn:
            case R.id.voice_topbar_rightbtn:
			    // The first tap with a network always runs a fresh location query, operation code
			    // 23. Later taps reuse a non-empty station list and only query again when the list
			    // is null or empty.
			    if(TeldUtils.isNetworkConnected(this)){
			    	if(firstQuery) {
                        firstQuery = false;
                        locateStation(23);
		                break;
			    	}
		
		            if (stationList != null && stationList.size() > 0) {
		            	openCustomerService(stationList);
		                break;
		            }
		
            		locateStation(23);
		            break;
			    }
			    
			    // 网络不可用，直接打开
			    openCustomerService(stationList);
			    break;
            // Voice listening starts only when there is a network and a non-empty station list.
            // With a network but no stations, the stations are located first (code 26). The user
            // has to tap again once they are loaded.
            case R.id.voice_revieve_btn:
                if(TeldUtils.isNetworkConnected(this)){
                    if(stationList != null && stationList.size() > 0) {
                    	// 有电站，开启语音
                        startVoiceListening();
                        break;
                    }
                    locateStation(26);
                    break;
                }
                //没有网络
                showConfirmDialog("网络异常，不能进行语音操作", "确定", new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                    }
                },true,"",null);
                break;
            default:
                break;
        }
    }

    @Override
    public void configActionBar() {
        ((TextView) findViewById(R.id.topbar_title)).setTextColor(getResources().getColor(R.color.white));
        ((TextView) findViewById(R.id.voice_topbar_title)).setTextColor(getResources().getColor(R.color.white));
        ((TextView) findViewById(R.id.topbar_title)).setText("扫码充电");
        ((TextView) findViewById(R.id.voice_topbar_title)).setText("语音操作");
        // Both the scan and voice top bars are styled here, because both layouts are present in
        // this activity.
        findViewById(R.id.topbar_sepline).setVisibility(View.GONE);
        findViewById(R.id.voice_topbar_sepline).setVisibility(View.GONE);
        findViewById(R.id.topbar_bg).setBackgroundColor(getResources().getColor(R.color.qr_scan_mask_30));
        findViewById(R.id.voice_topbar_bg).setBackgroundColor(getResources().getColor(R.color.nullcolor));
    }

    @Override
    public void onBackPressed() {
    	// While the change-station popup is showing, back is swallowed entirely and that popup is
    	// not dismissed.
    	if(changeStationPopupWindow !=null && changeStationPopupWindow.isShowing()){
    		return;
    	}
    	// Each open popup takes one back press to dismiss before the activity itself can be left.
    	if((bottomPopup != null) && bottomPopup.isShowing()){
    		bottomPopup.dismiss();
    		return;
    	}
    	if((currentStationPopup !=null) && currentStationPopup.isShowing()){
    		currentStationPopup.dismiss();
    		return;
    	}
    	// When backEnabled is false, back does nothing. Otherwise the current tab is saved first,
    	// so it is restored the next time the activity opens.
    	if(backEnabled){
	    	PrefStore ps = new PrefStore(this);
	    	if(currentPage == CurrentPage.SCAN_PAGE) {
	    		ps.putInt("CAPTURE_PAGE_INDEX", 0).commit();
	    	} else if(currentPage == CurrentPage.VOICE_PAGE) {
	    		ps.putInt("CAPTURE_PAGE_INDEX", 1).commit();
	    	}
	        super.onBackPressed();
    	}
    }

    /**
     * 打开充电终端页
     */
    private void openTerminalDetails(String info) {
        // Dismisses the loading dialog, then starts the terminal details screen.
        loadingDialog.dismiss();
        Bundle bundle = new Bundle();
        bundle.putString("terminalCode", terminalCode);
        bundle.putString("tag", "1");
        if (captureFlag)
            bundle.putBoolean("isCapture", true);
        else
            bundle.putBoolean("isCapture", false);
        bundle.putBoolean("isFromScan", true);
        bundle.putSerializable("account", accountInfo);
        // Maps the operation code that started the query to sourceType. Codes 21 and 24 give "0",
        // 22 and 27 give "2", 38 (manual number entry) gives "3", and any other code gives "1".
        switch (operateCode) {
            case 21:
                bundle.putString("sourceType", "0");
                break;
            case 22:
                bundle.putString("sourceType", "2");
                break;
            case 24:
                bundle.putString("sourceType", "0");
                break;
            case 27:
                bundle.putString("sourceType", "2");
                break;
            case 38:
                bundle.putString("sourceType", "3");
                break;
            default:
                bundle.putString("sourceType", "1");
                break;
        }
        bundle.putString("terminalJson", info);
        bundle.putString("umengPathStr", "captureactivity");
        startNextActivity(bundle, TerminalDetailsActivity.class);
    }

    /**
     * 是否有可用企业账户或第三方账户
     */
    private boolean hasUsableEnterpriseAccount() {
        // 企业账户
        if (enterpriseAccounts != null) {
            for (int i = 0; i < enterpriseAccounts.size(); i++) {
                if (enterpriseAccounts.get(i) != null && enterpriseAccounts.get(i).isUsable()) {
                    return true;
                }
            }
        }
        // 第三方账户
        if (thirdAccounts != null) {
            for (int i = 0; i < thirdAccounts.size(); i++) {
                if (thirdAccounts.get(i) != null && thirdAccounts.get(i).isUsable()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否需要芝麻信用授权
     */
    private boolean needsZhimaCredit() {
        // 个人账户可用
        if (personalAccount != null && personalAccount.isUsable()) {
            // 存在可用外部账户
            if (hasUsableEnterpriseAccount()) {
                return false;
            }
            // 终端不支持信誉充电
            if (terminal == null || !terminal.isSupportXin()) {
                return true;
            }
            // 未登录或未实名认证
            if (accountInfo == null) {
                return true;
            }
            // 已开启信用并代扣费
            if (accountInfo.getZhimaCredit() != null && accountInfo.getZhimaCredit().isAuthorized() && accountInfo.getZhimaCredit().isRiskManage() && accountInfo.getZhimaCredit().isWithhold()) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * 可用账户数，isChecked 为真时计入芝麻信用
     */
    private int countAvailableAccounts(boolean isChecked) {
        int accountNum = 0;
        // 个人账户
        if (personalAccount != null && personalAccount.isUsable()) {
            accountNum++;
        }
        //企业账户
        if (enterpriseAccounts != null) {
            for (int i = 0; i < enterpriseAccounts.size(); i++) {
                if (enterpriseAccounts.get(i) != null && enterpriseAccounts.get(i).isUsable()) {
                    accountNum++;
                }
            }
        }
        //第三方账户
        if (thirdAccounts != null) {
            for (int i = 0; i < thirdAccounts.size(); i++) {
                if (thirdAccounts.get(i) != null && thirdAccounts.get(i).isUsable()) {
                    accountNum++;
                }
            }
        }
        if (terminal != null && terminal.isSupportXin() && isChecked) {
            if (accountInfo != null && accountInfo.getZhimaCredit()!=null && accountInfo.getZhimaCredit().isAuthorized()
                    && accountInfo.getZhimaCredit().isRiskManage() && accountInfo.getZhimaCredit().isWithhold()) {
                accountNum++;
            }
        }
        return accountNum;
    }

    /**
     * 可用账户数（不含芝麻信用）
     */
    private int countUsableAccounts() {
        // Same count as countAvailableAccounts without the credit slot. It never exceeds
        // countAvailableAccounts for the same state.
        int accountNum = 0;
        // 个人账户
        if (personalAccount != null && personalAccount.isUsable()) {
            accountNum++;
        }
        //企业账户
        if (enterpriseAccounts != null) {
            for (int i = 0; i < enterpriseAccounts.size(); i++) {
                if (enterpriseAccounts.get(i) != null && enterpriseAccounts.get(i).isUsable()) {
                    accountNum++;
                }
            }
        }
        //第三方账户
        if (thirdAccounts != null) {
            for (int i = 0; i < thirdAccounts.size(); i++) {
                if (thirdAccounts.get(i) != null && thirdAccounts.get(i).isUsable()) {
                    accountNum++;
                }
            }
        }
        return accountNum;
    }

    public interface ConfirmCallback {
        public void onConfirm();
    }

    /**
     * 打开图片选择器
     */
    public void openPhotoPicker() {
        Bundle bd = new Bundle();
        // 是否有拍照功能
        bd.putBoolean("showCameraFlag", false);
        // 最大选择的图片数目
        bd.putInt("maxPicNum", 1);
        startNextActivityForResult(bd, PhotoPickerActivity.class, 35);
    }
    
    /**
     * 设置标签颜色
     */
	private void updateTabSkin() {
		// Marks the other-options tab as selected and greys out the other two. Like the tab click,
		// it pauses scanning, and skin types other than 1 and 2 leave that tab's icon unchanged.
		switch (AppState.skinType) {
            case 1:
            	nearbyIcon.setBackgroundResource(R.drawable.skin1_capture_voice_otheroper);
            	nearbyText.setTextColor(getResources().getColor(R.color.skin1));
            	break;
            case 2:
            	nearbyIcon.setBackgroundResource(R.drawable.skin2_capture_voice_otheroper);
            	nearbyText.setTextColor(getResources().getColor(R.color.skin2));
            	break;
		}
		
		scanIcon.setBackgroundResource(R.drawable.capture_image_scan_press);
        hintText.setTextColor(getResources().getColor(R.color.textcolor_light));
        voiceIcon.setBackgroundResource(R.drawable.capture_voice_input_press);
    	inputNumberText.setTextColor(getResources().getColor(R.color.textcolor_light));
        scanEnabled = false;
	}
}
