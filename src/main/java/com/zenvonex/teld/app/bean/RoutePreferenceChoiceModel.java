/*
 * Serializable description of one route-preference filter category: its name, a description, a URL
 * string and its ScreeningMode2 options. Only the name getter normalizes, turning null or empty
 * into ""; the other getters return what was stored, which may be null.
 */
package com.zenvonex.teld.app.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class RoutePreferenceChoiceModel implements Serializable {
    private String filterTypeName;
    private String filterTypeDesc;
    private String descUrl;
    /**
     * Options for this category; the setter keeps the given list reference, and the field is null
     * until set.
     */
    private ArrayList<ScreeningMode2> filterItem;

    public String getFilterTypeName() {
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

    public ArrayList<ScreeningMode2> getFilterItem() {
        return filterItem;
    }

    public void setFilterItem(ArrayList<ScreeningMode2> filterItem) {
        this.filterItem = filterItem;
    }

    public String getDescUrl() {
        return descUrl;
    }

    public void setDescUrl(String descUrl) {
        this.descUrl = descUrl;
    }
}
