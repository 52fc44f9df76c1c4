/*
 * Opens ForumStatisticsActivity for module 1 against the test forum server and reads its card with
 * shown and tap. Data lines appended to the server's file change the counts or flags: extra posts,
 * a restricted forum. One test signs in between two loads.
 */
package com.wellaren;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.music.week.R;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.context.ApplicationContext;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import it.gmariotti.cardslib.library.view.CardViewNative;

/** The statistics screen, as the forum card's Statistics row opens it. */
public class ForumStatisticsTest extends ForumTestBase {

	private static ForumStatisticsActivity startStatistics(ApplicationContext app) throws Exception {
		ForumStatisticsActivity screen = Robolectric.buildActivity(ForumStatisticsActivity.class,
				new Intent(app, ForumStatisticsActivity.class).putExtra("ARG_MODULE_ID", 1L)).setup().get();
		// Waits for the background loads the screen started while being set up.
		finishTasks();
		return screen;
	}

	@Test
	public void statisticsShowEachCountInOrderAndATapToastsItsValue() throws Exception {
		// 1,231 posts more than the data file's 3.
		ForumStatisticsActivity screen = startStatistics(startForum(Collections.nCopies(1231, "post 2 bob").toArray(new String[0])));
		CardViewNative card = screen.findViewById(R.id.card_statistics_stats);
		// The rows come in this fixed order, and large counts show a grouping comma.
		assertEquals(Arrays.asList("Statistics", "Threads 2", "Posts 1,234", "Members 2", "Active members 2", "Online 1", "Guests online 1"), shown(card));
		assertEquals(View.GONE, screen.findViewById(R.id.empty).getVisibility());
		tap(card, "Posts");
		// A tap toasts the row's value exactly as shown, comma included.
		assertEquals("1,234", ShadowToast.getTextOfLatestToast());
		// The white refresh icon is the one chosen for the action bar colour in the test settings.
		assertEquals(R.drawable.ic_refresh_white_24dp, shadowOf(shadowOf(screen).getOptionsMenu().findItem(R.id.menu_refresh).getIcon()).getCreatedFromResId());
	}

	@Test
	public void refreshReloadsTheStatistics() throws Exception {
		ApplicationContext app = startForum();
		ForumStatisticsActivity screen = startStatistics(app);
		// Signs in on the test thread through the same manager, so the refresh's stats call
		// carries the signed-in cookie.
		app.forumManager.signIn("alice", "secret");
		shadowOf(screen).clickMenuItem(R.id.menu_refresh);
		finishTasks();
		// Guests online reads 0 here, where a guest's load counted 1 in the test above, which
		// shows the refresh made a fresh call.
		assertEquals(Arrays.asList("Statistics", "Threads 2", "Posts 3", "Members 2", "Active members 2", "Online 1", "Guests online 0"),
				shown(screen.findViewById(R.id.card_statistics_stats)));
	}

	@Test
	public void aRestrictedForumShowsAGuestTheEmptyViewAndTheServersMessage() throws Exception {
		// restricted 1 makes the server refuse a guest's stats call with a message.
		ForumStatisticsActivity screen = startStatistics(startForum("restricted 1"));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.empty).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.card_statistics_stats).getVisibility());
		// The toast is the refusal's message field, carried through getStatistics.
		assertEquals("Sign in to see the statistics", ShadowToast.getTextOfLatestToast());
	}
}
