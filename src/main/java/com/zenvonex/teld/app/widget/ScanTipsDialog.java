/*
 * Shows a tip with a take-picture action and an underlined cancel link. Taking a picture launches
 * the system camera through the host activity to write into a temporary file shared via
 * FileProvider, then dismisses the dialog; the activity later reads the target through getPhotoUri
 * when the result arrives.
 */
package com.zenvonex.teld.app.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.libs.activity.TeldBaseActivity;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.io.File;

public class ScanTipsDialog extends Dialog {
	TeldBaseActivity activity;
	TextView cancelText;
	Uri photoUri;

	public ScanTipsDialog(TeldBaseActivity activity) {
		super(activity, R.style.MyDialog);
		this.activity = activity;
		initView();
	}

	private void initView() {
		View view = LayoutInflater.from(activity).inflate(
				R.layout.dialog_scan_tips, null);
		cancelText = (TextView) view.findViewById(R.id.cancle_txt);
		// setPaintFlags replaces the whole flag set with underline only, which is why
		// anti-aliasing is turned back on next.
		cancelText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG); 
		cancelText.getPaint().setAntiAlias(true);//抗锯齿
		View pictureView = view.findViewById(R.id.take_picture);
		view.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
		setContentView(view);
		setCancelable(false);
		
		pictureView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openCamera();
				// Dismissing right after the launch leaves the pending result intact, since it is
				// delivered to the activity, not to this dialog.
				dismiss();
			}
		});
		cancelText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	@SuppressLint("SimpleDateFormat")
	private void openCamera() {
		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Without an app that handles image capture, a toast is shown and photoUri keeps its
			// previous value.
			if (intent.resolveActivity(activity.getPackageManager()) != null) {
				File tempFile = TeldUtils.createTempImageFile(activity);
				// Output goes to the file through the app's FileProvider; the activity receives the
				// result with request code 999 and must match that code.
				photoUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", tempFile);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				// The camera app needs write access to the content URI to save the photo there.
				intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				activity.startActivityForResult(intent, 999);
			}else {
				TeldUtils.showCustomToastById(
						activity,
						R.string.msg_no_camera,
						0,R.drawable.toast_fail);
				
			}
		} catch (Exception exception) {
		
		}
	}
	
	/**
	 * Null until a camera launch gets past creating the URI; afterwards it holds the URI of the
	 * most recent launch.
	 */
	public Uri getPhotoUri(){
		return photoUri;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		dismiss();
		super.onBackPressed();
	}


	@Override
	public void show() {
		try {
			if (activity == null || activity.isFinishing()) {
				return;
			}
			super.show();
		} catch (Exception exception) {

		}
	}

}
