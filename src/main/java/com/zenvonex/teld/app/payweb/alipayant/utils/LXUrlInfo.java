/*
 * Carries the data object of the 100102 response, which fastjson parses in
 * AlipayHelper.handleResponse. A non-empty ExistOther leads to the already-signed dialog.
 * Otherwise an LX of "true" opens Param as an Alipay URL.
 */
package com.zenvonex.teld.app.payweb.alipayant.utils;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 支付宝LX url信息
 */
public class LXUrlInfo implements Serializable {
    // 为true时唤起支付宝
    private String LX;
    // 带参数的url,
    private String Param;
    //是否有其它支付宝代扣账户
    private String ExistOther;


    public String getLX() {
        // Never returns null. An empty or null value becomes "".
        return TextUtils.isEmpty(LX) ? "" : LX;
    }

    public void setLX(String LX) {
        this.LX = LX;
    }

    public String getParam() {
        return Param;
    }

    public void setParam(String param) {
        Param = param;
    }

    public String getExistOther() {
        return ExistOther;
    }

    public void setExistOther(String existOther) {
        ExistOther = existOther;
    }

}
