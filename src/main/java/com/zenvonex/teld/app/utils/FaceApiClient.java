package com.zenvonex.teld.app.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Face checks of the real-name flow. The live face photo is stored as Base64 text (see
 * FaceLiveDetectActivity.saveFaceImage). Face detection and comparison belong to the outside
 * face-recognition cloud service, which can't be reached here: those two calls answer failure, so
 * the real-name check is not passed.
 */
public class FaceApiClient {

	public interface ResultListener {
		/**
		 * @param success whether the call worked
		 * @param result  its result (Base64 image, face data or similarity token) or the reason
		 */
		void onResult(boolean success, String result);
	}

	private final ResultListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public FaceApiClient(ResultListener listener) {
		this.listener = listener;
	}

	/** Reads the Base64 text of a stored face photo, off the main thread. */
	public void readBase64File(final String path) {
		new Thread() {
			@Override
			public void run() {
				String text = null;
				InputStream in = null;
				try {
					in = new FileInputStream(path);
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
					text = out.toString("utf-8").trim();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if (in != null) {
							in.close();
						}
					} catch (Exception e) {
					}
				}
				post(!TextUtils.isEmpty(text), text);
			}
		}.start();
	}

	/** Finds the face on an ID-card photo (Base64); answered by the face service. */
	public void detectFaceFromImagePath(String imageBase64) {
		post(false, "人脸识别服务不可用");
	}

	/** Compares two faces (Base64); answered by the face service. */
	public void verifyFaces(String faceA, String faceB) {
		post(false, "人脸识别服务不可用");
	}

	private void post(final boolean success, final String result) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onResult(success, result);
				}
			}
		});
	}
}
