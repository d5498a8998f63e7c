package com.obvizo.v2.core.common.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.obvizo.v2.core.common.navbar.templates.NavbarBig;
import com.obvizo.v2.data.Settings;

/** Shows the linked section's navbar (…#!section=X&item=Y), else the first section's. */
public class SplashscreenActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Settings.load(this);
		showSection(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		showSection(intent);
	}

	private void showSection(Intent intent) {
		String link = intent.getDataString();
		int start = link == null ? -1 : link.indexOf("section=");
		String sectionId = start < 0 ? Settings.getGbsettingsFirstSectionId()
				: link.substring(start + "section=".length()).split("&")[0];

		NavbarBig navbar = new NavbarBig(this);
		// initUI sets plain layout params, which the content view converts only in addView.
		navbar.initUI(sectionId, 0);
		ViewGroup content = findViewById(android.R.id.content);
		content.removeAllViews();
		content.addView(navbar);
	}
}
