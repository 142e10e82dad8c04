/*
 * Stand-in for the social sharing library's Facebook facade (a sign-in service, not rebuilt):
 * authorize() marks it authorized and tells the auth listeners; publishMessage keeps the message
 * and tells the post listeners. Nothing is sent.
 */
package com.nostra13.socialsharing.facebook;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class FacebookFacade {

	private boolean authorized;
	private final List<String> published = new ArrayList<String>();

	public FacebookFacade(Activity context, String appId) {
	}

	public boolean isAuthorized() {
		return authorized;
	}

	public void authorize() {
		authorized = true;
		FacebookEvents.EVENTS.onAuthSucceed();
	}

	public void publishMessage(String message, String link, String caption, String description, String picture) {
		published.add(message + "|" + link + "|" + caption + "|" + description + "|" + picture);
		FacebookEvents.EVENTS.onPostPublished();
	}

	/** The posts kept, each as message|link|caption|description|picture. */
	public List<String> getPublished() {
		return published;
	}
}
