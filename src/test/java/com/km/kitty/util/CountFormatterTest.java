/*
 * Pins CountFormatter's length rule, where each Chinese character counts two and other characters
 * one, and its check for Chinese in a password.
 */
package com.km.kitty.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The length rule behind the nick (10), sign (60) and feedback (280) limits. */
public class CountFormatterTest {

	@Test
	public void chineseCountsTwoOthersOne() {
		assertEquals(10, CountFormatter.count("abcdefghij"));
		assertEquals(10, CountFormatter.count("五個中文字"));
		// Five Chinese characters give 10, and one Latin letter more gives 11.
		assertEquals(11, CountFormatter.count("五個中文字a"));
	}

	@Test
	public void passwordChineseCheck() {
		assertTrue(CountFormatter.containsChinese("pass字"));
		// Accented Latin letters, digits and symbols are not Chinese.
		assertFalse(CountFormatter.containsChinese("pässword1!"));
	}
}
