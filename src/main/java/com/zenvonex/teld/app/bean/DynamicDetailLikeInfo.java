/*
 * Serialisable entry for one user who liked a post: alias, user and praise ids, avatar path,
 * gender and member level. Its getGender can replace the stored gender for the signed-in user.
 */
package com.zenvonex.teld.app.bean;

import android.text.TextUtils;

import com.zenvonex.teld.app.utils.AppState;

import java.io.Serializable;

public class DynamicDetailLikeInfo implements Serializable {

    private String Alias;
    private String User;
    private String UserPraise;
    private String PraiseId;
    private String FilePath;
    private String Gender;
    private String PraiseUserLv;    //会员等级

    public String getPraiseUserLv() {
        return PraiseUserLv;
    }

    public void setPraiseUserLv(String praiseUserLv) {
        PraiseUserLv = praiseUserLv;
    }
    public String getFilePath() {
        return FilePath;
    }

    public void setFilePath(String filePath) {
        FilePath = filePath;
    }

    public String getGender() {
        String attribute = Gender;
        // With no signed-in user there is no ID to match, so the stored value is returned
        // unchanged.
        if(AppState.userInfo == null) {
            return attribute;
        }
        // The ID compared is PraiseId when it is non-empty, otherwise User. If it matches the
        // signed-in user's ID, skinType 1 or 2 picks a fixed literal and other values keep Gender.
        // Example: PraiseId "" with User equal to the signed-in ID and skinType 1 gives "男".
        if(TextUtils.equals(!TextUtils.isEmpty(PraiseId)?PraiseId:User, AppState.userInfo.getUserID())) {
            switch (AppState.skinType) {
                case 1:
                    attribute = "男";
                    break;
                case 2:
                    attribute = "女";
                    break;
                default:
                    break;
            }
        }
        return attribute;
    }

    public void setGender(String gender) {
        Gender = gender;
    }

    public String getAlias() {
        return Alias;
    }

    public void setAlias(String alias) {
        Alias = alias;
    }

    public String getUser() {
        return User;
    }

    public void setUser(String user) {
        User = user;
    }

    public String getUserPraise() {
        return UserPraise;
    }

    public void setUserPraise(String userPraise) {
        UserPraise = userPraise;
    }

    public String getPraiseId() {
        return PraiseId;
    }

    public void setPraiseId(String praiseId) {
        PraiseId = praiseId;
    }

}
