/*
 * Abstract base of the navbar templates: a RelativeLayout that inflates a template layout and
 * leaves each subclass to bind its views and apply a section's settings. Construction calls
 * getLayoutID and inflateViews; initUI then calls initNavbarUI and centerTitle in that order.
 * Subclasses also receive scroll changes and overlay colors through the remaining abstract
 * methods.
 */
package com.obvizo.v2.core.common.navbar.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.livekabaddi.R;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;

/** The base of the navbar templates. */
public abstract class CommonNavbar extends RelativeLayout {

	protected ImageView mBackground;
	protected GBTextView mTitle;
	protected ImageView mTitleImage;
	protected LinearLayout mButtonsLeftContainer;
	protected LinearLayout mButtonsRightContainer;
	protected ImageView mCircleBandArrow;
	protected View mBottomBorder;

	protected String mSectionId;
	/**
	 * The field stays 0, which is fully transparent, until a subclass sets it, so
	 * isNavbarTranslucent reports true until then.
	 */
	protected int backgroundColor;
	protected GBSettingsGradient gradientBackground;
	protected boolean titleImageMode;
	/**
	 * Read from R.dimen.navbar_height in pixels before the subclass hooks run, so they can use it.
	 */
	protected int navbarHeight;

	/** Opens the app's first section. */
	protected final OnClickListener onLogoClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// CLEAR_TOP with SINGLE_TOP reuses a running SplashscreenActivity through onNewIntent.
			// The intent has no data, so showSection falls back to the first section.
			getContext().startActivity(new Intent(getContext(), SplashscreenActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
		}
	};

	public CommonNavbar(Context context) {
		this(context, null);
	}

	public CommonNavbar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * getLayoutID and inflateViews run inside this super constructor, before the subclass's own
	 * field initializers, so those hooks must not rely on subclass fields being set.
	 */
	public CommonNavbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		navbarHeight = getResources().getDimensionPixelSize(R.dimen.navbar_height);
		inflate(context, getLayoutID(), this);
		inflateViews();
	}

	public void initUI(String sectionId, int subSectionIndex) {
		// The title is centered only after initNavbarUI has filled it for the section.
		initNavbarUI(sectionId, subSectionIndex);
		centerTitle();
	}

	protected abstract int getLayoutID();

	protected abstract int getTemplate();

	protected abstract void inflateViews();

	protected abstract void initNavbarUI(String sectionId, int subSectionIndex);

	protected abstract void centerTitle();

	public boolean isNavbarTranslucent() {
		// Any alpha below 255 counts as translucent; for example, 0x80FFFFFF has alpha 128, and
		// the default 0 has alpha 0.
		return Color.alpha(backgroundColor) < 255;
	}

	public abstract void notifyScrollChanged(int oldY, int newY, int containerHeight);

	public abstract void refreshNavbarState(int positionY);

	public abstract void setBackgroundOverlayColor(int color);

	public abstract void notifyLeftButtonShown();
}
