/*
 * Stand-in for the social sharing library's Twitter facade (a sign-in service, not rebuilt):
 * authorize() marks it authorized and tells the auth listeners; publishMessage keeps the message
 * and tells the post listeners. Nothing is sent.
 */
package com.nostra13.socialsharing.twitter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class TwitterFacade {

	private boolean authorized;
	private final List<String> published = new ArrayList<String>();

	public TwitterFacade(Context context, String consumerKey, String consumerSecret) {
	}

	public boolean isAuthorized() {
		return authorized;
	}

	public void authorize() {
		authorized = true;
		TwitterEvents.EVENTS.onAuthSucceed();
	}

	public void publishMessage(String message) {
		published.add(message);
		TwitterEvents.EVENTS.onPostPublished();
	}

	/** The messages kept. */
	public List<String> getPublished() {
		return published;
	}
}
