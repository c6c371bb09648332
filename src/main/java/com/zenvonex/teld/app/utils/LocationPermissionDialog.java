/*
 * Shows a two-button dialog asking the user to turn on location. Confirm dismisses it and opens
 * the location settings through LocationSettingsHelper, and cancel only dismisses.
 */
package com.zenvonex.teld.app.utils;

import android.content.Context;

import com.zenvonex.teld.app.widget.ConfirmDialog;
import com.zenvonex.teld.libs.activity.TeldBaseActivity;

/**
 * 地址权限弹窗
 *
 */
public class LocationPermissionDialog {

    public static void showLocationPermissionDialog(final Context context) {
        // The context must be a TeldBaseActivity, or this cast throws ClassCastException.
        final ConfirmDialog dialog = new ConfirmDialog((TeldBaseActivity) context);
        dialog.setButtonTexts("设置定位", "取消");
        dialog.setDescription("请开启定位服务");
        dialog.setListener(new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                LocationSettingsHelper.openLocationSettings(context);
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
