/*
 * Displays a guide overlay on the main screen that shows a money string passed in at construction.
 * init inflates the layout and places three views by editing their RelativeLayout margins relative
 * to one anchor point. It then wires the close view to onBackPressed, which stores a flag and
 * dismisses.
 */
package com.zenvonex.teld.app.helper;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.MainActivity;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;

public class GuideMeDialog extends Dialog {

    MainActivity mainActivity;
    private String curMoneyStr;

    public GuideMeDialog(MainActivity context, String t) {
        super(context, R.style.MyDialog);
        this.mainActivity = context;
        this.curMoneyStr = t;
        init();
    }

    private void init() {
        View contentView = LayoutInflater.from(mainActivity).inflate(R.layout.layout_guidemedailog, null);

        // Anchor for all three views. For a Defaults.mode of 1080 it is 675 plus dp2px(50) down
        // and 54 across. The arrow then sits 80 dp right of and 30 dp below the anchor, and the
        // text 130 dp right and 100 dp below.
        int halfTopHeight = (int) (0.625F * Defaults.mode) + TeldUtils.dp2px(50.0F);
        int curLeft = (int) (0.05F * Defaults.mode);
        // Margins are changed on the existing params objects before setContentView, so the new
        // values apply when the layout is first measured.
        final RelativeLayout.LayoutParams tvbgparams = (RelativeLayout.LayoutParams) contentView.findViewById(R.id.guide_money_tvbg).getLayoutParams();
        tvbgparams.leftMargin = curLeft;
        tvbgparams.topMargin = halfTopHeight;
        TextView moneyTv = (TextView) contentView.findViewById(R.id.guide_money_tv);
        moneyTv.setText(curMoneyStr);

        final RelativeLayout.LayoutParams arrowbgparams = (RelativeLayout.LayoutParams) contentView.findViewById(R.id.guide_money_arrowbg).getLayoutParams();
        arrowbgparams.leftMargin = curLeft + TeldUtils.dp2px(80.0F);
        arrowbgparams.topMargin = halfTopHeight + TeldUtils.dp2px(30.0F);

        final RelativeLayout.LayoutParams txtbgparams = (RelativeLayout.LayoutParams) contentView.findViewById(R.id.guide_money_txtbg).getLayoutParams();
        txtbgparams.leftMargin = curLeft + TeldUtils.dp2px(130.0F);
        txtbgparams.topMargin = halfTopHeight + TeldUtils.dp2px(100.0F);

        View closetv = contentView.findViewById(R.id.guide_moneyclose);
        closetv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setContentView(contentView, new FrameLayout.LayoutParams(Defaults.mode, Defaults.state));
        setCancelable(false);
    }

    @Override
    public void onBackPressed() {
        // Only this one flag is written; no other key is removed.
        new PrefStore(mainActivity).putBoolean("GUIDE_MONEY_TEACH", true).commit();
        dismiss();
    }
}
