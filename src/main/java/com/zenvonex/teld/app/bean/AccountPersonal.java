/*
 * Serializable personal balance account with the same money and credit fields as the enterprise
 * account. Balance and both credit amounts read back as "--" when null or empty. getBalanceValue
 * gives the balance as a float for arithmetic.
 */
package com.zenvonex.teld.app.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**先付钱包－个人**/
public class AccountPersonal implements Serializable {
    private String balance;
    private String creditUsable;
    private String creditDisableReason;
    private String creditAllMoney;
    private String creditAvailableMoney;
    private String creditEndTime;

    private boolean usable;
    private String disableReason;

    public String getBalance() {
    	// Empty and null both show "--", so callers cannot tell them apart through this getter.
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

    /**
     * Parses the raw field rather than the "--" display value. Null makes parseFloat throw
     * NullPointerException and bad text throws NumberFormatException; both are caught and leave 0.
     * For "25.80" it returns 25.8f, and for null or "abc" it returns 0.
     */
    public float getBalanceValue() {
		float balanceValue = 0;
		try {
			balanceValue = Float.parseFloat(balance);
		} catch (Exception e) {}
		return balanceValue;
	}
}
