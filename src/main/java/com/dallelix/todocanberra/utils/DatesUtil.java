/*
 * Answers calendar questions about the current year using fresh Calendar instances: weekday
 * abbreviations, today's day of month, and month lengths.
 */
package com.dallelix.todocanberra.utils;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DatesUtil {
	

	/**
	 * Shared calendar that getInstance creates lazily; the other methods use their own local
	 * Calendar instead.
	 */
	private static GregorianCalendar c;
	
	/**
	 * Month is zero-based, and day is an offset added to the 1st, so day 0 names the 1st. Feb with
	 * day 30 in a non-leap year rolls over to Mar 3. The weekday is formatted with %ta in the
	 * default locale.
	 */
	public static String getShortDayName(final int month,final int day){
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		c.set(year, month, 1, 0, 0, 0);
		c.add(Calendar.DAY_OF_MONTH, day);
		return String.format("%ta", c);
	}
	
	public static void getInstance(){
		if(c==null)
			c= new GregorianCalendar();
				
	}
	
	/**
	 * Only the day of month is returned, so the set call below has no effect on the result.
	 */
	public static int getCurrentDate() {
		Calendar c = Calendar.getInstance(); 
		int year = c.get(Calendar.YEAR);
		int day = c.get(Calendar.DATE);
		int month = c.get(Calendar.MONTH);
		c.set(year, month, 1);
		return day;
	}

	public static int getMaxDayseByCurrentYear() {
		Calendar c = Calendar.getInstance(); 
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		c.set(year, month, 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}
	
	/**
	 * With month 1 in a leap year, this returns 29.
	 */
	public static int getMaxDaysByCurrentYear(int month) {
		Calendar c = Calendar.getInstance(); 
		int year = c.get(Calendar.YEAR);
		c.set(year, month, 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

}
