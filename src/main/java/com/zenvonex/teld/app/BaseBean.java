/*
 * Holds the four string fields of a backend answer so a JSON parser can fill them through the
 * setters. Callers test getState against "1" to decide success, show getErrmsg on failure, and
 * parse getData a second time because the payload arrives as nested JSON text.
 */
package com.zenvonex.teld.app;

import java.io.Serializable;

/**
 * The envelope of every backend answer: {"state":"1","data":...,"errmsg":"","errcode":""}.
 * state "1" means success; data holds the payload as JSON text.
 */
public class BaseBean implements Serializable {

	private String state;
	private String data;
	private String errmsg;
	private String errcode;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getErrmsg() {
		return errmsg;
	}

	public void setErrmsg(String errmsg) {
		this.errmsg = errmsg;
	}

	public String getErrcode() {
		return errcode;
	}

	public void setErrcode(String errcode) {
		this.errcode = errcode;
	}
}
