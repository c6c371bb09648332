/*
 * A serializable bean for one third-party pay account, with plain getters and setters.
 */
package com.zenvonex.teld.app.bean;

import java.io.Serializable;

/**
 * 第三方账户: a third-party pay account, next to AccountPersonal and AccountEnterprise in
 * AccountInfo. The balance is text ("--" when unknown).
 */
public class AccountThird implements Serializable {

    private String ID;
    private String name;
    private String balance;
    /**
     * A primitive, so it reads false until it is set.
     */
    private boolean usable;
    /**
     * Kept as plain text next to the usable flag.
     */
    private String disableReason;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public boolean isUsable() {
        return usable;
    }

    public void setUsable(boolean usable) {
        this.usable = usable;
    }

    public String getDisableReason() {
        return disableReason;
    }

    public void setDisableReason(String disableReason) {
        this.disableReason = disableReason;
    }
}
