/*
 * Shows one image full screen, either a built-in default avatar or an image loaded from imagePath,
 * and lets the user save it or replace the avatar. Saving goes through the download popup, which
 * opens on a long press or on the download strip and writes either the decoded resource or the
 * cached file into saveDir. Replacing starts at the top bar's right button. The action sheet opens
 * the photo picker (request 100) or the camera (200), and both results go to the crop screen
 * (300). The cropped file is scaled on a worker thread and posted to the avatar service under web
 * request code 100, whose reply in callJsonBack updates AppState.userInfo, the stored record and
 * the shown image.
 */
package com.zenvonex.teld.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.libs.clipimage.TeldClipImgActivity;
import com.zenvonex.teld.app.libs.photopicker.PhotoPickerActivity;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.callback.RequestCallback;
import com.zenvonex.teld.libs.util.DbHelper;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.ImageLoader;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.widget.TouchImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;

public class ViewImageLargerActivity extends ActionBarActivity implements View.OnClickListener {
    TouchImageView touchImageView;
    LinearLayout linearLayout;
    private ImageTapListener tapListener;
    private String imagePath;
    /**
     * Created only in initDownloadPopup when needDownload is true, so it stays null otherwise.
     * Both ways of opening it, the long press and the download strip, are only active in that
     * case.
     */
    private PopupWindow downloadPopup;
    private String saveDir;
    private PopupWindow actionSheetPopup;
    /**
     * File URI handed to the camera as EXTRA_OUTPUT in takePhoto. The camera writes the full photo
     * there, and its path is read back when request 200 returns.
     */
    private Uri cameraUri;
    private String pickedImagePath;
    /**
     * Scaled bitmap of the cropped image. It is written by the worker thread in compressAndUpload,
     * read by the handler when message 1 arrives, and later used as the placeholder drawable in
     * handleUploadResult.
     */
    private Bitmap headBitmap;
    private RelativeLayout imageRelativeLayout;
    /**
     * Set from the "isDefault" extra. When true, the top bar is hidden, a built-in drawable is
     * shown, a tap closes the screen, and no result is set on back.
     */
    private boolean isDefault;
    private boolean isMan;
    private Bitmap defaultBitmap;
    private boolean needDownload = true;
    /**
     * Path of the cropped file being uploaded. It is kept so handleUploadResult can delete that
     * file once the server accepts the new avatar.
     */
    String tempFilePath = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_larger);
        // "needDownFlag" is read before initViews and initDownloadPopup, so the long-press
        // listener and the download popup are only set up when saving is allowed.
        Bundle arg = getIntent().getExtras();
        // Missing extras leave needDownload at its default of true.
        if (arg != null) needDownload = arg.getBoolean("needDownFlag", true);
        initViews();
        initActionSheet();
        initDownloadPopup();
        skinConfig();
        if (arg != null) {
            this.isDefault = arg.getBoolean("isDefault", false);
            this.isMan = arg.getBoolean("isMan", false);
        }

        // Margin of the image container. It is pushed down 50 dp when the top bar shows and set to
        // 0 when the bar is hidden.
        RelativeLayout.LayoutParams imgParam = (RelativeLayout.LayoutParams) imageRelativeLayout.getLayoutParams();
        // A non-default image gets the top bar with a back button and a right button that opens
        // the avatar action sheet through onClick.
        if (arg != null && !arg.getBoolean("isDefault", false)) {
            findViewById(R.id.topbar_bg).setVisibility(View.VISIBLE);
            Button btn = (Button) findViewById(R.id.topbar_leftbtn);
            if (btn != null) {
                btn.setVisibility(View.VISIBLE);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
            }

            btn = (Button) findViewById(R.id.topbar_rightbtn);
            btn.setVisibility(View.VISIBLE);
            btn.setText("修改");
            btn.setOnClickListener(this);

            imgParam.topMargin = TeldUtils.dp2px(50);
        } else {
            findViewById(R.id.topbar_bg).setVisibility(View.GONE);
            imgParam.topMargin = TeldUtils.dp2px(0);
        }

        // The path is needed later by the download popup's save step, which copies the cached file
        // for non-default images.
        imagePath = arg.getString("imgPaths");
        needDownload = arg.getBoolean("needDownFlag", true);
        // A default avatar is drawn from a local resource chosen by isMan, with the view height
        // set to Defaults.mode and a null URL.
        if (arg.getBoolean("isDefault", false)) {

            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) touchImageView.getLayoutParams();
            param.height = Defaults.mode;
            touchImageView.setLayoutParams(param);
            if (arg.getBoolean("isMan")) {
                ImageLoader.loadImage(touchImageView, null, R.drawable.skin1_head_large);
            } else {
                ImageLoader.loadImage(touchImageView, null, R.drawable.skin2_head_large);
            }
        } else {
            // Remote images are fit-centred, use the memory cache and skip GIF decoding. All the
            // callback hooks below are left empty, so a failed load shows nothing extra.
            ImageOptions options = new ImageOptions.Builder().setIgnoreGif(true)
                    .setImageScaleType(ImageView.ScaleType.FIT_CENTER).setUseMemCache(true).build();

            ImageLoader.loadImageWithCallback(touchImageView, imagePath, options, new RequestCallback<Drawable>() {
                @Override
                public void onSuccess(Drawable result) {
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }

                @Override
                public void onStart() {

                }
            });
        }

        // Hands taps to tapListener when one is set. Otherwise a tap closes the screen only for
        // the default avatar.
        touchImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tapListener != null) {
                    tapListener.onImageTap();
                } else {
                    if (isDefault) onBackPressed();
                }
            }
        });
    }

    public void initViews() {
        // Resolved here, before initDownloadPopup, because the popup's save handler builds its
        // target path from it.
        saveDir = TeldUtils.getImageSavePath(this);

        touchImageView = (TouchImageView) findViewById(R.id.imageeye_viewpager);
        // The long press only opens the popup when saving is allowed. When it is not,
        // downloadPopup is never built.
        if (needDownload) {
            touchImageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    downloadPopup.showAtLocation(teldBaseLayout, Gravity.CENTER, 0, 0);
                    return false;
                }
            });
        }

        imageRelativeLayout = (RelativeLayout) findViewById(R.id.view_relative);

        // The strip always routes clicks to onClick, but it is hidden below when saving is off.
        findViewById(R.id.imgdownload_linear).setOnClickListener(this);

        linearLayout = (LinearLayout) findViewById(R.id.linLayout);

        if (needDownload) {
            findViewById(R.id.imgdownload_linear).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.imgdownload_linear).setVisibility(View.GONE);
        }
    }

    private void initDownloadPopup() {
        if (needDownload) {
            final View popView = LayoutInflater.from(this).inflate(R.layout.layout_pop_downimg, null);
            final View bg = popView.findViewById(R.id.pop_downimgBg);
            // Subclassed so every showAtLocation call also fades in the dimmed background. The
            // dismiss listener below fades it out again.
            downloadPopup = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) {
                @Override
                public void showAtLocation(View parent, int gravity, int x, int y) {
                    super.showAtLocation(parent, gravity, x, y);
                    TeldAppUtils.fadeIn(bg);
                }
            };
            downloadPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    TeldAppUtils.fadeOut(bg);
                }
            });
            try {
                // A tap anywhere on the popup's content that no child consumes closes it.
                downloadPopup.getContentView().setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        downloadPopup.dismiss();
                    }
                });
            } catch (Exception ex) {
            }
            // Outside touches and focus let touches outside and the back key dismiss the popup.
            // The non-null background drawable is what lets PopupWindow handle outside touches on
            // older platform versions.
            downloadPopup.setOutsideTouchable(true);
            downloadPopup.setFocusable(true);
            downloadPopup.setBackgroundDrawable(new ColorDrawable());

            popView.findViewById(R.id.pop_downimg).setOnClickListener(new View.OnClickListener() {
                @SuppressLint("SimpleDateFormat")
                @Override
                public void onClick(View v) {
                    downloadPopup.dismiss();
                    // Strips one trailing separator so the join below does not double it. For
                    // example, "/x/pics/" becomes "/x/pics" and the file lands at
                    // "/x/pics/<timestamp>.jpg".
                    if (!TextUtils.isEmpty(saveDir) && saveDir.endsWith(File.separator)) {
                        saveDir = saveDir.substring(0, saveDir.lastIndexOf(File.separator));
                    }
                    // A default avatar has no cached file, so its resource is decoded into
                    // defaultBitmap, written out with saveBitmap and registered with the media
                    // scanner. Any throwable along the way shows the failure toast instead.
                    if (isDefault) {
                        try {
                            if (isMan) {
                                defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.skin1_head_large);
                            } else {
                                defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.skin2_head_large);
                            }
                        } catch (Exception e) {

                        }
                        // The name is the current time down to milliseconds, which gives a new
                        // file for each save made at a different millisecond.
                        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddhhmmssSSS");
                        String savePath = saveDir + File.separator + df.format(Calendar.getInstance().getTime()) + ".jpg";
                        try {
                            saveBitmap(defaultBitmap, savePath);
                            TeldUtils.scanMediaFile(ViewImageLargerActivity.this, savePath);
                            TeldUtils.showToast(ViewImageLargerActivity.this, "保存成功", 0);
                        } catch (Throwable e) {
                            TeldUtils.showToast(ViewImageLargerActivity.this, "保存失败", 0);

                        }

                    } else {
                        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddhhmmssSSS");
                        // Remote images are copied from the image cache by URL into the same kind
                        // of timestamped path. Success or failure messages are left to that
                        // utility.
                        TeldUtils.saveImageFromCache(ViewImageLargerActivity.this, imagePath, AppState.storageRoot, saveDir + File.separator + df.format(Calendar.getInstance().getTime()) + ".jpg", true);
                    }
                }
            });
        }
    }

    /**
     * Writes the bitmap to the given path at quality 100. An empty path writes nothing, and an
     * IOException from opening or writing the file goes to the caller.
     */
    public void saveBitmap(Bitmap mBitmap, String path) throws IOException {
        if (!TextUtils.isEmpty(path)) {
            BufferedOutputStream bos = null;
            try {
                FileOutputStream os = new FileOutputStream(path);
                mBitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                os.flush();
                os.close();
            } finally {
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e1) {
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageeye_viewpager:
                if (tapListener != null) {
                    tapListener.onImageTap();
                }
                break;
            case R.id.imgdownload_linear:
                // Same popup as the long press, opened from the visible download strip.
                downloadPopup.showAtLocation(teldBaseLayout, Gravity.CENTER, 0, 0);
                break;
            case R.id.topbar_rightbtn: {
                // The shared dark backdrop fades in together with the sheet, and the sheet's
                // dismiss listener fades it back out.
                fadeView(findViewById(R.id.popbg), 0f, 1.0f);
                actionSheetPopup.showAtLocation(teldBaseLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
            break;
        }
    }

    @Override
    public void configActionBar() {
    }

    public interface ImageTapListener {
        void onImageTap();
    }

    /**
     * Only successful results are handled. Cancelled picker, camera or crop screens fall through
     * silently.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (reqCode) {
                // Picker result, capped at one image by maxPicNum. Only the first entry is used
                // and passed on to cropping.
                case 100:
                    if (data != null) {
                        ArrayList<String> imgLst = data.getStringArrayListExtra("pickerImgList");
                        if (imgLst == null || imgLst.size() == 0) {
                            TeldUtils.showToast(this, "选择图片出错", 0);
                        } else {
                            pickedImagePath = imgLst.get(0);
                            startCrop(pickedImagePath);
                        }
                    }
                    break;
                case 200:
                    // The camera returns no data of its own here. The photo is already at
                    // cameraUri, so that file is what gets cropped.
                    if (cameraUri != null) {
                        startCrop(cameraUri.getPath());
                    }
                    break;
                // Crop result. The cropped file path comes back under the same "cropImgPath" key
                // that startCrop sends, and an empty or missing path gives the retry toast.
                case 300:
                    if (data != null) {
                        Bundle param = data.getExtras();
                        if (param != null) {
                            try {
                                String imgPath = param.getString("cropImgPath", "");
                                if (TextUtils.isEmpty(imgPath)) {
                                    TeldUtils.showToast(this, "裁剪图片出错，请重试", 0);
                                } else {
                                    compressAndUpload(imgPath);
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                                TeldUtils.showToast(this, "裁剪图片出错，请重试", 0);
                            }
                        } else {
                            TeldUtils.showToast(this, "裁剪图片出错，请重试", 0);
                        }
                    } else {
                        TeldUtils.showToast(this, "裁剪图片出错，请重试", 0);
                    }
                    break;
            }
        }
    }

    /**
     * Decodes the cropped file off the main thread and then uploads it. The Handler is created on
     * the calling thread, which is the main thread when reached from onActivityResult. Because of
     * that, its messages run there: 0 shows loading, 1 builds and sends the upload request, and 2
     * reports a decode failure.
     */
    private void compressAndUpload(final String path) {
        tempFilePath = path;
        final Handler cusHandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case 0:
                        try {
                            setAnimLoadingFlag(true);
                            setAnimProsgressFlag(true);
                            teldBaseLayout.showLoading();
                        } catch (Throwable t) {
                        }
                        break;
                    case 1:
                        try {
                            setAnimLoadingFlag(false);
                            WebHelper web = new WebHelper();
                            web.setServiceIp(UrlConfig.cscsgUrl);
                            web.setModule("api/invoke?SID=CSC-UpdateCustomerAvatar");
                            web.setMethod(WebHelper.WebMethod.POST);
                            web.setNeedSIDFlag(1);
                            List<WebParam> wpLst = new ArrayList<WebParam>();
                            // Queues message 0 again 500 ms later, which re-runs the loading setup
                            // after the request starts.
                            sendEmptyMessageDelayed(0, 500);
                            try {
                                // The bitmap is sent Base64-encoded as the "content" field. If
                                // encoding throws, the request still goes out without that field.
                                wpLst.add(new WebParam("content", TeldUtils.bitmapToBase64(headBitmap)));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Request code 100 here is the web request code routed back through
                            // callJsonBack, separate from the picker's activity request code 100.
                            connWebService(web, wpLst, 100);
                        } catch (Exception e) {
                            e.printStackTrace();
                            teldBaseLayout.hideLoading();
                        }
                        break;
                    case 2:
                        try {
                            TeldUtils.showToast(ViewImageLargerActivity.this, "图片压缩失败，请重试", 0);
                            teldBaseLayout.hideLoading();
                        } catch (Throwable t) {
                        }
                }
            }
        };
        cusHandler.sendEmptyMessage(0);
        new Thread() {
            @Override
            public void run() {
                // Loads the file scaled by the limit of 200 before encoding. A null or recycled
                // result sends message 2 instead of starting the upload.
                headBitmap = TeldAppUtils.loadBitmapLimited(path, 200);
                if (headBitmap == null || headBitmap.isRecycled()) {
                    cusHandler.sendEmptyMessage(2);
                } else {
                    cusHandler.sendEmptyMessage(1);
                }
            }
        }.start();
    }

    @Override
    public void callJsonBack(String respJson, int reqCode) {
        switch (reqCode) {
            case 100:
                handleUploadResult(respJson);
                break;
        }
    }

    private void handleUploadResult(String respJson) {
        BaseBean data = TeldAppUtils.parseBaseBean(respJson);
        // A state of "1" counts as success, and any other state shows the server's error message.
        if (TeldAppUtils.isEqual(data.getState(), "1")) {
            String picPath = "";
            if (!TextUtils.isEmpty(data.getData())) {
                picPath = data.getData();
            }
            // An empty server path keeps the current head image, so imagePath below then falls
            // back to the previous avatar URL.
            if (!TextUtils.isEmpty(picPath)) {
                AppState.userInfo.setHeadImg(picPath);
            }
            // The cropped temp file is removed once the upload is accepted, and tempFilePath is
            // cleared so it is not deleted twice.
            if (!TextUtils.isEmpty(tempFilePath))
                try {
                    File old = new File(tempFilePath);
                    if (old.exists()) {
                        old.delete();
                    }
                } catch (Exception e) {
                }

            tempFilePath = null;

            imagePath = AppState.userInfo.getHeadImg();
            // Dropping "_w200h200" from the address loads the full-size image, not the 200 by 200
            // thumbnail. For example, "a_w200h200.jpg" becomes "a.jpg".
            if (imagePath.contains("w200h200.")) {
                imagePath = imagePath.replace("_w200h200", "");
            }
            RelativeLayout.LayoutParams viewpager = (RelativeLayout.LayoutParams) touchImageView.getLayoutParams();
            viewpager.height = Defaults.mode;
            touchImageView.setLayoutParams(viewpager);
            // The freshly uploaded local bitmap is shown as the placeholder while the full-size
            // URL loads, so the new avatar appears at once.
            ImageLoader.loadImage(touchImageView, imagePath, new BitmapDrawable(getResources(), headBitmap));
            touchImageView.invalidate();
            // The updated user record is written to the database on a background thread, off the
            // main thread.
            new Thread() {
                @Override
                public void run() {
                    DbHelper.saveOrUpdate(ViewImageLargerActivity.this, AppState.userInfo);
                }
            }.start();
            TeldUtils.showCustomToast(this, "修改成功", 0, R.drawable.toast_success);
        } else {
            TeldUtils.showCustomToast(this, data.getErrmsg(), 0, R.drawable.toast_fail);
        }
    }


    /**
     * Opens the crop screen with the source path under "cropImgPath". Its result comes back as
     * request 300 in onActivityResult.
     */
    public void startCrop(String path) {
        Bundle b = new Bundle();
        b.putString("cropImgPath", path);
        b.putString("cropTitle", "上传头像");
        startNextActivityForResult(b, TeldClipImgActivity.class, 300);
        overridePendingTransition(R.anim.enter_righttoleft, R.anim.exit_righttoleft);
    }

    /**
     * Builds the avatar action sheet: picker, camera, cancel, and a tap on the header area, each
     * of which dismisses the sheet. Every dismissal also fades the backdrop out.
     */
    private void initActionSheet() {
        View popView = LayoutInflater.from(this).inflate(R.layout.popupwindow_actionsheet, null);
        actionSheetPopup = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        TeldAppUtils.setupPopupWindow(actionSheetPopup);

        TextView local_pic = (TextView) popView.findViewById(R.id.local_pic);
        TextView take_photo = (TextView) popView.findViewById(R.id.take_photo);
        TextView cancel = (TextView) popView.findViewById(R.id.cancel);
        LinearLayout headLayout = (LinearLayout) popView.findViewById(R.id.headLayout);

        local_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {    // 相册选择图片
                Bundle b = new Bundle();
                // The picker's own camera entry is turned off because the sheet already offers a
                // separate camera option.
                b.putBoolean("showCameraFlag", false);
                b.putInt("maxPicNum", 1);
                startNextActivityForResult(b, PhotoPickerActivity.class, 100);
                actionSheetPopup.dismiss();
            }
        });
        take_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {     // 拍照
                takePhoto();
                actionSheetPopup.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {      // 取消
                actionSheetPopup.dismiss();
            }
        });
        headLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionSheetPopup.dismiss();
            }
        });
        actionSheetPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                fadeView(findViewById(R.id.popbg), 1.0f, 0f);
            }
        });
    }

    @SuppressLint("SimpleDateFormat")
    private void takePhoto() {
        try {
            //调用系统相机
            Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            //判断是否有可处理拍照的应用
            if (intentCamera.resolveActivity(getPackageManager()) != null) {
                // A fresh temp file is created for each capture, and its URI is kept in cameraUri
                // for the request 200 result.
                cameraUri = Uri.fromFile(TeldUtils.createTempImageFile(this));
                intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                startActivityForResult(intentCamera, 200);
                overridePendingTransition(R.anim.enter_righttoleft, R.anim.exit_righttoleft);
            } else {
                TeldUtils.showCustomToastById(this, R.string.msg_no_camera, 0, R.drawable.toast_fail);
            }
        } catch (Exception e) {
        }
    }


    /**
     * Fades a view's alpha from one value to another over 500 ms. The view is made visible when
     * the animation starts, and fillAfter keeps the end alpha afterwards, so a fade to 0 leaves
     * the view visible but transparent.
     */
    private void fadeView(final View view, float fromAlpha, float toAlpha) {
        AnimationSet animationSet = new AnimationSet(true);
        AlphaAnimation anim = new AlphaAnimation(fromAlpha, toAlpha);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        anim.setDuration(500);
        animationSet.addAnimation(anim);
        animationSet.setFillAfter(true);
        view.startAnimation(animationSet);
    }

    @Override
    public void skinConfig() {

    }

    @Override
    public void onBackPressed() {

        try {
            // defaultBitmap is recycled before leaving the screen, since this screen owns it.
            // headBitmap is also the placeholder drawable given to the image loader, so it is
            // recycled in onDestroy once the view no longer draws.
            if (defaultBitmap != null && !defaultBitmap.isRecycled()) {
                defaultBitmap.recycle();
            }
        } catch (Exception e) {

        }
        // A non-default image reports RESULT_OK back to the activity that started this one. The
        // default avatar view sets no result.
        if (!isDefault) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // headBitmap is recycled here, after super.onDestroy, because the image view may still
        // draw it as its placeholder until the screen is torn down.
        super.onDestroy();
        try {
            if (headBitmap != null && !headBitmap.isRecycled()) {
                headBitmap.recycle();
            }
        } catch (Exception e) {

        }
    }
}
