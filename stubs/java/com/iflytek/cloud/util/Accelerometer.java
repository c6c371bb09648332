// Stand-in for iFlytek MSC's com.iflytek.cloud.util.Accelerometer (device direction for face tracking):
// start and stop listen to nothing.
package com.iflytek.cloud.util;

import android.content.Context;

public class Accelerometer {

    public Accelerometer(Context context) {
    }

    public void start() {
    }

    public void stop() {
    }
}
