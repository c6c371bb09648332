/*
 * Groups four tab icons, each a selected and default image pair, with one middle icon that has two
 * images. SerSkinInfo maps position 0 to middleIcon and positions 1 to 4 to icon1 to icon4, and it
 * refuses to show the skin when the needed field is null.
 */
package com.zenvonex.teld.app.bean;

public class SerSkinInfoHelper {
	private SerSkinInfoHelper1 icon1;
	private SerSkinInfoHelper1 icon2;
	private SerSkinInfoHelper1 icon3;
	private SerSkinInfoHelper1 icon4;
	private SerSkinInfoHelper2 middleIcon;

	public SerSkinInfoHelper1 getIcon1() {
		return icon1;
	}

	public void setIcon1(SerSkinInfoHelper1 icon1) {
		this.icon1 = icon1;
	}

	public SerSkinInfoHelper1 getIcon2() {
		return icon2;
	}

	public void setIcon2(SerSkinInfoHelper1 icon2) {
		this.icon2 = icon2;
	}

	public SerSkinInfoHelper1 getIcon3() {
		return icon3;
	}

	public void setIcon3(SerSkinInfoHelper1 icon3) {
		this.icon3 = icon3;
	}

	public SerSkinInfoHelper1 getIcon4() {
		return icon4;
	}

	public void setIcon4(SerSkinInfoHelper1 icon4) {
		this.icon4 = icon4;
	}

	public SerSkinInfoHelper2 getMiddleIcon() {
		return middleIcon;
	}

	public void setMiddleIcon(SerSkinInfoHelper2 middleIcon) {
		this.middleIcon = middleIcon;
	}

}
