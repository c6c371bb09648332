/*
 * Holds one page of station results, with its paging fields kept as strings. The int getters parse
 * those strings and fall back to 0 when the value is null or not a number.
 */
package com.zenvonex.teld.app.activity;

import com.zenvonex.teld.app.bean.StationInfo;

import java.io.Serializable;
import java.util.List;

class StationHelper implements Serializable {
    private String currentPage;
    private String itemCount;
    private String pageCount;
    private List<StationInfo> stations;

    /**
     * Returns 0 rather than throwing when currentPage is null or non-numeric; for example, "3"
     * gives 3 and "abc" gives 0.
     */
    public int getCurrentPage() {
        int page = 0;
        try {
            page = Integer.parseInt(currentPage);
        } catch (Exception e) {
        }
        return page;
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public String getItemCount() {
        return itemCount;
    }

    public void setItemCount(String itemCount) {
        this.itemCount = itemCount;
    }

    /**
     * Uses the same parsing rule as getCurrentPage, so a missing or malformed pageCount reads as
     * 0.
     */
    public int getPageCount() {
        int page = 0;
        try {
            page = Integer.parseInt(pageCount);
        } catch (Exception e) {
        }
        return page;
    }

    public void setPageCount(String pageCount) {
        this.pageCount = pageCount;
    }

    public List<StationInfo> getStations() {
        return stations;
    }

    public void setStations(List<StationInfo> stations) {
        this.stations = stations;
    }

}
