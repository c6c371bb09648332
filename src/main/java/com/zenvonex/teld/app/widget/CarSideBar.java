/*
 * Vertical index strip that draws the entries of indexLetters in equal rows and turns a touch
 * position into an entry. onDraw highlights the row held in selectedIndex. dispatchTouchEvent
 * updates that index, notifies the listener and shows the entry in the optional hint TextView,
 * then clears all of this when the finger lifts.
 */
package com.zenvonex.teld.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zenvonex.teld.app.R;

/**
 * 侧边字母索引栏
 */
public class CarSideBar extends View {

    // 触摸事件处理监听
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    // 索引字母
    public static String[] indexLetters = { "我的", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
            "U", "V", "W", "X", "Y", "Z", "#" };

    /**
     * -1 means no row is selected; any other value is an index into indexLetters.
     */
    private int selectedIndex = -1;
    private Paint paint = new Paint();
    private TextView hintView;
    int normalColor = Color.parseColor("#1982d9");
    int selectedColor = Color.parseColor("#3399ff");
    private Context context;

    public void setTextView(TextView hintView) {
        this.hintView = hintView;
    }

    public CarSideBar(Context context) {
        super(context);
        this.context = context;
    }

    public CarSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public CarSideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(context.getResources().getColor(R.color.white));
        int height = getHeight();
        int width = getWidth();
        // Integer division: a 560 px view with 28 entries gives 20 px rows, and any remainder is
        // left blank at the bottom.
        int singleHeight = height / indexLetters.length;
        for (int i = 0; i < indexLetters.length; i++) {
            paint.setColor(Color.rgb(33, 65, 98));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            // Raw pixels, not scaled for screen density.
            paint.setTextSize(22);

            paint.setColor(normalColor);
            if (i == selectedIndex) {
                paint.setColor(selectedColor);
                paint.setFakeBoldText(true);
            }

            float xPos = width / 2 - paint.measureText(indexLetters[i]) / 2;

            // The baseline sits at the bottom of row i, so in the example above row 0 draws at y
            // 20 and the last row at 560.
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(indexLetters[i], xPos, yPos, paint);
            // Clears fake bold and color so the selected style does not carry into the next row.
            paint.reset();
        }
    }

    /**
     * 侧边字母选择条 分发触摸事件处理
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldSelectedIndex = selectedIndex;
        final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
        // Maps touch Y to a row: y 100 in a 560 px view gives (int)(100 / 560 × 28) = 5, which is
        // E. This local shadows the field, which is written through this.
        final int selectedIndex = (int) (y / getHeight() * indexLetters.length);

        switch (action) {
        // Lifting the finger resets the background, clears the selection and hides the hint,
        // without notifying the listener.
        case MotionEvent.ACTION_UP:
            setBackgroundColor(context.getResources().getColor(R.color.white));
            // 取消选中
            this.selectedIndex = -1;
            invalidate();
            if (hintView != null) {
                hintView.setVisibility(INVISIBLE);
            }
            break;
        case MotionEvent.ACTION_DOWN:
        // Every other action, including move, lands here, so the highlight background is reapplied
        // on each event.
        default:
            setBackgroundResource(R.drawable.skin2_sidebar_background);
            // The listener fires only when the row changes and only for rows inside the array, so
            // a drag past either end is ignored.
            if (oldSelectedIndex != selectedIndex) {
                // 如果在当前索引中就不处理
                if (selectedIndex >= 0 && selectedIndex < indexLetters.length) {
                    // 索引在有效范围内
                    if (listener != null) {
                        listener.onLetterChanged(indexLetters[selectedIndex]);
                    }
                    if (hintView != null) {
                        hintView.setText(indexLetters[selectedIndex]);
                        hintView.setVisibility(VISIBLE);
                    }
                    this.selectedIndex = selectedIndex;
                    invalidate();
                }
            }
            break;
        }
        // Always true, so the bar consumes every gesture that reaches it, even one outside any
        // row.
        return true;
    }

    /**
     * 设置侧边字母选择控件的触摸事件处理
     * 
     * @param onTouchingLetterChangedListener
     */
    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    /**
     * 侧边字母选择控件的触摸事件监听器
     */
    public interface OnTouchingLetterChangedListener {
        /**
         * 字母变化事件
         * 
         * @param letter
         */
        void onLetterChanged(String letter);
    }
}
