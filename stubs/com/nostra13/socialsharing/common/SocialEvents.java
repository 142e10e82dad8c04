/*
 * Stand-in for the social sharing library's event lists (a sign-in service, not rebuilt): the
 * listeners of one network, told of sign-ins and posts.
 */
package com.nostra13.socialsharing.common;

import java.util.ArrayList;
import java.util.List;

public class SocialEvents {

	private final List<AuthListener> authListeners = new ArrayList<AuthListener>();
	private final List<PostListener> postListeners = new ArrayList<PostListener>();

	public synchronized void addAuthListener(AuthListener listener) {
		authListeners.add(listener);
	}

	public synchronized void removeAuthListener(AuthListener listener) {
		authListeners.remove(listener);
	}

	public synchronized void addPostListener(PostListener listener) {
		postListeners.add(listener);
	}

	public synchronized void removePostListener(PostListener listener) {
		postListeners.remove(listener);
	}

	public void onAuthSucceed() {
		for (AuthListener listener : copy(authListeners)) {
			listener.onAuthSucceed();
		}
	}

	public void onPostPublished() {
		for (PostListener listener : copy(postListeners)) {
			listener.onPostPublished();
		}
	}

	private synchronized <T> List<T> copy(List<T> list) {
		return new ArrayList<T>(list);
	}
}
