/*
 * Describes one selectable tag: a name, an id, a comment count and two flags for its checked and
 * previous states, both starting false.
 */
package com.zenvonex.teld.app.bean;

import java.io.Serializable;

public class TagInfo implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances compatible as long as this value stays
	 * the same.
	 */
	private static final long serialVersionUID = -4334837661231637893L;
	private String tagName;
	private String commentNum;
	/**
	 * checkedFlag and lastStateFlag are independent; no method here copies one into the other.
	 */
	private boolean checkedFlag = false;
	private boolean lastStateFlag = false;
	private String tagId;

	public TagInfo() {
	}

	public TagInfo(String tagName, String stationId, String commentNum) {
		super();
		this.tagName = tagName;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public String getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}

	public boolean isCheckedFlag() {
		return checkedFlag;
	}

	public void setCheckedFlag(boolean checkedFlag) {
		this.checkedFlag = checkedFlag;
	}

	public boolean isLastStateFlag() {
		return lastStateFlag;
	}

	public void setLastStateFlag(boolean lastStateFlag) {
		this.lastStateFlag = lastStateFlag;
	}

	public String getTagId() {
		return tagId;
	}

	public void setTagId(String tagId) {
		this.tagId = tagId;
	}

}
