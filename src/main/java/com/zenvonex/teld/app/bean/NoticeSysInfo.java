/*
 * Holds counts and latest texts for four notice kinds: system messages, feedback, comment replies
 * and private messages. Counts are stored as strings and parsed to int on every read, falling back
 * to 0. Each latest-text getter substitutes a fixed placeholder when the text is null or empty,
 * and getTotalSysCount adds the four counts.
 */
package com.zenvonex.teld.app.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class NoticeSysInfo implements Serializable{
	private static final long serialVersionUID = -3393473922231014017L;
	private String SysMsgCount;
	private String LastSysMsg;
	private String FeedbackCount;
	private String LastFeedback;
	private String TrendCommentaryCount;
	private String LastTrendCommentary;
	private String PrivateMsgCount;
	private String LastPrivateMsg;
	/**
	 * Any parse failure, including null, non-numeric text or a value beyond int range, leaves the
	 * result at 0.
	 */
	public int getSysMsgCount() {
		int sysMsgCount = 0;
		try {
			sysMsgCount = Integer.parseInt(this.SysMsgCount);
		} catch (Exception e) {
		}
		return sysMsgCount;
	}
	public void setSysMsgCount(String sysMsgCount) {
		this.SysMsgCount = sysMsgCount;
	}
	public String getLastSysMsg() {
		// The placeholder is returned for both null and empty strings, so callers never receive
		// null from this getter.
		return TextUtils.isEmpty(LastSysMsg)?"您暂时没有系统消息":LastSysMsg;
	}
	public void setLastSysMsg(String lastSysMsg) {
		this.LastSysMsg = lastSysMsg;
	}
	
	/**
	 * Same parse-or-zero rule as getSysMsgCount.
	 */
	public int getFeedbackCount() {
		int feedbackCount=0;
		try {
			feedbackCount = Integer.parseInt(this.FeedbackCount);
		} catch (Exception e) {
		}
		return feedbackCount;
	}
	public void setFeedbackCount(String feedbackCount) {
		this.FeedbackCount = feedbackCount;
	}
	public String getLastFeedback() {
		return TextUtils.isEmpty(LastFeedback)?"我们的进步离不开您的每一个建议":LastFeedback;
	}
	public void setLastFeedback(String lastFeedback) {
		this.LastFeedback = lastFeedback;
	}
	
	public int getTrendCommentaryCount() {
		int trendCommentaryCount=0;
		try {
			trendCommentaryCount = Integer.parseInt(this.TrendCommentaryCount);
		} catch (Exception e) {
		}
		return trendCommentaryCount;
	}
	public void setTrendCommentaryCount(String trendCommentaryCount) {
		this.TrendCommentaryCount = trendCommentaryCount;
	}
	public String getLastTrendCommentary() {
		return TextUtils.isEmpty(LastTrendCommentary)?"您暂时没有评论回复":LastTrendCommentary;
	}
	public void setLastTrendCommentary(String lastTrendCommentary) {
		this.LastTrendCommentary = lastTrendCommentary;
	}
	
	public int getPrivateMsgCount() {
		int privateMsgCount=0;
		try {
			privateMsgCount = Integer.parseInt(this.PrivateMsgCount);
		} catch (Exception e) {
		}
		return privateMsgCount;
	}
	public void setPrivateMsgCount(String privateMsgCount) {
		this.PrivateMsgCount = privateMsgCount;
	}
	public String getLastPrivateMsg() {
		return TextUtils.isEmpty(LastPrivateMsg)?"您暂时没有私信":LastPrivateMsg;
	}
	public void setLastPrivateMsg(String lastPrivateMsg) {
		this.LastPrivateMsg = lastPrivateMsg;
	}
	
	/**
	 * 获取系统消息的总数
	 */
	public int getTotalSysCount(){
		// Each count is parsed in its own try block, so one bad value skips only itself:
		// SysMsgCount "3", FeedbackCount null, TrendCommentaryCount "2" and PrivateMsgCount "x"
		// give 5.
		int total=0;
		try {
			total+=Integer.parseInt(this.SysMsgCount);
		} catch (Exception e) {
		}
		
		try {
			total+=Integer.parseInt(this.FeedbackCount);
		} catch (Exception e) {
		}
		
		try {
			total+=Integer.parseInt(this.TrendCommentaryCount);
		} catch (Exception e) {
		}
		
		try {
			total+=Integer.parseInt(this.PrivateMsgCount);
		} catch (Exception e) {
		}
		return total;
	}
}
