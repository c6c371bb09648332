/*
 * Holds a face box as four public, mutable ints. Width is right minus left and height is bottom
 * minus top; for example, left 10 and right 110 give a width of 100.
 */
package com.zenvonex.teld.app.bean;

/**
 * The box of a detected face; the constructor takes top, left, bottom, right.
 */
public class LiveDetectFace {

    public int top;
    public int left;
    public int bottom;
    public int right;

    public LiveDetectFace(int top, int left, int bottom, int right) {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
    }
}
