// Stand-in for iFlytek MSC's com.iflytek.cloud.FaceDetector (face tracking): it finds no face in any frame.
package com.iflytek.cloud;

import android.content.Context;

public class FaceDetector {

    private FaceDetector() {
    }

    public static FaceDetector createDetector(Context context, String params) {
        return new FaceDetector();
    }

    /** iFlytek's tracking result JSON, with no face found, after a frame's time (33 ms), as a device's detector takes. */
    public String trackNV21(byte[] data, int width, int height, int isAlign, int direction) {
        try {
            Thread.sleep(33);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return "{\"ret\":0,\"face\":[]}";
    }

    public void destroy() {
    }
}
