/*
 * Loads an image from a path given in the launch extras, shows it in the crop layout, and returns
 * the cropped result as a file path. Pressing the right title button clips the image on a worker
 * thread and saves it as a JPEG. Control then returns to the main thread through a Handler, which
 * sets RESULT_OK with the path under the cropImgPath key and finishes. The shared cropImgPath
 * field carries the outcome between the two threads, and an empty value makes the screen simply go
 * back.
 */
package com.zenvonex.teld.app.libs.clipimage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TeldClipImgActivity extends ActionBarActivity implements
        View.OnClickListener {
    private ClipImageLayout clipLayout = null;

    @Override
    public void skinConfig() {

    }

    @Override
    public void configActionBar() {
        ((Button) findViewById(R.id.topbar_rightbtn)).setText("确定");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cropimg);
        skinConfig();
        clipLayout = (ClipImageLayout) findViewById(R.id.clipImageLayout);


        // Without extras there is no image path, so the screen leaves right away and the return
        // skips the rest of setup.
        final Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            this.onBackPressed();
            return;
        }
        final String cropImgPath = bundle.getString("cropImgPath");
        final String cropTitle = bundle.getString("cropTitle", "图片裁剪");
        ((TextView) findViewById(R.id.topbar_title)).setText(cropTitle);
        // Passed as the size limit to the loader; a null result, such as for a missing file,
        // closes the screen.
        final float sizeLimit = 2048F;
        final Bitmap bitmap = TeldAppUtils.loadBitmapLimited(cropImgPath, sizeLimit);
        if (bitmap != null) {
            clipLayout.setImageBitmap(bitmap);
        } else { //图片未找到
            finish();
        }


        findViewById(R.id.topbar_leftbtn).setOnClickListener(this);
        findViewById(R.id.topbar_rightbtn).setOnClickListener(this);
        findViewById(R.id.topbar_rightbtn).setVisibility(View.VISIBLE);
    }

    /**
     * Hides the base layout's views before finishing, then recycles the layout's background bitmap
     * if it is a BitmapDrawable; any error from that cleanup is ignored.
     */
    @Override
    public void finish() {
        teldBaseLayout.hideAll();
        super.finish();
        try {
            final Drawable mapBg = clipLayout.getBackground();
            if (mapBg instanceof BitmapDrawable) {
                ((BitmapDrawable) mapBg).getBitmap().recycle();
            }
        } catch (Throwable e) {
        }

    }

    //-------------------裁切图完成后要保存的图片路径-----------------------
    String cropImgPath = "";

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.topbar_leftbtn) { //返回
            onBackPressed();
        } else if (view.getId() == R.id.topbar_rightbtn) {
            //在子线程中将裁切图保存成文件，完成后通过handler回到主线程
            setAnimProsgressFlag(true);
            teldBaseLayout.showLoading();
            // Created inside a click callback on the main thread, so handleMessage runs there and
            // can safely set the result and finish.
            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (TextUtils.isEmpty(cropImgPath)) {
                        onBackPressed();
                    } else {
                        try {
                            Intent resultIntent = new Intent();
                            Bundle b = new Bundle();
                            b.putString("cropImgPath", cropImgPath);
                            resultIntent.putExtras(b);
                            setResult(RESULT_OK, resultIntent);
                            finish();
                        } catch (Throwable e) {
                            e.printStackTrace();
                            finish();
                        }

                    }
                }
            };
            Thread t = new Thread() {
                @Override
                public void run() {
                    // Reset first so that if saving throws, the handler sees an empty path and
                    // goes back without a result.
                    cropImgPath = "";
                    Bitmap bitmap = clipLayout.getClippedBitmap();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddhhmmssSSS");
                    String fileSavePath = TeldUtils
                            .getImageSavePath((Context) TeldClipImgActivity.this);
                    // The file name is the current time formatted down to milliseconds plus .jpg,
                    // placed in the directory returned by getImageSavePath.
                    String fileName = sdf.format(Calendar.getInstance().getTime()) + ".jpg";
                    try {
                        TeldUtils.saveBitmap(bitmap, fileSavePath, fileName);
                        cropImgPath = fileSavePath + File.separator + fileName;
                    } catch (Throwable e) {
                    }
                    // Sent whether or not the save succeeded, so the handler runs after both
                    // success and failure.
                    handler.sendEmptyMessage(0);
                }
            };
            t.start();
        }
    }
}
