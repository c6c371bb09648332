/*
 * Serializable entry in a fans list: fan id, nickname, head image, follow state, time, gender and
 * level. getGender reads shared AppState, so the signed-in user's own entry shows the gender
 * chosen by skinType instead of the stored value.
 */
package com.zenvonex.teld.app.bean;

import android.text.TextUtils;

import com.zenvonex.teld.app.utils.AppState;

import java.io.Serializable;

public class FansListModel implements Serializable {

    private static final long serialVersionUID = -1509456819737204847L;
    /**
     * 粉丝头像
     */
    private String FansHeadImg;
    /**
     * 粉丝昵称
     */
    private String FansNickName;
    /**
     * 是否关注
     */
    private String IsFollow;
    /**
     * 粉丝时间
     */
    private String FansConcernTime;
    /**
     * 粉丝ID
     */
    private String UserId;

    /**
     * 性别
     */
    private String Gender;

    /**
     * Level kept as text, returned exactly as set.
     */
    private String UserLv;      //等级

    public String getUserLv() {
        return UserLv;
    }

    public void setUserLv(String userLv) {
        UserLv = userLv;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        this.UserId = userId;
    }

    public String getFansHeadImg() {
        return FansHeadImg;
    }

    public void setFansHeadImg(String fansHeadImg) {
        this.FansHeadImg = fansHeadImg;
    }

    public String getFansNickName() {
        return FansNickName;
    }

    public void setFansNickName(String fansNickName) {
        this.FansNickName = fansNickName;
    }

    public String getFansConcernTime() {
        return FansConcernTime;
    }

    public void setFansConcernTime(String fansConcernTime) {
        this.FansConcernTime = fansConcernTime;
    }

    /**
     * The follow state is a text flag returned exactly as set; its values are not interpreted
     * here.
     */
    public String getIsFollow() {
        return IsFollow;
    }

    public void setIsFollow(String isFollow) {
        IsFollow = isFollow;
    }

    /**
     * Same rule as DynamicModel.getGender, keyed on UserId. If a user is signed in and their id
     * equals UserId, skinType 1 gives "男", 2 gives "女", and anything else falls back to Gender.
     * Otherwise, or with no userInfo, the stored Gender is returned and may be null.
     */
    public String getGender() {
        String result = "";
        if (AppState.userInfo == null) {
            result = Gender;
        } else {
            // 和用户信息比较
            if (TextUtils.equals(UserId, AppState.userInfo.getUserID())) {
                //用户信息里显示的性别
                switch (AppState.skinType) {
                    case 1:
                        result = "男";
                        break;
                    case 2:
                        result = "女";
                        break;
                    default:
                        result = Gender;
                        break;
                }
            } else {
                result = Gender;
            }
        }
        return result;
    }

    public void setGender(String gender) {
        Gender = gender;
    }


}
