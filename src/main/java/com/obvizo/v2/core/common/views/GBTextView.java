/*
 * A TextView styled from settings: a font sets its color and size, and a gradient shades the
 * glyphs.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;

public class GBTextView extends TextView {

	public GBTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** For GBButton too. */
	static void setGBSettingsFont(TextView view, GBSettingsFont font) {
		view.setTextColor(font.getColor());
		if (font.getSize() > 0) {
			// setTextSize(float) takes scaled pixels (sp).
			view.setTextSize(font.getSize());
		}
	}

	public void setGBSettingsFont(GBSettingsFont font) {
		setGBSettingsFont(this, font);
	}

	public void setGBSettingsGradient(GBSettingsGradient gradient) {
		// The shader runs vertically from y=0 down to the current text size and clamps beyond it.
		// It does not check isEnabled, and a size set later does not stretch it, so this should be
		// called after the font.
		getPaint().setShader(new LinearGradient(0, 0, 0, getTextSize(), gradient.getColors(), null, Shader.TileMode.CLAMP));
	}
}
