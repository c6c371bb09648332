/*
 * Gives TouchableSpan links a pressed look and filters out long presses. On down it finds the span
 * under the finger, marks it pressed and selects its text; moving off that span cancels the press.
 * On up, a press shorter than 700 ms is handed to LinkMovementMethod so the span's click runs,
 * while a longer one is swallowed. mPressedSpan and curPressedTime carry state from down to up, so
 * events must arrive in gesture order.
 */
package com.zenvonex.teld.app.helper;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

public class LinkTouchMovementMethod extends LinkMovementMethod {
    private TouchableSpan mPressedSpan;
    long curPressedTime;

    @Override
    public boolean onTouchEvent(TextView textView, Spannable spannable, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            curPressedTime = System.currentTimeMillis();
            mPressedSpan = getPressedSpan(textView, spannable, event);
            if (mPressedSpan != null) {
                mPressedSpan.setPressed(true);
                Selection.setSelection(spannable, spannable.getSpanStart(mPressedSpan),
                        spannable.getSpanEnd(mPressedSpan));
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            TouchableSpan touchedSpan = getPressedSpan(textView, spannable, event);
            // Also fires when touchedSpan is null, so sliding onto plain text drops the press and
            // the later up event cannot click.
            if (mPressedSpan != null && touchedSpan != mPressedSpan) {
                mPressedSpan.setPressed(false);
                mPressedSpan = null;
                Selection.removeSelection(spannable);
            }
        } else {
            if (mPressedSpan != null) {
                mPressedSpan.setPressed(false);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Example: down at 1000 ms and up at 1500 gives 500, below 700, so super
                    // dispatches the click. Up at 1800 gives 800, which returns without a click.
                    long curInterval = System.currentTimeMillis() - curPressedTime;
                    if (curInterval >= 700) {
                        mPressedSpan = null;
                        Selection.removeSelection(spannable);
                        return true;
                    }
                    super.onTouchEvent(textView, spannable, event);
                } else {
                    super.onTouchEvent(textView, spannable, event);
                }
            }
            mPressedSpan = null;
            Selection.removeSelection(spannable);
        }
        return true;
    }

    TouchableSpan getPressedSpan(TextView textView, Spannable spannable, MotionEvent event) {

        int x = (int) event.getX();
        int y = (int) event.getY();

        // Turns view coordinates into layout coordinates: padding is removed and scroll added, so
        // touches on scrolled text hit the right character.
        x -= textView.getTotalPaddingLeft();
        y -= textView.getTotalPaddingTop();

        x += textView.getScrollX();
        y += textView.getScrollY();

        Layout layout = textView.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);

        TouchableSpan[] link = spannable.getSpans(off, off, TouchableSpan.class);
        TouchableSpan touchedSpan = null;
        // Where spans overlap, only the first one returned is used.
        if (link.length > 0) {
            touchedSpan = link[0];
        }
        return touchedSpan;
    }
}
