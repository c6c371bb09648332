/*
 * Serializable value object for one enterprise payment account. It holds the ids and names of the
 * enterprise and its company, an account type, money amounts, credit details, and usability with a
 * reason. All money values are kept as strings. Balance and the two credit amounts read back as
 * "--" when null or empty so they can be shown directly, while every other getter returns the raw
 * field.
 */
package com.zenvonex.teld.app.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**企业客户**/
public class AccountEnterprise implements Serializable {
    private String enterpriseID;
    private String enterpriseName;
    private String companyID;
    private String companyName;
    private String enterpriseType;

    private String balance;
    private String creditUsable;
    /**
     * creditUsable holds a string rather than a boolean and is passed through unconverted.
     */
    private String creditDisableReason;
    private String creditAllMoney;
    private String creditAvailableMoney;
    /**
     * creditEndTime is kept and returned as an unparsed string.
     */
    private String creditEndTime;

    /**
     * Account-level availability, separate from the credit fields above. disableReason is returned
     * unchanged and may be null.
     */
    private boolean usable;
    private String disableReason;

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

    public String getCompanyID() {
        return companyID;
    }

    public void setCompanyID(String companyID) {
        this.companyID = companyID;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getEnterpriseType() {
        return enterpriseType;
    }

    public void setEnterpriseType(String enterpriseType) {
        this.enterpriseType = enterpriseType;
    }

    /**
     * Only null or "" become "--". Whitespace or non-numeric text is returned as stored, and "0"
     * stays "0".
     */
    public String getBalance() {
    	return TextUtils.isEmpty(balance) ? "--" : balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getCreditUsable() {
        return creditUsable;
    }

    public void setCreditUsable(String creditUsable) {
        this.creditUsable = creditUsable;
    }

    public String getCreditDisableReason() {
        return creditDisableReason;
    }

    public void setCreditDisableReason(String creditDisableReason) {
        this.creditDisableReason = creditDisableReason;
    }

    public String getCreditAllMoney() {
    	return TextUtils.isEmpty(creditAllMoney) ? "--" : creditAllMoney;
	}

    public void setCreditAllMoney(String creditAllMoney) {
        this.creditAllMoney = creditAllMoney;
    }

    public String getCreditAvailableMoney() {
    	return TextUtils.isEmpty(creditAvailableMoney) ? "--" : creditAvailableMoney;
        }

    public void setCreditAvailableMoney(String creditAvailableMoney) {
        this.creditAvailableMoney = creditAvailableMoney;
    }

    public String getCreditEndTime() {
        return creditEndTime;
    }

    public void setCreditEndTime(String creditEndTime) {
        this.creditEndTime = creditEndTime;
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
