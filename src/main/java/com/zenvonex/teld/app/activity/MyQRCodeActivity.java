/*
 * Shows the signed-in user's QR code with their avatar in the middle and refreshes it every
 * minute. Once the avatar bitmap is resolved from the disk cache or a skin default, generateQr
 * serializes user, customer, balance and a timestamp to JSON. It encrypts that JSON with a fresh
 * four-character key, splices the key into the ciphertext and hands the result to a QRCodeThread.
 * The thread writes the image under storageDir and reports back to RefreshHandler on the main
 * thread, which either displays the image or shows a failure toast. The status field is shared by
 * the click handler, the timer and the handler, and it keeps a new generation from starting while
 * one is in progress or has just been shown.
 */
package com.zenvonex.teld.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.bean.QRInfo;
import com.zenvonex.teld.app.bean.UserAccountInfo;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.QrCodeUtils;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.libs.util.CipherUtil;
import com.zenvonex.teld.libs.util.ImageLoader;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.widget.TeldCircleImageView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.teld.libs.helper.DiskCacheCallBack;

/**
 * MyQRCodeActivity我的二维码界面
 */
public class MyQRCodeActivity extends ActionBarActivity implements View.OnClickListener {
    private Context context;
    private View progressLayout;

    private RelativeLayout qrLayout;
    private RelativeLayout qrContainer;
    private ImageView qrImage;
    private Button refreshButton;
    private TextView refreshTipText;
    /**
     * Daemon timer created in onCreate and cancelled in onDestroy; its task only posts a message,
     * so all view work stays on the handler's thread.
     */
    private Timer refreshTimer; // 定时刷新timer
    /**
     * Built while the activity is constructed, which happens on the main thread, so messages are
     * handled on the main looper; it holds the activity only weakly.
     */
    private RefreshHandler refreshHandler = new RefreshHandler(this); // 刷新handler
    /**
     * Side length in pixels of the QR bitmap; set in initViews and read by QRCodeThread, so
     * initViews must run before any generation.
     */
    private int qrSize;

