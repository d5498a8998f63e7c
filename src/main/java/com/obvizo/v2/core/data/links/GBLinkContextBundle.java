/*
 * Carries the Context that GBLinksManager starts activities from when it follows an in-app link.
 */
package com.obvizo.v2.core.data.links;

import android.content.Context;

public class GBLinkContextBundle {

	public final Context context;

	private GBLinkContextBundle(Context context) {
		this.context = context;
	}

	public static GBLinkContextBundle createSectionContext(Context context, String url, String sectionId) {
		// Only the context is stored in the bundle.
		return new GBLinkContextBundle(context);
	}
}
