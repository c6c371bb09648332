/*
 * Builds a centred toast that shows an icon and a message from the other_toast layout, and uses
 * reflection to give its window a custom animation. makeToast fills the static view fields and
 * configures a plain Toast. It then reads the Toast's private mTN object and that object's mParams
 * through getPrivateField and sets windowAnimations on them.
 */
package com.zenvonex.teld.libs.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvonex.teld.libs.R;

import java.lang.reflect.Field;

public class CustomToast extends Toast {

    public static Toast makeToast(Context context, CharSequence message, int duration, int imgId) {
        toast = new Toast(context);
        LayoutInflater inflater = (LayoutInflater) context.getApplicationContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        toastView = inflater.inflate(R.layout.other_toast, null);
        messageView = (TextView) toastView.findViewById(R.id.toastMessage);
        iconView = (ImageView) toastView.findViewById(R.id.tosatImage);
        iconView.setImageResource(imgId);
        messageView.setText(message);

        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(duration);
        toast.setView(toastView);

        // 通过反射替换Toast窗口的动画
        try {
            Object mTN;
            // If this Toast lacks these private fields, the lookup throws and the stack trace is
            // printed. The toast is still returned, with its default animation.
            mTN = getPrivateField(toast, "mTN");
            if (mTN != null) {
                Object mParams = getPrivateField(mTN, "mParams");
                if (mParams != null && mParams instanceof WindowManager.LayoutParams) {
                    WindowManager.LayoutParams params = (WindowManager.LayoutParams) mParams;
                    params.windowAnimations = R.style.windowAnimation;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return toast;
    }

    private static Object getPrivateField(Object t, String fieldName) throws IllegalAccessException,
            NoSuchFieldException {
        Object result = null;
        // getDeclaredField sees only fields declared by the object's exact runtime class, not
        // inherited ones, and throws NoSuchFieldException when the name is missing.
        Field field = t.getClass().getDeclaredField(fieldName);
        if (field != null) {
            field.setAccessible(true);
            result = field.get(t);
        }
        return result;
    }

    protected CustomToast() {
        super(null);
    }

    /**
     * Shared by all calls; each makeToast overwrites them with the newest toast's views.
     */
    static View toastView;
    private static TextView messageView;
    private static ImageView iconView;
    private static Toast toast;
}
