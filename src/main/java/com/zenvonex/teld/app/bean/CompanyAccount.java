/*
 * Holds one company account: identifiers and names, the flags hasCards, hasCredit and hasMyCards,
 * and money amounts, all kept as unparsed strings, plus an int flag and a selection state. Nothing
 * here converts or validates values, so callers must parse balance and creditAvailableMoney
 * themselves. It is Serializable with a fixed serialVersionUID.
 */
package com.zenvonex.teld.app.bean;

import java.io.Serializable;

public class CompanyAccount implements Serializable {

    /**
     * Keep this value unchanged so previously serialized accounts still deserialize.
     */
    private static final long serialVersionUID = 5966602563413964371L;

    private String companyId;
    private String companyName;
    private String hasCards;
    private String hasCredit;
    private String creditAvailableMoney;
    private String balance;
    private String hasMyCards;

    /**
     * Selection state, false until setSelect is called; no other field here sets it.
     */
    private boolean isSelect;

    private String accountType;
    /**
     * Stays 0 when never set.
     */
    private int otherAccoutFlag;

    /**
     * Kept separately from companyId and companyName; nothing here links the two pairs.
     */
    private String enterpriseID;
    private String enterpriseName;

    /**
     * 公司ID
     * @return
     */
    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getHasCards() {
        return hasCards;
    }

    public void setHasCards(String hasCards) {
        this.hasCards = hasCards;
    }

    public String getHasCredit() {
        return hasCredit;
    }

    public void setHasCredit(String hasCredit) {
        this.hasCredit = hasCredit;
    }

    public String getCreditAvailableMoney() {
        return creditAvailableMoney;
    }

    public void setCreditAvailableMoney(String creditAvailableMoney) {
        this.creditAvailableMoney = creditAvailableMoney;
    }


    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getHasMyCards() {
        return hasMyCards;
    }

    public void setHasMyCards(String hasMyCards) {
        this.hasMyCards = hasMyCards;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public int getOtherAccoutFlag() {
        return otherAccoutFlag;
    }

    public void setOtherAccoutFlag(int otherAccoutFlag) {
        this.otherAccoutFlag = otherAccoutFlag;
    }

    public String getEnterpriseID() {
        return enterpriseID;
    }

    public void setEnterpriseID(String enterpriseID) {
        this.enterpriseID = enterpriseID;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

}
