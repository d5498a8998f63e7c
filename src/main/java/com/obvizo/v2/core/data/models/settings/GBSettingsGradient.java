/*
 * Two-color gradient settings read from JSON, with an enabled flag.
 */
package com.obvizo.v2.core.data.models.settings;

import android.graphics.Color;

import com.obvizo.v2.data.Settings;

import org.json.JSONObject;

public class GBSettingsGradient {

	private final boolean mEnabled;
	private final int[] mColors;

	public GBSettingsGradient(JSONObject settings) {
		// An absent "enabled" means false.
		mEnabled = settings.optBoolean("enabled");
		// There are always exactly two colors, start then end, each transparent when absent;
		// getColors hands back this same array.
		mColors = new int[]{Settings.getColor(settings, "start", Color.TRANSPARENT),
				Settings.getColor(settings, "end", Color.TRANSPARENT)};
	}

	public boolean isEnabled() {
		return mEnabled;
	}

	public int[] getColors() {
		return mColors;
	}
}
