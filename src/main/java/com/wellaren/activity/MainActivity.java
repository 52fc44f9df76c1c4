/*
 * Hosts ForumAccountFragment for the configured forum module, under an action bar coloured from
 * the settings. The fragment gets the module id through its arguments. Results of the sign-in and
 * sign-up screens it started come back here. So does a sign-out. Each is handed on by calling the
 * fragment's onActivityResult directly, so its cards reload.
 */
package com.wellaren.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.wellaren.context.ApplicationContext;
import com.wellaren.forum.ForumAccountFragment;

/**
 * The launcher: the account and forum cards of the app's forum module, under an action bar in the
 * theme's colour.
 */
public class MainActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ApplicationContext appContext = (ApplicationContext) getApplicationContext();
		// parseColor needs a value such as "#RRGGBB"; any other text throws
		// IllegalArgumentException and onCreate goes no further.
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(appContext.appConfig.theme.ActionBarBgColor)));
		// Only on a fresh start, because after recreation the fragment manager restores the
		// fragment itself and adding again would stack a second one.
		if (savedInstanceState == null) {
			Bundle arguments = new Bundle();
			arguments.putLong("ARG_MODULE_ID", appContext.appConfig.forumModuleId);
			Fragment fragment = new ForumAccountFragment();
			fragment.setArguments(arguments);
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		}
	}

	/** Shows the cards again, now for a guest. */
	public void onSignedOut() {
		// Passes RESULT_OK with no data, the same as a finished sign in.
		reloadCards(RESULT_OK, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The fragment started sign in (3) and sign up (7) through this activity.
		if (requestCode == 3 || requestCode == 7) {
			reloadCards(resultCode, data);
		}
	}

	private void reloadCards(int resultCode, Intent data) {
		// Relies on the fragment added in onCreate still holding android.R.id.content, since
		// findFragmentById returns null when nothing is there; the fragment always gets code 111,
		// whichever screen returned.
		getSupportFragmentManager().findFragmentById(android.R.id.content).onActivityResult(111, resultCode, data);
	}
}
