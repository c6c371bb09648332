/*
 * Pairs a face image string with its position for real-name authentication. The position ord is
 * stored as text and defaults to "1", the first place.
 */
package com.zenvonex.teld.app.bean;

import java.io.Serializable;

public class RealNameAuthenticationFaceImagsModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String faceImg;
	private String ord="1";//排序 从1开始

	public String getFaceImg() {
		return faceImg;
	}

	public void setFaceImg(String faceImg) {
		this.faceImg = faceImg;
	}

	public String getOrd() {
		return ord;
	}

	public void setOrd(String ord) {
		this.ord = ord;
	}
	
	
}
