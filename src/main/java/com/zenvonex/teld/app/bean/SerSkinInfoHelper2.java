/*
 * Holds the two image strings of the middle skin icon, one for charging and one for scanning. Each
 * stays null until set.
 */
package com.zenvonex.teld.app.bean;

public class SerSkinInfoHelper2 {
	private String chargingIcon;
	private String scanIcon;

	public String getChargingIcon() {
		return chargingIcon;
	}

	public void setChargingIcon(String chargingIcon) {
		this.chargingIcon = chargingIcon;
	}

	public String getScanIcon() {
		return scanIcon;
	}

	public void setScanIcon(String scanIcon) {
		this.scanIcon = scanIcon;
	}

}
