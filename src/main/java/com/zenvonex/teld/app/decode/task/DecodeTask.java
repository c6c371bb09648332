/*
 * Runs decoding on its own thread. run() calls decode, which first reads only the picture's size,
 * picks a power-of-two sample size, then reads the scaled picture and copies its pixels. It tries
 * ZXing's reader with a hybrid binarizer first and a global histogram binarizer second. Whatever
 * happens, run() sends exactly one message to the handler, so the receiver must treat a null obj
 * as "no code found".
 */
package com.zenvonex.teld.app.decode.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.zenvonex.teld.app.decode.model.DecodeResult;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * 图片解码线程: decodes the QR code or bar code in a picture file picked from the album and posts
 * message 2 to the handler, with a DecodeResult as obj, or null when no code was found.
 */
public class DecodeTask extends Thread {

    /** what of the message that carries the result */
    public static final int DECODE_DONE = 2;

    /** 图片最长边, 较大的图片按 2 的倍数缩小后解码 */
    private static final int MAX_SIDE = 1024;

    private final Handler handler;
    private final String path;

    public DecodeTask(Handler handler, String path) {
        this.handler = handler;
        this.path = path;
    }

    @Override
    public void run() {
        DecodeResult decodeResult = null;
        // Any exception while reading or decoding, such as a missing file, is printed and leaves
        // decodeResult null, so the message below is still sent.
        try {
            Result result = decode(path);
            if (result != null) {
                decodeResult = new DecodeResult(result.getText());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The message is sent outside the try, so it goes out on every path; it is handled on the
        // handler's thread, not this one.
        Message.obtain(handler, DECODE_DONE, decodeResult).sendToTarget();
    }

    private static Result decode(String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
        // loaded, so the size can be checked cheaply before the full read.
        options.inJustDecodeBounds = true;
        readBitmap(path, options);
        int sampleSize = 1;
        // The sample size doubles until both sides fit within MAX_SIDE, using integer division.
        // For a 3000x2000 picture, 3000/2 = 1500 is still too wide, while 3000/4 = 750 and 2000/4
        // = 500 both fit, so sampleSize ends at 4.
        while (options.outWidth / sampleSize > MAX_SIDE || options.outHeight / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = readBitmap(path, options);
        // A file that BitmapFactory cannot read gives null here, which ends as a null result
        // rather than an exception.
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // The pixels are already copied into the array, so the bitmap is recycled to free its
        // memory before the slower decoding work.
        bitmap.recycle();
        RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // The hints set the text character set, allow a slower and more thorough search, and
        // restrict the reader to the listed code formats.
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE,
                BarcodeFormat.DATA_MATRIX, BarcodeFormat.CODE_128, BarcodeFormat.CODE_39,
                BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.ITF));
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        try {
            // decodeWithState uses the hints set above. On failure, reset() clears the reader's
            // state before the second attempt.
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            reader.reset();
        }
        // 光照不均的图片再用全局直方图二值化试一次
        try {
            return reader.decodeWithState(new BinaryBitmap(new GlobalHistogramBinarizer(source)));
        } catch (ReaderException e) {
            // If neither binarizer finds a code, null is returned; the finally block resets the
            // reader on both the success and failure paths.
            return null;
        } finally {
            reader.reset();
        }
    }

    private static Bitmap readBitmap(String path, BitmapFactory.Options options) throws IOException {
        // readBitmap is called twice, once for the size and once for the pixels, so the file is
        // opened twice. Each stream is closed in finally whether the read succeeds or throws.
        InputStream in = new BufferedInputStream(new FileInputStream(path));
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
