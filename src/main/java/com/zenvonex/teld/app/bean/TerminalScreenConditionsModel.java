/*
 * Describes one filter category for a screening list: its name, its description and the list of
 * ScreeningMode2 options. It also holds the View and ScreeningAdapter that display those options,
 * so one object carries both the data and its UI. Only getFilterTypeName guards against empty
 * input.
 */
package com.zenvonex.teld.app.bean;

import android.text.TextUtils;
import android.view.View;

import com.zenvonex.teld.app.adapter.ScreeningAdapter;

import java.io.Serializable;
import java.util.List;

public class TerminalScreenConditionsModel implements Serializable {

    private static final long serialVersionUID = 1452779270245655687L;

    private String filterTypeName;//筛选项
    private String filterTypeDesc;//筛选项描述

    /**
     * Null until setFilterItem is called, because no empty-list default is created.
     */
    private List<ScreeningMode2> filterItem;

    private View layoutView;
    private ScreeningAdapter detailFilterItemAdapter;

    public String getFilterTypeName() {
        // Null and "" both map to "", so callers can concatenate or compare the name without a
        // null check.
        return TextUtils.isEmpty(filterTypeName) ? "" : filterTypeName;
    }

    public void setFilterTypeName(String filterTypeName) {
        this.filterTypeName = filterTypeName;
    }

    public String getFilterTypeDesc() {
        return filterTypeDesc;
    }

    public void setFilterTypeDesc(String filterTypeDesc) {
        this.filterTypeDesc = filterTypeDesc;
    }

    public List<ScreeningMode2> getFilterItem() {
        return filterItem;
    }

    public void setFilterItem(List<ScreeningMode2> filterItem) {
        this.filterItem = filterItem;
    }

    public View getLayoutView() {
        return layoutView;
    }

    public void setLayoutView(View layoutView) {
        this.layoutView = layoutView;
    }

    public ScreeningAdapter getDetailFilterItemAdapter() {
        return detailFilterItemAdapter;
    }

    public void setDetailFilterItemAdapter(ScreeningAdapter detailFilterItemAdapter) {
        this.detailFilterItemAdapter = detailFilterItemAdapter;
    }
}
