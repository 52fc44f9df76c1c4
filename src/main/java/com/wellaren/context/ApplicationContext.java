/*
 * Builds the app's shared objects once at start-up, and activities reach the three public fields
 * by casting getApplicationContext(). It reads settings.json whole, fills AppConfig, then creates
 * ForumManager and Preferences over the private "forum" shared preferences. The order matters
 * because ForumManager copies the URL and module id from AppConfig in its constructor. A missing
 * asset or key, or bad JSON, stops the app with IllegalStateException.
 */
package com.wellaren.context;

import android.app.Application;
import android.content.Intent;

import com.wellaren.entity.AppConfig;
import com.wellaren.manager.forum.ForumManager;

import org.json.JSONObject;

import java.util.Scanner;

/**
 * The application: the settings, the forum modules and their server, and the stored credentials.
 */
public class ApplicationContext extends Application {
	public AppConfig appConfig;
	public ForumManager forumManager;
	public Preferences preferences;

	@Override
	public void onCreate() {
		super.onCreate();
		appConfig = new AppConfig();
		try {
			// The "\\A" delimiter makes Scanner return the whole stream as one token.
			JSONObject settings = new JSONObject(new Scanner(getAssets().open("settings.json"), "UTF-8").useDelimiter("\\A").next());
			JSONObject theme = settings.getJSONObject("theme");
			appConfig.theme.PrimaryBgColor = theme.getString("PrimaryBgColor");
			appConfig.theme.ActionBarBgColor = theme.getString("ActionBarBgColor");
			appConfig.forumModuleId = settings.getLong("forumModuleId");
			appConfig.forumUrl = settings.getString("forumUrl");
		} catch (Exception ex) {
			throw new IllegalStateException("The settings asset can't be read", ex);
		}
		forumManager = new ForumManager(appConfig);
		preferences = new Preferences(getSharedPreferences("forum", MODE_PRIVATE));
	}

	/** The fragments start screens from here, outside an activity, so each gets a task of its own. */
	@Override
	public void startActivity(Intent intent) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		super.startActivity(intent);
	}
}
