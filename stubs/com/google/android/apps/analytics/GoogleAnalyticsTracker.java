/*
 * Stand-in for Google Analytics for Android v1 (a tracking service, not rebuilt): keeps the
 * session, the page views and the events that were tracked, and sends nothing.
 */
package com.google.android.apps.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalyticsTracker {

	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	private final List<String> tracked = new ArrayList<String>();
	private String accountId;

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	/**
	 * dispatchPeriod and context are ignored; the library sends queued hits every dispatchPeriod
	 * seconds.
	 */
	public void startNewSession(String accountId, int dispatchPeriod, Context context) {
		this.accountId = accountId;
	}

	public void stopSession() {
		accountId = null;
	}

	public String getAccountId() {
		return accountId;
	}

	public void trackPageView(String page) {
		tracked.add(page);
	}

	public void trackEvent(String category, String action, String label, int value) {
		tracked.add(category + "/" + action + "/" + label + "/" + value);
	}

	/** What was tracked, in order: page views as given, events as category/action/label/value. */
	public List<String> getTracked() {
		return tracked;
	}
}
