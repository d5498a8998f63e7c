package com.obvizo.v2;

public class CommonConstants {

	/** The manifest registers it for SplashscreenActivity. */
	public static final String DEEP_LINKING_CUSTOM_SCHEME = "livekabaddi://";
}
