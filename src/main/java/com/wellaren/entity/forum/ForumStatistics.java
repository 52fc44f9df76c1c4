/*
 * Filled by ForumManager.getStatistics, which stores each count only when its key is present.
 */
package com.wellaren.entity.forum;

/** The forum's counts; a count that the server did not send stays null. */
public final class ForumStatistics {
	public Integer totalThreads;
	public Integer totalPosts;
	public Integer totalMembers;
	public Integer activeMembers;
	public Integer totalOnline;
	public Integer guestOnline;
}
