/*
 * Millisecond constants for common time units, plus helpers that measure how long ago a timestamp
 * was and convert a duration into whole units.
 */
package br.com.ixnotia.util;

public class DateUtil {

	public static final long SECOND = 1000;
	public static final long MINUTE = 60 * SECOND;
	public static final long HOUR = 60 * MINUTE;
	public static final long DAY = 24 * HOUR;
	public static final long WEEK = 7 * DAY;
	public static final long MONTH = 2629799936L;
	public static final long YEAR = 31557599232L;
	
	public static long diffSinceNow(long timeInMillis) {
		return System.currentTimeMillis() - timeInMillis;
	}
	
	public static boolean isInIntervalSinceNow(long timeInMillis, long interval) {
		return diffSinceNow(timeInMillis) <= interval;
	}
	
	/**
	 * Integer division truncates, so 90 minutes in milliseconds converted with HOUR gives 1.
	 */
	public static long convert(long timeInMillis, long type) {
		return timeInMillis / type;
	}
}
