/*
 * Serializable record of one praise entry: an id, the praising user text, and optionally a head
 * image and gender. The last two have no setters, so only the four-argument constructor can supply
 * them.
 */
package com.zenvonex.teld.app.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class DynamicPraiseListModel implements Serializable {

    private static final long serialVersionUID = 4255797686862184916L;

    private String PraiseId;
    private String UserPraise;
    private String headImg;
    private String gender;

    public DynamicPraiseListModel() {

    }

    public DynamicPraiseListModel(String praiseId, String userPraise) {
        super();
        this.PraiseId = praiseId;
        this.UserPraise = userPraise;
    }

    public DynamicPraiseListModel(String praiseId, String userPraise, String headImg, String gender) {
        super();
        this.PraiseId = praiseId;
        this.UserPraise = userPraise;
        this.headImg = headImg;
        this.gender = gender;
    }

    public String getPraiseId() {
        return PraiseId;
    }

    public void setPraiseId(String praiseId) {
        this.PraiseId = praiseId;
    }

    public String getUserPraise() {
        return UserPraise;
    }

    /**
     * Returns UserPraise with every full-width comma replaced by the literal marker "%%@@%%". Null
     * or empty values come back unchanged, so the result can still be null.
     */
    public String getUserPraiseNoDot() {
        if (!TextUtils.isEmpty(UserPraise)) {
            return UserPraise.replaceAll("，", "%%@@%%");
        }
        return UserPraise;
    }

    public void setUserPraise(String userPraise) {
        this.UserPraise = userPraise;
    }


    public String getHeadImg() {
        return headImg;
    }


    public String getGender() {
        return gender;
    }

}
