/*
 * Groups the two filter lists delivered together: the detailed filter categories, each with its
 * own options, and the flat home-screen quick filters. Both lists are stored as given and stay
 * null until set.
 */
package com.zenvonex.teld.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 筛选
 */
public class TerminalScreenModel implements Serializable {

    private List<TerminalScreenConditionsModel> filter;

    private List<TerminalScreenHomFilterModel> homeFilter;


    public List<TerminalScreenConditionsModel> getFilter() {
        return filter;
    }

    public void setFilter(List<TerminalScreenConditionsModel> filter) {
        this.filter = filter;
    }

    public List<TerminalScreenHomFilterModel> getHomeFilter() {
        return homeFilter;
    }

    public void setHomeFilter(List<TerminalScreenHomFilterModel> homeFilter) {
        this.homeFilter = homeFilter;
    }
}
