/*
 * Serializable holder for one comment entry: comment and station IDs, name, title, time in two
 * forms, an int score, content, and praise and reply counts as text, all with plain accessors.
 */
package com.zenvonex.teld.app.bean;

import java.io.Serializable;

public class MyCommentListModel implements Serializable
{
	/**
	 * Fixed stream version, so serialized instances stay readable while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 5164427517478700965L;
	private String ID;
	private String StaID;
	private String Name;
	private String Title;
	private String Time;
	/**
	 * Score is the only int and reads as 0 when never set, while the counts are strings that may
	 * be null.
	 */
	private int Score;
	private String Content;
	private String PraiseCount;
	private String ReplyCount;
	/**
	 * TimeValue is kept next to Time as a second time field; neither is parsed here.
	 */
	private String TimeValue;
	public String getID() {
		return ID;
	}
	/**
	 * Parameter iD differs from field ID in case only, so the unqualified assignment reaches the
	 * field.
	 */
	public void setID(String iD) {
		ID = iD;
	}
	public String getStaID() {
		return StaID;
	}
	public void setStaID(String staID) {
		StaID = staID;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getTime() {
		return Time;
	}
	public void setTime(String time) {
		Time = time;
	}
	public int getScore() {
		return Score;
	}
	public void setScore(int score) {
		Score = score;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	public String getPraiseCount() {
		return PraiseCount;
	}
	public void setPraiseCount(String praiseCount) {
		PraiseCount = praiseCount;
	}
	public String getReplyCount() {
		return ReplyCount;
	}
	public void setReplyCount(String replyCount) {
		ReplyCount = replyCount;
	}
	public String getTimeValue() {
		return TimeValue;
	}
	public void setTimeValue(String timeValue) {
		TimeValue = timeValue;
	}
}
