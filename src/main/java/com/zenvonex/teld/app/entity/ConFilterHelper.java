/*
 * Holds one chosen filter: a type name, a description, and a list of chosen values that is created
 * on first read.
 */
package com.zenvonex.teld.app.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A filter the user chose: the filter type name and the chosen item values. getFilterItem never
 * returns null.
 */
public class ConFilterHelper {

    private String filterTypeName;
    private String filterTypeDesc;
    private List<String> filterItem;

    public ConFilterHelper() {
    }

    public ConFilterHelper(String filterTypeName, String filterTypeDesc) {
        this.filterTypeName = filterTypeName;
        this.filterTypeDesc = filterTypeDesc;
    }

    /**
     * Lazily creates an empty ArrayList, so callers may add to the returned list directly; they
     * get the stored list, not a copy.
     */
    public List<String> getFilterItem() {
        if (filterItem == null) {
            filterItem = new ArrayList<String>();
        }
        return filterItem;
    }

    /**
     * Null is accepted here: the next getFilterItem call replaces it with a new empty list.
     */
    public void setFilterItem(List<String> filterItem) {
        this.filterItem = filterItem;
    }

    public String getFilterTypeName() {
        return filterTypeName;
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
}
