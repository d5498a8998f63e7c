/*
 * Checks section lookups in Settings after loading it from the test application: known names give
 * parsed enums, while unknown names or a null key give null, false or an empty string instead of
 * throwing.
 */
package com.obvizo.v2.data;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void knownSectionsAreParsedAndUnknownOnesGiveTheDefaults() {
		// The getters are static and read what load stored, so load has to come first.
		Settings.load(RuntimeEnvironment.getApplication());
		assertEquals(SettingsConstants.ModuleType.LIVE, Settings.getGbsettingsSectionsType("radio"));
		assertEquals(SettingsConstants.CategoryTemplate.CIRCLEBAND, Settings.getGbsettingsSectionsCategoriesTemplate("radio"));
		assertNull(Settings.getGbsettingsSectionsType("null"));
		assertNull(Settings.getGbsettingsSectionsCategoriesTemplate(null));
		assertFalse(Settings.getGbsettingsSectionsDisablenotificationplayer("null"));
		// A subsection index that news lacks gives "" rather than null.
		assertEquals("", Settings.getGbsettingsSectionsSubsectionsTitle("news", 5));
	}
}
