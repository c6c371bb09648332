/*
 * Describes one cancellation reason: a code, a display description and a flag for whether the
 * reason is selected by default.
 */
package com.zenvonex.teld.app.bean;

import java.io.Serializable;

public class CancelReasonModel implements Serializable {
	
	private String cancelResonCode;	//取消原因Code	String
	private String cancelResonDesc;	//取消原因Desc	String
	private boolean isSelectedFlag;		//是否默认选中原因
	
	public CancelReasonModel(){}
	
	/**
	 * Sets only the description, leaving the code null and the default-selected flag false; a
	 * caller that needs the code must call setCancelResonCode afterwards.
	 */
	public CancelReasonModel(String cancelResonDesc){
		this.cancelResonDesc = cancelResonDesc;
	}
	public String getCancelResonCode() {
		return cancelResonCode;
	}
	public void setCancelResonCode(String cancelResonCode) {
		this.cancelResonCode = cancelResonCode;
	}
	public boolean isSelectedFlag() {
		return isSelectedFlag;
	}
	public void setSelectedFlag(boolean isSelectedFlag) {
		this.isSelectedFlag = isSelectedFlag;
	}
	public String getCancelResonDesc() {
		return cancelResonDesc;
	}
	public void setCancelResonDesc(String cancelResonDesc) {
		this.cancelResonDesc = cancelResonDesc;
	}
	
	
}
