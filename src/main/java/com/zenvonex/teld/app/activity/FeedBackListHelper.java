/*
 * Serializable holder for one page of feedback rows as parsed from an answer, with the page count
 * and page number kept as strings.
 */
package com.zenvonex.teld.app.activity;

import com.zenvonex.teld.app.bean.FeedBackListInfo;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the feedback list (SMS-SelectFeedbackList): page count, page number and rows.
 */
class FeedBackListHelper implements Serializable {
	private String	pageCount;	// 总页数

	public String getPageCount() {
		return pageCount;
	}

	public void setPageCount(String pageCount) {
		this.pageCount = pageCount;
	}

	/** 页码 */
	private String	pageNum;

	public String getPageNum() {
		return pageNum;
	}

	public void setPageNum(String pageNum) {
		this.pageNum = pageNum;
	}

	private List<FeedBackListInfo>	rows;

	public List<FeedBackListInfo> getRows() {
		return rows;
	}

	public void setRows(List<FeedBackListInfo> rows) {
		this.rows = rows;
	}

}
