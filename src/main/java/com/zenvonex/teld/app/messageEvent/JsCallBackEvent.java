/*
 * Serializable event carrying one string, set at construction and read back through getJsInfo.
 */
package com.zenvonex.teld.app.messageEvent;

import java.io.Serializable;

public class JsCallBackEvent implements Serializable {

    private String JsInfo;

    public JsCallBackEvent(String orederId) {
        this.JsInfo = orederId;
    }

    public String getJsInfo() {
        return JsInfo;
    }
}
