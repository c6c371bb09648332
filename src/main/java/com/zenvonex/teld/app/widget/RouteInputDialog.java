/*
 * Builds the dialog in the constructor. The caller fills it with setDescription, setButtonTexts
 * and setInputText, registers a DialogActionListener and reads getInputText on confirm. Neither
 * button dismisses, and setCancelable(false) also blocks the back key and outside taps, so only
 * code can close it.
 */
package com.zenvonex.teld.app.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenvonex.teld.app.R;

/**
 * Confirm dialog of the route planner with a number field, used to enter the car's battery
 * capacity or range. As in ConfirmDialog the buttons only report to the listener, which decides
 * whether to close.
 */
public class RouteInputDialog extends Dialog {
    private TextView descriptionText;
    private EditText inputEdit;
    private Button confirmButton;
    private Button cancelButton;
    /**
     * Without a listener both buttons do nothing, and the dialog stays open until code dismisses
     * it.
     */
    private DialogActionListener listener;

    public RouteInputDialog(Context context) {
        super(context, R.style.MyDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_route_input_dialog, null);
        descriptionText = (TextView) view.findViewById(R.id.route_input_desc);
        inputEdit = (EditText) view.findViewById(R.id.route_input_edit);
        confirmButton = (Button) view.findViewById(R.id.route_input_confirm);
        cancelButton = (Button) view.findViewById(R.id.route_input_cancel);
        // -1 is MATCH_PARENT, so the layout fills the dialog window.
        view.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        setContentView(view);
        setCancelable(false);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    public void setDescription(String txt) {
        descriptionText.setText(txt);
    }

    public void setButtonTexts(String okText, String cancelText) {
        confirmButton.setText(okText);
        // A null cancel text keeps the button's current label; the confirm text is always set.
        if (cancelText != null) {
            cancelButton.setText(cancelText);
        }
    }

    public void setInputText(String text) {
        inputEdit.setText(text);
        // Puts the cursor after the last character.
        inputEdit.setSelection(inputEdit.getText().length());
    }

    public String getInputText() {
        // Trimmed, so " 60 " returns "60" and text of only spaces returns an empty string.
        return inputEdit.getText().toString().trim();
    }

    /** Limits the number of characters that can be typed; text already longer is cut. */
    public void setMaxInputLength(int maxLength) {
        // Replaces any filters set on the field before.
        inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        if (inputEdit.getText().length() > maxLength) {
            // For example, a limit of 3 turns "12345" into "123", with the cursor at the end.
            setInputText(inputEdit.getText().toString().substring(0, maxLength));
        }
    }

    public void setDialogActionListener(DialogActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        Context context = getContext();
        // Skips showing over a finishing activity.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        super.show();
    }

    public interface DialogActionListener {
        void onConfirm();

        void onCancel();
    }
}
