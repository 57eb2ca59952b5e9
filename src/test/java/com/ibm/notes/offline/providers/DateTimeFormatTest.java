/*
 * Checks the date, time and am/pm patterns that a calendar provider gives when it is built under a
 * 12-hour, a 24-hour and an am/pm-first default locale.
 */
package com.ibm.notes.offline.providers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.notes.offline.providers.calendar.NotesCalendarOfflineProvider;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;

public class DateTimeFormatTest {
	/**
	 * Read when the test instance is made, before any test changes the default, so restoreLocale
	 * can put it back.
	 */
	private final Locale defaultLocale = Locale.getDefault();

	@After
	public void restoreLocale() {
		// Locale.setDefault is JVM-wide, so without this reset later tests would run under the
		// last locale set here.
		Locale.setDefault(defaultLocale);
	}

	private AbstractNotesOfflineProvider providerIn(Locale locale) {
		// The default is set before the provider is made, so any locale the provider reads is this
		// one.
		Locale.setDefault(locale);
		return new NotesCalendarOfflineProvider();
	}

	@Test
	public void twelveHourPatterns() {
		AbstractNotesOfflineProvider provider = providerIn(Locale.US);
		assertEquals("MM/dd/yy", provider.getDateFormat());
		assertEquals("hh:mm a", provider.getShortTimeFormat());
		assertEquals("MM/dd/yy hh:mm:ss a", provider.getDateTimeFormat());
		assertEquals("/", provider.getDateSep());
		assertArrayEquals(new String[] { "AM", "PM" }, provider.getAmPmSymbols());
	}

	@Test
	public void twentyFourHourPatterns() {
		AbstractNotesOfflineProvider provider = providerIn(Locale.GERMANY);
		assertEquals("dd.MM.yy", provider.getDateFormat());
		assertEquals("HH:mm", provider.getShortTimeFormat());
		assertEquals("dd.MM.yy HH:mm:ss", provider.getDateTimeFormat());
	}

	@Test
	public void amPmFirstPatterns() {
		AbstractNotesOfflineProvider provider = providerIn(Locale.KOREA);
		assertEquals("yy.MM.dd.", provider.getDateFormat());
		assertEquals("a hh:mm", provider.getShortTimeFormat());
		// Only the time part is pinned: here the am/pm marker comes before the hours, not after
		// them as in the US pattern.
		assertTrue(provider.getDateTimeFormat().endsWith(" a hh:mm:ss"));
		assertEquals("오전", provider.getAmPmSymbols()[0]);
	}
}
