/*
 * A Button styled from settings, sharing its font handling with GBTextView.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;

public class GBButton extends Button {

	public GBButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * This shares the helper with GBTextView: it sets the color and sets the size only when it is
	 * above 0.
	 */
	public void setGBSettingsFont(GBSettingsFont font) {
		GBTextView.setGBSettingsFont(this, font);
	}

	public void styleButton(int backgroundColor, GBSettingsGradient backgroundGradient, int textColor) {
		// An enabled gradient paints start-to-end from top to bottom; a null or disabled gradient
		// falls back to the flat backgroundColor.
		setBackground(backgroundGradient != null && backgroundGradient.isEnabled()
				? new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, backgroundGradient.getColors())
				: new ColorDrawable(backgroundColor));
		setTextColor(textColor);
	}
}
