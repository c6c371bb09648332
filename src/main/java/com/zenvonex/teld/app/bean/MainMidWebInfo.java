/*
 * Holds a URL, a block height, a timestamp and an update flag as plain properties; only the update
 * flag is changed on read.
 */
package com.zenvonex.teld.app.bean;

import android.text.TextUtils;

public class MainMidWebInfo {

	/**
	 * 图片链接地址	String
	 * 块高度	int
	 * 时间戳	String
	 * 服务器是否存在新的版本标识	String
	 */
	
	private String Url;
	private int Height;
	private String timestamp;
	private String hasUpdate;
	
	public int getHeight() {
		return Height;
	}
	public void setHeight(int height) {
		Height = height;
	}
	public String getUrl() {
		return Url;
	}
	public void setUrl(String url) {
		Url = url;
	}
	public String getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	/**
	 * Returns "" for both null and empty, so callers can compare or concatenate the flag without a
	 * null check.
	 */
	public String getHasUpdate() {
		return TextUtils.isEmpty(hasUpdate)? "" : hasUpdate;
	}
	public void setHasUpdate(String hasUpdate) {
		this.hasUpdate = hasUpdate;
	}
}
