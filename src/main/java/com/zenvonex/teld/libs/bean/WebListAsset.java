/*
 * Bundles one request's parameter list, WebHelper and message flag with an optional
 * TeldBaseActivity and an optional JsonCallback as result receivers. The constructors differ in
 * which receiver they set. A constructor that gets no flag stores -1000. Apart from that, the
 * fields are plain stored values read back through getters.
 */
package com.zenvonex.teld.libs.bean;

import com.zenvonex.teld.libs.activity.TeldBaseActivity;
import com.zenvonex.teld.libs.callback.JsonCallback;

import java.io.Serializable;
import java.util.List;

public class WebListAsset implements Serializable {
    private int msgFlag;
    private List<WebParam> webParamList;
    private WebHelper webHelper;
    private boolean animProgressFlag = false;//true, 显示加载动画
    private boolean animLoadingFlag = false;
    private boolean animFailureFlag = false;
    /**
     * An arbitrary caller object carried along with the request. Nothing in this class reads it.
     */
    private Object extraObjFlag;
    private TeldBaseActivity teldBaseActivity;
    private JsonCallback iCallBackJson;

    /**
     * Sets only the activity and leaves iCallBackJson null. The other two constructors set the
     * callback and leave the activity null.
     */
    public WebListAsset(TeldBaseActivity teldBaseActivity, List<WebParam> webParamList, WebHelper webHelper, int msgFlag) {
        this.teldBaseActivity = teldBaseActivity;
        setWebParamList(webParamList);
        setWebHelper(webHelper);
        setMsgFlag(msgFlag);
    }

    public WebListAsset(List<WebParam> webParamList, WebHelper webHelper, int msgFlag, JsonCallback iCallBackJson) {
        this.iCallBackJson = iCallBackJson;
        setWebParamList(webParamList);
        setWebHelper(webHelper);
        setMsgFlag(msgFlag);
    }

    public WebListAsset(List<WebParam> webParamList, WebHelper webHelper, JsonCallback iCallBackJson) {
        this.iCallBackJson = iCallBackJson;
        setWebParamList(webParamList);
        setWebHelper(webHelper);
        // The default flag -1000 lies outside 101000–109999, so ErrorCodes.isErrorCode returns
        // false for it.
        msgFlag = -1000;
    }

    public int getMsgFlag() {
        return msgFlag;
    }

    public void setMsgFlag(int msgFlag) {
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

    public boolean isAnimProgressFlag() {
        return animProgressFlag;
    }

    public void setAnimProgressFlag(boolean animProgressFlag) {
        this.animProgressFlag = animProgressFlag;
    }

    public Object getExtraObjFlag() {
        return extraObjFlag;
    }

    public void setExtraObjFlag(Object extraObjFlag) {
        this.extraObjFlag = extraObjFlag;
    }

    public boolean isAnimLoadingFlag() {
        return animLoadingFlag;
    }

    public void setAnimLoadingFlag(boolean animLoadingFlag) {
        this.animLoadingFlag = animLoadingFlag;
    }

    public boolean isAnimFailureFlag() {
        return animFailureFlag;
    }

    public void setAnimFailureFlag(boolean animFailureFlag) {
        this.animFailureFlag = animFailureFlag;
    }

    public JsonCallback getiCallBackJson() {
        return iCallBackJson;
    }

    public void setiCallBackJson(JsonCallback iCallBackJson) {
        this.iCallBackJson = iCallBackJson;
    }

    public TeldBaseActivity getTeldBaseActivity() {
        return teldBaseActivity;
    }

    public void setTeldBaseActivity(TeldBaseActivity teldBaseActivity) {
        this.teldBaseActivity = teldBaseActivity;
    }
}
