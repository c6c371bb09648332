/*
 * Describes an entry point: goods details, extra parameters, a personal-station flag and a
 * className key. Unlike the neighbouring beans it does not implement Serializable. getSettingID
 * maps the className key to an id string, with a session-wide fallback.
 */
package com.zenvonex.teld.app.bean;

import com.zenvonex.teld.app.utils.AppState;

public class EntranceBean {
    private String goodsId;
    private String goodsTitle;
    private String goodsPriceDes;
    private String goodsImg;
    private String extraParams;
    private String className;
    private boolean isPersonalStation;//个人充电桩


    public EntranceBean() {
    }

    /**
     * Only this constructor sets className; after the no-argument constructor it stays null until
     * setClassName is called.
     */
    public EntranceBean(String className) {
        this.className = className;
    }

    /**
     * Five known keys each map to a fixed id, and any other key returns the shared
     * AppState.sessionTag. Keys match exactly and case-sensitively, so "order" falls to the
     * default. className must be non-null first, because a Java switch on a null String throws
     * NullPointerException.
     */
    public String getSettingID() {
        switch (className) {
            case "ORDER":
                return "td_1000_1529923530930";
            case "CHARGING":
                return "td_1000_1530092205613";
            case "TERMINALDETAIL":
                return "td_1000_1529923498429";
            case "SATTIONDETAIL":
                return "td_1000_1529923470725";
            case "SCAVENGINGSPEECH":
                return "td_1000_1529923442975";
            default:
                return AppState.sessionTag;
        }
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsTitle() {
        return goodsTitle;
    }

    public void setGoodsTitle(String goodsTitle) {
        this.goodsTitle = goodsTitle;
    }

    public String getGoodsPriceDes() {
        return goodsPriceDes;
    }

    public void setGoodsPriceDes(String goodsPriceDes) {
        this.goodsPriceDes = goodsPriceDes;
    }

    public String getExtraParams() {
        return extraParams;
    }

    public void setExtraParams(String extraParams) {
        this.extraParams = extraParams;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public void setGoodsImg(String goodsImg) {
        this.goodsImg = goodsImg;
    }

    public boolean isPersonalStation() {
        return isPersonalStation;
    }

    public void setPersonalStation(boolean personalStation) {
        isPersonalStation = personalStation;
    }
}
