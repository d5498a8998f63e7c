package com.obvizo.v2.core.data.links;

import android.content.Intent;
import android.net.Uri;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;

public class GBLinksManager {

	private static final GBLinksManager sInstance = new GBLinksManager();

	public static GBLinksManager instance() {
		return sInstance;
	}

	/** Opens a link of the app's own scheme in the app; false for any other. */
	public boolean processInternalLink(String url, GBLinkContextBundle bundle) {
		if (url == null || !url.startsWith(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME)) {
			return false;
		}
		bundle.context.startActivity(new Intent(bundle.context, SplashscreenActivity.class)
				.setData(Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
		return true;
	}
}
