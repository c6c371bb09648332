package com.zenvonex.teld.app.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date parsing and time-out checks.
 */
public class DateUtils {

	public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

	/** The date of text in pattern; null when it does not parse. */
	public static Date parseDate(String text, String pattern) {
		if (text == null) {
			return null;
		}
		try {
			return new SimpleDateFormat(pattern).parse(text);
		} catch (Exception e) {
			return null;
		}
	}

	/** True when more than hours hours have passed since date; false for no date. */
	public static boolean isTimeOut(Date date, int hours) {
		return date != null && System.currentTimeMillis() - date.getTime() > hours * 3600000L;
	}
}
