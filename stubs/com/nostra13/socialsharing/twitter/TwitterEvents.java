/* Stand-in for the social sharing library's Twitter events (a sign-in service, not rebuilt). */
package com.nostra13.socialsharing.twitter;

import com.nostra13.socialsharing.common.AuthListener;
import com.nostra13.socialsharing.common.PostListener;
import com.nostra13.socialsharing.common.SocialEvents;

/**
 * Static pass-throughs to one shared SocialEvents, which TwitterFacade fires after authorize and
 * publishMessage.
 */
public final class TwitterEvents {

	static final SocialEvents EVENTS = new SocialEvents();

	private TwitterEvents() {
	}

	public static void addAuthListener(AuthListener listener) {
		EVENTS.addAuthListener(listener);
	}

	public static void removeAuthListener(AuthListener listener) {
		EVENTS.removeAuthListener(listener);
	}

	public static void addPostListener(PostListener listener) {
		EVENTS.addPostListener(listener);
	}

	public static void removePostListener(PostListener listener) {
		EVENTS.removePostListener(listener);
	}
}
