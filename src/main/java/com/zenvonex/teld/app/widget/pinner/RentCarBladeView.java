/*
 * Draws a vertical strip of index labels in equal-height slots and turns touches on it into letter
 * selections. Each press or drag maps the touch height to a slot. When the slot changes, the
 * registered listener gets that slot's letter, and a centered popup shows the letter. When the
 * finger lifts, the highlight is cleared and the popup is closed after a delay. The selected index
 * links touch handling to drawing, and the popup is shared by the show path and the delayed
 * dismiss task.
 */
package com.zenvonex.teld.app.widget.pinner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvonex.teld.app.R;

public class RentCarBladeView extends View {

    /**
     * Slot order is the index: slot 0 holds "#", and slot i from 1 to 26 holds the letter 'A' + i
     * - 1, which showPopup relies on.
     */
    String[] letters = { "#",  "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y",
            "Z" };
    int selectedIndex = -1;
    Paint paint = new Paint();
    boolean drawBackground = true;
    private OnLetterSelectedListener listener;
    private PopupWindow popupWindow;
    private TextView popupText;
    /**
     * Created with the constructing thread's looper, so the delayed dismiss runs on that thread.
     */
    private Handler handler = new Handler();

    Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (popupWindow != null)
                popupWindow.dismiss();
        }
    };

    public RentCarBladeView(Context context) {
        super(context);
    }

    public RentCarBladeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RentCarBladeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawBackground)
            canvas.drawColor(Color.parseColor("#FFFFFF"));

        int height = this.getHeight();
        int width = this.getWidth();
        // Integer division, so any leftover pixels stay unused at the bottom: a height of 540
        // gives 20 per slot.
        int singleHeight = height / letters.length;
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(Color.parseColor("#3399ff"));
            paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.bladeview_fontsize));
            paint.setFakeBoldText(true);
            paint.setAntiAlias(true);
            // 选中的状态
            if (i == selectedIndex) {
                paint.setColor(Color.parseColor("#3399ff"));
            }
            String label = letters[i];
            switch (i) {
                case 0:
                    label = "当前";
                    break;
                default:
                    break;
            }
            // x坐标等于中间-字符串宽度的一半.
            float xPos = width / 2 - paint.measureText(label) / 2;
            // The text baseline sits at the bottom of slot i, so slot 2 draws at y = 60 when each
            // slot is 20 pixels high.
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(label, xPos, yPos, paint);
            // Clears the paint so the settings above are reapplied cleanly for each label.
            paint.reset();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldSelected = selectedIndex;
        // 点击y坐标所占总高度的比例*A-Z数组长度就等于点击的字母在数组的哪一位了
        final int touchedIndex = (int) (y / getHeight() * letters.length);
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // Fires only when the slot changes and lies inside the strip, so dragging within
                // one slot notifies once, and touches below the last slot are ignored.
                if (oldSelected != touchedIndex && touchedIndex >= 0 && touchedIndex < letters.length) {
                    notifySelected(touchedIndex);
                    selectedIndex = touchedIndex;
                    invalidate();
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (oldSelected != touchedIndex && touchedIndex >= 0 && touchedIndex < letters.length) {
                    notifySelected(touchedIndex);
                    selectedIndex = touchedIndex;
                    invalidate();
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Clears the highlight so the next press on the same slot still counts as a
                // change.
                selectedIndex = -1;
                scheduleDismiss();
                invalidate();
                break;
            }
        }
        // Consumes every event so the gesture stays with this view.
        return true;
    }

    private void showPopup(int index) {
        // Cancels a pending dismiss so a new selection during the delay keeps the popup open.
        handler.removeCallbacks(dismissRunnable);
        if (popupWindow == null) {
            popupText = new TextView(getContext());
            popupText.setBackgroundResource(R.drawable.skin2_sidebar_background);
            popupText.setTextColor(Color.WHITE);
            popupText.setGravity(Gravity.CENTER);
            int edge = getResources().getDimensionPixelSize(R.dimen.bladeview_popup_height);
            // The popup is created once as a square whose side comes from a dimension resource,
            // then reused.
            popupWindow = new PopupWindow(popupText, edge, edge);
        }
        switch (index){
            case 0:
                popupText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.bladeview_fontsize));
                break;
            default:
                String s = Character.toString((char) ((index + Character.valueOf('A').charValue()) - 1));
                popupText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.bladeview_popup_fontsize));
                break;
        }
        switch (index){
            case 0:
                popupText.setText("当前城市");
                break;
            default:
                // Turns the slot back into its letter, so slot 1 shows 'A' and slot 26 shows 'Z'.
                popupText.setText(Character.toString((char) ((index + Character.valueOf('A').charValue()) - 1)));
                break;
        }
        if (popupWindow.isShowing()) {
            popupWindow.update();
        } else {
            // Shown in the center of the window that holds this view.
            popupWindow.showAtLocation(getRootView(), Gravity.CENTER, 0, 0);
        }
    }

    private void scheduleDismiss() {
        handler.postDelayed(dismissRunnable, 800);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void setOnItemClickListener(OnLetterSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * The popup appears only when a listener is set, so without one a touch only moves the
     * highlight.
     */
    private void notifySelected(int position) {
        if (listener != null) {
            listener.onLetterSelected(letters[position]);
            showPopup(position);
        }
    }

    public interface OnLetterSelectedListener {
        /**
         * Receives the raw entry from letters, so slot 0 passes "#" rather than its drawn label.
         */
        void onLetterSelected(String letter);
    }
}
