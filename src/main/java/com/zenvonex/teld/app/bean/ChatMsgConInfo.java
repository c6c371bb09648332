/*
 * Holds one chat message: its id, two time fields, type, content, thumbnail and full image
 * references, level strings, the sender as a ChatMsgUserInfo, and a flag for whether it needs
 * resending. All members are plain accessors except getPC_TimeValue(), which falls back to fixed
 * text when its value is blank.
 */
package com.zenvonex.teld.app.bean;

import android.text.TextUtils;

public class ChatMsgConInfo {
	private String PC_ID;
	private String PC_Time;
	/**
	 * Kept separate from PC_Time; only this field has a fallback in its getter, and PC_Time is
	 * returned as stored.
	 */
	private String PC_TimeValue;
	private String PC_Type;
	private String PC_Content;
	private String PC_Thumbnail;
	private String PC_NormalImg;

	private String customer_lv;
	private String Add_userLv;



	/**
	 * Sender details are held by reference, so getGender() on this object applies the current-user
	 * override in ChatMsgUserInfo.
	 */
	private ChatMsgUserInfo pMSendUser;
	/**
	 * Starts false on every new instance and changes only through setReSendFlag().
	 */
	private boolean reSendFlag = false;// 是否需要重新发送

	public String getCustomer_lv() {
		return customer_lv;
	}

	public void setCustomer_lv(String customer_lv) {
		this.customer_lv = customer_lv;
	}

	public String getAdd_userLv() {
		return Add_userLv;
	}

	public void setAdd_userLv(String add_userLv) {
		Add_userLv = add_userLv;
	}


	public String getPC_ID() {
		return PC_ID;
	}

	public void setPC_ID(String pC_ID) {
		PC_ID = pC_ID;
	}

	public ChatMsgUserInfo getpMSendUser() {
		return pMSendUser;
	}

	public void setpMSendUser(ChatMsgUserInfo pMSendUser) {
		this.pMSendUser = pMSendUser;
	}

	public String getPC_Time() {
		return PC_Time;
	}

	public void setPC_Time(String pC_Time) {
		PC_Time = pC_Time;
	}

	public String getPC_Type() {
		return PC_Type;
	}

	public void setPC_Type(String pC_Type) {
		PC_Type = pC_Type;
	}

	public String getPC_Content() {
		return PC_Content;
	}

	public void setPC_Content(String pC_Content) {
		PC_Content = pC_Content;
	}

	public String getPC_Thumbnail() {
		return PC_Thumbnail;
	}

	public void setPC_Thumbnail(String pC_Thumbnail) {
		PC_Thumbnail = pC_Thumbnail;
	}

	public String getPC_NormalImg() {
		return PC_NormalImg;
	}

	public void setPC_NormalImg(String pC_NormalImg) {
		PC_NormalImg = pC_NormalImg;
	}


	public boolean isReSendFlag() {
		return reSendFlag;
	}

	public void setReSendFlag(boolean reSendFlag) {
		this.reSendFlag = reSendFlag;
	}

	public String getPC_TimeValue() {
		// Null or empty returns a fixed placeholder word instead of null, so the display always
		// has text.
		return TextUtils.isEmpty(PC_TimeValue)?"刚刚":PC_TimeValue;
	}

	public void setPC_TimeValue(String PC_TimeValue) {
		this.PC_TimeValue = PC_TimeValue;
	}
}
