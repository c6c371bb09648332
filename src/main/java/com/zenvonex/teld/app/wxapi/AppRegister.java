/*
 * Broadcast receiver that, for any intent delivered to it, creates a WeChat API handle and
 * registers the app ID from VersionCheckUtils.wxAppId with it.
 */
package com.zenvonex.teld.app.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenvonex.teld.app.utils.VersionCheckUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp(VersionCheckUtils.wxAppId);
    }
}
