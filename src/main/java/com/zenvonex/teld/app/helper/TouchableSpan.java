/*
 * A clickable span whose colours switch between a normal and a pressed state;
 * LinkTouchMovementMethod sets that state during a touch.
 */
package com.zenvonex.teld.app.helper;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class TouchableSpan extends ClickableSpan {
    private boolean mIsPressed;
    private int mPressedBackgroundColor;
    private int mPressedTextColor;
    private int mNormalTextColor;

    public TouchableSpan(int normalTextColor, int pressedTextColor, int pressedBackgroundColor) {
        mNormalTextColor = normalTextColor;
        mPressedTextColor = pressedTextColor;
        mPressedBackgroundColor = pressedBackgroundColor;
    }

    public void setPressed(boolean isSelected) {
        mIsPressed = isSelected;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // Pressed text gets the pressed colour and background. Otherwise bgColor 0 is fully
        // transparent, and the underline is always off.
        ds.setColor(mIsPressed ? mPressedTextColor : mNormalTextColor);
        if (mIsPressed) {
            ds.bgColor = mPressedBackgroundColor;
        } else {
            ds.bgColor = 0;
        }
        ds.setUnderlineText(false);
    }

    /**
     * Empty, so a click changes nothing unless a subclass overrides it.
     */
    @Override
    public void onClick(View widget) {
    }

}
