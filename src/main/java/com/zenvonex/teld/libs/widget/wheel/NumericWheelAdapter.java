/*
 * Gives TextWheelAdapter a number range instead of an item array: it passes no items to the parent
 * and overrides the count, text and value lookups so that index i stands for minValue + i, shown
 * with the optional format.
 */
package com.zenvonex.teld.libs.widget.wheel;

import android.content.Context;

/**
 * Wheel adapter for the numbers minValue..maxValue, each shown with the given format (e.g.
 * "%02d"). An item's value is its number.
 */
public class NumericWheelAdapter extends TextWheelAdapter<Integer> {
    private int minValue;
    private int maxValue;
    private String format;

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null);
    }

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        super(context, null);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    protected CharSequence getItemText(int index) {
        if (index >= 0 && index < getItemsCount()) {
            int value = minValue + index;
            return format != null ? String.format(format, value) : Integer.toString(value);
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        // A range whose maxValue is below minValue gives no items; 1..12 gives 12.
        return Math.max(0, maxValue - minValue + 1);
    }

    @Override
    public int getItemValue(int index) {
        return minValue + index;
    }

    @Override
    public int indexOfValue(int value) {
        // Inverse of getItemValue: with 1..12 the value 3 is index 2, and 13 gives -1, which
        // setCurrentValue ignores.
        return value >= minValue && value <= maxValue ? value - minValue : -1;
    }
}
