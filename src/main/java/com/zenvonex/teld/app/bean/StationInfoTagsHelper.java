/*
 * Holds the label and colour text for one station tag, and supplies a default colour by skin type
 * when none was set.
 */
package com.zenvonex.teld.app.bean;

import android.text.TextUtils;

import com.zenvonex.teld.app.utils.AppState;

public class StationInfoTagsHelper {

	private String tagLabel;
	private String tagColor;

	public StationInfoTagsHelper() {
		super();
	}

	public StationInfoTagsHelper(String tagLabel, String tagColor) {
		super();
		this.tagLabel = tagLabel;
		this.tagColor = tagColor;
	}

	/**
	 * Applies only when tagColor is null or empty. Skin type 1 or 2 each returns its own fixed
	 * string. Any other skin type falls out of the switch and returns the stored null or empty
	 * value.
	 */
	public String getTagColor() {
		if (TextUtils.isEmpty(tagColor)) {
			switch (AppState.skinType) {
			case 1:
				return "00a6ca";
			case 2:
				return "edfcff";

			}
		}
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
