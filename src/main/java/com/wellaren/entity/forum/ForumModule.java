/*
 * Each check is false until loadConfig has set config. Only the exact string "1" turns a flag on,
 * so "", "true" or null all count as off. isSignedIn only tells whether loadUser has stored a
 * user.
 */
package com.wellaren.entity.forum;

/** One forum module: its config and its signed-in user, each null until loaded. */
public final class ForumModule {
	public long id;
	public ForumConfig config;
	public ForumUser user;

	public boolean isSignedIn() {
		return user != null;
	}

	public boolean canGuestSearch() {
		return config != null && "1".equals(config.guestSearchEnabled);
	}

	public boolean isRestricted() {
		return config != null && "1".equals(config.restricted);
	}

	public boolean supportsMessages() {
		return config != null && "1".equals(config.messagesEnabled);
	}

	public boolean supportsConversations() {
		return config != null && "1".equals(config.conversationsEnabled);
	}
}
