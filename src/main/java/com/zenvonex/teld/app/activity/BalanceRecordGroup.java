/*
 * Pairs a heading with its balance records, both fixed at construction and read back through
 * getters.
 */
package com.zenvonex.teld.app.activity;

import com.zenvonex.teld.app.bean.BalanceRecordInfo;

import java.util.List;

class BalanceRecordGroup {
    private String groupName;
    private List<BalanceRecordInfo> records;

    /**
     * Stores the list reference itself, so later edits by the caller show through getRecords.
     */
    public BalanceRecordGroup(String groupName, List<BalanceRecordInfo> records) {
        this.groupName = groupName;
        this.records = records;
    }

    public String getGroupName() {
        return groupName;
    }

    public List<BalanceRecordInfo> getRecords() {
        return records;
    }
}
