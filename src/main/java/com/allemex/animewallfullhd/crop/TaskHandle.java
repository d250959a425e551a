/*
 * Activity base that reports its start, stop and destroy to registered TaskListener objects, each
 * time after the platform's own handling in super. All three callbacks default to doing nothing,
 * so a listener overrides only the ones it needs.
 */
package com.allemex.animewallfullhd.crop;

import android.app.Activity;

import java.util.ArrayList;

/**
 * An Activity that tells its listeners when it starts, stops and is destroyed.
 */
public abstract class TaskHandle extends Activity {

	/**
	 * Duplicates are allowed: a listener added twice is called twice, and each removeListener call
	 * drops one copy.
	 */
	private final ArrayList<TaskListener> listeners = new ArrayList<TaskListener>();

	public static abstract class TaskListener {

		public void onStarted(TaskHandle handle) {
		}

		public void onStopped(TaskHandle handle) {
		}

		public void onDestroyed(TaskHandle handle) {
		}
	}

	public void addListener(TaskListener listener) {
		listeners.add(listener);
	}

	public void removeListener(TaskListener listener) {
		listeners.remove(listener);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Iterating over a copy lets a listener add or remove listeners inside its callback
		// without a ConcurrentModificationException.
		for (TaskListener listener : new ArrayList<TaskListener>(listeners)) {
			listener.onStarted(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		for (TaskListener listener : new ArrayList<TaskListener>(listeners)) {
			listener.onStopped(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		for (TaskListener listener : new ArrayList<TaskListener>(listeners)) {
			listener.onDestroyed(this);
		}
	}
}
