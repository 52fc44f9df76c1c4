/*
 * Holds the one configured forum module and talks to the forum server over HTTP on its behalf.
 * Every public call goes through call(), which joins url and a path, sends the kept cookie, stores
 * any new one and parses the body as JSON into a Result. loadConfig and loadUser write what they
 * read into the module, signIn sets session, and getStatistics returns a new ForumStatistics.
 * ForumSignInActivity runs its call inside an AsyncLoadTask, whose single thread runs tasks one at
 * a time.
 */
package com.wellaren.manager.forum;

import com.wellaren.entity.AppConfig;
import com.wellaren.entity.forum.ForumConfig;
import com.wellaren.entity.forum.ForumModule;
import com.wellaren.entity.forum.ForumStatistics;
import com.wellaren.entity.forum.ForumUser;
import com.wellaren.helper.ErrorLogger;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * The forum modules by id, and the client of the forum server that they share. Calls block, so they
 * run in background tasks.
 */
public final class ForumManager {
	/** The forum server's address, ending in "/". */
	public String url;
	/** The signed-in session, null for a guest. */
	public String session;
	/** The cookie sent with each call, as the server last set it. */
	public String cookies;
	/**
	 * Holds only the module built in the constructor, so getModule returns null for any other id.
	 */
	private final Map<Long, ForumModule> modules = new HashMap<Long, ForumModule>();

	public ForumManager(AppConfig appConfig) {
		url = appConfig.forumUrl;
		ForumModule module = new ForumModule();
		module.id = appConfig.forumModuleId;
		// With forumModuleId 1 the map holds 1 mapped to a module whose config and user stay null
		// until loadConfig and loadUser succeed.
		modules.put(module.id, module);
	}

	public ForumModule getModule(long moduleId) {
		return modules.get(moduleId);
	}

	public void loadConfig(long moduleId) {
		// A failed call leaves the module's config as it was.
		Result<JSONObject> answer = call("config", null);
		if (answer.success) {
			ForumConfig config = new ForumConfig();
			// optString gives "" for a missing key, so a flag the server leaves out counts as off
			// in ForumModule.
			config.guestSearchEnabled = answer.data.optString("guest_search");
			config.guestPeopleEnabled = answer.data.optString("guest_people");
			config.signUpEnabled = answer.data.optString("sign_up");
			config.messagesEnabled = answer.data.optString("messages");
			config.conversationsEnabled = answer.data.optString("conversations");
			config.restricted = answer.data.optString("restricted");
			// moduleId must be the configured id; any other makes getModule return null and this
			// assignment throw.
			getModule(moduleId).config = config;
		}
	}

	public boolean isSignedIn() {
		return session != null;
	}

	/** Signs in; no user name or password (none stored) fails without asking the server. */
	public Result<String> signIn(String userName, String password) {
		Result<String> result = new Result<String>();
		if (userName == null || password == null) {
			// Returns the fresh Result: success false, data and message null.
			return result;
		}
		try {
			// Sent as a POST form, e.g. "name=alice&password=secret"; encoding keeps an "&" or "="
			// in either value from splitting the fields.
			Result<JSONObject> answer = call("login", "name=" + URLEncoder.encode(userName, "UTF-8")
					+ "&password=" + URLEncoder.encode(password, "UTF-8"));
			result.success = answer.success;
			// A refusal's message from the server, such as the wrong-pair text, is passed on for
			// the caller to show.
			result.message = answer.message;
			if (answer.success) {
				// The session is kept for isSignedIn as well as returned as the data.
				session = answer.data.getString("session");
				result.data = session;
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			result.message = ex.getMessage();
		}
		return result;
	}

	/** Loads the signed-in user of the session; a guest's module keeps no user. */
	public void loadUser(long moduleId) {
		// On a failed call, such as a guest's, the module's user is left as it was.
		Result<JSONObject> answer = call("user", null);
		if (answer.success) {
			ForumUser user = new ForumUser();
			user.userId = answer.data.optString("id");
			user.userName = answer.data.optString("name");
			// Passing null as the default keeps avatarUrl null when the key is absent, as
			// ForumUser expects; id and name fall back to "".
			user.avatarUrl = answer.data.optString("avatar", null);
			getModule(moduleId).user = user;
		}
	}

	public boolean signOut(long moduleId) {
		// Returns only whether the server answered 200; no field here is changed.
		return call("logout", null).success;
	}

	public Result<ForumStatistics> getStatistics(long moduleId) {
		Result<JSONObject> answer = call("stats", null);
		Result<ForumStatistics> result = new Result<ForumStatistics>();
		// Success and message are copied even on failure, so a refusal's text, such as a
		// restricted forum's, reaches the screen.
		result.success = answer.success;
		result.message = answer.message;
		if (answer.success) {
			ForumStatistics statistics = new ForumStatistics();
			statistics.totalThreads = count(answer.data, "threads");
			statistics.totalPosts = count(answer.data, "posts");
			statistics.totalMembers = count(answer.data, "members");
			statistics.activeMembers = count(answer.data, "active_members");
			statistics.totalOnline = count(answer.data, "online");
			statistics.guestOnline = count(answer.data, "guests_online");
			result.data = statistics;
		}
		return result;
	}

	private static Integer count(JSONObject data, String name) {
		// Tells a missing count from zero: {"posts":1234} gives 1234, no "posts" key gives null,
		// and a non-numeric value gives 0 through optInt.
		return data.has(name) ? Integer.valueOf(data.optInt(name)) : null;
	}

	/**
	 * One call of the server: a GET, or a POST of the form when there is one. It sends the cookie and
	 * keeps the one the server sets. A failure carries the server's message, or the error's.
	 */
	private Result<JSONObject> call(String path, String form) {
		Result<JSONObject> result = new Result<JSONObject>();
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url + path).openConnection();
			if (cookies != null) {
				connection.setRequestProperty("Cookie", cookies);
			}
			if (form != null) {
				// setDoOutput makes HttpURLConnection send a POST; without a form the request
				// stays a GET.
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
			}
			// getResponseCode sends the request; only 200 counts as success, so a 401 or 500 body
			// is read from the error stream.
			result.success = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
			String cookie = connection.getHeaderField("Set-Cookie");
			if (cookie != null) {
				// Keeps only the name=value part, so "sid=abc; Path=/" becomes "sid=abc"; only the
				// first Set-Cookie header is read, and a response without one keeps the old
				// cookie.
				cookies = cookie.split(";")[0];
			}
			InputStream in = result.success ? connection.getInputStream() : connection.getErrorStream();
			// The whole body must be one JSON object; an empty body, a missing error stream or
			// non-JSON text throws and is caught below as a failure.
			result.data = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
			in.close();
			// A body without a message field gives null, not "".
			result.message = result.data.optString("message", null);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			// Any exception ends as failure with the exception's text, even one thrown after
			// success was set from the status.
			result.success = false;
			result.message = ex.getMessage();
		}
		return result;
	}
}
