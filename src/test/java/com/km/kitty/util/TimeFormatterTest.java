/*
 * Checks that TimeFormatter.isSameDay counts a time as today from local midnight onward, and as
 * not today before it.
 */
package com.km.kitty.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

/** The day check behind FansManager's once-a-day follow notice (key_last_day). */
public class TimeFormatterTest {

	@Test
	public void sameDayStartsAtMidnight() {
		Calendar midnight = Calendar.getInstance();
		midnight.set(Calendar.HOUR_OF_DAY, 0);
		midnight.set(Calendar.MINUTE, 0);
		midnight.set(Calendar.SECOND, 0);
		midnight.set(Calendar.MILLISECOND, 0);
		assertTrue(TimeFormatter.isSameDay(System.currentTimeMillis()));
		assertTrue(TimeFormatter.isSameDay(midnight.getTimeInMillis()));
		// One millisecond before midnight belongs to the day before, and 0 is the epoch, far in
		// the past.
		assertFalse(TimeFormatter.isSameDay(midnight.getTimeInMillis() - 1));
		assertFalse(TimeFormatter.isSameDay(0L));
	}
}
