/*
 * Prints both cards of a MainActivity started as the tests start it, after storing the values of
 * the forum.user and forum.password system properties.
 */
package com.wellaren;

import com.music.week.R;
import com.wellaren.activity.MainActivity;
import com.wellaren.context.ApplicationContext;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app against the forum server that the settings asset names (the stand-in, started
 * first as the README says) and prints what its screen shows. Not one of the tests: run it with
 * mvn test -Dtest=ShowForum, and add -Dforum.user=alice -Dforum.password=secret to sign in with
 * stored credentials.
 */
public class ShowForum extends ForumTestBase {
	@Test
	public void show() throws Exception {
		// Unlike MainActivityTest, this calls no startForum. When the properties are absent,
		// storeCredentials receives null for both values.
		ApplicationContext app = (ApplicationContext) RuntimeEnvironment.getApplication();
		storeCredentials(app, System.getProperty("forum.user"), System.getProperty("forum.password"));
		MainActivity main = MainActivityTest.startMain();
		System.out.println("Account card: " + shown(main.findViewById(R.id.card_account)));
		System.out.println("Forum card: " + shown(main.findViewById(R.id.card_forum)));
	}
}
