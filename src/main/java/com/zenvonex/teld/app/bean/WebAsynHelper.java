/*
 * Bundles a WebHelper, its WebParam list, an int message flag and an optional extra object into
 * one holder. The three-argument constructor sets all but extraObjFlag, which stays null until
 * setExtraObjFlag; the empty constructor leaves msgFlag at 0 and the references null.
 */
package com.zenvonex.teld.app.bean;

import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebParam;

import java.util.List;

public class WebAsynHelper {
    private WebHelper webHelper;
    private List<WebParam> webParamList;
    private Object extraObjFlag;
    private int msgFlag;

    public WebAsynHelper() {
    }

    public WebAsynHelper(WebHelper webHelper, List<WebParam> webParamList,
                         int msgFlag) {
        this.webHelper = webHelper;
        // Keeps the caller's list object itself, so later changes to that list are seen here.
        this.webParamList = webParamList;
        this.msgFlag = msgFlag;
    }

    public WebHelper getWebHelper() {
        return webHelper;
    }

    public void setWebHelper(WebHelper webHelper) {
        this.webHelper = webHelper;
    }

    public List<WebParam> getWebParamList() {
        return webParamList;
    }

    public void setWebParamList(List<WebParam> webParamList) {
        this.webParamList = webParamList;
    }

    public Object getExtraObjFlag() {
        return extraObjFlag;
    }

    public void setExtraObjFlag(Object extraObjFlag) {
        this.extraObjFlag = extraObjFlag;
    }

    public int getMsgFlag() {
        return msgFlag;
    }

    public void setMsgFlag(int msgFlag) {
        this.msgFlag = msgFlag;
    }

}
