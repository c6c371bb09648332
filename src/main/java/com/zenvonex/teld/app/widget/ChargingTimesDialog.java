/*
 * Lists the time strings given to the constructor in a ListView inside a dialog that the close
 * icon, the back key or a tap outside can close.
 */
package com.zenvonex.teld.app.widget;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.adapter.ChargingTimesAdapter;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.libs.activity.TeldBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ChargingTimesDialog extends Dialog{
    TeldBaseActivity activity;
    private ListView timeList;
    private ChargingTimesAdapter adapter;
    /**
     * The constructor replaces this empty list with the caller's list, which the adapter then
     * shares as its items.
     */
    public List<String> times = new ArrayList<>();
    private ImageView closeImage;

    public ChargingTimesDialog(TeldBaseActivity activity,List<String> times) {
        super(activity, R.style.MyDialog);
        this.activity = activity;
        this.times = times;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_charging_times_dialog, null);
        closeImage= (ImageView) view.findViewById(R.id.dialogImageClose);
        timeList= (ListView) view.findViewById(R.id.time_list);
        adapter = new ChargingTimesAdapter(activity);
        // The adapter receives the same list object, not a copy, so it holds whatever list the
        // caller passed in.
        adapter.items = times;
        timeList.setAdapter(adapter);
        view.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // No skin changes anything here; every case leaves the layout as it is.
        switch (AppState.skinType) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
        }

        setContentView(view);
        setCancelable(false);
        // On Android, enabling cancel-on-touch-outside also makes a non-cancelable dialog
        // cancelable again, so placing this after setCancelable(false) lets outside taps and the
        // back key close the dialog.
        setCanceledOnTouchOutside(true);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The dialog is dismissed directly, and the super call then runs on a dialog that is
        // already closed.
        this.dismiss();
        super.onBackPressed();
    }

    @Override
    public void show() {
        // Showing is skipped while the activity is finishing, and any exception from the base show
        // is discarded.
        try{
            if (activity != null && !activity.isFinishing()) {
                super.show();
            }
        }catch (Exception e){
        }
    }
}
