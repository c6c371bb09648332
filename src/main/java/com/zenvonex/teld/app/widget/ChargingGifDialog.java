/*
 * Shows a non-cancelable dialog that plays the charganim.gif asset and carries one confirm button
 * tinted by the current skin. Both the confirm button and the back key commit false under
 * NeedCharging_AnimShow before dismissing, so the flag is written whichever way the user leaves.
 */
package com.zenvonex.teld.app.widget;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.libs.activity.TeldBaseActivity;
import com.zenvonex.teld.libs.util.PrefStore;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ChargingGifDialog extends Dialog {
    TeldBaseActivity activity;
    public ChargingGifDialog(TeldBaseActivity activity) {
        super(activity, R.style.MyDialog);
        this.activity = activity;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_charginggif_dialog, null);
        setContentView(view);
        setCancelable(false);
        // Any failure while loading the asset or attaching the listener is printed and swallowed,
        // so the dialog still opens with its confirm button but without the animation.
        try{
            final GifImageView gifImageView= (GifImageView) this.findViewById(R.id.imggifig);
            final GifDrawable gifDrawable= new GifDrawable(activity.getAssets(), "charganim.gif");
            gifImageView.setImageDrawable(gifDrawable);
            // The completion callback calls b on the same drawable each time a run of the
            // animation finishes.
            gifDrawable.a(new AnimationListener() {
                @Override
                public void onAnimationCompleted(int loopNumber) {

                    gifDrawable.b();
                }
            });
        }catch (Throwable e){
            e.printStackTrace();
        }
        Button confirm=(Button)view.findViewById(R.id.dialog_gif_confrim);
        // Skins 1 and 2 recolour the button text; 0 and any other value keep the layout colour.
        switch (AppState.skinType) {
            case 0:
                break;
            case 1:
                confirm.setTextColor(activity.getResources().getColor(R.color.skin1));
                break;
            case 2:
                confirm.setTextColor(activity.getResources().getColor(R.color.skin2));
                break;

        }
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new PrefStore(activity).putBoolean("NeedCharging_AnimShow",false).commit();
                dismiss();
            }
        });
    }
    @Override
    public void onBackPressed() {
        // The base handler is not called, so back always dismisses even though the dialog is not
        // cancelable, and the flag is committed first just as on confirm.
        new PrefStore(activity).putBoolean("NeedCharging_AnimShow",false).commit();
        dismiss();

    }
}
