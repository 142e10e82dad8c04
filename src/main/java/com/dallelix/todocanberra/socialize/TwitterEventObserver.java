/*
 * Joins the shared toast behaviour to Twitter's auth and post events. It passes its own four
 * message strings and adds or removes itself on TwitterEvents in both lists.
 */
package com.dallelix.todocanberra.socialize;

import com.nostra13.socialsharing.twitter.TwitterEvents;
import com.talnelin.thecanberraguide.R;

/**
 * Tells the user how a Twitter sign-in or post went.
 */
public class TwitterEventObserver extends SocialEventObserver {

	/**
	 * The constructor is private, so instances come only from newInstance.
	 */
	private TwitterEventObserver() {
		super(R.string.toast_twitter_auth_success, R.string.toast_twitter_auth_fail,
				R.string.twitter_post_published, R.string.twitter_post_publishing_failed);
	}

	public static TwitterEventObserver newInstance() {
		return new TwitterEventObserver();
	}

	@Override
	void addListeners() {
		// Both lists are joined so that auth and post results each reach the base callbacks.
		TwitterEvents.addAuthListener(this);
		TwitterEvents.addPostListener(this);
	}

	@Override
	void removeListeners() {
		TwitterEvents.removeAuthListener(this);
		TwitterEvents.removePostListener(this);
	}
}
