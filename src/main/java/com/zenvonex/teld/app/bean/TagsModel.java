/*
 * Holds a tag's colour and label as plain strings. Unlike StationInfoTagsHelper, getTagColor here
 * supplies no default when the colour is empty.
 */
package com.zenvonex.teld.app.bean;

import java.io.Serializable;

/**
 * 充电站相关信息：标签列表
 */
public class TagsModel implements Serializable {

	private static final long serialVersionUID = -2206673377077703502L;
	private String tagColor;
	private String tagLabel;

	public String getTagColor() {
		return tagColor;
	}

	public void setTagColor(String tagColor) {
		this.tagColor = tagColor;
	}

	public String getTagLabel() {
		return tagLabel;
	}

	public void setTagLabel(String tagLabel) {
		this.tagLabel = tagLabel;
	}

}
