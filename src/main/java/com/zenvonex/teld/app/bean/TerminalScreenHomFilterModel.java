/*
 * Holds one quick filter entry: the category it belongs to, an item code, a display name and a
 * selected flag that a list can toggle.
 */
package com.zenvonex.teld.app.bean;

import java.io.Serializable;

public class TerminalScreenHomFilterModel implements Serializable {

    private String filterTypeName;//筛选项

    /**
     * A primitive, so a new entry starts unselected until setSelectedFlag(true) is called.
     */
    private boolean selectedFlag;//是否选中
    private String filterItemCode;
    private String filterItemName;

    public String getFilterTypeName() {
        return filterTypeName;
    }

    public void setFilterTypeName(String filterTypeName) {
        this.filterTypeName = filterTypeName;
    }

    public String getFilterItemCode() {
        return filterItemCode;
    }

    public void setFilterItemCode(String filterItemCode) {
        this.filterItemCode = filterItemCode;
    }

    public String getFilterItemName() {
        return filterItemName;
    }

    public void setFilterItemName(String filterItemName) {
        this.filterItemName = filterItemName;
    }

    public boolean isSelectedFlag() {
        return selectedFlag;
    }

    public void setSelectedFlag(boolean selectedFlag) {
        this.selectedFlag = selectedFlag;
    }
}
