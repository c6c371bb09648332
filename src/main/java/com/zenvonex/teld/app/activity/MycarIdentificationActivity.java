/*
 * Binds a charging box by its serial number, taken from a live camera scan, from a QR code decoded
 * in a picked picture, or from text typed on a second tab. Scanned and picture codes pass through
 * handleResultCode, while typed input calls queryBoxItem directly; either way a lookup request
 * tagged 21 goes out, and callJsonBack routes its reply to handleBoxItemResponse. A valid box
 * triggers a binding check tagged 22, and handleBindingResponse returns the serial to the caller
 * and closes the screen. The acceptScan flag and currentPage decide whether live decode results
 * are taken and whether the preview restarts after a dialog. The camera opens only once the
 * capture container has a width, and is released on pause and on destroy.
 */
package com.zenvonex.teld.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.Result;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.decode.model.DecodeResult;
import com.zenvonex.teld.app.decode.task.DecodeTask;
import com.zenvonex.teld.app.libs.photopicker.PhotoPickerActivity;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.EventTracker;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.ConfirmDialog;
import com.zenvonex.teld.app.widget.ConfirmDialog.ConfirmCallback;
import com.zenvonex.teld.app.widget.VerticalSeekBar;
import com.zenvonex.teld.app.widget.VerticalSeekBarContainer;
import com.zenvonex.teld.app.zxing.camera.CameraManager;
import com.zenvonex.teld.app.zxing.utils.AmbientLightManager;
import com.zenvonex.teld.app.zxing.utils.CaptureActivityHandler;
import com.zenvonex.teld.app.zxing.utils.InactivityTimer;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @des 充电盒子绑定
 */
@SuppressLint("HandlerLeak")
public class MycarIdentificationActivity extends ActionBarActivity implements View.OnClickListener {
    /**
     * Which tab is showing. The dialogs and handleDecodeResult read it to decide whether to
     * restart the preview or turn acceptScan back on, so it must change together with the tab's
     * visibility in onClick.
     */
    private CurrentPage currentPage = CurrentPage.SCAN_PAGE;
    private enum CurrentPage {
        SCAN_PAGE, INPUT_PAGE
    }

    /**
     * Created in openCamera only after the camera driver opens, so it stays null while the camera
     * has not opened. Every use of it is guarded by a null check.
     */
    private CaptureActivityHandler captureHandler;
    private SurfaceView previewSurface = null;
    private CameraManager cameraManager;
    private InactivityTimer beepManager;
    private AmbientLightManager inactivityTimer;

    /**
     * Returns the capture handler, or null while the camera has not been opened.
     */
    public Handler getCaptureHandler() {
        return captureHandler;
    }

    private RelativeLayout captureContainer, captureCropView;
    private ImageView scanLine;

    /**
     * Crop area mapped into camera-resolution pixels by computeFramingRect.
     */
    private Rect framingRect = null;

    /**
     * Gate for live camera results in onDecodeResult. It is cleared while the picture picker is
     * open, while a picked picture is decoding, and on the input tab. It is set again on the scan
     * tab and after a picture result is handled.
     */
    public boolean acceptScan = true;

    private boolean decodingPicture = false;

    private VerticalSeekBarContainer zoomContainer = null;
    private VerticalSeekBar zoomSeekBar = null;
    private RelativeLayout zoomControlLayout = null;

    private RelativeLayout inputNumberLayout;
    private Button okButton;
    private EditText inputEdit;
    private ImageView flashButton, inputFlashButton;
    private TextView flashText, inputFlashText;
    private ImageView scanImage, inputTabImage, clearImage;
    private TextView scanText, inputTabText;

    /**
     * Serial currently being checked. queryBoxBinding reads this field rather than taking a
     * parameter, so every path must set it before queryBoxItem's reply arrives. It is also the
     * value returned to the caller on success.
     */
    private String resultCode;//扫描完成的代码
    private String picturePath;//图片路径

    int pendingState = -1;
    /**
     * Receives the picture decode result on the main thread. It holds the activity only through a
     * weak reference.
     */
    private ActivityHandler uiHandler = new ActivityHandler(this);

