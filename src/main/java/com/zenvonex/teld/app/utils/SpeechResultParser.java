/*
 * Joins the recognized words of a speech recognizer's JSON result into one string, using the first
 * candidate of each "ws" entry. Empty input gives "", and unreadable JSON gives whatever was
 * joined before the failure.
 */
package com.zenvonex.teld.app.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Reads the text out of a speech recognizer result:
 * {"ws":[{"cw":[{"w":"北京"}]},{"cw":[{"w":"南站"}]}]} gives "北京南站".
 */
public class SpeechResultParser {

	public static String parseResult(String json) {
		StringBuilder text = new StringBuilder();
		if (TextUtils.isEmpty(json)) {
			return "";
		}
		try {
			JSONArray words = JSONObject.parseObject(json).getJSONArray("ws");
			// When "ws" is absent, words is null, so the loop never runs and the result is "".
			for (int i = 0; words != null && i < words.size(); i++) {
				// 每个词取第一个候选
				JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
				if (candidates != null && !candidates.isEmpty()) {
					text.append(candidates.getJSONObject(0).getString("w"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return text.toString();
	}
}
