/*
 * The filters WheelView passes accept no position, so all rows are recycled.
 */
package com.zenvonex.teld.libs.widget.wheel;

/**
 * Tells ViewRecycler which adapter positions stay in the wheel's item layout.
 */
public interface WheelItemFilter {
    boolean accept(int index);
}
