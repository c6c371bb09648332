/*
 * Shows a guide overlay on the main screen that closes through onBackPressed from either its close
 * view or the back key, storing GUIDE_MAIN_TEACH as true before dismissing.
 */
package com.zenvonex.teld.app.helper;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.MainActivity;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.PrefStore;

public class GuideMianDialog extends Dialog {

    MainActivity mainActivity;

    public GuideMianDialog(MainActivity context) {
        super(context, R.style.MyDialog);
        this.mainActivity = context;
        init();
    }

    private void init() {
        View contentView = LayoutInflater.from(mainActivity).inflate(R.layout.layout_guidemaindailog, null);

        View closetv = contentView.findViewById(R.id.guide_mainclose);
        closetv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Height -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the overlay fills the window
        // vertically while its width comes from Defaults.mode.
        setContentView(contentView, new FrameLayout.LayoutParams(Defaults.mode, -1));
        setCancelable(false);
    }

    @Override
    public void onBackPressed() {
        new PrefStore(mainActivity).putBoolean("GUIDE_MAIN_TEACH", true).commit();
        dismiss();
    }
}
