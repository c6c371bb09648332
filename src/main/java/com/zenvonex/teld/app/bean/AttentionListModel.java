/*
 * Carries one followed user's avatar, nickname, follow state, follow time, gender and level as
 * strings. Only getGender does more than return a field.
 */
package com.zenvonex.teld.app.bean;

import android.text.TextUtils;

import com.zenvonex.teld.app.utils.AppState;

import java.io.Serializable;

public class AttentionListModel implements Serializable{
	
	private static final long serialVersionUID = -1509456819737204847L;
	private String UserId;
	private String HeadImg;
	private String NickName;
	private String IsFollow;
	private String ConcernTime;
	private String Gender ;
	private String UserLv;
	
	
	public String getUserLv() {
		return UserLv;
	}
	public void setUserLv(String userLv) {
		UserLv = userLv;
	}
	public String getHeadImg() {
		return HeadImg;
	}
	public void setHeadImg(String headImg) {
		HeadImg = headImg;
	}
	public String getNickName() {
		return NickName;
	}
	public void setNickName(String nickName) {
		NickName = nickName;
	}
	public String getConcernTime() {
		return ConcernTime;
	}
	public void setConcernTime(String concernTime) {
		ConcernTime = concernTime;
	}
	public String getUserId() {
		return UserId;
	}
	public void setUserId(String userId) {
		UserId = userId;
	}
	/**
	 * With no logged-in user, the stored Gender is returned. If UserId matches the current user's
	 * ID, a skinType of 1 or 2 replaces it with a fixed string, and any other skinType falls
	 * through to the stored value. TextUtils.equals treats two nulls as equal, so a null UserId
	 * matches when the current user's ID is also null.
	 */
	public String getGender() {
		if(AppState.userInfo==null){
			return Gender;
		}else if(TextUtils.equals(UserId, AppState.userInfo.getUserID())){
			// 当前登录用户的性别取本地设置
			switch(AppState.skinType){
			case 1:
				return "男";
			case 2:
				return "女";
			}
		}
		return Gender;
	}
	public void setGender(String gender) {
		Gender = gender;
	}
	public String getIsFollow() {
		return IsFollow;
	}
	public void setIsFollow(String isFollow) {
		IsFollow = isFollow;
	}
	
}
