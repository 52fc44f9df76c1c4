/*
 * Every task shares one static single-thread executor, so the bodies of doInBackground run
 * strictly in the order execute was called. execute runs onPreExecute on the calling thread, so it
 * must be called from the main thread for the class comment to hold. It then posts onPostExecute
 * to the main looper through a Handler.
 */
package com.wellaren.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * A load that runs doInBackground off the main thread, one task after another, and onPreExecute and
 * onPostExecute on the main thread. Its status is FINISHED once onPostExecute has run.
 */
public abstract class AsyncLoadTask {
	public enum Status {
		PENDING, RUNNING, FINISHED
	}

	private static final Executor BACKGROUND = Executors.newSingleThreadExecutor();

	public volatile Status status = Status.PENDING;

	/** What a task does when cancelled; no caller cancels one, so it is not called. */
	protected void onCancelled() {
	}

	protected void onPreExecute() {
	}

	protected abstract Object doInBackground();

	protected abstract void onPostExecute(Object result);

	public final void execute() {
		status = Status.RUNNING;
		onPreExecute();
		final Handler mainThread = new Handler(Looper.getMainLooper());
		BACKGROUND.execute(new Runnable() {
			@Override
			public void run() {
				// If doInBackground throws, nothing is posted and status stays RUNNING.
				final Object result = doInBackground();
				mainThread.post(new Runnable() {
					@Override
					public void run() {
						onPostExecute(result);
						status = Status.FINISHED;
					}
				});
			}
		});
	}
}
