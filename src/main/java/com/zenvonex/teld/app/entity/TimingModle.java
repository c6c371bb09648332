/*
 * A serializable time slot: start and end times as text, two day flags, a sort key and a type
 * value, all as plain getter and setter pairs with no checks.
 */
package com.zenvonex.teld.app.entity;

import java.io.Serializable;

/**
 * A time slot of a price or appointment table. startFlag/endFlag tell the day of the start and end
 * (a start flag below the end flag crosses midnight); sortingTime is the key TimingComparator sorts by.
 */
public class TimingModle implements Serializable {

    private int id;
    private String startTime;
    private String endTime;
    /**
     * The flags are stored as given. Nothing here checks them against startTime and endTime, so
     * whoever fills the slot must keep them consistent.
     */
    private int startFlag;
    private int endFlag;
    /**
     * sortingTime is text, so any ordering on it is string order. It is set separately and is not
     * derived from startTime in this class.
     */
    private String sortingTime;
    /**
     * The field keeps the spelling timeTpye, which also fixes the names of its getter and setter.
     */
    private int timeTpye;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getStartFlag() {
        return startFlag;
    }

    public void setStartFlag(int startFlag) {
        this.startFlag = startFlag;
    }

    public int getEndFlag() {
        return endFlag;
    }

    public void setEndFlag(int endFlag) {
        this.endFlag = endFlag;
    }

    public String getSortingTime() {
        return sortingTime;
    }

    public void setSortingTime(String sortingTime) {
        this.sortingTime = sortingTime;
    }

    public int getTimeTpye() {
        return timeTpye;
    }

    public void setTimeTpye(int timeTpye) {
        this.timeTpye = timeTpye;
    }
}
