/*
 * Builds its view once in the constructor and exposes only the tip text; show and dismiss are
 * guarded so callers need not check state first.
 */
package com.zenvonex.teld.app.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenvonex.teld.app.R;

/**
 * Small waiting dialog: a spinner with an optional line of text under it. An empty text hides
 * the line, so callers that only want the spinner pass "".
 */
public class LoadingDialog extends Dialog {
    private TextView tipsText;

    public LoadingDialog(Context context) {
        super(context, R.style.MyDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_loading_dialog, null);
        tipsText = (TextView) view.findViewById(R.id.loading_dialog_tips);
        setContentView(view);
        setCanceledOnTouchOutside(false);
        // Starts with the text line hidden.
        setTips("");
    }

    public void setTips(String tips) {
        tipsText.setText(tips);
        tipsText.setVisibility(TextUtils.isEmpty(tips) ? View.GONE : View.VISIBLE);
    }

    public void setMessage(String message) {
        // Same as setTips; an empty or null message hides the line.
        setTips(message);
    }

    @Override
    public void show() {
        Context context = getContext();
        // A dialog over a finishing activity would leak its window.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        super.show();
    }

    @Override
    public void dismiss() {
        // Dismissing a dialog that is not showing, or dismissing it twice, does nothing.
        if (isShowing()) {
            super.dismiss();
        }
    }
}
