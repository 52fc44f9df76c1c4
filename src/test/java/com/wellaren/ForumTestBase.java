/*
 * Gives each forum test a fresh server process and helpers to wait for and read the app's cards.
 * startForum launches the server on a free port and points ForumManager.url at it, and stopForum
 * ends the process after the test. finishTasks drains AsyncLoadTask's queue while running the main
 * looper. shown and tap read and click card rows by their label.
 */
package com.wellaren;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.music.week.R;
import com.wellaren.context.ApplicationContext;
import com.wellaren.entity.forum.ForumModule;
import com.wellaren.util.AsyncLoadTask;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import it.gmariotti.cardslib.library.view.CardViewNative;

/**
 * Starts the forum server stand-in on a free port for each test, with its data file and the test's
 * own lines after it, and points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ForumTestBase {
	/**
	 * One process per test, set by startForum and destroyed in stopForum.
	 */
	private Process server;

	protected ApplicationContext startForum(String... dataLines) throws Exception {
		// The path is relative, so tests must run with the module root as the working directory.
		List<String> data = new ArrayList<String>(Files.readAllLines(Paths.get("stubs/server/forum-data.txt")));
		data.addAll(Arrays.asList(dataLines));
		File dataFile = File.createTempFile("forum-data", ".txt");
		dataFile.deleteOnExit();
		Files.write(dataFile.toPath(), data);
		// Runs the server's source file directly with the data file and port 0; its errors go to
		// the test's stderr.
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/server/ForumServer.java",
				dataFile.getPath(), "0").redirectError(ProcessBuilder.Redirect.INHERIT).start();
		// readLine blocks until the server prints its first line, which must end in the port,
		// after the last space.
		String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
		ApplicationContext app = (ApplicationContext) RuntimeEnvironment.getApplication();
		// The app was already built with the settings' forumUrl; call() reads url on every
		// request, so this redirects all later calls.
		app.forumManager.url = "http://127.0.0.1:" + line.substring(line.lastIndexOf(' ') + 1) + "/";
		return app;
	}

	/** Stores a user name and password for the app's forum module, as the sign in screen does. */
	protected static void storeCredentials(ApplicationContext app, String userName, String password) {
		// Uses the configured module id, the one under which the fragment and sign-in screen look
		// up the pair.
		ForumModule module = app.forumManager.getModule(app.appConfig.forumModuleId);
		app.preferences.setUserName(module, userName);
		app.preferences.setPassword(module, password);
	}

	@After
	public void stopForum() throws Exception {
		if (server != null) {
			server.destroy();
			// Waits up to 10 seconds for the process to exit before the next test starts another.
			server.waitFor(10, TimeUnit.SECONDS);
		}
	}

	/** A background task of the test's own, run in turn with the app's. */
	protected static final class Step extends AsyncLoadTask {
		private final Callable<?> work;

		protected Step(Callable<?> work) {
			this.work = work;
		}

		@Override
		protected Object doInBackground() {
			try {
				return work.call();
			} catch (Exception ex) {
				// Wrapped as unchecked because doInBackground declares no exceptions; thrown on
				// the executor thread, it leaves the Step RUNNING.
				throw new IllegalStateException(ex);
			}
		}

		@Override
		protected void onPostExecute(Object result) {
		}
	}

	/** Waits for the background tasks started so far, and for those that their results start. */
	protected static void finishTasks() throws Exception {
		// Three rounds cover a task whose onPostExecute starts another, and that one's follow-up;
		// longer chains are not waited for.
		for (int round = 0; round < 3; round++) {
			// The executor has one thread and runs tasks in order, so the marker finishes only
			// after every task queued before it.
			Step marker = new Step(() -> null);
			marker.execute();
			long end = System.currentTimeMillis() + 20000;
			// status turns FINISHED only inside a runnable posted to the main looper, so the
			// looper must be idled; after 20 seconds the round ends without failing.
			while (marker.status != AsyncLoadTask.Status.FINISHED && System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(5);
			}
		}
	}

	/** The header's title and each row's label and value, as the card shows them. */
	protected static List<String> shown(CardViewNative card) {
		List<String> shown = new ArrayList<String>();
		// Child 0 is the header; the rest are rows.
		shown.add(((TextView) card.getChildAt(0).findViewById(R.id.card_header_title)).getText().toString());
		for (int i = 1; i < card.getChildCount(); i++) {
			String value = ((TextView) card.getChildAt(i).findViewById(R.id.row_value)).getText().toString();
			// Label "Posts" with value "1,234" gives "Posts 1,234"; an empty value gives just the
			// label, as with "Sign in".
			shown.add(((TextView) card.getChildAt(i).findViewById(R.id.row_label)).getText() + (value.isEmpty() ? "" : " " + value));
		}
		return shown;
	}

	/** Taps the card's row with this label. */
	protected static void tap(CardViewNative card, String label) {
		// Skips the header at child 0 and clicks the first row whose label matches exactly.
		for (int i = 1; i < card.getChildCount(); i++) {
			View row = card.getChildAt(i);
			if (((TextView) row.findViewById(R.id.row_label)).getText().toString().equals(label)) {
				row.performClick();
				return;
			}
		}
		// Lists what the card shows, so a missing row is easy to spot.
		throw new AssertionError("No row " + label + " in " + shown(card));
	}
}
