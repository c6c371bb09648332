/*
 * Holds one score and the tags offered for it. The tag list starts as an empty ArrayList, so
 * getTags returns a non-null list unless setTags was given null.
 */
package com.zenvonex.teld.app.helper;

import com.zenvonex.teld.app.bean.TagInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The comment tags offered for one score (SMS-GetStationScoreTags answers a list of these).
 */
public class TagInfoHelper implements Serializable {

	private int score;

	private List<TagInfo> tags = new ArrayList<TagInfo>();

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public List<TagInfo> getTags() {
		return tags;
	}

	public void setTags(List<TagInfo> tags) {
		this.tags = tags;
	}
}
