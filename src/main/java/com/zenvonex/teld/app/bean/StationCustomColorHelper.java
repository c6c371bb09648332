/*
 * Holds a named custom style: a name, a GradientDrawable background and a text colour. The
 * no-argument constructor leaves the name and drawable null and textColor 0 until the setters run.
 * The three-argument constructor sets all of them, assigning the drawable through its setter.
 */
package com.zenvonex.teld.app.bean;

import android.graphics.drawable.GradientDrawable;

public class StationCustomColorHelper {
	public StationCustomColorHelper() {
	}

	public StationCustomColorHelper(String customName, GradientDrawable drawable, int textColor) {
		this.customName = customName;
		this.setDrawable(drawable);
		this.textColor = textColor;
	}

	private String customName;
	private GradientDrawable drawable;
	private int textColor;
	
	public int getTextColor() {
		return textColor;
	}
	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}
	public String getCustomName() {
		return customName;
	}
	public void setCustomName(String customName) {
		this.customName = customName;
	}
	public GradientDrawable getDrawable() {
		return drawable;
	}
	public void setDrawable(GradientDrawable drawable) {
		this.drawable = drawable;
	}
	
}
