/*
 * Filled by ForumManager.loadConfig; a flag the server leaves out is "", which ForumModule treats
 * as off.
 */
package com.wellaren.entity.forum;

/** The forum's flags, each "1" or "0", as the forum server sends them. */
public final class ForumConfig {
	public String guestSearchEnabled;
	public String guestPeopleEnabled;
	public String signUpEnabled;
	public String messagesEnabled;
	public String conversationsEnabled;
	public String restricted;
}
