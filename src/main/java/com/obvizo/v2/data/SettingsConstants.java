/*
 * Enum names must equal the settings strings exactly, because Settings resolves them with valueOf.
 */
package com.obvizo.v2.data;

public class SettingsConstants {

	public enum ModuleType {
		MUSIC, LIVE, NEWS
	}

	public enum CategoryTemplate {
		TABS, CIRCLEBAND, DROPDOWN
	}
}
