// Stand-in for iFlytek MSC's com.iflytek.cloud.FaceDetector (face tracking): it finds no face in any frame.
package com.iflytek.cloud;

import android.content.Context;

public class FaceDetector {

    private FaceDetector() {
    }

    public static FaceDetector createDetector(Context context, String params) {
        return new FaceDetector();
    }

    /** iFlytek's tracking result JSON, with no face found. */
    public String trackNV21(byte[] data, int width, int height, int isAlign, int direction) {
        return "{\"ret\":0,\"face\":[]}";
    }

    public void destroy() {
    }
}
