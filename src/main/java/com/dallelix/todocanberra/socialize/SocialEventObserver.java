/*
 * Turns auth and post callbacks into short toasts for an activity. registerListeners stores the
 * activity before subclasses hook into their network's events, and unregisterListeners unhooks
 * them before clearing it. Every callback uses the stored activity, so callbacks are meant to
 * arrive between those two calls.
 */
package com.dallelix.todocanberra.socialize;

import android.app.Activity;
import android.widget.Toast;

import com.nostra13.socialsharing.common.AuthListener;
import com.nostra13.socialsharing.common.PostListener;

/**
 * Tells the user how a sign-in or a post of one social network went, while registered with an
 * activity, and removes that activity's progress dialog 1000 when a post ends.
 */
abstract class SocialEventObserver implements AuthListener, PostListener {

	/**
	 * String resource ids chosen by the subclass, one for each outcome.
	 */
	private final int authSucceed, authFail, published, publishingFailed;
	private Activity activity;

	SocialEventObserver(int authSucceed, int authFail, int published, int publishingFailed) {
		this.authSucceed = authSucceed;
		this.authFail = authFail;
		this.published = published;
		this.publishingFailed = publishingFailed;
	}

	public void registerListeners(Activity activity) {
		// The activity is stored before the listeners are added, so a callback that fires at once
		// already has an activity to show in.
		this.activity = activity;
		addListeners();
	}

	public void unregisterListeners() {
		removeListeners();
		// Cleared only after removal, so no listener is left holding the activity once it is
		// dropped.
		activity = null;
	}

	abstract void addListeners();

	abstract void removeListeners();

	private void show(int message) {
		// Uses the activity stored by registerListeners as the Context for the toast.
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onAuthSucceed() {
		show(authSucceed);
	}

	@Override
	public void onAuthFail(String error) {
		show(authFail);
	}

	@Override
	public void onPostPublished() {
		// Both post outcomes close dialog 1000 before the toast, so the dialog goes away whether
		// or not the post worked.
		activity.removeDialog(1000);
		show(published);
	}

	@Override
	public void onPostPublishingFailed() {
		activity.removeDialog(1000);
		show(publishingFailed);
	}
}
