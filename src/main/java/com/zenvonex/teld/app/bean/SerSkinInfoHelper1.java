/*
 * Holds the two image strings of one tab icon, one for the selected state and one for the default
 * state. Both stay null until set.
 */
package com.zenvonex.teld.app.bean;

public class SerSkinInfoHelper1 {
	private String selectedIcon;
	private String defaultIcon;

	public String getSelectedIcon() {
		return selectedIcon;
	}

	public void setSelectedIcon(String selectedIcon) {
		this.selectedIcon = selectedIcon;
	}

	public String getDefaultIcon() {
		return defaultIcon;
	}

	public void setDefaultIcon(String defaultIcon) {
		this.defaultIcon = defaultIcon;
	}

}
