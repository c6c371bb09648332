package com.zenvonex.teld.app.utils;

/**
 * Checks on text that the user typed or pasted.
 */
public class StringChecks {

	/** True when the text holds something other than white space. */
	public static boolean hasContent(String text) {
		return text != null && text.trim().length() > 0;
	}
}
