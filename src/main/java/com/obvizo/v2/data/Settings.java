/*
 * Loads the "sections" object of assets/settings.json once per process and answers typed lookups
 * by section id. Section and child lookups return empty JSON objects or arrays instead of null, so
 * chained lookups reach the defaults. load must run first, because the lookups read sSections,
 * which is null until then.
 */
package com.obvizo.v2.data;

import android.content.Context;
import android.graphics.Color;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;

/**
 * The settings that ship with the app (assets/settings.json), read once. They answer by section
 * id; an unknown id gives the defaults.
 */
public class Settings {

	private static JSONObject sSections;

	public static synchronized void load(Context context) {
		// Later calls return at once, and synchronized keeps two first callers from both reading
		// the file.
		if (sSections != null) return;
		try (InputStream in = context.getAssets().open("settings.json")) {
			// A missing file, malformed JSON or a missing "sections" object becomes an
			// IllegalStateException, which fails the caller's onCreate.
			sSections = new JSONObject(new String(in.readAllBytes(), "UTF-8")).getJSONObject("sections");
		} catch (IOException | JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public static JSONObject getObject(JSONObject parent, String key) {
		JSONObject child = parent.optJSONObject(key);
		// A missing key or a non-object value both give a fresh empty object.
		return child != null ? child : new JSONObject();
	}

	public static JSONArray getArray(JSONObject parent, String key) {
		JSONArray array = parent.optJSONArray(key);
		return array != null ? array : new JSONArray();
	}

	public static int getColor(JSONObject parent, String key, int fallback) {
		String color = parent.optString(key);
		// An empty or absent value gives the fallback; otherwise Color.parseColor applies, so
		// "#FF0000" is opaque red and an unknown string throws IllegalArgumentException.
		return color.isEmpty() ? fallback : Color.parseColor(color);
	}

	public static JSONObject getGbsettingsSection(String sectionId) {
		// String.valueOf turns a null id into the key "null", which normally matches nothing and
		// so gives the defaults.
		return getObject(sSections, String.valueOf(sectionId));
	}

	public static String getGbsettingsFirstSectionId() {
		// This returns the first key the iterator yields; with no sections at all, next() throws
		// NoSuchElementException.
		return sSections.keys().next();
	}

	public static JSONArray getGbsettingsSectionsTracks(String sectionId) {
		return getArray(getGbsettingsSection(sectionId), "tracks");
	}

	public static boolean getGbsettingsSectionsDisablenotificationplayer(String sectionId) {
		return getGbsettingsSection(sectionId).optBoolean("disablenotificationplayer");
	}

	public static boolean getGbsettingsSectionsLivenobufferwhenstopped(String sectionId) {
		return getGbsettingsSection(sectionId).optBoolean("livenobufferwhenstopped");
	}

	public static SettingsConstants.ModuleType getGbsettingsSectionsType(String sectionId) {
		String type = getGbsettingsSection(sectionId).optString("type");
		// The stored text must match a ModuleType name exactly, such as "MUSIC", or valueOf throws
		// IllegalArgumentException.
		return type.isEmpty() ? null : SettingsConstants.ModuleType.valueOf(type);
	}

	public static SettingsConstants.CategoryTemplate getGbsettingsSectionsCategoriesTemplate(String sectionId) {
		String template = getObject(getGbsettingsSection(sectionId), "categories").optString("template");
		return template.isEmpty() ? null : SettingsConstants.CategoryTemplate.valueOf(template);
	}

	private static JSONArray getSubsections(String sectionId) {
		// Items sit under "subsections"."items", and a missing level gives an empty array, so the
		// count is 0.
		return getArray(getObject(getGbsettingsSection(sectionId), "subsections"), "items");
	}

	public static boolean getGbsettingsSectionsSubsectionsEnabled(String sectionId) {
		return getObject(getGbsettingsSection(sectionId), "subsections").optBoolean("enabled");
	}

	public static int getGbsettingsSectionsSubsectionsCount(String sectionId) {
		return getSubsections(sectionId).length();
	}

	public static String getGbsettingsSectionsSubsectionsTitle(String sectionId, int index) {
		JSONObject subsection = getSubsections(sectionId).optJSONObject(index);
		// An index outside the items gives an empty title.
		return subsection != null ? subsection.optString("title") : "";
	}
}
