/*
 * Credit-score status whose flags arrive as strings, plus an available amount formatted to two
 * decimals.
 */
package com.zenvonex.teld.app.bean;

/**支付宝信用**/
public class AlipayScoreInfo {
	private String authorized;
	private String withhold;
	private String riskManage;
	private String withholdPara;
	private String availableMoney;
	
	/**
	 * True only when authorized and withhold both equal "True", ignoring case. riskManage is not
	 * checked, and a null flag gives false.
	 */
	public boolean isAlipayScoreFinished(){
		return "True".equalsIgnoreCase(authorized) 
				&& "True".equalsIgnoreCase(withhold);
	}

	public String getAuthorized() {
		return authorized;
	}

	public void setAuthorized(String authorized) {
		this.authorized = authorized;
	}

	public String getRiskManage() {
		return riskManage;
	}

	public void setRiskManage(String riskManage) {
		this.riskManage = riskManage;
	}

	public String getWithhold() {
		return withhold;
	}

	public void setWithhold(String withhold) {
		this.withhold = withhold;
	}

	public String getWithholdPara() {
		return withholdPara;
	}

	public void setWithholdPara(String withholdPara) {
		this.withholdPara = withholdPara;
	}
	public String getAvailableMoney() {
		//保留两位小数
		String available = null ;
		try {
			// The format adds a trailing space, so "3.456" gives "3.46 " in a dot-decimal default
			// locale. Unparseable text is returned raw, and null makes parseFloat throw, so null
			// comes back.
			available = String.format("%.2f ", Float.parseFloat(availableMoney)) ;
		} catch (Exception e) {
			available = availableMoney ;
		}
		return available ;
		
	}
	public void setAvailableMoney(String availableMoney) {
		this.availableMoney = availableMoney;
	}
}