    /**
     * Moves INITIAL → GENERATING → SHOWING → SHOWED, and back to INITIAL on failure; a refresh is
     * only started from INITIAL or SHOWED.
     */
    private QRStatus status; // 二维码状态
    /**
     * Avatar passed to the QR writer; stays null when no cached file exists and none was set
     * before, or when skinType is neither 1 nor 2 on failure or cancel.
     */
    private Bitmap headBitmap;
    private TeldCircleImageView headImage;
    private TextView usernameText;
    /**
     * The generator writes its output under this directory, and the handler reads it back from
     * storageDir + "/qrcode".
     */
    private String storageDir = ""; // 文件存储地址

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_qrcode);
        // Set before initViews, because the avatar callback started there leads to generateQr,
        // which needs this path.
        storageDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/appdata";
        status = QRStatus.INITIAL;
        context = this;
        initViews();
        // The first code comes from the avatar callback in initViews; the timer only adds later
        // refreshes, the first one 60 seconds from now.
        refreshTimer = new Timer(true);
        scheduleRefresh();
    }

    // 生成二维码
    private void generateQr() {
        // Set before the user check, so the click handler and the timer skip new requests from
        // this point on.
        status = QRStatus.GENERATING;
        if (AppState.userInfo != null) {
            try {
                QRInfo qrInfo = new QRInfo();
                qrInfo.setUserID(AppState.userInfo.getUserID());
                qrInfo.setCustomerID(AppState.userInfo.getCustomerID());
                PrefStore prefStore = new PrefStore(this);
                // Balance is included only when account JSON is stored under USER_ACCOUNT_INFO;
                // otherwise the QRInfo balance stays unset.
                if (!TextUtils.isEmpty(prefStore.getString("USER_ACCOUNT_INFO", ""))) {
                    UserAccountInfo userAccountInfo = JSONObject.parseObject(
                            prefStore.getString("USER_ACCOUNT_INFO", ""),
                            UserAccountInfo.class);
                    qrInfo.setBalance(userAccountInfo.getBalance());
                }
                // Fourteen digits from year down to second, so codes generated in different
                // seconds differ even when the other fields do not.
                qrInfo.setTimestamp(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
                String qrInfoStr = JSONObject.toJSONString(qrInfo);
                // A new key for every code; it is appended to the fixed prefix to form the
                // encryption key and is also spliced into the ciphertext by insertKeyChars.
                String flag = generateRandomKey();
                String qrEncrypted = insertKeyChars(
                        CipherUtil.encryptCbc(qrInfoStr, "<KEY_PREFIX>" + flag, "<CIPHER_SECRET>"), flag);

                // Building and saving the image runs off the main thread; the outcome comes back
                // through refreshHandler as message 0 or 2.
                new QRCodeThread(this, qrEncrypted).start();

            } catch (Exception e) {
                // A failure in parsing, serialization or encryption is only logged, and no thread
                // is started.
                e.printStackTrace();
            }
        }
    }

    // 将4位随机key的字符分别插入到密文的固定位置
    private String insertKeyChars(String str, String key) {
        // The key characters end up at indices 0, 3, 16 and 17 of the result: with key "aB3x" and
        // ciphertext c0c1c2…, the output reads a c0 c1 B c2…c13 3 x c14…. The substring calls need
        // a ciphertext of at least 14 characters, and a key that is not exactly four characters
        // returns the input unchanged.
        char[] keys = key.toCharArray();
        if (keys.length == 4) {
            str = keys[0] + str;
            str = str.substring(0, 3) + keys[1] + str.substring(3);
            str = str.substring(0, 16) + keys[2] + str.substring(16);
            str = str.substring(0, 17) + keys[3] + str.substring(17);
        }
        return str;
    }

    private String generateRandomKey() {
        String str = "";
        // Each of the four characters is a digit with one-half chance, otherwise a letter; 65 and
        // 97 are the ASCII codes of 'A' and 'a', so letters are drawn from A–Z or a–z with equal
        // odds.
        Random rand = new SecureRandom();
        for (int i = 0; i < 4; i++) {
            String ch, num;
            if (rand.nextInt(2) % 2 == 0) {
                ch = "char";
            } else {
                ch = "num";
            }
            if ("char".equalsIgnoreCase(ch)) {
                int choice = rand.nextInt(2) % 2 == 0 ? 65 : 97;
                str += (char) (choice + rand.nextInt(26));
            } else if ("num".equalsIgnoreCase(ch)) {
                num = String.valueOf(rand.nextInt(10));
                str += num;
            }
        }
        return str;
    }

    private void initViews() {
        TeldAppUtils.setupTopBar(this, "我的二维码");

        headImage = (TeldCircleImageView) this.findViewById(R.id.userHeadImage);
        usernameText = (TextView) this.findViewById(R.id.username_txt);

        progressLayout = findViewById(R.id.progresslayout_layoutbg);
        // The frame animation is started from a runnable posted 200 ms later rather than here, and
        // the layout is made visible right away.
        progressLayout.setBackgroundResource(R.drawable.buildloading2);
        final AnimationDrawable animation =
                (AnimationDrawable) progressLayout.getBackground();
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                animation.start();
            }
        }, 200);
        progressLayout.setVisibility(View.VISIBLE);

        refreshTipText = (TextView) findViewById(R.id.qr_refresh_tip_txt);
        refreshButton = (Button) findViewById(R.id.qr_refresh_btn);
        refreshButton.setBackgroundResource(R.drawable.qrcode_refreshing_btn);
        // Stays disabled; taps go to refresh_click_layout instead, whose handler checks status.
        refreshButton.setEnabled(false);
        findViewById(R.id.refresh_click_layout).setOnClickListener(this);
        qrLayout = (RelativeLayout) findViewById(R.id.qrcode_layout);
        // Frame width in pixels: Defaults.mode minus 74 dp, scaled by 20/31, then minus 122 dp;
        // the container is a square of this size.
        int width = (int) (((Defaults.mode - TeldUtils.dp2px(74)) / 31.0f) * 20 - TeldUtils
                .dp2px(122));// 二维码容器外框宽度
        int qrHeight = (int) (width * 1.461f); // 二维码容器高度
        // About 80% of the frame, truncated; for example, a width of 300 gives a qrSize of 239.
        qrSize = (int) (width * 0.7992f); // 二维码图片长宽

        qrContainer = new RelativeLayout(this);
        qrContainer.setBackgroundResource(R.drawable.qrcode_rect_bg);
        RelativeLayout.LayoutParams contLayoutParams = new RelativeLayout.LayoutParams(
                width, width);
        contLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(qrSize, qrSize);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        qrImage = new ImageView(context);
        qrImage.setLayoutParams(layoutParams);
        qrContainer.addView(qrImage);
        // Hidden until message 0 sets the first bitmap.
        qrImage.setVisibility(View.GONE);
        qrLayout.addView(qrContainer, contLayoutParams);

        if (AppState.userInfo != null) {
            // Skin types other than 1 and 2 load nothing into headImage.
            switch (AppState.skinType) {
            case 1:
                ImageLoader.loadImage(headImage, AppState.userInfo.getHeadImg(),
                        R.drawable.skin1_head);
                break;
            case 2:
                ImageLoader.loadImage(headImage, AppState.userInfo.getHeadImg(),
                        R.drawable.skin2_head);
                break;
            default:
                break;
            }
            if (TextUtils.isEmpty(AppState.userInfo.getAlias())) {
                // Without an alias, the masked mobile number is shown.
                usernameText.setText(TeldUtils.maskPhone(AppState.userInfo.getMobile()));
            } else {
                usernameText.setText(AppState.userInfo.getAlias());
            }

            // 加载头像
            TeldUtils.getCachedImageFile(AppState.userInfo.getHeadImg(), new DiskCacheCallBack() {

                @Override
                public void onGetFilePriorFromCache(Object result) {
                    onCacheFileLoaded((File)result);
                }

                // Not an override; it is called from onGetFilePriorFromCache. A missing file
                // leaves headBitmap unchanged but still generates the code.
                public void onCacheFileLoaded(File file) {
                    boolean exist = file != null && file.exists();
                    if (exist) {
                        headBitmap = BitmapFactory.decodeFile(file.getPath());
                    }
                    generateQr();
                }

                @Override
                public void onFailed(Throwable ex, boolean isOnCallback) {
                    // Falls back to the skin's bundled default avatar before generating.
                    switch (AppState.skinType) {
                    case 1: // 默认头像
                        headBitmap = BitmapFactory.decodeResource(getResources(),
                                R.drawable.skin1_head);
                        break;
                    case 2:
                        headBitmap = BitmapFactory.decodeResource(getResources(),
                                R.drawable.skin2_head);
                        break;
                    default:
                        break;
                    }
                    generateQr();
                }

                @Override
                public void onCancelled() {
                    switch (AppState.skinType) {
                    case 1: // 默认头像
                        headBitmap = BitmapFactory.decodeResource(getResources(),
                                R.drawable.skin1_head);
                        break;
                    case 2:
                        headBitmap = BitmapFactory.decodeResource(getResources(),
                                R.drawable.skin2_head);
                        break;
                    default:
                        break;
                    }

                    generateQr();
                }
            });

        }
    }

    @Override
    public void callJsonBack(String jsonData, final int what) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.refresh_click_layout:
            // Only INITIAL or SHOWED allow a new code, so taps during generation or during the
            // one-second "updated" display are ignored.
            if (status!=QRStatus.GENERATING&&status!=QRStatus.SHOWING) {// 判断状态，防止多次生成二维码
                generateQr();
            }
            break;
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void requestJsonOnError(int prefTag, WebListAsset wAsset) {
        super.requestJsonOnError(prefTag, wAsset);
        setAnimLoadingFlag(false);
        setAnimProsgressFlag(false);
    }

    @Override
    public void requestJsonOnSucceed(String result, int prefTag) {
        super.requestJsonOnSucceed(result, prefTag);
        setAnimLoadingFlag(false);
        setAnimProsgressFlag(false);
    }

    @Override
    public void skinConfig() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops future ticks; a QRCodeThread already running can still post to the handler, which
        // acts on the post unless the activity has been collected.
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
    }

    /**
     * 定时刷新二维码倒计时
     */
    private void scheduleRefresh() {
        if (refreshTimer != null) {
            // First run after 60 s, then every 60 s counted from the previous run; it runs on the
            // timer thread, so it only sends message 1.
            refreshTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    refreshHandler.sendMessage(message);
                }
            }, 60 * 1000, 60 * 1000);
        }
    }

    @Override
    public void configActionBar() {
    }


    /**
     * SHOWING lasts one second after an image is displayed, then the handler switches to SHOWED.
     */
    public static enum QRStatus { // 二维码状态
        INITIAL, GENERATING, SHOWING, SHOWED
    }

    // 二维码刷新handler
    public static class RefreshHandler extends Handler {
        private WeakReference<MyQRCodeActivity> activityRef;

        public RefreshHandler(MyQRCodeActivity activity) {
            activityRef = new WeakReference<MyQRCodeActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the activity has been garbage-collected are dropped.
            final MyQRCodeActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                case 0:
                    // Reads back the file the thread has just written, at full resolution, because
                    // inSampleSize is 1.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 1;
                    Bitmap bitmap = BitmapFactory.decodeFile(
                            activity.storageDir + "/qrcode", options);
                    activity.qrImage.setImageBitmap(bitmap);
                    activity.qrImage.setVisibility(View.VISIBLE);
                    activity.status = QRStatus.SHOWING;
                    activity.refreshButton.setVisibility(View.VISIBLE);
                    activity.refreshButton
                    .setBackgroundResource(R.drawable.qrcode_refreshed_btn);
                    activity.refreshTipText.setText("已更新");
                    // After one second the button and tip return to the auto-update state, and the
                    // SHOWED status allows a refresh again.
                    this.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            activity.status = QRStatus.SHOWED;
                            activity.refreshButton
                            .setBackgroundResource(R.drawable.qrcode_refreshing_btn);
                            activity.refreshTipText.setText("每分钟自动更新");
                        }
                    }, 1000);
                    break;
                case 1:// 定时刷新二维码
                    // Ticks that arrive during generation or during the SHOWING second are
                    // skipped, not queued.
                    if (activity.status != QRStatus.GENERATING&&activity.status != QRStatus.SHOWING) {
                        activity.generateQr();
                    }
                    break;
                case 2: // 生成二维码失败界面提示
                    // Going back to INITIAL lets the next tap or tick retry.
                    activity.status = QRStatus.INITIAL;
                    TeldUtils.showCustomToast(activity, "生成二维码失败，请检查sd卡空间是否已满，或检查sd卡读写权限", Toast.LENGTH_SHORT, R.drawable.toast_fail);
                    break;
                }
            }
        }
    }

    /**
     * Single-use worker started by generateQr; it reads qrSize, headBitmap and storageDir from the
     * activity when it runs, not when it is created.
     */
    public static class QRCodeThread extends Thread {
        private WeakReference<MyQRCodeActivity> activityRef;
        private String qrContent;

        public QRCodeThread(MyQRCodeActivity activity, String qrContent) {
            activityRef = new WeakReference<MyQRCodeActivity>(activity);
            this.qrContent = qrContent;
        }

        @Override
        public void run() {
            MyQRCodeActivity mActivity = activityRef.get();
            if (mActivity != null) {
                // Blocking write of the QR image; the returned flag selects message 0, which shows
                // the image, or message 2, which shows the failure toast.
                boolean isLoadOK = QrCodeUtils.saveQrCode(qrContent, mActivity.qrSize,
                        mActivity.qrSize, mActivity.headBitmap, mActivity.storageDir);
                if (isLoadOK) {
                    mActivity.refreshHandler.sendEmptyMessage(0);
                } else {
                    mActivity.refreshHandler.sendEmptyMessage(2);
                }
            }
        }
    }
}
