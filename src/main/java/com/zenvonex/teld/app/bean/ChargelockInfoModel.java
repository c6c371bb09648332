/*
 * Holds a lock-fee breakdown: a total amount string and a list of ChargelockInfoTimeModel items.
 * The total is stored as given and not summed from the items, and the list is null until set.
 */
package com.zenvonex.teld.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * 描述:锁电费用
 */
public class ChargelockInfoModel implements Serializable{

    private String operateLockAllMoney;
    private List<ChargelockInfoTimeModel> operateLockItems;

    public String getOperateLockAllMoney() {
        return operateLockAllMoney;
    }

    public void setOperateLockAllMoney(String operateLockAllMoney) {
        this.operateLockAllMoney = operateLockAllMoney;
    }

    public List<ChargelockInfoTimeModel> getOperateLockItems() {
        return operateLockItems;
    }

    public void setOperateLockItems(List<ChargelockInfoTimeModel> operateLockItems) {
        this.operateLockItems = operateLockItems;
    }
}
