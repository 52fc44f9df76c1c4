/*
 * Runs the account card against the forum server that ForumTestBase starts, driving MainActivity,
 * the sign-in screen and a bare host through Robolectric. Each test starts the server, sometimes
 * with extra config lines such as "messages 0". Some store alice's credentials before MainActivity
 * starts, so the fragment signs in on its first load. Each calls finishTasks before reading the
 * card with shown or tapping rows with tap. Plain starts go through the application and are read
 * from shadowOf(app); starts for a result are read from the activity.
 */
package com.wellaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;

import com.music.week.R;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.entity.forum.ForumModule;
import com.wellaren.forum.ForumAccountFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import it.gmariotti.cardslib.library.view.CardViewNative;

/** The account card's jobs: stored credentials, the sign in screen, search, the rows, sign out. */
public class AccountCardTest extends ForumTestBase {
	/**
	 * Header title first, then the row labels; when signed in the header is the user name.
	 */
	private static final List<String> ALICE = Arrays.asList("alice", "Messages", "Conversations", "Profile", "Sign out");
	/**
	 * A guest's card has the header Account and only the sign-in and sign-up rows.
	 */
	private static final List<String> GUEST = Arrays.asList("Account", "Sign in", "Sign up");

	/**
	 * The pair must be stored before startMain, because the first load reads it.
	 */
	private static MainActivity startSignedIn(ApplicationContext app) throws Exception {
		storeCredentials(app, "alice", "secret");
		return MainActivityTest.startMain();
	}

