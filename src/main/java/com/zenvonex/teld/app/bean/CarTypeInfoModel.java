/*
 * Holds a car's licence number and province, battery SOC and maximum range, all as strings that
 * are set and read without checks.
 */
package com.zenvonex.teld.app.bean;

import java.io.Serializable;

public class CarTypeInfoModel implements Serializable{
	
	private static final long serialVersionUID = 6771909851790493508L;
	private String licenseNumber;
	/**
	 * SOC and maximum kilometres are text, so callers must parse them before any arithmetic, and
	 * either may be null.
	 */
	private String soc;
	private String maxKm;
	private String licenseProvince;
	
	public String getLicenseNumber() {
		return licenseNumber;
	}
	public void setLicenseNumber(String licenseNumber) {
		this.licenseNumber = licenseNumber;
	}
	public String getSoc() {
		return soc;
	}
	public void setSoc(String soc) {
		this.soc = soc;
	}
	public String getMaxKm() {
		return maxKm;
	}
	public void setMaxKm(String maxKm) {
		this.maxKm = maxKm;
	}
	public String getLicenseProvince() {
		return licenseProvince;
	}
	public void setLicenseProvince(String licenseProvince) {
		this.licenseProvince = licenseProvince;
	}
}
