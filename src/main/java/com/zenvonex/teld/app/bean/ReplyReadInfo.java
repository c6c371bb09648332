/*
 * Holds a reply count and reply content as strings. The count is not parsed, so callers convert it
 * and handle null themselves.
 */
package com.zenvonex.teld.app.bean;

public class ReplyReadInfo {
        /**
         * 回复 的 人数
         */
	    private String ReplyReadCount;
        /**
         * 回复 的 内容
         */
	    private String ReplyReadContent;

	public String getReplyReadCount() {
		return ReplyReadCount;
	}

	public void setReplyReadCount(String replyReadCount) {
		ReplyReadCount = replyReadCount;
	}

	public String getReplyReadContent() {
		return ReplyReadContent;
	}

	public void setReplyReadContent(String replyReadContent) {
		ReplyReadContent = replyReadContent;
	}

}
