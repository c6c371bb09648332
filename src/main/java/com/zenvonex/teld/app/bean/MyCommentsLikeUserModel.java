/*
 * Describes a user who liked a comment: ID, alias, avatar path, gender and level. For the
 * logged-in user the gender is taken from AppState instead of the stored value, and the alias has
 * a variant with full-width commas swapped for a marker.
 */
package com.zenvonex.teld.app.bean;

import android.text.TextUtils;

import com.zenvonex.teld.app.utils.AppState;

/**
 * 评论点赞用户对象
 */
public class MyCommentsLikeUserModel {
	private String User ;//点赞用户标识
	private String Alias;//点赞用户昵称
	private String FilePath;//点赞用户图像地址
	private String Gender; //性别
	private String PraiseUserLv;//评论点赞用户等级
	
	public MyCommentsLikeUserModel(){
		
	}
	public MyCommentsLikeUserModel(String user, String alias, String filePath, String gender) {
		super();
		User = user;
		Alias = alias;
		FilePath = filePath;
		Gender = gender;
	}
	
	public String getPraiseUserLv() {
		return PraiseUserLv;
	}
	public void setPraiseUserLv(String PraiseUserLv) {
		this.PraiseUserLv = PraiseUserLv;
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
	/**
	 * Replaces each full-width comma "，" with "%%@@%%"; a null or empty alias is returned
	 * unchanged.
	 */
	public String getAliasNoDot() {
		return !TextUtils.isEmpty(Alias)? Alias.replace("，", "%%@@%%") : Alias;
	}
	
	public void setAlias(String alias) {
		Alias = alias;
	}
	public String getFilePath() {
		return FilePath;
	}
	public void setFilePath(String filePath) {
		FilePath = filePath;
	}
	// 当前登录用户的性别取自皮肤类型
	public String getGender() {
		// With no user info loaded, the stored Gender is returned. Otherwise, when User equals the
		// current user ID (TextUtils.equals, so two nulls also match), skinType 1 gives "男", 2
		// gives "女", and any other skinType falls through to the stored Gender.
		if (AppState.userInfo == null) {
			return Gender;
		} else {
			if (TextUtils.equals(User, AppState.userInfo.getUserID())) {
				switch (AppState.skinType) {
				case 1:
					return "男";
				case 2:
					return "女";
				}
			}
		}
		return Gender;
	}
	public void setGender(String gender) {
		Gender = gender;
	}
	
}
