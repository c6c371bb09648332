/*
 * Describes a third-party app by id and name, together with an Android package name, an Android
 * download address and an app store address. Every field is a plain string with no default and no
 * check.
 */
package com.zenvonex.teld.app.bean;

import java.io.Serializable;

public class ThirdAppModel implements Serializable {

    /**
     * A fixed serialVersionUID keeps previously serialized instances readable for as long as the
     * field set stays compatible.
     */
    private static final long serialVersionUID = -5268192896460481195L;

    private String androidDownload;

    private String androidPackage;

    private String appstoreUrl;

    private String thridAppId;
    private String thridAppName;

    public String getAndroidDownload() {
        return androidDownload;
    }

    public void setAndroidDownload(String androidDownload) {
        this.androidDownload = androidDownload;
    }

    public String getAndroidPackage() {
        return androidPackage;
    }

    public void setAndroidPackage(String androidPackage) {
        this.androidPackage = androidPackage;
    }

    public String getAppstoreUrl() {
        return appstoreUrl;
    }

    public void setAppstoreUrl(String appstoreUrl) {
        this.appstoreUrl = appstoreUrl;
    }

    public String getThridAppId() {
        return thridAppId;
    }

    public void setThridAppId(String thridAppId) {
        this.thridAppId = thridAppId;
    }

    public String getThridAppName() {
        return thridAppName;
    }

    public void setThridAppName(String thridAppName) {
        this.thridAppName = thridAppName;
    }

}
