/*
 * Holds a chat participant's id, head image, nickname and gender. getGender() reads the app-wide
 * AppState: for the signed-in user it can replace the stored gender with one chosen from the
 * current skin type. For anyone else, or when no user is signed in, the stored value is returned.
 */
package com.zenvonex.teld.app.bean;

import android.text.TextUtils;

import com.zenvonex.teld.app.utils.AppState;

/**
 * 
 * @类描述：消息处理实体类
 */
public class ChatMsgUserInfo {
	private String USERID;
	private String UserHeadImg;
	private String UserNickName;
	private String Gender;

	public String getUserHeadImg() {
		return UserHeadImg;
	}

	public void setUserHeadImg(String userHeadImg) {
		UserHeadImg = userHeadImg;
	}

	public String getUserNickName() {
		return UserNickName;
	}

	public void setUserNickName(String userNickName) {
		UserNickName = userNickName;
	}

	public String getUSERID() {
		return USERID;
	}

	public void setUSERID(String uSERID) {
		USERID = uSERID;
	}

	public String getGender() {
		// With no signed-in user there is nothing to compare against, so the stored value is
		// returned as is.
		if(AppState.userInfo==null){
			return Gender;
		}

		if (TextUtils.equals(USERID,AppState.userInfo.getUserID())) {
			// Only when this id matches the signed-in user's id, skin type 1 or 2 picks a fixed
			// gender string. Any other skin type falls through to the stored Gender.
			switch (AppState.skinType) {
				case 1: // 男
					return "男";
				case 2: // 女
					return "女";
				default:
					break;
			}
		}
		return Gender ;
	}

	public void setGender(String gender) {
		Gender = gender;
	}

}