	@Test
	public void storedCredentialsSignInAndShowTheUser() throws Exception {
		MainActivity main = startSignedIn(startForum());
		CardViewNative account = main.findViewById(R.id.card_account);
		assertEquals(ALICE, shown(account));
		ImageView avatar = account.findViewById(R.id.card_header_ico);
		assertEquals(R.drawable.default_avatar_light, shadowOf(avatar.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void messagesAndConversationsFollowTheForumsConfig() throws Exception {
		// The extra lines set both flags to "0", so supportsMessages and supportsConversations are
		// false and those two rows are left out.
		MainActivity main = startSignedIn(startForum("messages 0", "conversations 0"));
		assertEquals(Arrays.asList("alice", "Profile", "Sign out"), shown(main.findViewById(R.id.card_account)));
	}

	@Test
	public void signInScreenBringsTheSignedInCardBack() throws Exception {
		ApplicationContext app = startForum();
		MainActivity main = MainActivityTest.startMain();
		CardViewNative account = main.findViewById(R.id.card_account);
		// Sign up is checked only for its screen and request code 7; that screen is not run.
		tap(account, "Sign up");
		IntentForResult signUp = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(ForumSignUpActivity.class.getName(), signUp.intent.getComponent().getClassName());
		assertEquals(7, signUp.requestCode);
		tap(account, "Sign in");
		IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(3, started.requestCode);
		Intent signIn = started.intent;
		// setup() runs onCreate through onResume, so the button is wired before signIn clicks it;
		// the intent already carries the module id the card put in.
		ForumSignInActivity screen = Robolectric.buildActivity(ForumSignInActivity.class, signIn).setup().get();
		signIn(screen, "alice", "secret");
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals("alice", app.preferences.getUserName(app.forumManager.getModule(1)));
		// Delivering the result by hand reaches MainActivity.onActivityResult with request code 3,
		// which reloads the card; finishTasks then waits for the reload's calls.
		shadowOf(main).receiveResult(signIn, Activity.RESULT_OK, null);
		finishTasks();
		assertEquals(ALICE, shown(account));
	}

	@Test
	public void signInScreenRefusesAWrongPairAndEmptyFields() throws Exception {
		ApplicationContext app = startForum();
		ForumSignInActivity screen = Robolectric.buildActivity(ForumSignInActivity.class,
				new Intent(app, ForumSignInActivity.class).putExtra("ARG_MODULE_ID", 1L)).setup().get();
		// An empty password is refused before any server call, with the sign_in_empty text.
		signIn(screen, "alice", "");
		assertEquals("Enter your user name and password", ShadowToast.getTextOfLatestToast());
		// This toast is the server's own message, passed through ForumManager.signIn unchanged.
		signIn(screen, "alice", "wrong");
		assertEquals("Wrong user name or password", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		// A refused pair stores nothing.
		assertNull(app.preferences.getUserName(app.forumManager.getModule(1)));
	}

	private static void signIn(ForumSignInActivity screen, String userName, String password) throws Exception {
		((EditText) screen.findViewById(R.id.user_name)).setText(userName);
		((EditText) screen.findViewById(R.id.password)).setText(password);
		screen.findViewById(R.id.sign_in).performClick();
		// Waits for SignInTask, so its toast or finish has happened before the asserts.
		finishTasks();
	}

	@Test
	public void accountRowsOpenTheirScreens() throws Exception {
		ApplicationContext app = startForum();
		CardViewNative account = startSignedIn(app).findViewById(R.id.card_account);
		tap(account, "Messages");
		// ApplicationContext.startActivity adds FLAG_ACTIVITY_NEW_TASK and these starts go through
		// it, so they are seen on the application's shadow.
		assertEquals(ForumMessageActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		tap(account, "Conversations");
		assertEquals(ForumConversationActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		tap(account, "Profile");
		Intent profile = shadowOf(app).getNextStartedActivity();
		assertEquals(ForumProfileActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(1, profile.getLongExtra("ARG_MODULE_ID", 0));
		assertEquals("alice", profile.getStringExtra("ARG_USER_NAME"));
		// The user id and name come from the server's answer to the user call.
		assertEquals("1", profile.getStringExtra("ARG_USER_ID"));
	}

	@Test
	public void searchShowsForASignedInUserWhereGuestsMayNotSearch() throws Exception {
		ApplicationContext app = startForum("guest_search 0");
		MainActivity main = MainActivityTest.startMain();
		// With guest_search 0, search stays hidden while signed out.
		assertFalse(shadowOf(main).getOptionsMenu().findItem(R.id.menu_search).isVisible());
		storeCredentials(app, "alice", "secret");
		// Refresh loads again with the newly stored pair, so the user signs in and search becomes
		// visible.
		shadowOf(main).clickMenuItem(R.id.menu_refresh);
		finishTasks();
		MenuItem search = shadowOf(main).getOptionsMenu().findItem(R.id.menu_search);
		assertTrue(search.isVisible());
		search.expandActionView();
		((SearchView) search.getActionView()).setQuery("release", true);
		Intent query = shadowOf(app).getNextStartedActivity();
		assertEquals(ForumSearchActivity.class.getName(), query.getComponent().getClassName());
		assertEquals(1, query.getLongExtra("ARG_MODULE_ID", 0));
		assertEquals("release", query.getStringExtra("ARG_SEARCH_QUERY"));
	}

	@Test
	public void signOutAsksThenEndsTheSessionAndShowsTheGuestCard() throws Exception {
		ApplicationContext app = startForum();
		MainActivity main = startSignedIn(app);
		CardViewNative account = main.findViewById(R.id.card_account);
		ForumModule module = app.forumManager.getModule(1);
		// Saved while signed in, to check afterwards that the server no longer accepts it.
		String cookie = app.forumManager.cookies;
		tap(account, "Sign out");
		// Cancel keeps the session and the stored pair.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		finishTasks();
		assertEquals(ALICE, shown(account));
		assertEquals("alice", app.preferences.getUserName(module));
		tap(account, "Sign out");
		// Confirm clears the stored pair and brings back the guest card.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		finishTasks();
		assertEquals(GUEST, shown(account));
		assertNull(app.preferences.getUserName(module));
		assertNull(app.preferences.getPassword(module));
		HttpURLConnection user = (HttpURLConnection) new URL(app.forumManager.url + "user").openConnection();
		user.setRequestProperty("Cookie", cookie);
		// The user call with the old cookie now gets 401, so the logout ended that session at the
		// server.
		assertEquals(401, user.getResponseCode());
	}

	@Test
	public void signOutShowsTheGuestCardUnderAnotherHost() throws Exception {
		storeCredentials(startForum(), "alice", "secret");
		// A plain AppCompatActivity has no onSignedOut, so this checks that the guest card comes
		// back without MainActivity.
		AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
		Bundle arguments = new Bundle();
		arguments.putLong("ARG_MODULE_ID", 1);
		Fragment fragment = new ForumAccountFragment();
		fragment.setArguments(arguments);
		// commitNow adds the fragment at once, so its first load is queued before finishTasks
		// runs.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		finishTasks();
		CardViewNative account = host.findViewById(R.id.card_account);
		tap(account, "Sign out");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		finishTasks();
		assertEquals(GUEST, shown(account));
	}
}
