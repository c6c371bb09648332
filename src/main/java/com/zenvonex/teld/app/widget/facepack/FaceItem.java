/*
 * Plain holder for one face: its drawable resource id, its bracketed text code and the drawable's
 * resource name.
 */
package com.zenvonex.teld.app.widget.facepack;

/**
功能:表情实体
 */
public class FaceItem {
	private int resId;
	private String name;
	private String resName;

	public int getResId() {
		return resId;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setResName(String resName) {
		this.resName = resName;
	}

}
