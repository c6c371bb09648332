/*
 * Serializable record that pairs a timestamp with a click type code. Both values are fixed by the
 * constructor and have no setters.
 */
package com.zenvonex.teld.app.bean;

import java.io.Serializable;

/**
 * 功能描述：秘密点击模块
 */
public class SecretModel implements Serializable {
	// 时间戳
	private long timeStamp;
	private int clickType;
	public SecretModel(long timeStamp, int clickType){
		this.timeStamp = timeStamp;
		this.clickType = clickType;
	}
	
	public long getTimeStamp() {
		return timeStamp;
	}
	
	public int getClickType() {
		return clickType;
	}
}
