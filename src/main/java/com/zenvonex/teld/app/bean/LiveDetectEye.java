/*
 * Groups three points of one eye: left corner, right corner and middle. They are built from six
 * integers passed as x,y pairs in that order, and all three fields are public and mutable.
 */
package com.zenvonex.teld.app.bean;

public class LiveDetectEye {
    public LiveDetectPoint left_corner;
    public LiveDetectPoint right_corner;
    public LiveDetectPoint middle;

    public LiveDetectEye(int left_cornerx, int left_cornery,
                         int right_cornerx, int right_cornery, int middlex, int middley) {
        this.left_corner = new LiveDetectPoint(left_cornerx, left_cornery);
        this.right_corner = new LiveDetectPoint(right_cornerx, right_cornery);
        this.middle = new LiveDetectPoint(middlex, middley);
    }
}
