/*
 * Shows the guide layout, and on creation opens a ChargingGifDialog unless the
 * "NeedCharging_AnimShow" preference is false. The activity makes no web requests here, so its
 * request callbacks are empty.
 */
package com.zenvonex.teld.app.activity;

import android.os.Bundle;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.widget.ChargingGifDialog;
import com.zenvonex.teld.libs.activity.TeldBaseActivity;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.util.PrefStore;

public class GuideMActivity extends TeldBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guidem);
        PrefStore store = new PrefStore(this);
        // Defaults to true, so the dialog also appears when the preference was never written.
        boolean isShow = store.getBoolean("NeedCharging_AnimShow", true);
        if (isShow) {
            ChargingGifDialog dialog = new ChargingGifDialog(this);
            dialog.show();
        }
    }

    /**
     * Empty because this activity starts no requests.
     */
    @Override
    public void requestJsonOnStart(int requestCode) {

    }

    @Override
    public void requestJsonOnSucceed(String json, int requestCode) {

    }

    @Override
    public void requestJsonOnError(int requestCode, WebListAsset moduleItem) {

    }

    @Override
    public void requestJsonOnTokenError(boolean tokenExpired) {

    }

    /**
     * Only delegates to the base class.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
