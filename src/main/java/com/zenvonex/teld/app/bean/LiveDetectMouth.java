/*
 * Groups five mouth points: middle, both corners, and the upper and lower lips, each built from an
 * x,y pair in that constructor order. LiveDetectFaceResultJson reads the corners for mouth width
 * and the two lips for mouth height.
 */
package com.zenvonex.teld.app.bean;

public class LiveDetectMouth {

    public LiveDetectPoint middle;
    public LiveDetectPoint left_corner;
    public LiveDetectPoint right_corner;
    public LiveDetectPoint uper_lip;
    public LiveDetectPoint lower_lip;

    public LiveDetectMouth(int middlex, int middley, int left_cornerx,
                           int left_cornery, int right_cornerx, int right_cornery,
                           int uper_lipx, int uper_lipy, int lower_lipx, int lower_lipy) {

        this.middle = new LiveDetectPoint(middlex, middley);

        this.left_corner = new LiveDetectPoint(left_cornerx, left_cornery);

        this.right_corner = new LiveDetectPoint(right_cornerx, right_cornery);

        this.uper_lip = new LiveDetectPoint(uper_lipx, uper_lipy);

        this.lower_lip = new LiveDetectPoint(lower_lipx, lower_lipy);
    }
}
