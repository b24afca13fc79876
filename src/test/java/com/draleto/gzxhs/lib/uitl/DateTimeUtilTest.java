/*
 * Checks each branch of DateTimeUtil.getFriendTime with timestamps set back from the current
 * clock, plus one future time and one unparsable string, and checks getMonthDay on a fixed date.
 */
package com.draleto.gzxhs.lib.uitl;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class DateTimeUtilTest {

	/**
	 * Formats the moment this many milliseconds before now as yyyy-MM-dd HH:mm:ss; a negative
	 * argument gives a time in the future.
	 */
	private static String ago(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - millis));
	}

	@Test
	public void friendTimeBranches() {
		long minute = 60 * 1000L, hour = 60 * minute, day = 24 * hour;
		assertEquals("刚刚", DateTimeUtil.getFriendTime(ago(10 * 1000L)));
		assertEquals("5分钟前", DateTimeUtil.getFriendTime(ago(5 * minute + 5000)));
		assertEquals("3小时前", DateTimeUtil.getFriendTime(ago(3 * hour + minute)));
		String yesterday = ago(day + hour);
		// substring(11) drops the date and its following space, leaving HH:mm:ss; for example
		// "2015-03-07 10:00:00" gives "10:00:00".
		assertEquals("昨天 " + yesterday.substring(11), DateTimeUtil.getFriendTime(yesterday));
		String dayBefore = ago(2 * day + hour);
		assertEquals("前天 " + dayBefore.substring(11), DateTimeUtil.getFriendTime(dayBefore));
		String old = ago(5 * day);
		assertEquals(old.replace('-', '/'), DateTimeUtil.getFriendTime(old));
		// a future date and unparsable text come back as given
		String future = ago(-3 * day);
		assertEquals(future.replace('-', '/'), DateTimeUtil.getFriendTime(future));
		assertEquals("not a date", DateTimeUtil.getFriendTime("not a date"));
		assertEquals("3月7日", DateTimeUtil.getMonthDay("2015-03-07 10:00:00"));
	}
}
