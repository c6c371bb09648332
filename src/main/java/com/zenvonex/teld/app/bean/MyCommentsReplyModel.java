/*
 * Holds one reply under a comment: who replied, whom they replied to, the text, the avatar path,
 * and both display and raw reply times, all as strings. It is Serializable with a fixed
 * serialVersionUID, so instances can be written through Java serialization. Only getGender derives
 * a value, reading shared AppState for the signed-in user.
 */
package com.zenvonex.teld.app.bean;

import android.text.TextUtils;

import com.zenvonex.teld.app.utils.AppState;

import java.io.Serializable;

/**
 * 评论-回复实体
 */

public class MyCommentsReplyModel implements Serializable
{

	/**
	 * Explicit, so deserialization does not depend on the default id computed from the class
	 * shape, which changes whenever fields change.
	 */
	private static final long serialVersionUID = 5348897055212165859L;

	private String ReplyUserLv; // 用户等级
	private String ID; // 回复ID
	private String ReplyUserID; // 用户ID
	private String ReplyAlias; // 回复用户名
	private String ReplyTime; // 回复时间：5分钟前 
	private String SCID;
	private String ReplyToID; // 被回复ID
	private String ReplyToAlias; // 被回复用户名 
	private String Content; // 回复内容
	private String FilePath; // 头像地址
	private String ReplyTimeValue; // 回复时间源
	private String ReplyToUserID; // 被回复用户ID
	// 性别
	private String Gender;

	public String getReplyUserLv() {
		return ReplyUserLv;
	}

	public void setReplyUserLv(String replyuserlv) {
		this.ReplyUserLv = replyuserlv;
	}
	
	public String getID() {
		return ID;
	}

	public void setID(String id) {
		this.ID = id;
	}

	public String getReplyUserID() {
		return ReplyUserID;
	}

	public void setReplyUserID(String replyUserId) {
		this.ReplyUserID = replyUserId;
	}

	public String getReplyAlias() {
		return ReplyAlias;
	}

	public void setReplyAlias(String alias) {
		this.ReplyAlias = alias;
	}

	public String getReplyTime() {
		return ReplyTime;
	}

	public void setReplyTime(String time) {
		this.ReplyTime = time;
	}
	public String getSCID() {
		return SCID;
	}
	public void setSCID(String scid) {
		this.SCID = scid;
	}

	public String getReplyToID() {
		return ReplyToID;
	}

	public void setReplyToID(String replyToId) {
		this.ReplyToID = replyToId;
	}

	public String getReplyToAlias() {
		return ReplyToAlias;
	}

	public void setReplyToAlias(String replyToAlias) {
		this.ReplyToAlias = replyToAlias;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		this.Content = content;
	}

	public String getFilePath()
	{
		return FilePath;
	}

	public void setFilePath(String filePath)
	{
		this.FilePath = filePath;
	}

	public String getReplyTimeValue()
	{
		return ReplyTimeValue;
	}

	public void setReplyTimeValue(String replyTimeValue)
	{
		this.ReplyTimeValue = replyTimeValue;
	}

	public String getReplyToUserID()
	{
		return ReplyToUserID;
	}

	public void setReplyToUserID(String toUserID)
	{
		ReplyToUserID = toUserID;
	}
	
	public String getGender() {
		if(AppState.userInfo == null)
		{
			return Gender;
		}
		else if(TextUtils.equals(ReplyUserID, AppState.userInfo.getUserID()))
		{
			// If the reply is by the signed-in user, AppState.skinType 1 or 2 picks "男" or "女";
			// other values fall through to the stored gender.
			switch(AppState.skinType)
			{
				case 1:
					return "男";
					
				case 2:
					return "女";
	
				default:
					break;
			}
		}
		// Unlike the comment model, a null or empty stored gender falls back to "男", so an empty
		// value only comes back when no user info is loaded.
		if(TextUtils.isEmpty(Gender))
			return "男";
		else
			return Gender;
	}

	public void setGender(String Gender) {
		this.Gender = Gender;
	}
}
