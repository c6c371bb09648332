package com.zenvonex.teld.app.bean;

/**
 * Holds totals only; no accessors exist on these fields.
 */
public class MyCommentsTopInfo {
    private String allPrais;//赞 获总赞数
    private String CommentsNum;//评论数量
}
