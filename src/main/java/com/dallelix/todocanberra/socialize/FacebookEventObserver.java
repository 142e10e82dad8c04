/*
 * Joins the shared toast behaviour to Facebook's auth and post events. It passes its four message
 * strings to the base class and adds or removes itself on FacebookEvents in both lists.
 */
package com.dallelix.todocanberra.socialize;

import com.nostra13.socialsharing.facebook.FacebookEvents;
import com.talnelin.thecanberraguide.R;

/**
 * Tells the user how a Facebook sign-in or post went.
 */
public class FacebookEventObserver extends SocialEventObserver {

	/**
	 * The constructor is private, so newInstance is the only way to get an observer.
	 */
	private FacebookEventObserver() {
		super(R.string.toast_facebook_auth_success, R.string.toast_facebook_auth_fail,
				R.string.facebook_post_published, R.string.facebook_post_publishing_failed);
	}

	public static FacebookEventObserver newInstance() {
		return new FacebookEventObserver();
	}

	@Override
	void addListeners() {
		// Registers on both the auth and the post lists so that all four base callbacks can fire.
		FacebookEvents.addAuthListener(this);
		FacebookEvents.addPostListener(this);
	}

	@Override
	void removeListeners() {
		FacebookEvents.removeAuthListener(this);
		FacebookEvents.removePostListener(this);
	}
}
