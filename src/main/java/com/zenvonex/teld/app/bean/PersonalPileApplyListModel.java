/*
 * Holds one row of the application list as five strings: terminal name, creation time, car type,
 * and the state as a code plus a display name.
 */
package com.zenvonex.teld.app.bean;

/**
 * A row of the personal pile application list; stateCode is a code as text ("01", ...).
 */
public class PersonalPileApplyListModel {

    private String terminalName;
    private String createTime;
    private String carType;
    /**
     * Decide on stateCode and show stateName, since nothing here keeps the pair in step. Compare
     * the code as a string, because as a number "01" would become 1.
     */
    private String stateCode;
    private String stateName;

    public String getTerminalName() {
        return terminalName;
    }

    public void setTerminalName(String terminalName) {
        this.terminalName = terminalName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getStateCode() {
        return stateCode;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }
}
