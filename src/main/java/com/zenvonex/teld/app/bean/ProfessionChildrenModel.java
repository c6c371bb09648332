/*
 * Holds one selectable profession: its code, its name and its group's name. selectedFlag keeps the
 * selection state on the data object itself and is false until set. The same instance shared by
 * two lists therefore shows the same selection in both.
 */
package com.zenvonex.teld.app.bean;

/**
 * A profession of a profession group (ProfessionModel's children); parentName is the group name.
 */
public class ProfessionChildrenModel {

    private String code;
    private String name;
    private String parentName;
    private boolean selectedFlag;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public boolean getSelectedFlag() {
        return selectedFlag;
    }

    public void setSelectedFlag(boolean selectedFlag) {
        this.selectedFlag = selectedFlag;
    }
}
