/*
 * Removes the title bar in onCreateDialog, applies the outside-touch rule in onCreateView, and
 * sets the background and width in onStart, once the window exists. widthRatio and
 * touchOutsideCancel are only read inside these lifecycle callbacks, so a value set after them has
 * no effect on the dialog already shown.
 */
package com.zenvonex.teld.app.dialogFragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 对话框基类: a dialog shown from a layout, without title, with a transparent window. Subclasses
 * return the layout in getLayoutId() and may set, before returning it, the share of the screen
 * width the dialog takes (widthRatio, 0 keeps the layout's own width) and whether a touch outside
 * closes it (touchOutsideCancel).
 */
public abstract class BaseDialogFragment extends DialogFragment {

    /** 对话框宽度占屏幕宽度的比例 */
    protected double widthRatio = 0;
    /** 点击外部是否关闭 */
    protected boolean touchOutsideCancel = true;

    public abstract int getLayoutId();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestWindowFeature must run before the dialog's content is set, so it is applied here
        // on the newly created dialog.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // getDialog() can be null when the fragment is not shown as a dialog, and the check keeps
        // this method from failing in that case.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(touchOutsideCancel);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window != null) {
            // A transparent window background lets the layout's own background and shape show in
            // place of the default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (widthRatio > 0) {
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                WindowManager.LayoutParams params = window.getAttributes();
                // Example: a 1080 px wide screen with widthRatio 0.8 gives 864 px; the height
                // follows the content.
                params.width = (int) (metrics.widthPixels * widthRatio);
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(params);
            }
        }
    }

    /**
     * 显示对话框, 已显示时不再重复添加
     */
    public void showDialog(FragmentManager fragmentManager) {
        // The call does nothing if the fragment is already added or the manager is null. The
        // simple class name is used as the fragment tag.
        if (isAdded() || fragmentManager == null) {
            return;
        }
        show(fragmentManager, getClass().getSimpleName());
    }
}
