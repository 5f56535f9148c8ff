package com.selnenia.billing;

import android.app.Activity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A simple replacement for Android AsyncTask when only UI related processing
 * is needed to be done. Methods can be overriden, but execute() method
 * should not be overriden.
 * 
 *
 */
public class UiAsyncTask {
	
	// PRIVATE FIELDS
	
	private static ExecutorService executor = Executors.newSingleThreadExecutor();
	private Activity context;

	// PUBLIC METHODS
	
	/** Constructs the task. */
	public UiAsyncTask(Activity context) {
		this.context = context;
	}
	
	/** Called on the UI thread before the background work starts. */
	protected void onPreExecute() {
		// Override when needed
	}

	/** Called when the task executes at the background. */
	protected void doInBackground() {
		// Override when needed
	}
	
	/** Called on the UI thread after the background work has finished. */
	protected void onPostExecute() {
		// Override when needed
	}
	
	/** Executes the task. Should not be overriden. */
	public final void execute() {
		start();
	}
	
	// PRIVATE METHODS

	/** Starts the task. */
	private void start() {
		// onPreExecute runs and the background work is submitted from the same UI-thread runnable,
		// so the pre step always completes first.
		context.runOnUiThread(new Runnable() {
			public void run() {
				onPreExecute();
				doTask();
			}
		});
	}

	/** Runs the background work on the executor. */
	private void doTask() {
		// One static single-thread executor serves every task, so background parts run one at a
		// time. A task stuck in doInBackground delays all later tasks.
		executor.execute(new Runnable() {
			public void run() {
				doInBackground();
				// If doInBackground throws, finishTask is skipped and onPostExecute never runs.
				finishTask();
			}
		});
	}
	
	/** Finishes the task. */
	private void finishTask() {
		context.runOnUiThread(new Runnable() {
			public void run() {
				onPostExecute();
			}
		});
	}
}
