package com.zenvonex.teld.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvonex.teld.app.R;

/**
 * Asks whether to retry, with a title and yes/no buttons whose labels and listeners are stored by
 * setters and applied when the dialog builds its views in onCreate. Because Dialog runs onCreate
 * on the first show, the setters must be called before that; later calls change the fields but not
 * the visible views.
 */
public class RecognitionRetryDialog extends Dialog {

    public interface RetryConfirmListener {
        void onConfirm();
    }

    public interface RetryCancelListener {
        void onCancel();
    }

    private TextView titleView;
    private Button yesButton;
    private Button noButton;

    private String titleText;
    private String messageText;
    private String yesText;
    private String noText;

    private RetryConfirmListener confirmListener;
    private RetryCancelListener cancelListener;

    /**
     * Uses its own dialog style; outside touches are blocked in onCreate, but the dialog stays
     * cancelable by back.
     */
    public RecognitionRetryDialog(Context context){
        super(context, R.style.RecogRtryDialog);
    }

    /**
     * A null label keeps the previous label, but the listener is always replaced, so passing null
     * removes it.
     */
    public void setNoButton(String text, RetryCancelListener listener) {
        if (text != null) {
            noText = text;
        }
        this.cancelListener = listener;
    }

    public void setYesButton(String text, RetryConfirmListener listener) {
        if (text != null) {
            yesText = text;
        }
        this.confirmListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_recognization_retry);
        setCanceledOnTouchOutside(false);
        findViews();
        updateTexts();
        bindListeners();
    }

    /**
     * Buttons only call their listeners and never dismiss, so a listener must close the dialog
     * itself.
     */
    private void bindListeners() {
        yesButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });
    }

    private void updateTexts() {
        // Null fields leave the layout's own texts in place.
        if (titleText != null) {
            titleView.setText(titleText);
        }
        if (messageText != null) {
        }

        if (yesText != null) {
            yesButton.setText(yesText);
        }
        if (noText != null) {
            noButton.setText(noText);
        }

    }

    private void findViews() {
        yesButton = (Button) findViewById(R.id.yes);
        noButton = (Button) findViewById(R.id.no);
        titleView = (TextView) findViewById(R.id.title);
    }

    /**
     * Takes effect only if set before the first show, since the title is copied to the view in
     * onCreate.
     */
    public void setTitleText(String title) {
        titleText = title;
    }

}
