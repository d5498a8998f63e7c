/*
 * Reads the navbar styling of a section from the loaded settings: the "navbar" object of the
 * section and the "actionbutton" object inside it. Every getter looks the section up again through
 * Settings, so each value reflects the settings as they are at that call. A missing section or key
 * falls back to a default rather than null: transparent colors, 0, an empty string, or true for
 * showtitle.
 */
package com.obvizo.v2.core.common.navbar;

import android.graphics.Color;

import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.data.Settings;

import org.json.JSONObject;

public class NavbarSettings {

	private static JSONObject getNavbar(String sectionId) {
		// Settings.getObject turns a missing section or navbar into an empty JSONObject, so the
		// getters below never see null.
		return Settings.getObject(Settings.getGbsettingsSection(sectionId), "navbar");
	}

	private static JSONObject getActionbutton(String sectionId) {
		return Settings.getObject(getNavbar(sectionId), "actionbutton");
	}

	private static GBSettingsFont getFont(JSONObject parent, String key) {
		// A missing font object still yields a font: black text with size 0, which keeps the
		// view's own size.
		return new GBSettingsFont(Settings.getObject(parent, key));
	}

	public static int getGbsettingsSectionsNavbarBackgroundcolor(String sectionId) {
		// Color.parseColor throws IllegalArgumentException when a "backgroundcolor" string is
		// present but unparsable.
		return Settings.getColor(getNavbar(sectionId), "backgroundcolor", Color.TRANSPARENT);
	}

	public static GBSettingsGradient getGbsettingsSectionsNavbarBackgroundcolorgradient(String sectionId) {
		return new GBSettingsGradient(Settings.getObject(getNavbar(sectionId), "backgroundcolorgradient"));
	}

	public static int getGbsettingsSectionsNavbarEffect(String sectionId) {
		// This is 0 when "effect" is absent or not numeric.
		return getNavbar(sectionId).optInt("effect");
	}

	public static GBSettingsFont getGbsettingsSectionsNavbarTitlefont(String sectionId) {
		return getFont(getNavbar(sectionId), "titlefont");
	}

	public static GBSettingsGradient getGbsettingsSectionsNavbarTitlefontColorgradient(String sectionId) {
		// The gradient sits inside "titlefont", and each missing level becomes an empty object, so
		// the result is a disabled, transparent gradient.
		return new GBSettingsGradient(Settings.getObject(Settings.getObject(getNavbar(sectionId), "titlefont"), "colorgradient"));
	}

	public static String getGbsettingsSectionsNavbarTitleimageImageUrl(String sectionId) {
		return getNavbar(sectionId).optString("titleimage");
	}

	public static boolean getGbsettingsSectionsNavbarShowTitle(String sectionId) {
		// Unlike the other flags, an absent "showtitle" means the title is shown.
		return getNavbar(sectionId).optBoolean("showtitle", true);
	}

	public static String getGbsettingsSectionsNavbarTitle(String sectionId) {
		return getNavbar(sectionId).optString("title");
	}

	public static String getGbsettingsSectionsNavbarBaseline(String sectionId) {
		return getNavbar(sectionId).optString("baseline");
	}

	public static GBSettingsFont getGbsettingsSectionsNavbarBaselineFont(String sectionId) {
		return getFont(getNavbar(sectionId), "baselinefont");
	}

	public static String getGbsettingsSectionsNavbarActionbuttonTitle(String sectionId) {
		return getActionbutton(sectionId).optString("title");
	}

	public static GBSettingsFont getGbsettingsSectionsNavbarActionbuttonTitlefont(String sectionId) {
		return getFont(getActionbutton(sectionId), "titlefont");
	}

	public static String getGbsettingsSectionsNavbarActionbuttonUrl(String sectionId) {
		return getActionbutton(sectionId).optString("url");
	}

	public static int getGbsettingsSectionsNavbarActionbuttonBackgroundcolor(String sectionId) {
		return Settings.getColor(getActionbutton(sectionId), "backgroundcolor", Color.TRANSPARENT);
	}

	public static String getGbsettingsSectionsNavbarEffectbackgroundimageImageUrl(String sectionId) {
		return getNavbar(sectionId).optString("effectbackgroundimage");
	}

	public static int getGbsettingsSectionsNavbarBorderheight(String sectionId) {
		// An absent "borderheight" gives 0.
		return getNavbar(sectionId).optInt("borderheight");
	}

	public static int getGbsettingsSectionsNavbarBorderColor(String sectionId) {
		return Settings.getColor(getNavbar(sectionId), "bordercolor", Color.TRANSPARENT);
	}
}
