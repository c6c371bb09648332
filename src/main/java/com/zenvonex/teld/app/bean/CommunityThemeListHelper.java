/*
 * Holds one page of community topics with two page counters and the topic rows.
 */
package com.zenvonex.teld.app.bean;

import java.util.List;

/**
 * One page of the community topic list.
 */
public class CommunityThemeListHelper {

    private int pageNum;
    private int pageCount;
    /**
     * No default list is created, so this is null until set, unlike MyCoupons.getLimitCondition.
     * Check it before iterating.
     */
    private List<CommunityThemeListInfo> rows;

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public List<CommunityThemeListInfo> getRows() {
        return rows;
    }

    public void setRows(List<CommunityThemeListInfo> rows) {
        this.rows = rows;
    }
}
