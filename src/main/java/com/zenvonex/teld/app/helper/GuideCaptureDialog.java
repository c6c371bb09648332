/*
 * Shows a guide overlay over the capture screen, built from an inflated layout in the constructor.
 * The close view and the back key both end in onBackPressed, which first notifies an optional
 * listener, then rewrites the stored guide flags and dismisses. setTextMessage may be called any
 * time after construction, because init has already bound the text view.
 */
package com.zenvonex.teld.app.helper;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.CaptureActivity;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.PrefStore;

public class GuideCaptureDialog extends Dialog {

    private CaptureActivity captureActivity;
    private TextView carText;

    public interface OnGuideCaptureDialogCallBack {
        void OnGuideCaptureDialogCallBack();
    }

    private OnGuideCaptureDialogCallBack onGuideCaptureDialogCallBack;

    public GuideCaptureDialog(CaptureActivity context) {
        super(context, R.style.MyDialog);
        this.captureActivity = context;
        init();
    }

    private void init() {
        View contentView = LayoutInflater.from(captureActivity).inflate(R.layout.layout_guidecapturedailog, null);
        carText = (TextView) contentView.findViewById(R.id.carText);
        View closetv = contentView.findViewById(R.id.guide_captureclose);
        closetv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Width comes from Defaults.mode and height is Defaults.state minus Defaults.flag, so the
        // overlay is sized from those shared values rather than from the window.
        setContentView(contentView, new FrameLayout.LayoutParams(Defaults.mode, Defaults.state - Defaults.flag));
        // Stops outside touches from cancelling. The back key still reaches the overridden
        // onBackPressed, so the flags are written on that path too.
        setCancelable(false);
    }

    public void setTextMessage(String moneyStr) {
        carText.setText(moneyStr);
    }

    @Override
    public void onBackPressed() {
        // With no listener set, this step is skipped and only the preferences change before the
        // dialog closes.
        if (onGuideCaptureDialogCallBack != null) {
            onGuideCaptureDialogCallBack.OnGuideCaptureDialogCallBack();
        }
        new PrefStore(captureActivity)
                .putBoolean("GUIDE_CAPTURE_TEACH_NEW", true)
                .remove("GUIDE_CAPTURE_TEACH")
                .commit();
        dismiss();
    }

    public OnGuideCaptureDialogCallBack getOnGuideCaptureDialogCallBack() {
        return onGuideCaptureDialogCallBack;
    }

    public void setOnGuideCaptureDialogCallBack(OnGuideCaptureDialogCallBack onGuideCaptureDialogCallBack) {
        this.onGuideCaptureDialogCallBack = onGuideCaptureDialogCallBack;
    }

}
