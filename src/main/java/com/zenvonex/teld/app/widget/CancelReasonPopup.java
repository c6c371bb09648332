/*
 * Builds one bottom PopupWindow in the constructor and reuses it for every show. The reasons live
 * in the adapter's list, and the selection is kept as a flag on each CancelReasonModel rather than
 * in the popup. Tapping a row flags that reason and clears the rest, submit looks for the flagged
 * one, and updateReasons or resetSelection clear all flags and the text. The caller sets an anchor
 * and a listener before calling show.
 */
package com.zenvonex.teld.app.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.adapter.CancelReasonAdapter;
import com.zenvonex.teld.app.bean.CancelReasonModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom popup that asks why a reservation is cancelled: one reason from the list (required) and
 * an optional free text. Submitting hands the chosen reason's code and the text to the listener.
 */
public class CancelReasonPopup {
    private Context context;
    /**
     * The popup appears in this view's window; show does nothing while it is null.
     */
    private View anchorView;
    private PopupWindow popupWindow;
    /**
     * The popup reads and writes the adapter's reasons field directly, so that list is the single
     * source of the rows and their flags.
     */
    private CancelReasonAdapter adapter;
    private EditText otherEdit;
    /**
     * May be null, in which case submit only closes the popup.
     */
    private OnReasonSubmitListener listener;

    public CancelReasonPopup(Context context, List<CancelReasonModel> reasons) {
        this.context = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_cancel_reason_popup, null);
        ListView reasonList = (ListView) contentView.findViewById(R.id.cancel_reason_list);
        // otherEdit is found before updateReasons runs, because resetSelection clears its text and
        // would fail on a null field.
        otherEdit = (EditText) contentView.findViewById(R.id.cancel_reason_other);
        Button submitButton = (Button) contentView.findViewById(R.id.cancel_reason_submit);
        adapter = new CancelReasonAdapter(context);
        // The list kept is the caller's own, so the selection flags set here are written into the
        // caller's models.
        updateReasons(reasons);
        reasonList.setAdapter(adapter);
        reasonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every flag is set, not only the tapped one, so exactly one reason stays
                // selected.
                for (int i = 0; i < adapter.reasons.size(); i++) {
                    adapter.reasons.get(i).setSelectedFlag(i == position);
                }
                adapter.notifyDataSetChanged();
            }
        });
        contentView.findViewById(R.id.cancel_reason_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CancelReasonModel selected = getSelectedReason();
                if (selected == null) {
                    // With nothing chosen, a toast asks for a reason and the popup stays open.
                    Toast.makeText(CancelReasonPopup.this.context, "请选择取消原因", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The popup closes before the listener runs; the text is trimmed, so input of only
                // spaces arrives as "".
                popupWindow.dismiss();
                if (listener != null) {
                    listener.onSubmit(selected.getCancelResonCode(), otherEdit.getText().toString().trim());
                }
            }
        });
        // Created last; the click handlers above reach popupWindow only when clicked, by which
        // time it is set.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Resize lets the keyboard for the text field push the popup up instead of covering it.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
    }

    private CancelReasonModel getSelectedReason() {
        // The first flagged reason wins; null when none is flagged.
        for (CancelReasonModel reason : adapter.reasons) {
            if (reason.isSelectedFlag()) {
                return reason;
            }
        }
        return null;
    }

    /** Replaces the reasons shown; none is selected afterwards. */
    public void updateReasons(List<CancelReasonModel> reasons) {
        // A null list becomes an empty one, so the loops here and in the click handlers never meet
        // null.
        adapter.reasons = reasons == null ? new ArrayList<CancelReasonModel>() : reasons;
        resetSelection();
    }

    /** Clears the chosen reason and the typed text. */
    public void resetSelection() {
        for (CancelReasonModel reason : adapter.reasons) {
            reason.setSelectedFlag(false);
        }
        otherEdit.setText("");
        adapter.notifyDataSetChanged();
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    public void setOnReasonSubmitListener(OnReasonSubmitListener listener) {
        this.listener = listener;
    }

    /** Shows the popup at the bottom of the anchor's window. */
    public void show() {
        // Showing again while the popup is already open is ignored.
        if (anchorView == null || popupWindow.isShowing()) {
            return;
        }
        popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
    }

    public interface OnReasonSubmitListener {
        /**
         * @param reason the code of the chosen reason
         * @param other  the free text, "" when none was typed
         */
        void onSubmit(String reason, String other);
    }
}
