/*
 * Parses and formats dates with a SimpleDateFormat built fresh on each call, so the methods share
 * no formatter between threads.
 */
package com.pribedex.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers.
 */
public class DateUtil {

	public static Date parseDate(String text, String pattern) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		// Strict parsing rejects out-of-range fields, such as a 30th day of February, instead of
		// rolling them into the next month.
		format.setLenient(false);
		return format.parse(text);
	}

	public static String formatDate(Date d, String pattern) {
		return new SimpleDateFormat(pattern).format(d);
	}

	/**
	 * The day after d.
	 */
	public static Date getAfterDate(Date d) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		// Adding one day rolls the month and year over as needed.
		c.add(Calendar.DATE, 1);
		return c.getTime();
	}
}