    @Override
    protected void onCreate(Bundle bundle) {
        // Builds the view references, applies the skin, wires the listeners and zoom control, and
        // sets the fixed title and hint texts. The camera is not opened here; onResume does that.
        super.onCreate(bundle);
        setContentView(R.layout.activity_capture_pile);
        // Created and paused right away. waitForLayoutAndStart resumes it each time the screen
        // resumes, and stopScanner pauses it again.
        beepManager = new InactivityTimer(this);
        beepManager.onPause();

        // keep the screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        previewSurface = (SurfaceView) findViewById(R.id.capture_preview);
        captureContainer = (RelativeLayout) findViewById(R.id.capture_container);
        captureCropView = (RelativeLayout) findViewById(R.id.capture_crop_view);
        scanLine = (ImageView) findViewById(R.id.capture_scan_line);
        flashButton = (ImageView) findViewById(R.id.capture_flash);
        flashText = (TextView) findViewById(R.id.capture_flash_txt);
        inputNumberLayout = (RelativeLayout) findViewById(R.id.inputNumber);
        okButton = (Button) findViewById(R.id.btn_ok);
        inputEdit = (EditText) findViewById(R.id.edit_txt);
        inputFlashButton = (ImageView) findViewById(R.id.inputNumberFlash);
        inputFlashText = (TextView) findViewById(R.id.captureEditNumberTxt);
        scanImage = (ImageView) findViewById(R.id.image_sao);
        scanText = (TextView) findViewById(R.id.text_sao);
        inputTabImage = (ImageView) findViewById(R.id.inputNumberImage);
        inputTabText = (TextView)findViewById(R.id.inputNumberText);
        clearImage = (ImageView)findViewById(R.id.cleanImage);

        // Skin types 1 and 2 pick themed drawables and the highlight colour for the scan tab,
        // which starts out selected. Any other value keeps the layout's defaults.
        switch (AppState.skinType) {
            case 1:
                okButton.setBackgroundResource(R.drawable.skin1_button_standard_selector);
                scanImage.setBackgroundResource(R.drawable.skin1_scan_code_charge);
                inputTabImage.setBackgroundResource(R.drawable.skin1_input_number_click);
                scanText.setTextColor(getResources().getColor(R.color.skin1));
                break;
            case 2:
                okButton.setBackgroundResource(R.drawable.skin2_button_standard_selector);
                inputTabImage.setBackgroundResource(R.drawable.skin2_input_number_click);
                scanImage.setBackgroundResource(R.drawable.skin2_scan_code_charge);
                scanText.setTextColor(getResources().getColor(R.color.skin2));
                break;
        }

        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Shows the clear icon only while the field holds text. Clearing the field through
            // cleanImage runs this again and hides the icon.
            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(inputEdit.getText().toString())) {
                    clearImage.setVisibility(View.INVISIBLE);
                }else {
                    clearImage.setVisibility(View.VISIBLE);
                }
            }
        });

        flashButton.setOnClickListener(this);
        flashText.setOnClickListener(this);
        inputFlashText.setOnClickListener(this);
        inputFlashButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        clearImage.setOnClickListener(this);

        // 选项卡切换监听
        findViewById(R.id.layout_sorting).setOnClickListener(this);
        findViewById(R.id.layout_sortingd).setOnClickListener(this);
        findViewById(R.id.topbar_leftbtn).setOnClickListener(this);
        findViewById(R.id.topbar_rightbtn).setOnClickListener(this);

        zoomContainer = (VerticalSeekBarContainer) findViewById(R.id.Scanning_charge);
        zoomSeekBar = (VerticalSeekBar) findViewById(R.id.zoom_seekbar);
        zoomSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Zoom is forwarded only while the camera is open and reports zoom support. Moves made
            // before the camera opens, or on devices without zoom, are ignored.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                if (cameraManager != null && cameraManager.isOpen()
                        && cameraManager.isZoomSupported()) {
                    cameraManager.setZoom(progress);
                }
            }
        });
        // Hidden at start. zoomContainer is handed both the bar and this layout, and openCamera
        // later tells it whether zoom is supported.
        zoomControlLayout = (RelativeLayout) findViewById(R.id.zoom_control_layout);
        zoomControlLayout.setVisibility(View.GONE);

        zoomContainer.setSeekbar(zoomSeekBar);
        zoomContainer.setSeekBarContainer(zoomControlLayout);

        ((TextView) findViewById(R.id.topbar_title)).setText("充电盒子绑定");//设置头部名称
        ((TextView) findViewById(R.id.tipText)).setText("序列号二维码印在星辰充电盒子上");
        inputEdit.setHint("序列号印在星辰充电盒子上");

        // Records one open of this screen. The tab and picture actions in onClick log the same
        // event id with a source parameter.
        EventTracker.trackEvent(MycarIdentificationActivity.this, getString(R.string.id_charge_to_terminal));
        // 判定登录状态
        if (AppState.userInfo == null) {
            // A null userInfo here means no logged-in user.
            pendingState = 0;
        }
        skinConfig();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, because onPause closes the camera and stops the animation.
        waitForLayoutAndStart();
    }

    // 等待扫描区域完成布局后再打开相机
    private void waitForLayoutAndStart() {
        // A throwaway Handler on the calling thread polls the layout. Message 0 checks the
        // container width and retries every 50 ms while it is still 0 or less; message 1 opens the
        // camera. computeFramingRect divides by the container's width and height, so the camera
        // must not open before layout.
        beepManager.onResume();
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0: {
                        if (captureContainer.getWidth() <= 0) {
                            sendEmptyMessageDelayed(0, 50);
                        } else {
                            this.sendEmptyMessage(1);
                        }
                        break;
                    }
                    case 1: {
                        // Posted rather than run inline, so the camera opens on a later pass of
                        // the message loop. The light and sound helper is created here, after
                        // openCamera, so it is null until the first camera start.
                        post(new Runnable() {
                            public void run() {
                                openCamera(previewSurface.getHolder());
                                inactivityTimer = new AmbientLightManager(
                                        MycarIdentificationActivity.this);
                                // start view animation
                                startScanLineAnimation();
                            }
                        });
                        break;
                    }
                    default:
                        break;
                }
            }
        }.sendEmptyMessage(0);
    }

    /**
     * Slides the scan line from the top of its parent down to 90% of the parent's height over 4.5
     * seconds, then jumps back and repeats until stopScanner clears it.
     */
    private void startScanLineAnimation() {
        TranslateAnimation translateAnim = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0,
                TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0.9f
        );
        translateAnim.setDuration(4500);
        translateAnim.setRepeatCount(Animation.INFINITE);
        translateAnim.setRepeatMode(Animation.RESTART);
        scanLine.startAnimation(translateAnim);
    }

    @Override
    public void onPause() {
        super.onPause();
        stopScanner();
    }

    /**
     * Shared teardown for onPause and onDestroy. It stops the animation, ends the capture handler,
     * and resets both flash buttons to the off label and unselected state, because toggleFlash
     * reads flashButton's selected state to decide the next action. Closing the driver is wrapped
     * in try/catch, so a camera that never opened does not abort the teardown.
     */
    private void stopScanner() {
        scanLine.clearAnimation();

        if (captureHandler != null) {
            captureHandler.quitSynchronously();
        }
        beepManager.onPause();
        if (inactivityTimer != null) {
            inactivityTimer.close();
        }
        flashText.setText("开灯");
        inputFlashText.setText("开灯");
        flashButton.setSelected(false);
        inputFlashButton.setSelected(false);
        try {
            cameraManager.closeDriver();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // shutdown runs before stopScanner, so stopScanner's onPause call reaches an object that
        // has already been shut down.
        beepManager.shutdown();
        stopScanner();
        super.onDestroy();
    }

    /**
     * Ignored unless acceptScan is set. When accepted, the result is handled 200 ms later on the
     * capture handler's queue; with no capture handler nothing is handled after the beep.
     */
    public void onDecodeResult(final Result result, Bundle bundle) {
        if (acceptScan) {
            beepManager.onActivity();
            inactivityTimer.playBeepSoundAndVibrate();
            if (captureHandler != null) {
                captureHandler.postDelayed(new Runnable() {
                    public void run() {
                        try {
                            // Each live or picture result clears decodingPicture before the serial
                            // is processed.
                            decodingPicture = false;
                            handleResultCode(result.getText());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 200);
            }
        }
    }

    /**
     * An empty code shows a toast and restarts the preview so scanning can continue. Any other
     * text is stored in resultCode and sent to the box lookup.
     */
    private void handleResultCode(String resultText) {
        resultCode = resultText;
        if (TextUtils.isEmpty(resultCode)) {
            TeldUtils.showToast(MycarIdentificationActivity.this, "扫描结果不合法", Toast.LENGTH_SHORT);
            if (captureHandler != null)
                captureHandler.sendEmptyMessage(R.id.restart_preview);
        } else {
            queryBoxItem(resultCode);
        }
    }

    /**
     * Marks the screen as loading and sends the serial as SNCode in a POST. Tag 21 lets
     * callJsonBack send the reply to handleBoxItemResponse.
     */
    private void queryBoxItem(String serialNumber) {
        setAnimLoadingFlag(true);
        setAnimProsgressFlag(true);
        WebHelper helper = new WebHelper();
        helper.setServiceIp(UrlConfig.evrsgUrl);
        helper.setModule("api/invoke?SID=EVRSG-GetCarBoxItem");
        helper.setMethod(WebHelper.WebMethod.POST);
        helper.setNeedSIDFlag(1);
        List<WebParam> params = new ArrayList<WebParam>();
        params.add(new WebParam("SNCode", serialNumber));
        connWebService(new WebListAsset(MycarIdentificationActivity.this, params, helper,
                21));

    }

    /**
     * Second step of the flow, sent only after a valid box lookup. It sends resultCode as
     * carBoxNo, tagged 22 for handleBindingResponse.
     */
    private void queryBoxBinding() {
        setAnimLoadingFlag(true);
        setAnimProsgressFlag(true);
        WebHelper helper = new WebHelper();
        helper.setServiceIp(UrlConfig.evrsgUrl);
        helper.setModule("api/invoke?SID=EVRSG-CarBoxIsBinded");
        helper.setMethod(WebHelper.WebMethod.POST);
        helper.setNeedSIDFlag(1);
        List<WebParam> params = new ArrayList<WebParam>();
        params.add(new WebParam("carBoxNo", resultCode));
        connWebService(new WebListAsset(MycarIdentificationActivity.this, params, helper,
                22));

    }

    /**
     * Dispatches web replies by the tag given to WebListAsset. Tags other than 21 and 22 are
     * ignored.
     */
    @Override
    public void callJsonBack(String json, int msgType) {
        switch (msgType) {
            case 21:
                handleBoxItemResponse(json);
                break;

            case 22:
                handleBindingResponse(json);
                break;
        }
    }

    /**
     * 充电盒子查询返回
     * @param jsonObject 返回信息
     */
    private void handleBoxItemResponse(String jsonObject) {
        // Goes on to the binding check only when state is "1" and BoxItemID is neither empty nor
        // the literal text "null". A state other than "1" shows the server's error message.
        // showErrorDialog swaps in a default text when that message is empty.
        BaseBean baseBean = TeldAppUtils.parseBaseBean(jsonObject);
        if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
            JSONObject json = JSON.parseObject(baseBean.getData());
            String boxId = json.getString("BoxItemID");
            if (!TextUtils.isEmpty(boxId) && !"null".equals(boxId)) {
                queryBoxBinding();
            } else {
                // The wording depends on acceptScan at the time the reply arrives: QR-code invalid
                // when live scanning is enabled, serial invalid otherwise.
                if (acceptScan)
                    showErrorDialog("充电盒子二维码无效");
                else
                    showErrorDialog("充电盒子序列号无效");
            }
        } else {
            showErrorDialog(baseBean.getErrmsg());
        }
    }

    /**
     * 充电盒子绑定返回
     * @param jsonObject 返回信息
     */
    private void handleBindingResponse(String jsonObject) {
        // With state "1", data equal to "1" is success and anything else is reported as already
        // bound to another user. On success the serial goes back as the "identificationNumber"
        // extra with RESULT_OK, and onBackPressed finishes the screen.
        BaseBean baseBean = TeldAppUtils.parseBaseBean(jsonObject);
        if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
            String result = baseBean.getData();
            if ("1".equals(result)) {
                Intent intent = new Intent();
                intent.putExtra("identificationNumber", resultCode);
                setResult(RESULT_OK, intent);
                onBackPressed();
            } else {
                showErrorDialog("充电盒子已被其他用户绑定");
            }
        } else {
            showErrorDialog(baseBean.getErrmsg());
        }
    }

    /**
     * A fresh CameraManager is built on each call, so the isOpen check applies to the new
     * instance. The capture handler, framing rectangle and zoom support are set up only after
     * openDriver succeeds. An IOException or RuntimeException skips all three and shows the camera
     * error dialog instead.
     */
    private void openCamera(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        cameraManager = new CameraManager(MycarIdentificationActivity.this);
        if (!cameraManager.isOpen()) {
            try {
                cameraManager.openDriver(surfaceHolder);
                captureHandler = new CaptureActivityHandler(this, cameraManager, 768);
                computeFramingRect();
                zoomContainer.setZoomSupported(cameraManager.isZoomSupported());
            } catch (IOException ioe) {
                showCameraErrorDialog();
            } catch (RuntimeException e) {
                showCameraErrorDialog();
            }
        }
    }


    /**
     * Single-button dialog used for lookup and binding failures. Either button hides the loading
     * view and restarts the preview whichever tab is showing, so a later scan can be handled.
     */
    private void showErrorDialog(String errmsg) {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.lockWithConfirmText("确定");
        dialog.setLocked(true);
        if(TextUtils.isEmpty(errmsg))
            errmsg = "充电盒子序列号无效";
        dialog.setDescription(errmsg);
        dialog.setListener(new ConfirmCallback() {
            @Override
            public void onConfirm() {
                teldBaseLayout.hideLoading();
                if (captureHandler != null)
                    captureHandler.sendEmptyMessage(R.id.restart_preview);
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                teldBaseLayout.hideLoading();
                if (captureHandler != null)
                    captureHandler.sendEmptyMessage(R.id.restart_preview);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shown when a picked picture yields no text. The preview restarts only on the scan tab,
     * because the input tab hides the camera view.
     */
    private void showNotRecognizedDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.lockWithConfirmText("确定");
        dialog.setLocked(true);
        dialog.setDescription("未识别到二维码");
        dialog.setListener(new ConfirmCallback() {
            @Override
            public void onConfirm() {
                teldBaseLayout.hideLoading();
                if (captureHandler != null
                        && currentPage == CurrentPage.SCAN_PAGE)
                    captureHandler.sendEmptyMessage(R.id.restart_preview);
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                teldBaseLayout.hideLoading();
                if (captureHandler != null
                        && currentPage == CurrentPage.SCAN_PAGE)
                    captureHandler.sendEmptyMessage(R.id.restart_preview);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Only dismisses. Nothing retries the camera until the next onResume.
     */
    private void showCameraErrorDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.lockWithConfirmText("确定");
        dialog.setLocked(true);
        dialog.setDescription("相机打开出错，请稍后重试");
        dialog.setListener(new ConfirmCallback() {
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
     * Maps the crop view from screen pixels into camera pixels. Resolution x and y are swapped
     * because the preview is portrait. For a 1920x1080 resolution, a 720x1280 container and a
     * 400x400 crop at left 160 and top 300: x=160*1080/720=240, y=300*1920/1280=450, and the size
     * is 600x600, giving (240,450,840,1050). The integer division rounds down.
     */
    private void computeFramingRect() {
        int width = cameraManager.getCameraResolution().y;
        int height = cameraManager.getCameraResolution().x;

        int[] location = new int[2];
        captureCropView.getLocationInWindow(location);

        int cropLeft = location[0];
        // getLocationInWindow counts from the window top, so the status bar height is subtracted.
        // If that height cannot be read it falls back to 0.
        int cropTop = location[1] - getStatusBarHeight();

        int cropWidth = captureCropView.getWidth();
        int cropHeight = captureCropView.getHeight();

        int containerWidth = captureContainer.getWidth();
        int containerHeight = captureContainer.getHeight();

        int x = cropLeft * width / containerWidth;
        int y = cropTop * height / containerHeight;

        int cwidth = cropWidth * width / containerWidth;
        int cheight = cropHeight * height / containerHeight;

        framingRect = new Rect(x, y, x + cwidth, y + cheight);
    }

    /**
     * Reads the status bar height resource id through reflection on the platform's internal dimen
     * class, then converts it to pixels. Any failure is logged and returns 0.
     */
    private int getStatusBarHeight() {
        int result = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());
            result = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * flashButton's selected state is the single record of whether the light is on. Both pairs of
     * buttons and labels are updated together so the scan tab and input tab stay in sync. A device
     * without the flash feature, or any exception such as a camera that has not opened, shows the
     * same no-flash toast.
     */
    protected void toggleFlash() {
        try {
            if(!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                TeldUtils.showToast(MycarIdentificationActivity.this, "当前设备没有闪光灯", Toast.LENGTH_LONG);
            }else{
                if (!flashButton.isSelected()) {
                    flashText.setText("关灯");
                    inputFlashText.setText("关灯");
                    cameraManager.openFlashLight();
                    flashButton.setSelected(true);
                    inputFlashButton.setSelected(true);
                }else {
                    flashText.setText("开灯");
                    inputFlashText.setText("开灯");
                    cameraManager.closeFlashLight();
                    flashButton.setSelected(false);
                    inputFlashButton.setSelected(false);
                }
            }
        }catch(Exception e) {
            TeldUtils.showToast(MycarIdentificationActivity.this, "当前设备没有闪光灯", Toast. LENGTH_LONG);
        }
    }

    /**
     * Handles the top bar, the flash controls, the clear icon, both tabs and the confirm button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_leftbtn:
                this.onBackPressed();//返回
                break;
            case R.id.topbar_rightbtn:
                //从相册选择图片
                HashMap<String,String> mapParam = new HashMap<>();
                mapParam.put("source","picture");
                EventTracker.trackEventWithParams(MycarIdentificationActivity.this,getString(R.string.id_charge_to_terminal),mapParam);
                // acceptScan is cleared after the picker is launched, so live frames are dropped
                // while the user picks. onActivityResult turns it back on.
                openPicturePicker();
                acceptScan = false;
                break;
            case R.id.capture_flash:
            case R.id.capture_flash_txt:
            case R.id.captureEditNumberTxt:
            case R.id.inputNumberFlash:
                toggleFlash();
                break;
            case R.id.cleanImage:
                inputEdit.setText("");
                break;
            case R.id.layout_sorting://切换到扫描
                switch (AppState.skinType) {
                    case 1:
                        scanImage.setBackgroundResource(R.drawable.skin1_scan_code_charge);
                        scanText.setTextColor(getResources().getColor(R.color.skin1));
                        break;
                    case 2:
                        scanImage.setBackgroundResource(R.drawable.skin2_scan_code_charge);
                        scanText.setTextColor(getResources().getColor(R.color.skin2));
                        break;
                }
                HashMap<String,String> mapParamScan = new HashMap<>();
                mapParamScan.put("source","scan");
                EventTracker.trackEventWithParams(MycarIdentificationActivity.this,getString(R.string.id_charge_to_terminal),mapParamScan);
                inputTabImage.setBackgroundResource(R.drawable.input_number);
                inputTabText.setTextColor(getResources().getColor(R.color.textcolor_light));
                // Returning to the scan tab shows the camera container, restarts the preview when
                // a capture handler exists, and turns live results back on.
                captureContainer.setVisibility(View.VISIBLE);
                inputNumberLayout.setVisibility(View.GONE);
                if (captureHandler != null)
                    captureHandler.sendEmptyMessage(R.id.restart_preview);
                acceptScan = true;
                currentPage = CurrentPage.SCAN_PAGE;
                break;
            case R.id.layout_sortingd://切换到手动输入
                HashMap<String,String> mapParamInput = new HashMap<>();
                mapParamInput.put("source","input");
                EventTracker.trackEventWithParams(MycarIdentificationActivity.this,getString(R.string.id_charge_to_terminal),mapParamInput);
                switch (AppState.skinType) {
                    case 1:
                        inputTabImage.setBackgroundResource(R.drawable.skin1_input_number_sel);
                        inputTabText.setTextColor(getResources().getColor(R.color.skin1));
                        break;
                    case 2:
                        inputTabImage.setBackgroundResource(R.drawable.skin2_input_number_sel);
                        inputTabText.setTextColor(getResources().getColor(R.color.skin2));
                        break;
                }
                scanText.setTextColor(getResources().getColor(R.color.textcolor_light));
                scanImage.setBackgroundResource(R.drawable.scan_code_charge);
                // The input tab hides the camera and stops accepting live results, but the camera
                // itself stays open.
                captureContainer.setVisibility(View.GONE);
                inputNumberLayout.setVisibility(View.VISIBLE);
                acceptScan = false;
                currentPage = CurrentPage.INPUT_PAGE;
                break;
            case R.id.btn_ok:
                // An empty field shows a toast; duration 0 is Toast.LENGTH_SHORT. Otherwise
                // resultCode is set before the lookup, because queryBoxBinding later reads that
                // field.
                if (TextUtils.isEmpty(inputEdit.getText().toString())) {
                    TeldUtils.showToast(MycarIdentificationActivity.this, "序列号不能为空", 0);
                } else {
                    decodingPicture = false;
                    resultCode = inputEdit.getText().toString();
                    queryBoxItem(inputEdit.getText().toString());
                }
                break;
        }
    }

    @Override
    public void configActionBar() {
        TextView titleView = (TextView) findViewById(R.id.topbar_title);
        titleView.setTextColor(getResources().getColor(R.color.white));
        findViewById(R.id.topbar_sepline).setVisibility(View.GONE);
        findViewById(R.id.topbar_bg).setBackgroundColor(getResources().getColor(R.color.qr_scan_mask_30));
        findViewById(R.id.topbar_rightbtn).setVisibility(View.VISIBLE);
        findViewById(R.id.topbar_rightbtn).setBackgroundResource(R.drawable.picture_scanning_click);
    }

    @Override
    public void skinConfig() {
        switch (AppState.skinType) {
            case 1:
                scanLine.setImageResource(R.drawable.skin1_qr_scan_line);
                captureCropView.setBackgroundResource(R.drawable.skin1_qr_capture);
                break;
            case 2:
                scanLine.setImageResource(R.drawable.skin2_qr_scan_line);
                captureCropView.setBackgroundResource(R.drawable.skin2_qr_capture);
                break;
        }
    }

    /**
     * 打开相册
     */
    public void openPicturePicker() {
        // Asks for one picture with no camera button. Request code 35 is matched in
        // onActivityResult.
        Bundle bundle = new Bundle();
        bundle.putBoolean("showCameraFlag", false);//是否显示拍照按钮
        bundle.putInt("maxPicNum", 1);//最多选择照片数量
        startNextActivityForResult(bundle, PhotoPickerActivity.class, 35);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Live results are re-enabled on the scan page unless a picked picture is decoded below.
        if (requestCode == 35 && currentPage == CurrentPage.SCAN_PAGE)
            acceptScan = true;
        if (resultCode == RESULT_OK) {//选择成功
            switch (requestCode) {
                case 35:
                    // 获取选择的图片路径
                    ArrayList<String> imgList = data.getStringArrayListExtra("pickerImgList");
                    // A picture is decoded only when the list has at least one entry and the first
                    // path is non-null. Each failure shows its own toast and leaves acceptScan as
                    // set above.
                    if (imgList.size() < 1) {
                        TeldUtils.showToast(MycarIdentificationActivity.this, "选择图片出错", 0);
                        break;
                    }
                    picturePath = imgList.get(0);
                    if (picturePath == null) {
                        TeldUtils.showToast(MycarIdentificationActivity.this, "图片路径错误", 0);
                        break;
                    }

                    // Blocks live results while the picture decodes. The loading text appears
                    // after 300 ms, and the decode runs on its own task. Its result comes back to
                    // uiHandler, and handleDecodeResult turns acceptScan back on.
                    acceptScan = false;
                    decodingPicture = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            teldBaseLayout.showBuildLoadingText("正在解码");
                        }
                    }, 300);
                    new DecodeTask(uiHandler, picturePath).start();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 处理二维码解码返回的结果
     *
     * @param result 解码结果
     */
    public void handleDecodeResult(DecodeResult result) {
        // A null result or empty text shows the not-recognized dialog; any other text goes through
        // the same path as a live scan. The finally block turns live results back on for the scan
        // tab even if handling throws.
        try {
            if (result != null) {
                String resultText = result.getText();
                if (resultText == null || "".equals(resultText)) {
                    showNotRecognizedDialog();
                } else {
                    handleResultCode(resultText);
                }
            } else {
                showNotRecognizedDialog();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (currentPage == CurrentPage.SCAN_PAGE)
                acceptScan = true;
        }
    }

    /**
     * Static so that it holds no implicit reference to the activity. Messages that arrive after
     * the activity has been collected are dropped.
     */
    private static class ActivityHandler extends Handler {
        private final WeakReference<MycarIdentificationActivity> activityRef;

        public ActivityHandler(MycarIdentificationActivity activity) {
            activityRef = new WeakReference<MycarIdentificationActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MycarIdentificationActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    // 图片解码完成
                    case 2:
                        // Message 2 is the picture decode result. The loading view is hidden
                        // before the result is handled, and msg.obj may be null, which
                        // handleDecodeResult treats as not recognized.
                        activity.teldBaseLayout.hideLoading();
                        DecodeResult result = (DecodeResult) msg.obj;
                        activity.handleDecodeResult(result);
                        break;
                }
            }
        }
    }
    @Override
    public void onBackPressed() {
        // Finishes with the left-to-right transition. The success path of handleBindingResponse
        // also closes the screen through this method.
        finish();
        overridePendingTransition(R.anim.enter_lefttoright, R.anim.exit_lefttoright);
    }
}
