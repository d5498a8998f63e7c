package com.obvizo.v2.core.data.models.settings;

import android.graphics.Color;

import com.obvizo.v2.data.Settings;

import org.json.JSONObject;

/** Text colour, and size in sp (0 keeps the view's own). */
public class GBSettingsFont {

	private final int mColor;
	private final int mSize;

	public GBSettingsFont(JSONObject settings) {
		mColor = Settings.getColor(settings, "color", Color.BLACK);
		mSize = settings.optInt("size");
	}

	public int getColor() {
		return mColor;
	}

	public int getSize() {
		return mSize;
	}
}
