/*
 * String checks shared across the app.
 */
package com.obvizo.v2.core.common.utils;

public class Utils {

	public static boolean isStringValid(String value) {
		// A whitespace-only string such as "  " counts as invalid.
		return value != null && !value.trim().isEmpty();
	}
}
