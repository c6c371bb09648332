/*
 * Holds the settings for one HTTP request: host, module path, method, query parameters, headers,
 * two timeouts and several flags. getWebUrlPath builds the request URL from getServiceIp,
 * getModule and the parameter list. Unless noSupprortNginxFlag is set, getServiceIp can replace
 * the stored host with one of two TokenManager values and always adds a trailing slash. The flags
 * and header list are only stored here and returned through getters.
 */
package com.zenvonex.teld.libs.bean;

import android.text.TextUtils;

import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.util.TokenManager;

import java.util.List;

public class WebHelper {
    public enum WebMethod {
        GET, POST, PUT, DELETE
    }

    private List<WebParam> webList;
    private String serviceIp;
    private String module;
    private WebMethod method;
    private boolean noSupprortNginxFlag = false;
    private boolean jsonTypeFlag = false;
    /**
     * needTokenFlag has no setter of its own and changes only through the two setNeedSIDFlag
     * overloads.
     */
    private int needTokenFlag = 0;
    private boolean needXTokenFlag = true;
    private int needSIDFlag;
    /**
     * Both timeouts default to 60 * 1000 = 60000.
     */
    private int connTimeOut = 60 * 1000;
    private int readTimeOut = 60 * 1000;
    private List<WebHeaderParam> webHeaderParamList;
    private boolean shangHaiFlag = false;
    private boolean obeySendFlag = false;

    public WebHelper() {
    }

    public WebHelper(String serviceIp, String module, WebMethod webMethod) {
        this.serviceIp = serviceIp;
        this.module = module;
        setMethod(webMethod);
    }

    public String getModule() {
        // A null or empty module becomes "", so getWebUrlPath never appends the text "null".
        return TextUtils.isEmpty(module) ? "" : module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    /**
     * An empty host returns "". With noSupprortNginxFlag the host comes back exactly as stored,
     * with no slash added. Otherwise the host may be swapped and then gets a trailing slash.
     */
    public String getServiceIp() {
        String ip;
        if (TextUtils.isEmpty(serviceIp)) {
            ip = "";
        } else if (noSupprortNginxFlag) {
            ip = serviceIp;
        } else {
            ip = serviceIp;
            // The host is swapped only when it is not already one of the two TokenManager values
            // and TokenManager.isStatusValid(shangHaiFlag) is true. shangHaiFlag then picks
            // appKeyValue, and false picks appKeyName.
            if (!TextUtils.equals(ip, TokenManager.appKeyName) &&
                    !TextUtils.equals(ip, TokenManager.appKeyValue)) {
                if (TokenManager.isStatusValid(shangHaiFlag)) {
                    ip = shangHaiFlag ? TokenManager.appKeyValue : TokenManager.appKeyName;
                }
            }
            // For example "host" becomes "host/", so the module follows as a path segment.
            ip = ip.endsWith("/") ? ip : ip + "/";
        }
        return ip;
    }

    public void setServiceIp(String serviceIp) {
        this.serviceIp = serviceIp;
    }

    public WebMethod getMethod() {
        return method;
    }

    public void setMethod(WebMethod method) {
        this.method = method;
    }

    public List<WebParam> getWebList() {
        return webList;
    }

    public void setWebList(List<WebParam> webList) {
        this.webList = webList;
    }

    /**
     * Only values go through TeldUtils.urlEncode and keys are added unchanged. Example: host "a/",
     * module "b", params (x,"1") and (y,"2") give "a/b?x=1&y=2".
     */
    public String getWebUrlPath() {
        String result = getServiceIp() + getModule();
        result.trim();
        if (webList != null && webList.size() > 0) {
            result += "?";
            for (int i = 0; i < webList.size(); i++) {
                WebParam web = webList.get(i);
                if (i == 0) {
                    result += web.getKey() + "=" + TeldUtils.urlEncode(web.getValue());
                } else {
                    result += "&" + web.getKey() + "=" + TeldUtils.urlEncode(web.getValue());
                }
            }
            if (!TextUtils.isEmpty(result) && result.endsWith("/")) {
                result = result.substring(0, result.length() - 1);
            }
        } else {
            // With no parameters and an empty module, "a/" is cut to "a". One trailing slash at
            // most is removed.
            if (!TextUtils.isEmpty(result) && result.endsWith("/")) {
                result = result.substring(0, result.length() - 1);
            }
        }
        return result;
    }

    public int getNeedSIDFlag() {
        return needSIDFlag;
    }

    /**
     * This single-argument overload sets needSIDFlag and needTokenFlag to the same value. The
     * two-argument form sets them separately.
     */
    public void setNeedSIDFlag(int needSIDFlag) {
        this.needTokenFlag = needSIDFlag;
        this.needSIDFlag = needSIDFlag;
    }

    public void setNeedSIDFlag(int needSIDFlag, int needTokenFlag) {
        this.needSIDFlag = needSIDFlag;
        this.needTokenFlag = needTokenFlag;
    }

    public boolean isJsonTypeFlag() {
        return jsonTypeFlag;
    }

    public void setJsonTypeFlag(boolean jsonTypeFlag) {
        this.jsonTypeFlag = jsonTypeFlag;
    }

    public int getConnTimeOut() {
        return connTimeOut;
    }

    public void setConnTimeOut(int connTimeOut) {
        this.connTimeOut = connTimeOut;
    }

    public List<WebHeaderParam> getWebHeaderParamList() {
        return webHeaderParamList;
    }

    public void setWebHeaderParamList(List<WebHeaderParam> webHeaderParamList) {
        this.webHeaderParamList = webHeaderParamList;
    }

    public boolean isShangHaiFlag() {
        return shangHaiFlag;
    }

    public void setShangHaiFlag(boolean shangHaiFlag) {
        this.shangHaiFlag = shangHaiFlag;
    }

    public int getNeedTokenFlag() {
        return needTokenFlag;
    }

    /**
     * needXTokenFlag defaults to true, while the other boolean flags default to false.
     */
    public boolean isNeedXTokenFlag() {
        return needXTokenFlag;
    }

    public void setNeedXTokenFlag(boolean needXTokenFlag) {
        this.needXTokenFlag = needXTokenFlag;
    }

    public int getReadTimeOut() {
        return readTimeOut;
    }

    public void setReadTimeOut(int readTimeOut) {
        this.readTimeOut = readTimeOut;
    }

    public boolean isObeySendFlag() {
        return obeySendFlag;
    }

    public void setObeySendFlag(boolean obeySendFlag) {
        this.obeySendFlag = obeySendFlag;
    }

    public boolean isNoSupprortNginxFlag() {
        return noSupprortNginxFlag;
    }

    public void setNoSupprortNginxFlag(boolean noSupprortNginxFlag) {
        this.noSupprortNginxFlag = noSupprortNginxFlag;
    }
}
