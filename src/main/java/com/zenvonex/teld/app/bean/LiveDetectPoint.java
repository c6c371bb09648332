/*
 * A mutable integer x,y pair, visible only within this package.
 */
package com.zenvonex.teld.app.bean;

class LiveDetectPoint {
    public int x;
    public int y;

    public LiveDetectPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
