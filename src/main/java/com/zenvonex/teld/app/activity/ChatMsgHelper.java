/*
 * Holds one page of the message-list response, parsed by fastjson from the data field: page count,
 * item count, page number and the message rows that handleMessageList prepends to the chat.
 */
package com.zenvonex.teld.app.activity;

import com.zenvonex.teld.app.bean.ChatMsgConInfo;

import java.io.Serializable;
import java.util.List;

class ChatMsgHelper implements Serializable {
	private String	pageCount;	// 总页数

	public String getPageCount() {
		return pageCount;
	}

	public void setPageCount(String pageCount) {
		this.pageCount = pageCount;
	}

	/** 总条数 */
	private String	itemCount;

	public String getItemCount() {
		return itemCount;
	}

	public void setItemCount(String itemCount) {
		this.itemCount = itemCount;
	}

	/** 页码 */
	private String	pageNum;

	/**
	 * Returns 1 when pageNum is null or not an integer: for example, "3" gives 3 and "x" gives 1.
	 */
	public int getPageNum() {
		int pageNo = 1;
		try {
			pageNo = Integer.parseInt(pageNum);
		} catch (Exception e) {

		}

		return pageNo;
	}

	public void setPageNum(String pageNum) {
		this.pageNum = pageNum;
	}

	private List<ChatMsgConInfo>	rows;

	public List<ChatMsgConInfo> getRows() {
		return rows;
	}

	public void setRows(List<ChatMsgConInfo> rows) {
		this.rows = rows;
	}

}
