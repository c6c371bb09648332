/*
 * Runs a camera QR scanner that reads a voucher code, asks a web service whether that voucher can
 * be bound, and opens AddCouponsActivity only when it can. onResume and onPause drive
 * startScanning and stopScanning, and the camera opens either at once or from surfaceCreated,
 * depending on whether the preview surface already exists. A decoded result goes through
 * handleDecode into queryVoucherState, and the reply comes back in callJsonBack. The split QR text
 * is kept in qrInfoArray, which goToAddCoupons later forwards. When a voucher is rejected or the
 * request fails, the code sends restart_preview to captureHandler so scanning resumes.
 */
package com.zenvonex.teld.app.activity;

import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.Result;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.ConfirmDialog;
import com.zenvonex.teld.app.zxing.camera.CameraManager;
import com.zenvonex.teld.app.zxing.utils.AmbientLightManager;
import com.zenvonex.teld.app.zxing.utils.CaptureActivityHandler;
import com.zenvonex.teld.app.zxing.utils.InactivityTimer;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 充电中绑定代金券实现类
 */
public class ChargeProgressAddCouponActivity extends ActionBarActivity implements SurfaceHolder.Callback, View.OnClickListener {

    /**
     * The camera preview is drawn here; its holder's callbacks tell the activity when the surface
     * exists.
     */
    private SurfaceView previewView = null;// 展示扫描的SurfaceView
    private ImageView flashButton, scanLine;// 闪光灯开关
    private TextView flashText;
    private Rect cropRect = null;// 扫描区域
    /**
     * Guards startScanning and stopScanning so repeated resume or pause calls open or close the
     * camera only once.
     */
    private boolean cameraRunning = false;// 摄像头开启
    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed; it decides whether startScanning can
     * open the camera directly.
     */
    private boolean hasSurface = false;// 预览Surface是否已创建
    private CameraManager cameraManager;// 相机管理
    private RelativeLayout captureContainer, cropView;// 放扫描相关的容器, 放扫描框的容器
    /**
     * Set to null at each startScanning and built again by initCamera, so it stays null until the
     * camera has opened.
     */
    private CaptureActivityHandler captureHandler;// 处理扫描解码消息的Handler
    private InactivityTimer inactivityTimer;
    private AmbientLightManager beepManager;
    private boolean isEnterprise;//判断是否为企业
    private String companyId;//企业ID

