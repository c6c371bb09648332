/*
 * Holds a reminder setting: whether the reminder is on and, as a string, how many minutes it is
 * set to.
 */
package com.zenvonex.teld.app.bean;

import java.io.Serializable;

public class CarChargeFullModel implements Serializable{
	
	private static final long serialVersionUID = -101126603794320954L;
	private boolean remind;
	private String remindMinute;
	
	public boolean isRemind() {
		return remind;
	}
	public void setRemind(boolean remind) {
		this.remind = remind;
	}
	public String getRemindMinute() {
		return remindMinute;
	}
	public void setRemindMinute(String remindMinute) {
		this.remindMinute = remindMinute;
	}
	
}
