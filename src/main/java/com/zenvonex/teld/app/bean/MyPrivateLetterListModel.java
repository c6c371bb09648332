/*
 * Holds one entry of a private-message list: an identifier, the latest message info, the unread
 * count and the user data, all set and read through plain accessors.
 */
package com.zenvonex.teld.app.bean;

import java.io.Serializable;

/**
 * 私信列表
 *
 */
public class MyPrivateLetterListModel implements Serializable {
	private static final long serialVersionUID = -1509456819737204847L;
	private String PMGId;
	private MyPrivateLetterUserPMGInfo UserPMGInfo;
	private String NotReadChatCount;
	private MyPrivateLetterPCGUsers PCGUsers;
	
	public String getPMGId() {
		return PMGId;
	}
	public void setPMGId(String pMGId) {
		// Assigns without this. because the parameter name differs in case from the capitalized
		// field.
		PMGId = pMGId;
	}
	public MyPrivateLetterUserPMGInfo getUserPMGInfo() {
		return UserPMGInfo;
	}
	public void setUserPMGInfo(MyPrivateLetterUserPMGInfo userPMGInfo) {
		UserPMGInfo = userPMGInfo;
	}
	public String getNotReadChatCount() {
		return NotReadChatCount;
	}
	public void setNotReadChatCount(String notReadChatCount) {
		NotReadChatCount = notReadChatCount;
	}
	public MyPrivateLetterPCGUsers getPCGUsers() {
		return PCGUsers;
	}
	public void setPCGUsers(MyPrivateLetterPCGUsers pCGUsers) {
		PCGUsers = pCGUsers;
	}
}
