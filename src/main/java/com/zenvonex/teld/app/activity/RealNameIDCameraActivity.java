/*
 * Camera screen that photographs an identity document and passes the saved image path back to the
 * caller. The CartType extra picks the guide images and title: 1 for the ID card emblem side, 2
 * for the front of the vehicle licence. A shot is taken through CameraPreview, whose callback
 * decodes the bytes, rotates them by 270 degrees and shows them in a preview overlay. Cancel hides
 * the overlay so the user can shoot again, and confirm saves the bitmap and finishes with
 * RESULT_OK. Tapping the title bar cycles the flash mode.
 */
package com.zenvonex.teld.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.widget.realname.CameraPreview;
import com.zenvonex.teld.app.widget.realname.CameraPreview.OnTakePicCallBack;
import com.zenvonex.teld.app.widget.realname.ImageCodec;

/**
 * 实名认证拍照界面,拍摄身份证等
 */
public class RealNameIDCameraActivity extends ActionBarActivity implements
		OnClickListener {

	private CameraPreview cameraPreview;

	private ImageView idCardFirstImage;
	private ImageView idCardSecondImage;

	/**
	 * Latest shot after rotation; it is replaced on each capture and recycled in onDestroy.
	 */
	private Bitmap capturedBitmap;
	private TextView titleText, flashText;
	private String imagePath = null;
	private Button takePicButton;
	private ImageView flashImage;
	private TextView cancelText;

	private LinearLayout titleLayout;
	/**
	 * 卡类型 1为身份证,2为行驶证
	 */
	private int cartType;
	private LinearLayout previewLayout;
	private ImageView previewImage;
	private TextView previewCancelText;
	private TextView previewConfirmText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_real_name_id_camera);
		initViews();
		skinConfig();
	}

	private void initViews() {
		cameraPreview = (CameraPreview) findViewById(R.id.camPreview);
		cameraPreview.setActivity(this);

		titleLayout = (LinearLayout) findViewById(R.id.cameraTitleLayout);
		flashImage = (ImageView) findViewById(R.id.flashImage);
		titleText = (TextView) findViewById(R.id.titleText1);
		flashText = (TextView) findViewById(R.id.flashText);

		idCardFirstImage = (ImageView) findViewById(R.id.idCaradFirst);
		idCardSecondImage = (ImageView) findViewById(R.id.idCaradSecond);

		cancelText = (TextView) findViewById(R.id.cameraCancel);
		takePicButton = (Button) findViewById(R.id.startPic);
		previewLayout = (LinearLayout) findViewById(R.id.previewImageLayout);
		previewImage = (ImageView) findViewById(R.id.cameraImage);
		previewCancelText = (TextView) findViewById(R.id.imageCancel);
		previewConfirmText = (TextView) findViewById(R.id.imageYes);
		takePicButton.setOnClickListener(this);
		cancelText.setOnClickListener(this);
		titleLayout.setOnClickListener(this);
		previewCancelText.setOnClickListener(this);
		previewConfirmText.setOnClickListener(this);

		Bundle bundle = getIntent().getExtras();
		// Values other than 1 or 2 leave the layout's default guide images and title.
		cartType = bundle.getInt("CartType");
		if (cartType == 1) {// 身份证
			idCardFirstImage.setVisibility(View.INVISIBLE);
			idCardSecondImage.setVisibility(View.VISIBLE);
			titleText.setText("拍摄身份证国徽面");
		} else if (cartType == 2) {// 行驶证
			idCardFirstImage.setVisibility(View.INVISIBLE);
			idCardSecondImage.setVisibility(View.INVISIBLE);
			titleText.setText("拍摄行驶证正面");
		}

		cameraPreview.setOnTakePicCallBack(new OnTakePicCallBack() {

			@Override
			public void onPictureTaken(byte[] arrdata) {
				// Each capture replaces capturedBitmap, and rotateBitmap recycles the decoded
				// bitmap and returns a new rotated one.
				capturedBitmap = BitmapFactory.decodeByteArray(arrdata, 0,
						arrdata.length);
				capturedBitmap = rotateBitmap(capturedBitmap, 270);
				previewImage.setImageBitmap(capturedBitmap);
				previewLayout.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	public void configActionBar() {

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// The camera is released first, then the bitmap is recycled, and only then does the base
		// class tear down.
		cameraPreview.release();
		if (capturedBitmap != null && !capturedBitmap.isRecycled())
			capturedBitmap.recycle();
		super.onDestroy();

	}

	// 闪光灯模式: 0自动, 1开启, 2关闭
	private int flashModeIndex = 0;

	@Override
	public void skinConfig() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cameraCancel:
			onBackPressed();
			break;
		case R.id.cameraTitleLayout:// 闪光灯切换
			// Trace from 0: taps give 1 (on), then 2 (off, after which the index resets to -1),
			// then 0 (auto), then 1 again, so the three modes repeat in that order.
			flashModeIndex++;

			switch (flashModeIndex) {
			case 0:
				cameraPreview.setFlashMode(flashModeIndex);
				flashImage.setImageResource(R.drawable.camera_auto);
				flashText.setText("自动");
				break;
			case 1:
				flashText.setText("开启");
				flashImage.setImageResource(R.drawable.camera_open);
				cameraPreview.setFlashMode(flashModeIndex);
				break;
			case 2:
				flashText.setText("关闭");
				flashImage.setImageResource(R.drawable.camera_close);
				cameraPreview.setFlashMode(flashModeIndex);
				break;
			}
			if (flashModeIndex >= 2)
				flashModeIndex = -1;
			break;
		case R.id.imageCancel:
			// Hiding the overlay returns to the live preview, and the old bitmap stays until the
			// next capture replaces it.
			previewLayout.setVisibility(View.INVISIBLE);
			break;
		case R.id.imageYes:
			saveAndReturn();
			break;
		case R.id.startPic:// 拍照
			// The result arrives later in onPictureTaken, which shows the preview overlay.
			cameraPreview.takePicture();
			break;
		}
	}

	/**
	 * 旋转图片
	 * 
	 * @param bitmap
	 * @return Bitmap
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int rotate) {
		// A zero angle or a null bitmap is returned unchanged, and nothing is recycled.
		if (rotate == 0 || bitmap == null)
			return bitmap;
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Matrix mtx = new Matrix();
		// The bitmap rotates about its centre and createBitmap sizes the output to the rotated
		// bounds, so at 270 degrees a 640 by 480 input becomes 480 by 640.
		mtx.setRotate(rotate, w / 2, h / 2);
		Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
		// The input is recycled, so callers must use only the returned bitmap.
		if (bitmap != null)
			bitmap.recycle();
		return bmp;
	}

	// 保存照片物理路径，返回数据
	private void saveAndReturn() {
		// ImageCodec.saveBitmap supplies the path that the caller receives under the key path.
		imagePath = ImageCodec.saveBitmap(capturedBitmap);
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("path", imagePath);
		intent.putExtras(bundle);
		RealNameIDCameraActivity.this.setResult(RESULT_OK, intent);
		onBackPressed();
	}
}
