package com.zenvonex.teld.app.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.zenvonex.teld.app.utils.DeviceInfo;
import com.zenvonex.teld.libs.util.TeldUtils;

/**
 * 网络变化监听: keeps DeviceInfo.networkType (sent with every request) up to date: "wifi", or the
 * mobile generation "2g"/"3g"/"4g"/"5g", or "gprs" when it is not known.
 */
public class NetWorkBroadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        if (TeldUtils.isWifiConnected(context)) {
            DeviceInfo.networkType = "wifi";
        } else {
            DeviceInfo.networkType = "gprs";
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                updateNetworkType(cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE));
            }
        }
    }

    /**
     * 按移动网络的制式细分网络类型; 未连接或未知制式时不改变
     */
    public static void updateNetworkType(NetworkInfo mobileInfo) {
        if (mobileInfo == null || !mobileInfo.isConnected()) {
            return;
        }
        switch (mobileInfo.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                DeviceInfo.networkType = "2g";
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                DeviceInfo.networkType = "3g";
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                DeviceInfo.networkType = "4g";
                break;
            case TelephonyManager.NETWORK_TYPE_NR:
                DeviceInfo.networkType = "5g";
                break;
            default:
                break;
        }
    }
}
