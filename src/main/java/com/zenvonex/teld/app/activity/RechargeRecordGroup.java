/*
 * Pairs a heading with the recharge records under it, fixed at construction and read through
 * getters.
 */
package com.zenvonex.teld.app.activity;

import com.zenvonex.teld.app.bean.RechargeRecordInfo;

import java.util.List;

class RechargeRecordGroup {
    private String groupName;
    private List<RechargeRecordInfo> records;

    /**
     * Keeps the caller's list reference rather than a copy.
     */
    public RechargeRecordGroup(String groupName,List<RechargeRecordInfo> records) {
        this.groupName = groupName;
        this.records = records;
    }

    public String getGroupName() {
        return groupName;
    }

    public List<RechargeRecordInfo> getRecords() {
        return records;
    }
}
