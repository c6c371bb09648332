/*
 * Encodes bitmaps as JPEG, then either writes them to a new timestamp-named file or returns them
 * as Base64. saveBitmap writes at full quality; compressToPath and encode both go through
 * compress, which shrinks and recompresses the picture first.
 */
package com.zenvonex.teld.app.widget.realname;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Turns the photos of the real-name and licence screens into files and Base64 text. Files go to
 * the app's "teld" folder on the external storage.
 */
public class ImageCodec {
    /** Longest side of a picture sent for recognition. */
    private static final int MAX_SIDE = 1280;
    /** Upload size that compressToPath aims at. */
    private static final int MAX_UPLOAD_BYTES = 500 * 1024;

    private ImageCodec() {
    }

    private static File newImageFile() {
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/teld");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    private static String writeFile(byte[] data) {
        File file = newImageFile();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
            out.flush();
            // The path is returned only after the write and flush succeed. The stream is closed in
            // finally on both paths, and an IOException gives null.
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** Saves the photo as a full-quality JPEG; returns its path, or null when it fails. */
    public static String saveBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return writeFile(out.toByteArray());
    }

    /**
     * Saves the picture for upload: scaled so its longest side is at most 1280 px, then JPEG
     * quality lowered in steps of 10 (down to 30) until it is at most 500 KB. Returns the path,
     * or null when it fails.
     */
    public static String compressToPath(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        return writeFile(compress(bitmap));
    }

    /**
     * Package-private and not null-safe; the public callers check for null first. The caller's
     * bitmap is never recycled, only a scaled copy made here.
     */
    static byte[] compress(Bitmap bitmap) {
        Bitmap scaled = bitmap;
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (side > MAX_SIDE) {
            // For example, 4000x3000 gives ratio 0.32 and 1280x960. Math.max keeps each side at
            // least 1 px, so 4000x1 becomes 1280x1 rather than 1280x0.
            float ratio = (float) MAX_SIDE / side;
            scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * ratio)),
                    Math.max(1, Math.round(bitmap.getHeight() * ratio)), true);
        }
        int quality = 90;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality runs 90, 80 and so on down to 30, so there are at most six encodes. At 30 the
        // bytes are returned even if they are still over 500 KB.
        while (out.size() > MAX_UPLOAD_BYTES && quality > 30) {
            quality -= 10;
            out.reset();
            scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        if (scaled != bitmap) {
            scaled.recycle();
        }
        return out.toByteArray();
    }

    /** The picture as JPEG in one line of Base64; "" for no picture. */
    public static String encode(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        // Encodes the same reduced bytes that compressToPath writes, not a full-quality image.
        return Base64.encodeToString(compress(bitmap), Base64.NO_WRAP);
    }
}
