/*
 * Groups four nose points (left, right, top and bottom), each built from the matching x,y pair in
 * the constructor. The bottom point anchors most nose distances in LiveDetectFaceResultJson.
 */
package com.zenvonex.teld.app.bean;

public class LiveDetectNose {
    public LiveDetectPoint left;
    public LiveDetectPoint right;
    public LiveDetectPoint top;
    public LiveDetectPoint bottom;

    public LiveDetectNose(int leftx, int lefty, int rightx, int righty,
                          int topx, int topy, int bottomx, int bottomy) {
        this.left = new LiveDetectPoint(leftx, lefty);
        this.right = new LiveDetectPoint(rightx, righty);
        this.top = new LiveDetectPoint(topx, topy);
        this.bottom = new LiveDetectPoint(bottomx, bottomy);
    }

}
