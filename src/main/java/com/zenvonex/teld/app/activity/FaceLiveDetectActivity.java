/*
 * Runs a face liveness check on camera preview frames and, once every step passes, moves on to the
 * ID recognition screen. The camera opens when the preview surface is created and copies each NV21
 * frame into a shared buffer. A background tracking thread copies that buffer, runs the face
 * detector on it and feeds the parsed results to the movement detector. The movement detector
 * reports progress through a listener that posts messages to a handler on the main thread; the
 * handler updates the step view, saves a snapshot after a staring step and advances the detector.
 * The paused and finished flags end the tracking loop, and the retry dialog rebuilds the step
 * sequence and starts a fresh thread.
 */
package com.zenvonex.teld.app.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.iflytek.cloud.FaceDetector;
import com.iflytek.cloud.util.Accelerometer;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.utils.FaceMovementDetectorUtils;
import com.zenvonex.teld.app.utils.FaceMovementDetectorUtils.DetectListener;
import com.zenvonex.teld.app.utils.FaceMovementDetectorUtils.DetectType;
import com.zenvonex.teld.app.widget.LiveDetectStepView;
import com.zenvonex.teld.app.widget.RecognitionRetryDialog;
import com.zenvonex.teld.app.widget.RecognitionRetryDialog.RetryCancelListener;
import com.zenvonex.teld.app.widget.RecognitionRetryDialog.RetryConfirmListener;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FaceLiveDetectActivity extends ActionBarActivity {

	LiveDetectStepView stepView;
	/**
	 * Latest preview frame. The camera callback writes it, and the tracking thread and the handler
	 * read it. At 640*480*2 = 614400 bytes it is larger than one 640x480 NV21 frame of 460800
	 * bytes, so a whole frame fits.
	 */
	private byte[] previewData;
	/**
	 * Copy of a frame used only by the tracking thread, so the detector does not read a buffer
	 * that the camera callback is overwriting.
	 */
	private byte[] trackData;
	/**
	 * Frame copied when a staring step passes and handed to saveFaceImage.
	 */
	private byte[] snapshotData;
	private Accelerometer accelerometer;
	private FaceDetector faceDetector;
	/**
	 * Loop condition of TrackingThread. It is set true on pause, on camera errors and while the
	 * retry dialog is open, so the running thread exits.
	 */
	private boolean paused;
	private RelativeLayout rootLayout;
	private SurfaceView previewView;
	private Camera camera;
	private Matrix previewMatrix = new Matrix();
	
	private int trackMode = 1;
	/**
	 * Lets onVerifyPassed schedule the next screen only once, and also ends the tracking loop.
	 */
	private boolean finished = false;
	/**
	 * Degrees applied by setCameraDisplayOrientation. It also sets the detector direction in
	 * getPreviewRotation and the snapshot rotation in saveFaceImage.
	 */
	private int cameraRotation = 0;
	/**
	 * Created with the activity on the main thread, so messages sent from the tracking thread are
	 * handled on the main thread, where views may be touched.
	 */
	ActivityHandler handler = new ActivityHandler(this);
	FaceMovementDetectorUtils movementDetector = new FaceMovementDetectorUtils(new MovementListener());
	/**
	 * Step sequence shared by the movement detector and the step view. The handler indexes it by
	 * the step number carried in each message.
	 */
	private ArrayList<DetectType> detectSteps = new ArrayList<FaceMovementDetectorUtils.DetectType>(4);
	/**
	 * Camera index opened by openCamera. It is switched to 0 when the device reports a single
	 * camera.
	 */
	private int cameraId = 1;
	RecognitionRetryDialog dialog;
	/**
	 * True while the retry dialog is open, so onResume does not restart tracking behind it.
	 */
	private boolean retryShowing = false;
	
	/**
	 * Builds four steps: staring first and last, and in the middle mouth-open plus one of nod or
	 * shake, in random order. For example, if the head moves shuffle to [SHAKE, NOD] and the
	 * middle pair to [MOUTHOPEN, SHAKE], the result is [STARING, MOUTHOPEN, SHAKE, STARING]. The
	 * shared list is cleared and refilled in place, so holders of the reference see the new
	 * sequence.
	 */
	private ArrayList<DetectType> buildDetectSteps() {
		detectSteps.clear();
		detectSteps.add(DetectType.STARING);
		
		// Arrays.asList returns a fixed-size list backed by the array, which Collections.shuffle
		// can reorder in place.
		List<DetectType> headMoves=Arrays.asList(new DetectType[]{DetectType.NOD, DetectType.SHAKE});
		Collections.shuffle(headMoves);
		
		List<DetectType> middleSteps= new ArrayList<DetectType>();
		middleSteps.add(headMoves.get(0));
		middleSteps.add(DetectType.MOUTHOPEN);
		Collections.shuffle(middleSteps);
		
		detectSteps.add(middleSteps.get(0));
		detectSteps.add(middleSteps.get(1));
		detectSteps.add(DetectType.STARING);
		return detectSteps;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		                     WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.activity_livedetect);

		// Steps must exist before initViews, which shows step 0 from detectSteps.
		buildDetectSteps();
		initViews();

		// Allocated before the surface exists, and so before the camera callback can start writing
		// into previewData.
		previewData = new byte[640*480*2];
		trackData = new byte[640*480*2];
		snapshotData = new byte[640*480*2];

		accelerometer = new Accelerometer(this);
		faceDetector = FaceDetector.createDetector(this, null);
		movementDetector.setDetectTypes(detectSteps);
		movementDetector.startDetecting();
	}
	
	/**
	 * Sizes the window, root layout and preview to the full display height, with a width that
	 * keeps the 480:640 portrait ratio of the rotated preview, and pins the window to the left.
	 * For a display 1920 pixels high, width = 1920 * 480 / 640 = 1440.
	 */
	private void adjustPreviewSize() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int heightPx = dm.heightPixels;
		int widthPx = (int) (heightPx * 480 / 640.f);
		getWindow().setLayout(widthPx, heightPx);
		getWindow().setGravity(Gravity.LEFT);

		ViewGroup.LayoutParams rootLayoutParams = rootLayout.getLayoutParams();
		rootLayoutParams.width = widthPx;
		rootLayoutParams.height = heightPx;
		rootLayout.setLayoutParams(rootLayoutParams);

		ViewGroup.LayoutParams previewParams = previewView.getLayoutParams();
		previewParams.width = widthPx;
		previewParams.height = heightPx;
		previewView.setLayoutParams(previewParams);

		rootLayout.invalidate();
	}

	@SuppressLint({"ShowToast","NewApi"})
	private void initViews() {
		rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
		// The layout stays hidden until the delayed runnable below shows it 800 ms later.
		rootLayout.setVisibility(View.INVISIBLE);

		previewView = (SurfaceView) findViewById(R.id.teld_sfv_preview);
		// surfaceCallback opens the camera when the surface is created and releases it when the
		// surface is destroyed, so the camera's lifetime follows the surface.
		previewView.getHolder().addCallback(surfaceCallback);
		previewView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		
		stepView = (LiveDetectStepView) findViewById(R.id.step_layout);

		adjustPreviewSize();

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				rootLayout.setVisibility(View.VISIBLE);
			}
		}, 800);
		
		stepView.resetSteps();
		stepView.setDetector(movementDetector);
		stepView.showStep(0, detectSteps.get(0));
	}

	/**
	 * Returns true if any supported size is 640x480 in either orientation, and false for a null
	 * list. It is used only to pick the error toast after setParameters fails.
	 */
	private boolean supportsPreviewSize(List<Camera.Size> supportedPreviewSizes) {
		if(supportedPreviewSizes == null) {
			return false;
		}

		for(int i = 0; i < supportedPreviewSizes.size(); ++i) {
			Camera.Size size = supportedPreviewSizes.get(i);

			if(size.width == 480 && size.height == 640
					|| size.width == 640 && size.height == 480) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Does nothing if a camera is already open. Each failure sets paused, shows a toast and
	 * releases the camera, so a later surface creation can try again. The detector reads frames as
	 * 640x480 NV21, so the camera is forced to that format and size. A device that rejects the
	 * size gets a toast stating that requirement.
	 */
	private void openCamera() {
		// Get camera ready
		if(camera == null) {
			if(!hasCameraPermission()) {
				showToast("摄像头权限未打开，请打开后再试");
				paused = true;
				return;
			}
			
			if(Camera.getNumberOfCameras()==1) {
				cameraId=0;
			}
			try {
				camera = Camera.open(cameraId);
			} catch(Exception e) {
				e.printStackTrace();
				paused = true;
				showToast("打开相机异常，请检查是否允许使用相机");
				releaseCamera();
				return;
			}

			if(camera == null) {
				paused = true;
				showToast("打开相机异常，请检查是否允许使用相机");
				releaseCamera();
				return;
			}

			Camera.Parameters param = null;
			try {
				param = camera.getParameters();
				param.setPreviewFormat(ImageFormat.NV21);

				if(param == null) {
					return;
				}
			} catch(Exception e) {
				e.printStackTrace();
				paused = true;
				showToast("打开相机异常，请检查是否允许使用相机");
				releaseCamera();
				return;
			}

			try {
				param.setPreviewSize(640, 480);
				camera.setParameters(param);
			} catch(Exception e) {
				e.printStackTrace();
				paused = true;
				if(!supportsPreviewSize(camera.getParameters().getSupportedPreviewSizes())) {
					showToast("人脸识别需手机视频支持640*480，请使用其他手机操作");
				} else {
					showToast("打开相机异常，请检查是否允许使用相机");
				}
				releaseCamera();
				return;
			}
			// Orientation is set before the preview starts. The returned degrees are kept for the
			// detector direction and the snapshot rotation.
			cameraRotation=setCameraDisplayOrientation(FaceLiveDetectActivity.this, cameraId, camera);
			
			camera.setPreviewCallback(new Camera.PreviewCallback() {
				@Override
				public void onPreviewFrame(byte[] data, Camera camera) {
					// Once setParameters has succeeded, frames are 640x480 NV21, so data.length
					// stays within previewData.
					System.arraycopy(data, 0, previewData, 0, data.length);
				}
			});
			
			try {
				camera.setPreviewDisplay(previewView.getHolder());
				camera.startPreview();
			} catch (IOException e) {
				e.printStackTrace();
				paused = true;
				showToast("打开相机出错，请稍后再试");
				releaseCamera();
			}
		}
	}

	/**
	 * Detaches the callback before stopping, so no frame arrives during release. Exceptions are
	 * swallowed, and camera is set to null only after release returns.
	 */
	private void releaseCamera() {
		try {
			if(camera != null) {
				camera.setPreviewCallback(null);
				camera.stopPreview();
				camera.release();
				camera = null;
			}
		} catch(Exception e) {

		}
	}
	
	/**
	 * Checks the camera permission for this process's pid and uid.
	 */
	private boolean hasCameraPermission() {
		return PackageManager.PERMISSION_GRANTED
					== checkPermission(Manifest.permission.CAMERA, android.os.Process.myPid(), android.os.Process.myUid());
	}
	
	
	@Override
	protected void onResume() {
		// Each resume starts a new thread, because onPause sets paused and that ends the previous
		// thread's loop. This is skipped while the retry dialog is open, because its confirm
		// button starts the thread itself.
		super.onResume();
		if(accelerometer != null) {
			accelerometer.start();
		}

		if(!retryShowing) {
			paused = false;
			new TrackingThread().start();
		}
	}
	/**
	 * Stops tracking and blocks restarts from onResume, then offers retry or cancel. Retry resets
	 * the movement detector, builds a fresh random step sequence, shows step 0 and starts a new
	 * tracking thread. Cancel finishes the activity. setCancelable(false) keeps the back key from
	 * closing the dialog.
	 */
	public void showRetryDialog() {
		dialog = new RecognitionRetryDialog(this);
		paused =true;
		retryShowing = true;
		dialog.setTitleText("验证失败，请重试");
		dialog.setYesButton("重试", new RetryConfirmListener() {
			@Override
			public void onConfirm() {
				paused=false;
				retryShowing = false;

				movementDetector.reset();
				movementDetector.setDetectTypes(buildDetectSteps());
				stepView.showStep(0, detectSteps.get(0));
				movementDetector.startDetecting();

				dialog.dismiss();
				new TrackingThread().start();
			}
		});
		dialog.setNoButton("取消", new RetryCancelListener() {
			@Override
			public void onCancel() {

				FaceLiveDetectActivity.this.finish();
				dialog.dismiss();
			}
		});

		dialog.setCancelable(false);
		dialog.show();
	}
	
	/**
	 * Shows the finishing prompt on every call, but only the first call schedules the switch to
	 * RealNameIDRecognitionActivity after 1000 ms and finishes this activity. Setting finished
	 * also ends the tracking loop.
	 */
	public void onVerifyPassed() {
		stepView.showPromptFinish();
		if(!finished) {
			finished = true;
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					FaceLiveDetectActivity.this.startNextActivity(null, RealNameIDRecognitionActivity.class,true);
					FaceLiveDetectActivity.this.finish();
				}
			}, 1000);
		}
	}

	@Override
	protected void onPause() {
		// Camera and loop both stop here; surfaceCreated reopens the camera when the surface
		// returns.
		super.onPause();
		releaseCamera();

		if(accelerometer != null) {
			accelerometer.stop();
		}

		paused = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Locks the same monitor the tracking thread holds around trackNV21, so the detector is
		// not destroyed during a call. The thread checks for null again inside the lock.
		synchronized(this) {
			if(faceDetector != null) {
				faceDetector.destroy();
				faceDetector = null;
			}
		}
	}

	private void showToast(String s) {
		TeldUtils.showToast(this, s, Toast.LENGTH_SHORT);
	}
	

	/**
	 * Turns each detector event, raised on the tracking thread, into a handler message. Step
	 * events carry the index of the step just passed as the message object.
	 */
	private class MovementListener implements DetectListener {

		@Override
		public void onNoFace() {
			FaceLiveDetectActivity.this.handler.obtainMessage(Msgs.DETECT_NO_FACE).sendToTarget();
		}

		@Override
		public void onFaceAccepted() {
			FaceLiveDetectActivity.this.handler.obtainMessage(Msgs.DETECT_FACE_ACCEPTED).sendToTarget();
		}

		@Override
		public void onMouthOpenPassed(int currStep) {
			FaceLiveDetectActivity.this.handler.obtainMessage(Msgs.DETECT_MOUTH_PASSED, currStep).sendToTarget();
		}

		@Override
		public void onHeadNodOrShakePassed(int currStep) {
			FaceLiveDetectActivity.this.handler.obtainMessage(Msgs.DETECT_NOD_SHAKE_PASSED, currStep).sendToTarget();
		}

		@Override
		public void onFaceTooWide() {
			FaceLiveDetectActivity.this.handler.obtainMessage(Msgs.TOO_CLOSE_TO_CAMERA).sendToTarget();
		}

		@Override
		public void onFaceRejected() {
			FaceLiveDetectActivity.this.handler.obtainMessage(Msgs.FACE_REJECTED).sendToTarget();
		}

		@Override
		public void onStaringPassed(int currStep) {
			FaceLiveDetectActivity.this.handler.obtainMessage(Msgs.STARING_PASSED, currStep).sendToTarget();
		}

		@Override
		public void onRetry() {
			FaceLiveDetectActivity.this.handler.obtainMessage(Msgs.RETRY).sendToTarget();
		}
	}

	/**
	 * Loops until paused or finished. Each pass copies the shared frame, asks the detector to
	 * track faces using the direction from getPreviewRotation, and passes the parsed result to the
	 * movement detector. A null detector ends the loop.
	 */
	private class TrackingThread extends Thread {
		@Override
		public void run() {
			while(!paused && !finished) {
				if(previewData == null) {
					continue;
				}
				
				synchronized(previewData) {
					// Copies under the buffer's monitor, which the handler also takes when
					// capturing a snapshot.
					System.arraycopy(previewData, 0, trackData, 0, previewData.length);
				}
				
				int dir = FaceLiveDetectActivity.this.getPreviewRotation(FaceLiveDetectActivity.this);
				
				if(faceDetector == null) {
					showToast("初始化错误");
					break;
				}
				
				String result;
				synchronized(FaceLiveDetectActivity.this) {
					if(faceDetector == null) {
						break;
					}
					// Frame size is passed as 640x480, matching the preview size forced in
					// openCamera.
					result = faceDetector.trackNV21(trackData, 640, 480, trackMode, dir);
				}
				movementDetector.processFaceResult(FaceMovementDetectorUtils.parseFaceResult(result));
			}
		}
	}

	/**
	 * Holds the activity weakly, so queued messages do not keep a destroyed activity alive.
	 * Messages that arrive after it is collected are dropped.
	 */
	public static class ActivityHandler extends Handler {
		private WeakReference<FaceLiveDetectActivity> activityRef;

		public ActivityHandler(FaceLiveDetectActivity activity) {
			activityRef = new WeakReference<FaceLiveDetectActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			FaceLiveDetectActivity a = activityRef.get();
			if(a != null) {
				switch(msg.what) {
				case Msgs.DETECT_FACE_ACCEPTED:
					a.stepView.hideTipView();
					a.stepView.startMaskScan();
					break;
				case 5:
				case 6:
				case Msgs.DETECT_MOUTH_PASSED:
					// The view moves to the step after the one just passed, and the detector
					// advances to match. For example, passing step 1 shows detectSteps.get(2).
					int currStep = (int) msg.obj;
					a.stepView.showStep(currStep+1, a.detectSteps.get(currStep+1));
					a.movementDetector.nextStep();
					break;
				case Msgs.DETECT_NO_FACE:
					a.stepView.stopMaskScan();
					a.stepView.showTip("请水平正对手机", R.drawable.face_dialog_hint_eye_look_right);
					a.stepView.showTipView();
					break;
				case Msgs.TOO_CLOSE_TO_CAMERA:
					a.stepView.showTip("手机拿远点", R.drawable.face_too_close_to_camera);
					a.stepView.showTipView();
					break;
				case Msgs.STARING_PASSED:
					int currStep2 = (int) msg.obj;
					// Captures the frame at the moment the staring step passed, under the buffer
					// monitor, before saving it.
					synchronized(a.previewData) {
						System.arraycopy(a.previewData, 0, a.snapshotData, 0, a.previewData.length);
					}
					a.saveFaceImage(a.snapshotData);
					a.stepView.showStep(currStep2+1, a.detectSteps.get(currStep2+1));
					a.movementDetector.nextStep();
					break;
				case Msgs.DETECT_NOD_SHAKE_PASSED:
					int currStep3 = (int) msg.obj;
					a.stepView.showStep(currStep3+1, a.detectSteps.get(currStep3+1));
					a.movementDetector.nextStep();
					break;
				case Msgs.FACE_REJECTED:
					a.showRetryDialog();
					break;
				case Msgs.RETRY:
					// A RETRY message is handled by onVerifyPassed, which starts the finish path.
					a.onVerifyPassed();
					break;
				}
			}
		}
	}

	/**
	 * Maps the stored display orientation to the detector's direction argument: 90 gives 3, and
	 * any other value gives 1.
	 */
	public int getPreviewRotation(Activity activity) {
		int rotation = 1;

		switch (cameraRotation){
		case 90:
			rotation = 3;
			break;
		}

		return rotation ;
	}

	/**
	 * Converts the display's Surface rotation constant to degrees, returning 0 for an unknown
	 * value.
	 */
	public static int getDisplayRotation(Activity activity) {
		int rotation = activity.getWindowManager().getDefaultDisplay()
				.getRotation();
		switch (rotation) {
		case Surface.ROTATION_0:
			return 0;
		case Surface.ROTATION_90:
			return 90;
		case Surface.ROTATION_180:
			return 180;
		case Surface.ROTATION_270:
			return 270;
		}
		return 0;
	}

	/**
	 * Computes and applies the preview orientation from the camera's mounting orientation and the
	 * display rotation. Front cameras are mirrored, so their sum is inverted: orientation 270 at
	 * rotation 0 gives (270+0)%360 = 270, then (360-270)%360 = 90. Back cameras subtract instead:
	 * orientation 90 at rotation 90 gives (90-90+360)%360 = 0.
	 */
	public static int setCameraDisplayOrientation(Activity activity,
			int cameraId, android.hardware.Camera camera) {
		android.hardware.Camera.CameraInfo info = 
				new android.hardware.Camera.CameraInfo();
		android.hardware.Camera.getCameraInfo(cameraId, info);
		int rotation = getDisplayRotation(activity);
		int degrees = 0;
		degrees = rotation;
		int result;
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			result = (info.orientation + degrees) % 360;
			result = (360 - result) % 360; // compensate the mirror
		} else { // back-facing
			result = (info.orientation - degrees + 360) % 360;
		}
		camera.setDisplayOrientation(result);
		
		return result;
	}

	/**
	 * Message codes shared by MovementListener and ActivityHandler. Each must be distinct so the
	 * handler's switch routes it correctly.
	 */
	class Msgs {
		public static final int FACE_REJECTED = 10;
		public static final int RETRY = 8;
		public static final int STARING_PASSED = 9;
		public static final int DETECT_NO_FACE = 1;
		public static final int DETECT_NOD_SHAKE_PASSED = 7;
		public static final int TOO_CLOSE_TO_CAMERA = 4;
		public static final int DETECT_FACE_ACCEPTED = 0;
		public static final int DETECT_MOUTH_PASSED = 3;
	}
	
	/**
	 * Converts the NV21 frame to a quality-100 JPEG, decodes it, rotates it by -cameraRotation
	 * degrees, and writes it as Base64 text to teld/IMG_face3 under the app files directory. Any
	 * earlier file is deleted first. IOExceptions are printed, and both streams are closed in the
	 * finally block.
	 */
	private void saveFaceImage(byte[] data) {
		OutputStream os = null;
		ByteArrayOutputStream out = null;
		try {
			String IMG_PATH = getFilesDir()
					.getAbsolutePath() + "/teld";
			File file = new File(IMG_PATH);
			if(!file.exists()){
				// 创建文件夹
				file.mkdirs();
			}
			File imgFile = new File(IMG_PATH, "IMG_face3");
			if (imgFile.exists()) {
				imgFile.delete();
			}

			imgFile.createNewFile();
			os = new FileOutputStream(imgFile);
			out = new ByteArrayOutputStream();
			YuvImage image = new YuvImage(data, ImageFormat.NV21, 640, 480,
					null);
			image.compressToJpeg(new Rect(0, 0, image.getWidth(),
					image.getHeight()), 100, out);
			Bitmap bm = BitmapFactory.decodeByteArray(out.toByteArray(), 0,
					out.size());
			Matrix matrix=new Matrix();
			matrix.postRotate(-cameraRotation);
			bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(),matrix,true);
			data = TeldUtils.bitmapToBase64NoBreaks(bm, true).getBytes();
			os.write(data);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceDestroyed(SurfaceHolder arg0) {
			releaseCamera();
		}

		@Override
		public void surfaceCreated(SurfaceHolder arg0) {
			openCamera();
		}

		@Override
		public void surfaceChanged(SurfaceHolder arg0, int arg1, int width, int height) {
			// Scales 480x640 portrait frame coordinates to the surface size. For example, a
			// 1080x1440 surface gives 1080/480 = 2.25 and 1440/640 = 2.25.
			previewMatrix.setScale(width/480f, height/640f);
		}
	};

	@Override
	public void configActionBar() {
		
	}

	@Override
	public void skinConfig() {
		
	}

}
