/*
 * Checks that the bundle's text is filled with the given value, and that an unknown key comes back
 * as the key itself.
 */
package com.ibm.notes.offline.providers;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ProvidersInternalMessagesTest {

	@Test
	public void givesTheBundlesTextWithTheValueOrTheUnknownKey() {
		assertEquals("The offline view ($OfflineCalendar) is not in the database.",
				ProvidersInternalMessages.getString("warn.AbstractNotesOfflineProvider.nullview", "($OfflineCalendar)"));
		assertEquals("no.such.key", ProvidersInternalMessages.getString("no.such.key", "x"));
	}
}
