/*
 * Converts dp to pixels by the system display density; the added 0.5 makes a later int cast round
 * to nearest.
 */
package com.zenvonex.teld.app.utils;

import android.content.res.Resources;

/**
 * 以dp为单位，px为转换类
 *
 */
public class DensityUtil2 {

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static float dpToPx(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return dpValue * scale + 0.5f;
    }

}
