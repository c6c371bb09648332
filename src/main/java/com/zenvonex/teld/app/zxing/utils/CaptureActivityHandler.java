package com.zenvonex.teld.app.zxing.utils;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.CaptureActivity;
import com.zenvonex.teld.app.activity.CaptureIndividualPileActivity;
import com.zenvonex.teld.app.activity.ChargeProgressAddCouponActivity;
import com.zenvonex.teld.app.activity.MycarIdentificationActivity;
import com.zenvonex.teld.app.zxing.camera.CameraManager;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * 处理扫描解码消息的Handler: keeps the camera preview running, sends preview frames to a decode
 * thread one at a time and hands each decoded code to the scan screen that created it.
 * R.id.restart_preview starts decoding again after a result has been handled.
 */
public final class CaptureActivityHandler extends Handler {

    /** 一维码 */
    public static final int BARCODE_MODE = 0x100;
    /** 二维码 */
    public static final int QRCODE_MODE = 0x200;
    /** 一维码和二维码 */
    public static final int ALL_MODE = 0x300;

    private enum State {
        PREVIEW, SUCCESS, DONE
    }

    private final Activity activity;
    private final CameraManager cameraManager;
    private final DecodeThread decodeThread;
    private State state;

    public CaptureActivityHandler(Activity activity, CameraManager cameraManager, int decodeMode) {
        this.activity = activity;
        this.cameraManager = cameraManager;
        decodeThread = new DecodeThread(this, decodeMode);
        decodeThread.start();
        state = State.SUCCESS;
        cameraManager.startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.restart_preview) {
            restartPreviewAndDecode();
        } else if (message.what == R.id.decode_succeeded) {
            state = State.SUCCESS;
            deliver((Result) message.obj, message.getData());
        } else if (message.what == R.id.decode_failed) {
            // 没有识别出来, 继续取下一帧
            state = State.PREVIEW;
            cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
        }
    }

    /**
     * 扫描结果交给创建此 Handler 的扫描页面
     */
    private void deliver(Result result, Bundle bundle) {
        if (activity instanceof CaptureActivity) {
            ((CaptureActivity) activity).onScanResult(result, bundle);
        } else if (activity instanceof CaptureIndividualPileActivity) {
            ((CaptureIndividualPileActivity) activity).onScanResult(result, bundle);
        } else if (activity instanceof MycarIdentificationActivity) {
            ((MycarIdentificationActivity) activity).onDecodeResult(result, bundle);
        } else if (activity instanceof ChargeProgressAddCouponActivity) {
            ((ChargeProgressAddCouponActivity) activity).handleDecode(result, bundle);
        }
    }

    /**
     * 停止预览和解码线程, 等待解码线程退出
     */
    public void quitSynchronously() {
        state = State.DONE;
        cameraManager.stopPreview();
        Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // continue
        }
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }

    private void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
        }
    }

    /**
     * 解码线程: 解码一帧预览数据, 结果以 decode_succeeded / decode_failed 发回
     */
    private static final class DecodeThread extends Thread {
        private final Handler resultHandler;
        private final MultiFormatReader reader = new MultiFormatReader();
        private final CountDownLatch handlerReady = new CountDownLatch(1);
        private Handler handler;

        DecodeThread(Handler resultHandler, int decodeMode) {
            this.resultHandler = resultHandler;
            EnumSet<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
            if ((decodeMode & BARCODE_MODE) != 0) {
                formats.addAll(EnumSet.of(BarcodeFormat.CODE_128, BarcodeFormat.CODE_39,
                        BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A,
                        BarcodeFormat.UPC_E, BarcodeFormat.ITF));
            }
            if ((decodeMode & QRCODE_MODE) != 0) {
                formats.add(BarcodeFormat.QR_CODE);
            }
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            if (!formats.isEmpty()) {
                hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
            }
            hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
            reader.setHints(hints);
        }

        Handler getHandler() {
            try {
                handlerReady.await();
            } catch (InterruptedException e) {
                // continue
            }
            return handler;
        }

        @Override
        public void run() {
            Looper.prepare();
            handler = new Handler() {
                @Override
                public void handleMessage(Message message) {
                    if (message.what == R.id.decode) {
                        decode((byte[]) message.obj, message.arg1, message.arg2);
                    } else if (message.what == R.id.quit) {
                        Looper.myLooper().quit();
                    }
                }
            };
            handlerReady.countDown();
            Looper.loop();
        }

        /**
         * 预览帧为横向, 先把亮度数据旋转 90 度成竖向再解码
         */
        private void decode(byte[] data, int width, int height) {
            Result rawResult = null;
            if (data != null && data.length >= width * height) {
                byte[] rotated = new byte[width * height];
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        rotated[x * height + height - y - 1] = data[x + y * width];
                    }
                }
                PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated, height, width,
                        0, 0, height, width, false);
                try {
                    rawResult = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
                } catch (ReaderException e) {
                    // 本帧没有可识别的码
                } finally {
                    reader.reset();
                }
            }
            if (rawResult != null) {
                Message message = Message.obtain(resultHandler, R.id.decode_succeeded, rawResult);
                message.setData(new Bundle());
                message.sendToTarget();
            } else {
                Message.obtain(resultHandler, R.id.decode_failed).sendToTarget();
            }
        }
    }
}
