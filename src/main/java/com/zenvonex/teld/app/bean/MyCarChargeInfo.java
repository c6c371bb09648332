/*
 * Holds one charge record's date, energy and cost as strings, plus float versions of energy and
 * cost. Each float getter parses its string on first use, caches the result in a field that starts
 * at -1, and raises it to at least 0.05.
 */
package com.zenvonex.teld.app.bean;

public class MyCarChargeInfo
{
	private String chargeDate;// 充电日期
	private String chargePower;// 充电电量
	/**
	 * -1 means "not parsed yet"; after the first getChargePowerF call the value is always at least
	 * 0.05.
	 */
	private float chargePowerF = -1;
	private String chargeMoney;// 充电费用
	private float chargeMoneyF = -1;
	public MyCarChargeInfo() { }
	
	public MyCarChargeInfo(String chargeDate, String chargePower, String chargeMoney)
	{
		this.chargeDate = chargeDate;
		this.chargePower = chargePower;
		this.chargeMoney = chargeMoney;
	}

	public String getChargeDate() {
		return chargeDate;
	}
	public void setChargeDate(String chargeDate) {
		this.chargeDate = chargeDate;
	}
	public String getChargePower() {
		return chargePower;
	}
	public void setChargePower(String chargePower) {
		this.chargePower = chargePower;
	}
	public String getChargeMoney() {
		return chargeMoney;
	}
	public void setChargeMoney(String chargeMoney) {
		this.chargeMoney = chargeMoney;
	}
	// 解析后缓存，最小返回 0.05
	public float getChargeMoneyF()
	{
		// Only the first call parses; null or non-numeric text becomes 0. Example: "0.02" parses
		// to 0.02, is raised to 0.05 and cached, and setChargeMoney afterwards does not clear that
		// cache.
		if (chargeMoneyF < 0) {
			try {
				chargeMoneyF = Float.parseFloat(chargeMoney);
			}catch (Exception e) {
				chargeMoneyF = 0;
			}
		}
		if (chargeMoneyF < 0.05f) {
			chargeMoneyF = 0.05f;
		}
		return chargeMoneyF;
	}
	// 解析后缓存，最小返回 0.05
	public float getChargePowerF()
	{
		// Same steps as getChargeMoneyF: "0" or "abc" both end up cached as 0.05.
		if (chargePowerF < 0) {
			try {
				chargePowerF = Float.parseFloat(chargePower);
			}catch (Exception e) {
				chargePowerF = 0;
			}
		}
		if (chargePowerF < 0.05f) {
			chargePowerF = 0.05f;
		}
		return chargePowerF;
	}
}
