/*
 * Pairs a color with a state count and an optional float per-value. The String constructor parses
 * the count and leaves it at 0 if parsing fails.
 */
package com.zenvonex.teld.app.entity;

public class PointDrawHelper {
    private int stateNum;
    private int color;
    /**
     * Set only through setPerValue; it is 0f otherwise.
     */
    private float perValue;

    public PointDrawHelper(int color, int stateNum) {
        super();
        this.color = color;
        this.stateNum = stateNum;
    }
    public PointDrawHelper(int color, String stateNumStr) {
        super();
        this.color = color;
        // Any parse failure is swallowed, so "12" gives 12 while null or "abc" leaves stateNum at
        // 0, and the caller gets no error.
        try {
            this.stateNum = Integer.parseInt(stateNumStr);
        }catch (Exception e){}
    }

    public PointDrawHelper(int color, int stateNum, int min) {
        super();
        this.color = color;
        this.stateNum = stateNum;
    }

    public int getStateNum() {
        return stateNum;
    }

    public void setStateNum(int stateNum) {
        this.stateNum = stateNum;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getPerValue() {
        return perValue;
    }

    public void setPerValue(float perValue) {
        this.perValue = perValue;
    }
}
