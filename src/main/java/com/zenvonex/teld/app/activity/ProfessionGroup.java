/*
 * Pairs a group name with its profession child entries, both set in the constructor and returned
 * by getters.
 */
package com.zenvonex.teld.app.activity;

import com.zenvonex.teld.app.bean.ProfessionChildrenModel;

import java.util.List;

class ProfessionGroup {
    private String groupName;
    private List<ProfessionChildrenModel> children;

    /**
     * The list is stored by reference, not copied.
     */
    public ProfessionGroup(String groupName, List<ProfessionChildrenModel> children) {
        this.groupName = groupName;
        this.children = children;
    }

    public String getGroupName() {
        return groupName;
    }

    public List<ProfessionChildrenModel> getChildren() {
        return children;
    }
}
