/*
 * Serializable record of a credit-score link: whether it is authorized, risk-managed and set up
 * for withholding, the parameter strings for authorization and withholding, and a credit amount.
 * Every field is stored and returned without conversion. creditMoney stays a string with no
 * formatting or "--" fallback, unlike the account amount getters.
 */
package com.zenvonex.teld.app.bean;

import java.io.Serializable;

/**芝麻信用**/
public class AccountZhima implements Serializable {
    private boolean authorized;
    private String authorizedPara;
    private boolean riskManage;
    private boolean withhold;
    private String withholdPara;

    private String creditMoney;

	public boolean isAuthorized() {
		return authorized;
	}

	public void setAuthorized(boolean authorized) {
		this.authorized = authorized;
	}

	public String getAuthorizedPara() {
		return authorizedPara;
	}

	public void setAuthorizedPara(String authorizedPara) {
		this.authorizedPara = authorizedPara;
	}

	public boolean isRiskManage() {
		return riskManage;
	}

	public void setRiskManage(boolean riskManage) {
		this.riskManage = riskManage;
	}

	public boolean isWithhold() {
		return withhold;
	}

	public void setWithhold(boolean withhold) {
		this.withhold = withhold;
	}

	public String getWithholdPara() {
		return withholdPara;
	}

	public void setWithholdPara(String withholdPara) {
		this.withholdPara = withholdPara;
	}

    public String getCreditMoney() {
		return creditMoney;
	}

	public void setCreditMoney(String creditMoney) {
		this.creditMoney = creditMoney;
	}
}
