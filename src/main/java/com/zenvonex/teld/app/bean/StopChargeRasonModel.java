/*
 * Carries one stop-charge reason as four strings: a code, a description, help text and an advised
 * solution. Each passes through its getter and setter unchanged. Being Serializable, it can be
 * passed as serialized data along with its fields.
 */
package com.zenvonex.teld.app.bean;

import java.io.Serializable;

/**
 * 停止充电原因模型
 */
public class StopChargeRasonModel implements Serializable {
	private String stopReasonHelp;
	private String stopReasonCode;
	private String stopReasonDesc;
	private String adviseSolution;

	public String getStopReasonHelp() {
		return stopReasonHelp;
	}

	public void setStopReasonHelp(String stopReasonHelp) {
		this.stopReasonHelp = stopReasonHelp;
	}

	public String getStopReasonCode() {
		return stopReasonCode;
	}

	public void setStopReasonCode(String stopReasonCode) {
		this.stopReasonCode = stopReasonCode;
	}

	public String getStopReasonDesc() {
		return stopReasonDesc;
	}

	public void setStopReasonDesc(String stopReasonDesc) {
		this.stopReasonDesc = stopReasonDesc;
	}

	public String getAdviseSolution() {
		return adviseSolution;
	}

	public void setAdviseSolution(String adviseSolution) {
		this.adviseSolution = adviseSolution;
	}
}
