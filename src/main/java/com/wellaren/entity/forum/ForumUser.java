/*
 * Filled by ForumManager.loadUser; a missing id or name reads as "".
 */
package com.wellaren.entity.forum;

public final class ForumUser {
	public String userId;
	public String userName;
	/** Null when the user has no avatar. */
	public String avatarUrl;
}
