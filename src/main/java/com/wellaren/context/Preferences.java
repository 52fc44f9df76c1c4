/*
 * Keys each value by module id: module 1 stores "user_name_1" and "password_1". Both getters
 * return null when nothing is stored. apply() updates the in-memory values at once and writes to
 * disk in the background.
 */
package com.wellaren.context;

import android.content.SharedPreferences;

import com.wellaren.entity.forum.ForumModule;

/** The credentials stored for each forum module; storing null clears one. */
public final class Preferences {
	private final SharedPreferences preferences;

	public Preferences(SharedPreferences preferences) {
		this.preferences = preferences;
	}

	public String getUserName(ForumModule module) {
		return preferences.getString("user_name_" + module.id, null);
	}

	public String getPassword(ForumModule module) {
		return preferences.getString("password_" + module.id, null);
	}

	public void setUserName(ForumModule module, String userName) {
		preferences.edit().putString("user_name_" + module.id, userName).apply();
	}

	public void setPassword(ForumModule module, String password) {
		preferences.edit().putString("password_" + module.id, password).apply();
	}
}
