/*
 * Shows a timed, toast-like overlay by adding a view straight to WindowManager, through one shared
 * instance. obtain creates the instance on first use, writes the message and icon into static
 * views and sets the duration. show posts showRunnable, which adds the view and schedules
 * hideRunnable to remove it after duration milliseconds. The showing flag stops the view being
 * added twice. hideRunnable clears attachedView, so obtain must be called again before each new
 * show.
 */
package com.zenvonex.teld.libs.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvonex.teld.libs.R;

/**
 * 类似toast的弹窗，有时效。使用WindowManager添加View来实现。<br>
 * 因为是单例模式，所以注意自己是否能重复调用它
 *
 */
public class WindowToast {

    private int duration;
    private WindowManager windowManager;
    private View attachedView;
    private Context context;
    /**
     * new Handler() binds to the Looper of the thread that first loads this class, so that thread
     * needs a Looper. All adding and removing runs there.
     */
    private static Handler handler = new Handler();
    public static boolean showing = false;
    static WindowToast instance = null;
    static View view;
    private static CharSequence message;
    private static int iconRes;

    /**
     * Each construction replaces the static view, messageText and iconView that obtain and show
     * write to. Only the application context is kept.
     */
    public WindowToast(Context context) {
        this.context = context.getApplicationContext();
        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater inflater = (LayoutInflater) context.getApplicationContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.other_toast, null);
        messageText = (TextView) view.findViewById(R.id.toastMessage);
        iconView = (ImageView) view.findViewById(R.id.tosatImage);
    }

    /**
     * <p>
     * 获得这个 WindowToast实例。之后调用show()显示。
     *
     * @param context  上下文Context
     * @param message  要显示的内容
     * @param duration 显示的时长，如果使用Toast里的常量，1是{@link Toast#LENGTH_LONG}（3000毫秒），0是{@link
     *                 Toast#LENGTH_SHORT}（1400毫秒）；或者自定义，单位毫秒
     * @param iconRes  attached icon
     * @return WindowToast的instance
     */
    @SuppressLint("ShowToast")
    public static WindowToast obtain(Context context, CharSequence message, int duration, int iconRes) {
        // Only the first call's context is used; later calls reuse the instance and just update
        // the shared views.
        if (instance == null) instance = new WindowToast(context);
        iconView.setImageResource(iconRes);
        messageText.setText(message);
        instance.attachedView = view;
        WindowToast.message = message;
        WindowToast.iconRes = iconRes;

        // Toast.LENGTH_LONG (1) becomes 3000 ms and LENGTH_SHORT (0) becomes 1400 ms. Any other
        // value is taken as milliseconds, so 2500 stays 2500.
        if (duration == Toast.LENGTH_LONG) instance.duration = 3000;
        else if (duration == Toast.LENGTH_SHORT) instance.duration = 1400;
        else instance.duration = duration;
        return instance;
    }

    private static TextView messageText;
    private static ImageView iconView;

    public void show() {
        // While the overlay is up, only the text and icon change; the hide timer is not restarted.
        if (showing) {
            iconView.setImageResource(iconRes);
            messageText.setText(message);
            return;
        }
        handler.post(showRunnable);
    }

    private final Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            // Checked again here because two show calls made before this runs would both post it,
            // and the second must not add the view again.
            if (showing) return;
            if (attachedView != null) {
                WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.TYPE_TOAST);
                params.gravity = Gravity.CENTER;
                // The window fills the screen but is neither touchable nor focusable, so touches
                // go to the windows beneath it.
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                params.format = PixelFormat.TRANSLUCENT;
                params.windowAnimations = R.style.windowAnimation;
                params.type = WindowManager.LayoutParams.TYPE_TOAST;

                windowManager.addView(attachedView, params);
                // Hiding is scheduled only after an add. A null attachedView means obtain has not
                // been called since the last hide, and nothing is shown.
                handler.postDelayed(hideRunnable, duration);
                showing = true;
            }

        }
    };

    private final Runnable hideRunnable = new Runnable() {

        @Override
        public void run() {
            // Clearing attachedView keeps a second run from removing the view twice, and makes the
            // next show wait for obtain.
            if (attachedView != null) {
                showing = false;
                windowManager.removeView(attachedView);
                attachedView = null;
            }
        }
    };

}
