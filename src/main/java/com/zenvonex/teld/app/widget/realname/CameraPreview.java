/*
 * Shows the back camera's live preview on this surface and takes photos from it. The surface
 * callbacks drive the camera: surfaceCreated opens it and starts the preview, surfaceChanged
 * restarts the preview on the new surface, and surfaceDestroyed frees it through release. The
 * flash mode and the activity are kept in fields and applied whenever the preview is set up, so
 * they may be set before the camera opens. A busy flag lets only one capture be pending at a time.
 */
package com.zenvonex.teld.app.widget.realname;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;

/**
 * Live preview of the back camera for photographing ID cards and driving licences. The camera is
 * opened when the surface appears and freed by release(); takePicture hands the JPEG bytes to the
 * callback and restarts the preview. Flash modes: 0 auto, 1 on, 2 off.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private Camera camera;
    private Activity activity;
    private OnTakePicCallBack onTakePicCallBack;
    /**
     * Kept even while no camera is open; surfaceCreated applies it once the camera exists.
     */
    private int flashMode = 0;
    /**
     * True from a takePicture call until its photo arrives, the call fails, or release runs.
     */
    private boolean takingPicture = false;

    public CameraPreview(Context context) {
        super(context);
        // Registering for the surface callbacks is what opens and frees the camera; without it no
        // preview ever starts.
        getHolder().addCallback(this);
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    /** The activity whose screen rotation decides the preview orientation. */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setOnTakePicCallBack(OnTakePicCallBack onTakePicCallBack) {
        this.onTakePicCallBack = onTakePicCallBack;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            if (camera == null) {
                // A camera that is already held is reused. Camera.open() gives null when the
                // device has no back camera, and the check below handles that.
                camera = Camera.open();
            }
            if (camera == null) {
                return;
            }
            camera.setPreviewDisplay(holder);
            camera.setDisplayOrientation(displayOrientation());
            applyFlashMode();
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // Any failure during setup frees the camera, so a half-configured camera is not kept
            // open.
            release();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (camera == null || holder.getSurface() == null) {
            return;
        }
        try {
            // The preview is stopped before the display surface and orientation are set again, and
            // then it is restarted.
            camera.stopPreview();
            camera.setPreviewDisplay(holder);
            camera.setDisplayOrientation(displayOrientation());
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        release();
    }

    /** The rotation that shows the back camera upright on the activity's screen. */
    private int displayOrientation() {
        int degrees = 0;
        if (activity != null) {
            switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
                default:
                    break;
            }
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, info);
        // Sensor orientation minus screen rotation, with 360 added so the remainder is never
        // negative. For example, a sensor at 90 with the screen at rotation 270 gives (90 - 270 +
        // 360) % 360 = 180, and at rotation 0 it gives 90.
        return (info.orientation - degrees + 360) % 360;
    }

    /** 0 auto, 1 on, 2 off; other values are ignored. */
    public void setFlashMode(int flashMode) {
        if (flashMode < 0 || flashMode > 2) {
            return;
        }
        this.flashMode = flashMode;
        applyFlashMode();
    }

    private void applyFlashMode() {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<String> supported = parameters.getSupportedFlashModes();
            String mode = flashMode == 1 ? Camera.Parameters.FLASH_MODE_ON
                    : flashMode == 2 ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_AUTO;
            // A mode the camera does not list is skipped. The camera keeps its current flash
            // setting, while the field still records the choice.
            if (supported != null && supported.contains(mode)) {
                parameters.setFlashMode(mode);
                camera.setParameters(parameters);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /** Takes a photo; a second call while one is being taken is ignored. */
    public void takePicture() {
        if (camera == null || takingPicture) {
            return;
        }
        takingPicture = true;
        try {
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera cam) {
                    // The busy flag is cleared first. The preview stops after a capture, so it is
                    // started again here whether or not a listener took the bytes.
                    takingPicture = false;
                    if (onTakePicCallBack != null && data != null) {
                        onTakePicCallBack.onPictureTaken(data);
                    }
                    try {
                        cam.startPreview();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (RuntimeException e) {
            takingPicture = false;
            e.printStackTrace();
        }
    }

    /** Stops the preview and frees the camera for other apps. */
    public void release() {
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            // stopPreview failures are caught above, so the camera is still released and the field
            // cleared, which lets surfaceCreated open a fresh one.
            camera.release();
            camera = null;
        }
        // Cleared even when no camera is held, so a capture cut off by release does not block
        // later takePicture calls.
        takingPicture = false;
    }

    public interface OnTakePicCallBack {
        /** @param arrdata the photo as JPEG bytes */
        void onPictureTaken(byte[] arrdata);
    }
}
