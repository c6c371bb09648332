/*
 * Shows an app upgrade prompt with an upgrade button, a close icon, an underlined cancel link and
 * an in-dialog download progress area. Taps on the upgrade button go to an UpgradeClickListener;
 * when AppUpdateManager.updateState is 1, close and cancel taps also call it with the upgrade
 * button before closing. Close and cancel dismiss only while the close icon is visible, so
 * setCloseVisible(false) leaves no tap that closes the prompt. Back-key behaviour depends on the
 * close icon's visibility and on the upgrade button's current label, which setButtonText changes.
 */
package com.zenvonex.teld.app.widget;

import android.app.Dialog;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.MainActivity;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.AppUpdateManager;
import com.zenvonex.teld.libs.activity.TeldBaseActivity;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.TeldUtils;

public class UpgradeDialog extends Dialog {

    Button upgradeButton;
    View closeButton;
    TextView cancelText;
    TextView descriptionText;
    TextView titleText;
    TeldBaseActivity activity;
    private UpgradeClickListener listener;

    private TextView loadingValueText;
    private TextView loadingTotalText;
    private RelativeLayout loadingLayout;
    private ProgressBar loadingProgressBar;

    public UpgradeDialog(TeldBaseActivity activity) {
        super(activity, R.style.MyDialog);
        this.activity = activity;
        initView();
    }

    public void setButtonText(String text) {
        upgradeButton.setText(text);
    }

    private void initView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_upgrade_dialog, null);

        View topbg = view.findViewById(R.id.upgrade_topbg);
        // The header image is Defaults.mode minus 60dp wide and keeps a 550:419 aspect; for
        // example, at 3x density 1080 minus 180 pixels gives width 900 and height 900*419/550 =
        // 685 after truncation.
        int width=((Defaults.mode-TeldUtils.dp2px(60.0F)));
        int height=(int)((float)width *419f/550);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width,height);
        topbg.setLayoutParams(layoutParams);

        closeButton = view.findViewById(R.id.upgrade_close);
        cancelText = (TextView) view.findViewById(R.id.upgrade_newcancle);
        cancelText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        upgradeButton = (Button) view.findViewById(R.id.upgrade_newbtn2);
        descriptionText = (TextView) view.findViewById(R.id.dialog_tv_desc);
        loadingLayout = (RelativeLayout) view.findViewById(R.id.dialog_loadinglayout);
        loadingValueText = (TextView) view.findViewById(R.id.dialog_loadingtv_value);
        loadingTotalText = (TextView) view.findViewById(R.id.dialog_loadingtv_total);
        loadingProgressBar = (ProgressBar) view.findViewById(R.id.dialog_loading_progressbar);
        titleText = (TextView) view.findViewById(R.id.title_top_con);
        view.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        setContentView(view);
        setCancelable(false);
        upgradeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick8(v);
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Failures from the listener are swallowed so the dismiss check below still
                    // runs.
                    if (listener != null && AppUpdateManager.updateState == 1) {
                        listener.onClick8(upgradeButton);
                    }
                } catch (Throwable e) {
                }
                // Closing depends on the close icon alone; setCloseVisible toggles it together
                // with the cancel link.
                if (closeButton.getVisibility() == View.VISIBLE) {
                    UpgradeDialog.this.dismiss();
                }

            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Same behaviour as the close icon: forward to the listener at update state 1,
                    // then dismiss only while the close icon is visible.
                    if (listener != null && AppUpdateManager.updateState == 1) {
                        listener.onClick8(upgradeButton);
                    }
                } catch (Throwable e) {
                }
                if (closeButton.getVisibility() == View.VISIBLE) {
                    UpgradeDialog.this.dismiss();
                }
            }
        });
    }

    public void setCloseVisible(boolean isVisible) {
        if (isVisible) {
            closeButton.setVisibility(View.VISIBLE);
            cancelText.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.GONE);
            cancelText.setVisibility(View.GONE);
        }
    }

    public void setDescription(String txt) {
        descriptionText.setText(txt);
    }

    /**
     * Colours the progress texts and bar for skin 1 or 2; any other skinType keeps the layout's
     * defaults. It then shows the loading area reset to 0%, so it also serves as the start of a
     * progress display.
     */
    @SuppressWarnings("deprecation")
    public void applySkin() {
        switch (AppState.skinType) {
            case 1:
                loadingValueText.setTextColor(activity.getResources().getColor(R.color.skin1));
                loadingTotalText.setTextColor(activity.getResources().getColor(R.color.skin1));
                loadingProgressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.skin1_webloadingprogress));
                break;
            case 2:
                loadingValueText.setTextColor(activity.getResources().getColor(R.color.skin2));
                loadingTotalText.setTextColor(activity.getResources().getColor(R.color.skin2));
                loadingProgressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.skin2_webloadingprogress));
                break;
        }
        loadingLayout.setVisibility(View.VISIBLE);
        loadingValueText.setText("0%");
        loadingTotalText.setText("");
        loadingProgressBar.setProgress(0);
    }

    /**
     * Text and bar are set independently, so callers must keep the label in step with the bar
     * position.
     */
    public void updateProgress(String value, int progress) {
        loadingValueText.setText(value);
        loadingProgressBar.setProgress(progress);
    }

    /**
     * Resets the texts but not the bar position; applySkin zeroes the bar on its next run.
     */
    public void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
        loadingValueText.setText("0%");
        loadingTotalText.setText("");
    }

    public void setLoadingTotal(String value) {
        loadingTotalText.setText(value);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        // Only a back key-down is examined, and only while the upgrade button shows the exact
        // label compared below.
        if (KeyEvent.KEYCODE_BACK == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (closeButton.getVisibility() == View.VISIBLE && TextUtils.equals(upgradeButton.getText().toString(), "立即更新")) {
                // With the close icon visible, back closes the dialog and the key counts as
                // consumed.
                this.dismiss();
            } else if (closeButton.getVisibility() == View.GONE && TextUtils.equals(upgradeButton.getText().toString(), "立即更新")) {
                // When the dialog cannot be closed, back is passed on: MainActivity handles the
                // key and its return value is used, while other activities get onBackPressed and
                // the key is reported as not consumed.
                if (activity instanceof MainActivity) {
                    ret = ((MainActivity) activity).onKeyDown(keyCode, event);
                } else {
                    activity.onBackPressed();
                    ret = false;
                }
            }
        }
        // Every other key, and back under any other label, returns true without calling the base
        // handler, so it is consumed and ignored.
        return ret;
    }

    public void setListener(UpgradeClickListener listener) {
        this.listener = listener;
    }

    public interface UpgradeClickListener {
        void onClick8(View v);
    }

    public void setTitleText(String title) {
        this.titleText.setText(title);
    }
}
