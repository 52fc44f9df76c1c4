/*
 * Runs MainActivity under Robolectric and checks what its account and forum cards show, how the
 * refresh menu item reloads them, which menu icon resources it picks, which activities its forum
 * rows start and which theme colours it applies. Each test calls startForum from ForumTestBase
 * first, then builds the activity with startMain. Any change made to app.appConfig after that
 * point only affects activities built later. The card contents are read through shown, and the
 * lists asserted are the rows in their order on the card.
 */
package com.wellaren;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.music.week.R;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.context.ApplicationContext;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import it.gmariotti.cardslib.library.view.CardViewNative;

/** The start, refresh, the menu icons and the forum card, from MainActivity. */
public class MainActivityTest extends ForumTestBase {

	/**
	 * Also used by ShowForum. setup() takes the activity through create, start, post-create,
	 * resume and visible, and finishTasks is called before the activity is returned, so callers
	 * read the cards only after that.
	 */
	static MainActivity startMain() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		finishTasks();
		return main;
	}

	@Test
	public void startShowsTheCardsOfAGuestAndHidesTheProgressBar() throws Exception {
		startForum();
		MainActivity main = startMain();
		// No credentials are stored, so the account card is expected to hold the guest rows.
		assertEquals(Arrays.asList("Account", "Sign in", "Sign up"), shown(main.findViewById(R.id.card_account)));
		assertEquals(Arrays.asList("Forum", "People", "Statistics"), shown(main.findViewById(R.id.card_forum)));
		assertEquals(View.VISIBLE, main.findViewById(R.id.card_account).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.progress).getVisibility());
	}

	@Test
	public void guestRowsFollowTheForumsConfig() throws Exception {
		// With sign_up and guest_people set to 0, the Sign up and People rows are expected to
		// disappear from the guest's cards, and the other rows keep their order.
		startForum("sign_up 0", "guest_people 0");
		MainActivity main = startMain();
		assertEquals(Arrays.asList("Account", "Sign in"), shown(main.findViewById(R.id.card_account)));
		assertEquals(Arrays.asList("Forum", "Statistics"), shown(main.findViewById(R.id.card_forum)));
	}

	@Test
	public void refreshReloadsBothCards() throws Exception {
		ApplicationContext app = startForum();
		MainActivity main = startMain();
		// The credentials are stored only after startMain has returned, so the first load ran as a
		// guest. Only the refresh can produce the signed-in rows headed by "alice".
		storeCredentials(app, "alice", "secret");
		shadowOf(main).clickMenuItem(R.id.menu_refresh);
		finishTasks();
		assertEquals(Arrays.asList("alice", "Messages", "Conversations", "Profile", "Sign out"), shown(main.findViewById(R.id.card_account)));
		assertEquals(Arrays.asList("Forum", "People", "Statistics"), shown(main.findViewById(R.id.card_forum)));
	}

	@Test
	public void refreshStartsNoSecondLoadWhileOneRuns() throws Exception {
		ApplicationContext app = startForum();
		CountDownLatch release = new CountDownLatch(1);
		// This step blocks on the latch until release.countDown() runs after the refresh click,
		// which keeps the tasks that follow it from finishing before the click.
		new Step(() -> { release.await(); return null; }).execute();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Stored after the first load has run: only a second load would sign in with them.
		new Step(() -> {
			storeCredentials(app, "alice", "secret");
			return null;
		}).execute();
		shadowOf(main).clickMenuItem(R.id.menu_refresh);
		release.countDown();
		finishTasks();
		// The guest rows are still expected. A second load started by the click would have signed
		// in with the credentials stored above and shown "alice" instead.
		assertEquals(Arrays.asList("Account", "Sign in", "Sign up"), shown(main.findViewById(R.id.card_account)));
	}

	@Test
	public void menuIconsContrastWithTheActionBar() throws Exception {
		ApplicationContext app = startForum();
		// A black action bar is expected to give the white icon resources and a white one the
		// black resources. getCreatedFromResId names the resource each menu icon was built from.
		app.appConfig.theme.ActionBarBgColor = "#000000";
		MainActivity dark = startMain();
		assertEquals(R.drawable.ic_refresh_white_24dp, shadowOf(shadowOf(dark).getOptionsMenu().findItem(R.id.menu_refresh).getIcon()).getCreatedFromResId());
		assertEquals(R.drawable.ic_search_white_24dp, shadowOf(shadowOf(dark).getOptionsMenu().findItem(R.id.menu_search).getIcon()).getCreatedFromResId());
		// Changing the colour here affects only the activity that startMain builds next; the dark
		// activity keeps its icons.
		app.appConfig.theme.ActionBarBgColor = "#FFFFFF";
		MainActivity light = startMain();
		assertEquals(R.drawable.ic_refresh_black_24dp, shadowOf(shadowOf(light).getOptionsMenu().findItem(R.id.menu_refresh).getIcon()).getCreatedFromResId());
		assertEquals(R.drawable.ic_search_black_24dp, shadowOf(shadowOf(light).getOptionsMenu().findItem(R.id.menu_search).getIcon()).getCreatedFromResId());
	}

	@Test
	public void forumRowsOpenTheirScreensWithTheModule() throws Exception {
		ApplicationContext app = startForum();
		MainActivity main = startMain();
		CardViewNative forum = main.findViewById(R.id.card_forum);
		tap(forum, "People");
		// getNextStartedActivity takes the oldest intent the application has started and not yet
		// returned, so each call here gets the intent the preceding tap started.
		Intent people = shadowOf(app).getNextStartedActivity();
		assertEquals(ForumPeopleActivity.class.getName(), people.getComponent().getClassName());
		// The default of 0 makes a missing ARG_MODULE_ID extra fail this check, since module id 1
		// is expected.
		assertEquals(1, people.getLongExtra("ARG_MODULE_ID", 0));
		tap(forum, "Statistics");
		Intent statistics = shadowOf(app).getNextStartedActivity();
		assertEquals(ForumStatisticsActivity.class.getName(), statistics.getComponent().getClassName());
		assertEquals(1, statistics.getLongExtra("ARG_MODULE_ID", 0));
	}

	@Test
	public void onlyDarkPicksTheDarkLayouts() throws Exception {
		ApplicationContext app = startForum();
		// Only the exact upper-case "DARK" is expected to select the dark colours; the lower-case
		// "dark" below must fall back to the light ones.
		app.appConfig.theme.PrimaryBgColor = "DARK";
		assertShownIn(startMain(), 0xFF212121, app.getColor(R.color.theme_dark_title));
		app.appConfig.theme.PrimaryBgColor = "dark";
		assertShownIn(startMain(), 0xFFFAFAFA, app.getColor(R.color.theme_light_title));
	}

	/**
	 * The background is read from the card's parent view, and the cast fails unless that
	 * background is a plain ColorDrawable. The title colour comes from the card_header_title view
	 * inside the account card.
	 */
	private static void assertShownIn(MainActivity main, int background, int titleColour) {
		CardViewNative account = main.findViewById(R.id.card_account);
		assertEquals(background, ((ColorDrawable) ((View) account.getParent()).getBackground()).getColor());
		assertEquals(titleColour, ((TextView) account.findViewById(R.id.card_header_title)).getCurrentTextColor());
	}
}
