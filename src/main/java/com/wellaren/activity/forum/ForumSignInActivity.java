/*
 * Takes a user name and password and refuses empty ones on the spot. Otherwise it runs SignInTask,
 * so ForumManager.signIn reaches the server off the main thread. The task's onPostExecute runs
 * back on the main thread. On success it stores the pair for the module and returns RESULT_OK,
 * which MainActivity turns into a card reload. On failure it toasts the server's or the error's
 * message and keeps the fields.
 */
package com.wellaren.activity.forum;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.wellaren.context.ApplicationContext;
import com.wellaren.entity.forum.ForumModule;
import com.wellaren.manager.forum.Result;
import com.wellaren.util.AsyncLoadTask;
import com.music.week.R;

/**
 * Signs in at the forum server of the module given as ARG_MODULE_ID. A good pair is stored and
 * ends the screen with RESULT_OK; otherwise a message shows and the screen stays.
 */
public class ForumSignInActivity extends Activity {
	private ApplicationContext appContext;
	private ForumModule module;
	private EditText userNameView;
	private EditText passwordView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forum_sign_in);
		appContext = (ApplicationContext) getApplicationContext();
		// A missing extra gives 0, and getModule returns null for any id but the configured one;
		// the preference writes after a successful sign in need a real module.
		module = appContext.forumManager.getModule(getIntent().getLongExtra("ARG_MODULE_ID", 0));
		userNameView = (EditText) findViewById(R.id.user_name);
		passwordView = (EditText) findViewById(R.id.password);
		findViewById(R.id.sign_in).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String userName = userNameView.getText().toString();
				String password = passwordView.getText().toString();
				// Whitespace-only text is not empty and is sent to the server.
				if (userName.isEmpty() || password.isEmpty()) {
					Toast.makeText(ForumSignInActivity.this, R.string.sign_in_empty, Toast.LENGTH_LONG).show();
				} else {
					// The texts are copied into the task when it is built, so edits made while it
					// runs don't change what is sent.
					new SignInTask(userName, password).execute();
				}
			}
		});
	}

	private final class SignInTask extends AsyncLoadTask {
		private final String userName;
		private final String password;

		SignInTask(String userName, String password) {
			this.userName = userName;
			this.password = password;
		}

		@Override
		protected Object doInBackground() {
			return appContext.forumManager.signIn(userName, password);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Object data) {
			// The cast holds because doInBackground always returns the Result<String> of
			// ForumManager.signIn.
			Result<String> result = (Result<String>) data;
			if (result.success) {
				appContext.preferences.setUserName(module, userName);
				appContext.preferences.setPassword(module, password);
				setResult(RESULT_OK);
				finish();
			} else {
				Toast.makeText(ForumSignInActivity.this, result.message, Toast.LENGTH_LONG).show();
			}
		}
	}
}