    /**
     * Returns null before initCamera has opened the camera in the current scanning cycle.
     */
    public Handler getCaptureHandler() {
        return captureHandler;
    }

    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_scanning);
        //获取传递值
        Bundle b = getIntent().getExtras();
        // getExtras returns null when the intent has no extras, so whoever starts this activity
        // must supply isEnterpriseFlag and companyID.
        isEnterprise = b.getBoolean("isEnterpriseFlag");
        companyId = b.getString("companyID");
        TextView tittle = (TextView) findViewById(R.id.topbar_title);
        tittle.setText("扫一扫绑定代金券");
        previewView = (SurfaceView) findViewById(R.id.capture_preview);
        captureContainer = (RelativeLayout) findViewById(R.id.capture_container);
        cropView = (RelativeLayout) findViewById(R.id.capture_crop_view);
        scanLine = (ImageView) findViewById(R.id.capture_scan_line);
        flashButton = (ImageView) findViewById(R.id.capture_flash);
        flashText = (TextView) findViewById(R.id.capture_flash_txt);
        flashText.setOnClickListener(this);
        findViewById(R.id.topbar_leftbtn).setOnClickListener(this);
        flashButton.setOnClickListener(this);
        inactivityTimer = new InactivityTimer(this);
        beepManager = new AmbientLightManager(this);
        // Moves the scan line from the top of its parent down to 90% of the parent's height, and
        // the following lines make it loop every 4.5 s, restarting from the top each time.
        TranslateAnimation mAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT, 0f, TranslateAnimation.RELATIVE_TO_PARENT,
                0f, TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.9f);
        mAnimation.setDuration(4500);
        mAnimation.setRepeatCount(-1);
        mAnimation.setRepeatMode(Animation.RESTART);
        scanLine.startAnimation(mAnimation);
        skinConfig();
    }

    @Override
    public void onResume() {
        super.onResume();
        startScanning();
    }

    @Override
    public void onPause() {
        stopScanning();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    /**
     * 开始扫描
     */
    public void startScanning() {
        // A fresh CameraManager is made on every resume, and the handler is reset so initCamera
        // creates a new one for it.
        if (!cameraRunning) {
            cameraRunning = true;
            cameraManager = new CameraManager(this);
            captureHandler = null;
            if (hasSurface) {
                initCamera(previewView.getHolder());
            } else {
                // The surface does not exist yet, so the camera is opened later from
                // surfaceCreated.
                previewView.getHolder().addCallback(this);
            }
            inactivityTimer.onResume();
        }
    }

    /**
     * 停止扫描
     */
    public void stopScanning() {
        if (cameraRunning) {
            cameraRunning = false;
            // The decode handler is stopped before closeDriver releases the camera it uses.
            if (captureHandler != null) {
                captureHandler.quitSynchronously();
            }
            inactivityTimer.onPause();
            beepManager.close();
            // The flash label and button state are reset so that toggleFlash, which reads the
            // selected state, starts in the off branch after the next resume.
            flashText.setText("开灯");
            flashButton.setSelected(false);
            cameraManager.closeDriver();
            // The callback is removed only when no surface arrived; otherwise it stays registered
            // on the holder.
            if (!hasSurface) {
                previewView.getHolder().removeCallback(this);
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (holder == null) {
            return;
        }
        // The flag check means initCamera runs at most once per surface, even if this callback
        // repeats.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag is cleared; the camera itself is closed by stopScanning from onPause.
        hasSurface = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    /**
     * 处理扫描结果
     */
    public void handleDecode(Result result, Bundle bundle) {
        inactivityTimer.onActivity();
        beepManager.playBeepSoundAndVibrate();
        // The lookup runs on captureHandler after 200 ms; any exception is only printed.
        captureHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!TextUtils.isEmpty(result.getText())) {
                        // The text is split on the literal sequence @#$, and its first part is the
                        // voucher code; for example, "A1@#$B2" gives ["A1","B2"] and queries "A1".
                        // Text that is only delimiters splits to an empty array, so no query is
                        // sent.
                        qrInfoArray = result.getText().split("\\@\\#\\$");
                    }
                    if (qrInfoArray.length > 0) {
                        queryVoucherState(qrInfoArray[0]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 200);
    }

    /**
     * Shared between handleDecode, which fills it, and goToAddCoupons, which passes it on whole as
     * QRInfoArray.
     */
    String[] qrInfoArray = new String[0];

    /**
     * 验证成功后，跳转到代金券绑定页面
     */
    private void goToAddCoupons() {
        Bundle bd = new Bundle();
        bd.putBoolean("flag", true);
        bd.putStringArray("QRInfoArray", qrInfoArray);
        if (isEnterprise == true) {
            bd.putBoolean("isEnterpriseFlag", true);
            bd.putString("companyID", companyId);
            // The company name is read from the extras this activity was started with and
            // forwarded unchanged.
            Bundle b = getIntent().getExtras();
            bd.putString("companyName", b.getString("companyName"));
        } else {
            bd.putBoolean("isEnterpriseFlag", false);
        }
        startNextActivity(bd, AddCouponsActivity.class);
    }

    /**
     * 验证代金券状态
     *
     * @param voucherCode 代金券码
     */
    private void queryVoucherState(String voucherCode) {
        setAnimProsgressFlag(true);
        setAnimLoadingFlag(true);
        WebHelper helper = new WebHelper();
        helper.setServiceIp(UrlConfig.vsmsgUrl);
        helper.setModule("api/invoke?SID=VSM-GetVoucherState");
        List<WebParam> paramList = new ArrayList<>();
        paramList.add(new WebParam("voucherCode", voucherCode));
        helper.setNeedSIDFlag(1);
        helper.setMethod(WebHelper.WebMethod.POST);
        // Request code 11 tags the call; the reply arrives in callJsonBack, and failures arrive in
        // requestJsonOnError.
        connWebService(helper, paramList, 11);
    }

    @Override
    public void configActionBar() {
        setAnimProsgressFlag(true);
        setAnimLoadingFlag(true);
    }

    @Override
    public void skinConfig() {

    }

    @Override
    public void callJsonBack(String json, int webCode) {
        BaseBean bb = TeldAppUtils.parseBaseBean(json);
        // When the state is not "1", only the error toast is shown, and the preview is not
        // restarted here.
        if (TeldAppUtils.isEqual(bb.getState(), "1")) {
            JSONObject subObj = JSONObject.parseObject(bb.getData());
            String VourState = subObj.getString("VourState");
            // 1 -- 代金券不存在
            // 2 -- 代金券已被绑定
            // 3 -- 代金券可绑定
            // 4 -- 代金券已过期
            switch (VourState) {
                case "1":
                    showResultDialog("此代金券不存在");
                    break;
                case "2":
                    showResultDialog("此代金券已经被绑定");
                    break;
                case "3":
                    goToAddCoupons();
                    break;
                case "4":
                    showResultDialog("此代金券已经过期");
                    break;
            }
        } else {
            TeldUtils.showCustomToast(this, bb.getErrmsg(), 0, R.drawable.toast_fail);
        }
    }

    @Override
    public void requestJsonOnError(int webCode, WebListAsset asset) {
        super.requestJsonOnError(webCode, asset);
        // Resumes decoding after a failed request so the user can scan again.
        if (captureHandler != null) {
            captureHandler.sendEmptyMessage(R.id.restart_preview);
        }
    }

    /**
     * 无效二维码提示
     */
    private void showResultDialog(String msg) {
        final ConfirmDialog cDialog = new ConfirmDialog(this);
        cDialog.lockWithConfirmText("确定");
        cDialog.setLocked(true);
        cDialog.setDescription(msg);
        cDialog.setListener(new ConfirmDialog.ConfirmCallback() {

            @Override
            public void onConfirm() {
                // Both buttons restart the preview before dismissing, so scanning continues
                // whichever way the dialog closes.
                if (captureHandler != null) {
                    captureHandler.sendEmptyMessage(R.id.restart_preview);
                }
                cDialog.dismiss();
            }

            @Override
            public void onCancel() {
                if (captureHandler != null) {
                    captureHandler.sendEmptyMessage(R.id.restart_preview);
                }
                cDialog.dismiss();
            }
        });
        cDialog.show();
    }

    /**
     * 初始化相机
     */
    private void initCamera(SurfaceHolder holder) {
        if (holder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        // Returns early if the camera is already open, which avoids opening the driver twice when
        // resume and surface creation overlap.
        if (cameraManager.isOpen()) {
            return;
        }
        try {
            cameraManager.openDriver(holder);
            // The handler and crop rectangle are made once per scanning cycle, because
            // startScanning nulls captureHandler.
            if (captureHandler == null) {
                captureHandler = new CaptureActivityHandler(this,
                        cameraManager, 0x300);
                computeCropRect();
            }
        } catch (IOException ioe) {
            // Any IOException or RuntimeException from opening the camera, building the handler or
            // computing the crop area ends in the same error dialog.
            showCameraError();
        } catch (RuntimeException e) {
            showCameraError();
        }
    }

    /**
     * 相机出错提示
     */
    private void showCameraError() {
        final ConfirmDialog cDialog = new ConfirmDialog(this);
        cDialog.lockWithConfirmText("确定");
        cDialog.setLocked(true);
        cDialog.setDescription("相机打开出错，请稍后重试");
        cDialog.setListener(new ConfirmDialog.ConfirmCallback() {

            @Override
            public void onConfirm() {
                cDialog.dismiss();
            }

            @Override
            public void onCancel() {
                cDialog.dismiss();
            }
        });
        cDialog.show();
    }

    /**
     * 计算扫描区域大小
     */
    private void computeCropRect() {
        // The camera resolution is treated as landscape, so its y is paired with the container's
        // width and its x with the container's height.
        int screenHeight = cameraManager.getCameraResolution().y;
        int screenWidth = cameraManager.getCameraResolution().x;
        int[] cropLocation = new int[2];
        cropView.getLocationInWindow(cropLocation);
        // The window y offset is reduced by the value in Defaults.flag, used here as the status
        // bar height.
        int statusBarHeight = Defaults.flag;
        int cropLeft = cropLocation[0];
        int cropTop = cropLocation[1] - statusBarHeight;
        int cropWidth = cropView.getWidth();
        int cropHeight = cropView.getHeight();
        int TempHeight = captureContainer.getWidth();
        int TempWidth = captureContainer.getHeight();
        // Scales view pixels to camera pixels. For example, with a 1920x1080 resolution, a 540x960
        // container, cropLeft 240, cropTop 480 and cropWidth 300, this gives left 480, top 960 and
        // width 600. A container of size zero would make these divisions throw.
        int left = cropLeft * screenHeight / TempHeight;
        int top = cropTop * screenWidth / TempWidth;
        int width = screenHeight * cropWidth / TempHeight;
        int height = screenWidth * cropHeight / TempWidth;
        cropRect = new Rect(left, top, left + width, top + height);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.capture_flash:
            case R.id.capture_flash_txt:
                toggleFlash();
                break;
            case R.id.topbar_leftbtn:
                onBackPressed();
                break;
            default:
                break;
        }

    }

    /**
     * 闪光灯切换
     */
    protected void toggleFlash() {
        try {
            // Devices without the flash feature get a toast and the camera is left untouched.
            if (!getPackageManager().hasSystemFeature(
                    PackageManager.FEATURE_CAMERA_FLASH)) {
                TeldUtils.showToast(this, "当前设备没有闪光灯", 0);
                return;
            }
            // The button's selected state is the only record of whether the flash is on.
            if (!flashButton.isSelected()) {

                flashText.setText("关灯");
                cameraManager.openFlashLight();
                flashButton.setSelected(true);
            } else {
                flashText.setText("开灯");
                cameraManager.closeFlashLight();
                flashButton.setSelected(false);
            }
        } catch (Exception e) {
            // Any failure while switching the light shows the same no-flash toast.
            TeldUtils.showToast(this, "当前设备没有闪光灯", 0);
        }

    }

}
