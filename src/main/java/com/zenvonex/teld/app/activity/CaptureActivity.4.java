package com.zenvonex.teld.app.activity;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.Result;
import com.iflytek.cloud.SpeechRecognizer;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.bean.ChargingStationModel;
import com.zenvonex.teld.app.bean.MyCarListModel;
import com.zenvonex.teld.app.bean.StationInfo2;
import com.zenvonex.teld.app.decode.model.DecodeResult;
import com.zenvonex.teld.app.helper.GuideCaptureDialog;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.ConfirmDialog;
import com.zenvonex.teld.app.widget.LoadingDialog;
import com.zenvonex.teld.app.widget.VerticalSeekBarContainer;
import com.zenvonex.teld.app.zxing.camera.CameraManager;
import com.zenvonex.teld.app.zxing.utils.AmbientLightManager;
import com.zenvonex.teld.app.zxing.utils.CaptureActivityHandler;
import com.zenvonex.teld.app.zxing.utils.InactivityTimer;
import com.zenvonex.teld.app.zxing.widget.ViewfinderView;
import com.zenvonex.teld.libs.activity.TeldBaseActivity;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.util.TeldUtils;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class CaptureActivity extends ActionBarActivity implements View.OnClickListener {

    /**
     * 当前模式 true:扫码, false：语音识别
     */
    public boolean scanEnabled = true;
    private CameraManager cameraManager;
    private CaptureActivityHandler handler;
    private InactivityTimer inactivityTimer;
    private AmbientLightManager beepManager;

    private RelativeLayout rootLayout, cropView;
    private ViewfinderView viewfinderView;
    private ImageView hintImage, loadingImage, flashButton, flashIcon;
    private TextView hintText,nearbyText,inputNumberText,flashText,editNumberText;
    private ImageView scanIcon,voiceIcon,nearbyIcon;
    private RelativeLayout inputLayout,voiceLayout;
    private Button actionButton2;

    private String carType;
    private List<StationInfo2> stationList;
    private SpeechRecognizer mIat;
    private LoadingDialog loadingDialog;
    private String captureType;
    private VerticalSeekBarContainer seekBarContainer = null;
    int selectedIndex = -1;
    private int stationIndex = 0;
    private boolean dataCenterSH = false;
    private boolean dataCenterChecked = false;
    private boolean loadingShowing = false;
    private boolean backEnabled = true;

    private CurrentPage currentPage = CurrentPage.SCAN_PAGE;

    /**
     * Holds the activity through a WeakReference so pending messages do not keep a finished
     * activity alive. Message 2 carries a DecodeResult and 3 a zxing Result. Both dismiss loading
     * before they are handled.
     */
    private static class ResultHandler extends Handler {
        private final WeakReference<CaptureActivity> activityRef;

        public ResultHandler(CaptureActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CaptureActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case 2:
                        activity.teldBaseLayout.dismissLoading();
                        activity.handleDecodeResult((DecodeResult) msg.obj);
                        break;
                    case 3:
                        activity.teldBaseLayout.dismissLoading();
                        activity.handleScanResult((Result) msg.obj);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private enum CurrentPage {
        SCAN_PAGE, VOICE_PAGE
    }


    /**
     * Resumes the inactivity timer, then waits for a measured layout before opening the camera,
     * creating the light manager and starting the scan-line animation.
     */
    private void startPreviewLoop() {
        inactivityTimer.onResume();
        // 预览部件动画
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // Layout may not have run yet, so the root width can still be 0. While on
                        // the scan page this polls every 50 ms until the root has a size, because
                        // the framing rect computed in initCamera divides by the root dimensions.
                        // On the voice page the root is GONE and never gets measured, so it
                        // proceeds at once.
                        if (rootLayout.getWidth() <= 0
                                && currentPage == CurrentPage.SCAN_PAGE) {
                            this.sendEmptyMessageDelayed(0, 50);
                        } else {
                            this.sendEmptyMessage(1);
                        }
                        break;
                    case 1:
                        // Posting defers camera setup by one more message-queue pass after the
                        // size is known.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                initCamera(surface.getHolder());
                                beepManager = new AmbientLightManager(
                                        CaptureActivity.this);
                                startScanAnimation();
                            }
                        });
                        break;
                }
            }
        }.sendEmptyMessage(0);
    }

    private SurfaceView surface = null;
    private Rect rect = null;

    /**
     * 启动扫描动画
     */
    private void startScanAnimation() {
        // Moves the hint image from the top down to 90% of the parent's height over 4.5 s,
        // restarting without end. It is cleared in stopScanning.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0.9f);
        animation.setDuration(1500 * 3);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        hintImage.startAnimation(animation);
    }


    @Override
    public void onPause() {
        super.onPause();
        stopScanning();
    }

    /**
     * Shared by onPause and onDestroy, so it may run twice. Null checks keep the second run from
     * failing on handler and beepManager. Errors from closeDriver are ignored. The flash controls
     * are reset to off because closing the camera turns the light off.
     */
    private void stopScanning() {
        hintImage.clearAnimation();
        if (handler != null) {
            handler.quitSynchronously();
        }
        inactivityTimer.onPause();
        if (null != beepManager)
            beepManager.close();
        loadingImage.setSelected(false);
        flashText.setText("开灯");
        editNumberText.setText("开灯");
        flashButton.setSelected(false);
        flashIcon.setSelected(false);
        try {
            cameraManager.closeDriver();
        } catch (Exception ex) {

        }
    }

    @Override
    public void onDestroy() {
        // The timer is shut down before stopScanning, which then calls onPause on it.
        inactivityTimer.shutdown();
        stopScanning();
        if (null != mIat) {
            mIat.cancel();
        }
        super.onDestroy();
    }

    public void onScanResult(final Result result, Bundle bundle) {
        // Results are ignored on the voice page and while loading is shown, so repeated decodes do
        // not fire several terminal queries. The 200 ms delay lets the beep and vibration start
        // before the query. Nothing is queried when handler is null.
        if (scanEnabled && !loadingShowing) {
            inactivityTimer.onActivity();
            beepManager.playBeepSoundAndVibrate();
            if (handler != null) {
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // 处理扫描结果
                            handleScanText(result.getText(), 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 200);
            }

        }
    }

    private String terminalCode;

    /**
     * 处理扫描结果
     */
    @SuppressWarnings("deprecation")
    private void handleScanText(String result, int type) {
        terminalCode = result;
        if (TextUtils.isEmpty(result)) {
            TeldUtils.showToast(this, "扫描结果不合法", Toast.LENGTH_SHORT);
            if (handler != null) {
                handler.sendEmptyMessage(R.id.restart_preview);
            }
        } else {
            if (type == 1) {
                queryTerminal(result, 21);
            } else if (type == 2){
                queryTerminal(result, 24);
            }
        }
    }

    /**
     * 查询终端详情
     *
     * @param terminalCode 以XLH:开头时另行处理
     */
    private void queryTerminal(String terminalCode, int code) {
        // When offline, code 21 falls back to the image picker. Code 24 shows a toast and
        // dismisses loading after 300 ms.
        if (TeldUtils.isNetworkConnected(this) == false) {
            if (code == 21) {
                showImagePicker();
            } else if (code == 24) {
                TeldUtils.showToast(this, "网络在开小差，检查后再试吧",
                        Toast.LENGTH_SHORT);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        teldBaseLayout.dismissLoading();
                    }
                }, 300);
            }

        } else {
            // Codes starting with "XLH:" take the real-name and bind flow instead of the
            // terminal-detail request.
            if (terminalCode != null && terminalCode.startsWith("XLH:")) {
                checkRealNameAndBind(terminalCode);
                return;
            }
            setAnimLoadingFlag(true);
            setAnimProsgressFlag(true);
            WebHelper wh = new WebHelper();

            // dataCenterChecked records which service host this request went to, so later handling
            // can tell the two apart.
            if (dataCenterSH == true) {
                dataCenterChecked = true;
                wh.setServiceIp("https://basesg.example/");
                wh.setShangHaiFlag(true);
            } else {
                dataCenterChecked = false;
                wh.setServiceIp(UrlConfig.basesgUrl);
            }
            wh.setModule("api/invoke?SID=BaseApi-App0304_GetTerminalDetails");

            wh.setMethod(WebHelper.WebMethod.POST);
            wh.setNeedSIDFlag(2);
            // Both terminal lookups get 15-second connect and read timeouts.
            if (code == 21
                    || code == 24) {
                wh.setConnTimeOut(15000);
                wh.setReadTimeOut(15000);
            }
            try {
                Map<String, String> paramMaps;
                List<WebParam> lwp;
                paramMaps = new HashMap<>();
                paramMaps.put("pillCode", terminalCode);
                paramMaps.put("plateform", "app");
                lwp = new ArrayList<WebParam>();
                JSONObject paramJosnObj = new JSONObject();
                paramJosnObj.putAll(paramMaps);
                lwp.add(new WebParam("param", paramJosnObj.toJSONString()));
                // Any exception while building or sending the request is swallowed, so no error
                // callback runs for it.
                connWebService(wh, lwp, code);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 通过终端码尾号查询终端完整信息
     */
    private void loadTerminalByCodeEnd(String terminalCodeEnd, String stationId, int code) {
        // Request code 28 runs without the loading animation or cover layer.
        if (code != 28) {
            setAnimLoadingFlag(true);
            setAnimProsgressFlag(true);
            teldBaseLayout.showCoverLayer();
        }
        WebHelper wh = new WebHelper();

        if (dataCenterSH == true) {
            dataCenterChecked = true;
            wh.setServiceIp("https://basesg.example/");
            wh.setShangHaiFlag(true);
        } else {
            dataCenterChecked = false;
            wh.setServiceIp(UrlConfig.basesgUrl);
        }
        wh.setModule("api/invoke?SID=BaseApi-App0307_TerminalDetailsByCodeEnd");
        wh.setMethod(WebHelper.WebMethod.POST);
        wh.setNeedSIDFlag(2);
        try {
            Map<String, String> paramMaps;
            List<WebParam> lwp;
            paramMaps = new HashMap<>();
            paramMaps.put("terminalCodeEnd", terminalCodeEnd);
            paramMaps.put("stationID", stationId);
            paramMaps.put("plateform", "app");
            lwp = new ArrayList<WebParam>();
            JSONObject paramJosnObj = new JSONObject();
            paramJosnObj.putAll(paramMaps);
            lwp.add(new WebParam("param", paramJosnObj.toJSONString()));
            connWebService(wh, lwp, code);
        } catch (Exception e) {
            loadingDialog.dismiss();
        }
    }

    private void loadChargeInfo(int requestCode) {
        if (AppState.userInfo == null) {
            return;
        }
        WebHelper webHelper = new WebHelper();
        webHelper.setServiceIp(UrlConfig.basesgUrl);
        webHelper.setModule("api/invoke?SID=BaseApi-ChargeInfo");
        webHelper.setNeedSIDFlag(1);
        webHelper.setMethod(WebHelper.WebMethod.POST);

        List<WebParam> wpl = new ArrayList<>();
        wpl.add(new WebParam("merchantCode", ""));

        WebListAsset webListAsset = new WebListAsset(this, wpl, webHelper,
                requestCode);
        connWebService(webListAsset);

    }


    @Override
    public void requestJsonOnError(int requestCode, WebListAsset webAsset) {
        teldBaseLayout.hideCoverLayer();
        teldBaseLayout.dismissLoading();
        loadingDialog.dismiss();
        if (requestCode == 21) {
            showImagePicker();
        } else if (requestCode == 24) {
            TeldUtils.showToast(this, "网络在开小差，检查后再试吧",
                    Toast.LENGTH_SHORT);
        } else if (requestCode == 102) {
            timeoutHandler.sendEmptyMessage(-1);
            backEnabled = true;
        }
        if (requestCode != 21
                && requestCode != 24) {
            if (requestCode == 23) {
                openCustomerService(stationList);
            } else {
                super.requestJsonOnError(requestCode, webAsset);
            }
        }
    }


    @Override
    public void callJsonBack(String json, int code) {
        switch (code) {
            case 30:
                handleLockInfo(json);
                break;
            case 32:
                handleLockOperationResult(json);
                break;
            case 33:
                handleLockDownResult(json);
                break;
            case 200:
                handleAccountInfo(json);
                break;
            case 102:
                handleChargeResult(json);
                break;
            case 107:
                handleChargeCheck(json);
                break;
            case 31:
                handleChargingState(json);
                break;
            case 21:
            case 24:
            case 22:
            case 27:
            case 28:
            case 38:
                handleTerminalInfo(json, code);
                break;
            case 23:
                handleStationResult(json, 23);
                break;
            case 25:
                handleStationResult(json, 25);
                break;
            case 26:
                handleStationResult(json, 26);
                break;
            case 29:
                handleStationResult(json, 29);
                break;

            case 45:
                handleRealNameResult(json);
                break;
            case 44:
                handleSerialNumberResult(json);
                break;
            case 119:
                handleAccountInfoResult(json);
                break;
            case 101:
                BaseBean baseBean = TeldAppUtils.parseBaseBean(json);
                // The car list is replaced only on success, but refreshCarInfo runs either way.
                if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
                    List<MyCarListModel> myCarListModels = JSONObject.parseArray(
                            baseBean.getData(), MyCarListModel.class);
                    AppState.myCarList = myCarListModels;
                }

                refreshCarInfo();
                break;
            case 210:
                handleOrderCheck(json);
                break;
            default:
                break;
        }
    }
    //是否有失败订单
    private void handleOrderCheck(String json){
        BaseBean baseBean = TeldAppUtils.parseBaseBean(json);
        if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
            // A null data field on a successful response means there is no failed order. Otherwise
            // both orderCode and orderID must be non-empty to continue. A missing key would make
            // get() return null, and toString() would then throw.
            if (baseBean.getData() == null) {
                showNoFailedOrderDialog();
            } else {
                JSONObject jsonObject = JSONObject.parseObject(baseBean.getData());
                if(jsonObject.size()>0){
                    if(!TextUtils.isEmpty(jsonObject.get("orderCode").toString())&&!TextUtils.isEmpty(jsonObject.get("orderID")
                            .toString())){
                        Bundle bundle = new Bundle();
                        bundle.putString("type",captureType);
                        bundle.putString("stationId",jsonObject.get("orderCode").toString());
                        // Reads stationList at stationIndex, so a station list must already be
                        // loaded.
                        bundle.putString("stationName", stationList.get(stationIndex).getName());
                        bundle.putString("carTypeName", getCarTypeName2(carType));
                        startNextActivity(bundle, OptionReceiveActivity.class);
                    }else{
                        showNoFailedOrderDialog();
                    }
                }else{
                    showNoFailedOrderDialog();
                }
            }
        } else {
            TeldUtils.showToast(CaptureActivity.this, baseBean.getErrmsg(), Toast.LENGTH_SHORT,R.drawable.toast_fail);
        }
    }
    //显示无失败订单
    private void showNoFailedOrderDialog(){
        final ConfirmDialog dialog = new ConfirmDialog(CaptureActivity.this);
        dialog.lockWithConfirmText("确定");
        dialog.setLocked(true);
        dialog.setDescription("您还没有失败订单");
        dialog.setListener(new ConfirmDialog.DialogListener() {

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
    //车型认证
    private void loadCarCertification(){
        if (AppState.userInfo == null) {
            return;
        }
        setAnimLoadingFlag(false);
        setAnimProsgressFlag(false);
        WebHelper wh = new WebHelper();
        wh.setServiceIp(UrlConfig.atmsApiUrl);
        wh.setModule("api/invoke?SID=ATMSSG-GetCarCertificationInfoByUserID"
                + "&operatorID=" + "" + "&userID='"
                + AppState.userInfo.getUserID() + "'");
        wh.setMethod(WebHelper.WebMethod.POST);
        wh.setNeedSIDFlag(1);

        ArrayList<WebParam> lwp = new ArrayList<WebParam>();
        WebListAsset wa = new WebListAsset(this, lwp, wh,
                101);
        connWebService(wa);

    }

    private void handleChargingState(String json) {
        BaseBean bean = TeldAppUtils.parseBaseBean(json);
        if (TeldAppUtils.isEqual(bean.getState(), "1") == true) {
            List<ChargingStationModel> csmList = com.alibaba.fastjson.JSONObject
                    .parseArray(bean.getData(), ChargingStationModel.class);
            // A non-empty list means the user is currently charging: state "0" opens the charging
            // screen, and state "1" marks the user as not charging.
            if (csmList != null && csmList.size() > 0 == true) {
                AppState.userInfo.setChargingState("0");// 充电中
                startNextActivity(null, ChargingActivity.class, true);
            } else {
                AppState.userInfo.setChargingState("1");// 未充电
            }
        } else {
            TeldAppUtils.checkResponse((TeldBaseActivity) this, json);
        }
    }


    /**
     * 初始化二维码摄像头
     *
     * @param surfaceHolder 预览窗口
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        // 打开相机
        cameraManager = new CameraManager(this);
        viewfinderView.setCameraManager(cameraManager);
        // 相机已打开时不再重复初始化
        if (cameraManager.isOpen()) {
            return;
        }
        Exception error = null;
        try {
            cameraManager.openDriver(surfaceHolder);
            // CaptureActivityHandler is created only after openDriver succeeds. If opening throws,
            // handler stays as it was and a dialog is shown instead of rethrowing.
            handler = new CaptureActivityHandler(this, cameraManager,
                    768);
            // The framing rect depends on the crop view's layout, which is meaningful only when
            // the scan page is visible.
            if (currentPage == CurrentPage.SCAN_PAGE) {
                calculateFramingRect();
            }
            seekBarContainer.setZoomSupported(cameraManager.isZoomSupported());
        } catch (IOException ioe) {
            error = ioe;
        } catch (RuntimeException e) {
            error = e;
        }
        if (error != null) {
            showCameraError();
        }

    }


    /**
     * 显示相机错误
     */
    private void showCameraError() {
        final ConfirmDialog dialog = new ConfirmDialog(CaptureActivity.this);
        dialog.lockWithConfirmText("确定");
        dialog.setLocked(true);
        dialog.setDescription("相机打开出错，请稍后重试");
        dialog.setListener(new ConfirmDialog.DialogListener() {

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
     * 计算扫描情况矩形边框
     */
    private void calculateFramingRect() {
        int width = cameraManager.getCameraResolution().y;
        int height = cameraManager.getCameraResolution().x;
        int[] location = new int[2];
        cropView.getLocationInWindow(location);
        // location[0] is the horizontal window offset and location[1] the vertical one, so
        // paddingTop holds the x offset and paddingLeft the y offset. They are used that way
        // below: paddingTop scales into left and paddingLeft into top.
        int paddingTop = location[0];
        // getLocationInWindow counts from the top of the window, which includes the status bar.
        // Subtracting its height keeps the vertical offset in the same space as rootLayout.
        int paddingLeft = location[1] - this.getStatusBarHeight();
        int rectWidth = cropView.getWidth();
        int rectHeight = cropView.getHeight();
        int rootLayoutWidth = rootLayout.getWidth();
        int rootLayoutHeight = rootLayout.getHeight();
        // Maps the crop view's window position into camera-resolution pixels by scaling against
        // the root layout. Resolution x and y are swapped above because the preview is portrait
        // while the camera reports landscape. Example: with resolution 1920x1080, a root 1080 wide
        // and a crop view at x=180, left = 180*1080/1080 = 180. Integer division truncates, and a
        // root layout of zero width or height would throw ArithmeticException here.
        int left = paddingTop * width / rootLayoutWidth;
        int top = paddingLeft * height / rootLayoutHeight;
        int right = rectWidth * width / rootLayoutWidth;
        int bottom = rectHeight * height / rootLayoutHeight;

        rect = new Rect(left, top, left + right, top + bottom);
    }

    private int getStatusBarHeight() {
        int statusBarHeight = 0;
        try {
            // Reads the status bar height through reflection on the platform's internal dimension
            // class. Any failure is logged and the method returns 0, so the framing rect is then
            // computed without the status-bar correction.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return statusBarHeight;
    }

    /**
     * 开关闪光
     */
    protected void toggleFlash() {
        try {
            PackageManager pm = getPackageManager();
            // Devices without a flash get the same toast as a failure. Any exception resets all
            // flash controls to the off state so the UI matches the light.
            if (!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                // 当前设备不支持闪光灯
                TeldUtils.showToast(this, "闪光灯打开异常，请稍后重试",
                        Toast.LENGTH_LONG);
                return;
            }
            if (flashButton.isSelected() == false) {
                flashText.setText("关灯");
                editNumberText.setText("关灯");
                cameraManager.openLight();
                flashButton.setSelected(true);
                flashIcon.setSelected(true);
                loadingImage.setSelected(true);
            } else {
                flashText.setText("开灯");
                editNumberText.setText("开灯");
                cameraManager.offLight();
                flashButton.setSelected(false);
                flashIcon.setSelected(false);
                loadingImage.setSelected(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            TeldUtils.showToast(this, "闪光灯打开异常，请稍后重试",
                    Toast.LENGTH_LONG);
            flashText.setText("开灯");
            editNumberText.setText("开灯");
            flashButton.setSelected(false);
            flashIcon.setSelected(false);
            loadingImage.setSelected(false);
        }
    }

    /**
     * 更新选项卡
     */
    private void updateTabs() {
        // Switching tabs also sets scanEnabled, which controls whether camera results are acted
        // on. Skin types other than 1 and 2 leave the active tab's icon and colour unchanged.
        if (currentPage == CurrentPage.VOICE_PAGE) {// 切换到语音页面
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
        } else if (currentPage == CurrentPage.SCAN_PAGE) {// 切换到扫码页面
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
            voiceIcon.setBackgroundResource(R.drawable.capture_voice_input_press);
            inputNumberText.setTextColor(getResources().getColor(R.color.textcolor_light));
            nearbyIcon.setBackgroundResource(R.drawable.capture_voice_otheroper_press);
            nearbyText.setTextColor(getResources().getColor(R.color.textcolor_light));
            rootLayout.setVisibility(View.VISIBLE);
            inputLayout.setVisibility(View.GONE);
            voiceLayout.setVisibility(View.GONE);
            scanEnabled = true;
        }
    }

    GuideCaptureDialog guideDialog;

    public interface CancelCallback {
        public void onCancel();
    }

    public interface ConfirmCallback {
        public void onConfirm();
    }
}
