/*
 * Name and value pair whose fields are public and can be reassigned after construction.
 */
package com.zenvonex.teld.app.entity;

public class NaviHelper {
	public String appName;
	public String appValue;
	
	public NaviHelper(String appName, String appValue) {
		super();
		this.appName = appName;
		this.appValue = appValue;
	}
}
