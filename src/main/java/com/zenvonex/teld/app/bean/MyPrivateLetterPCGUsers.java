/*
 * Holds a message participant's profile, whose gender getter can override the stored value for the
 * signed-in user.
 */
package com.zenvonex.teld.app.bean;

import android.text.TextUtils;

import com.zenvonex.teld.app.utils.AppState;

public class MyPrivateLetterPCGUsers {
	private String User;
	private String Alias;
	private String UserLv;
	private String Gender;
	private String FilePath;
	public String getUserLv() {
		return UserLv;
	}
	public void setUserLv(String userLv) {
		UserLv = userLv;
	}
	public String getUser() {
		return User;
	}
	public void setUser(String user) {
		User = user;
	}
	public String getAlias() {
		return Alias;
	}
	public void setAlias(String alias) {
		Alias = alias;
	}
	public String getGender() {
		String strOut;
		// Without signed-in user info, or for any other user, the stored Gender comes back; when
		// User equals the current user's ID, AppState.skinType 1 gives the fixed male text, 2 the
		// female text, and any other value the stored Gender.
		if(AppState.userInfo==null) strOut = Gender;
		else if(TextUtils.equals(User, AppState.userInfo.getUserID())){		
			switch(AppState.skinType){
			case 1: strOut = "男"; break;
			case 2: strOut = "女"; break;
			default: strOut = Gender; break;
			}
		}else{
			strOut = Gender;
		}
		return strOut;
	}
	public void setGender(String gender) {
		Gender = gender;
	}
	public String getFilePath() {
		return FilePath;
	}
	public void setFilePath(String filePath) {
		FilePath = filePath;
	}
}
