/*
 * Holds one page of the system notice list. pageCount and pageNum are strings, so callers convert
 * them to numbers themselves; rows stays null until set.
 */
package com.zenvonex.teld.app.activity;

import com.zenvonex.teld.app.bean.SysNoticeInfo;

import java.util.List;

/**
 * One page of the system notice list (SMS-GetAllSystemMessage): page count, page number and rows.
 */
public class NoticeListHelper {
	private String pageCount; // 总页数
	private String pageNum; // 页码
	private List<SysNoticeInfo> rows;

	public String getPageCount() {
		return pageCount;
	}

	public void setPageCount(String pageCount) {
		this.pageCount = pageCount;
	}

	public String getPageNum() {
		return pageNum;
	}

	public void setPageNum(String pageNum) {
		this.pageNum = pageNum;
	}

	public List<SysNoticeInfo> getRows() {
		return rows;
	}

	public void setRows(List<SysNoticeInfo> rows) {
		this.rows = rows;
	}
}
