/*
 * Same layout as LiveDetectEye, for an eyebrow. The constructor turns three x,y pairs into left
 * corner, right corner and middle points, and all three fields stay public and reassignable.
 */
package com.zenvonex.teld.app.bean;

public class LiveDetectEyeBrow {
    public LiveDetectPoint left_corner;
    public LiveDetectPoint right_corner;
    public LiveDetectPoint middle;

    public LiveDetectEyeBrow(int left_cornerx, int left_cornery,
                             int right_cornerx, int right_cornery, int middlex,
                             int middley) {
        this.left_corner = new LiveDetectPoint(left_cornerx, left_cornery);
        this.right_corner = new LiveDetectPoint(right_cornerx, right_cornery);
        this.middle = new LiveDetectPoint(middlex, middley);
    }

}
