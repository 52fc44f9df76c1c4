/*
 * Filled once by ApplicationContext.onCreate; ForumManager copies forumUrl and forumModuleId from
 * it.
 */
package com.wellaren.entity;

/** The app's settings, read at start from the settings asset. */
public final class AppConfig {
	public final Theme theme = new Theme();
	public long forumModuleId;
	public String forumUrl;

	public static final class Theme {
		/** "DARK" picks the dark layouts, anything else the light ones. */
		public String PrimaryBgColor;
		/** The action bar's colour, which also picks white or black menu icons. */
		public String ActionBarBgColor;
	}
}
