/*
 * Checks the home screen: opening it must record the page "/home" with the analytics tracker. Each
 * of the four category buttons must open TabActivity with its own tab index, and the accommodation
 * button must hand a web page to a browser.
 */
package com.dallelix.todocanberra;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.talnelin.thecanberraguide.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void homeScreenTracksHomeAndEachCategoryButtonOpensItsTab() {
		// The tracker is a singleton shared across tests, so the size is read before the activity
		// starts and the new page is looked for at that index.
		int tracked = GoogleAnalyticsTracker.getInstance().getTracked().size();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		assertEquals("/home", GoogleAnalyticsTracker.getInstance().getTracked().get(tracked));
		// The array's order matches the tab indexes, so a button's position is the "tab" extra it
		// must send.
		int[] buttons = { R.id.activity_main_attractions, R.id.activity_main_events, R.id.activity_main_eat_drink,
				R.id.activity_main_facilities };
		for (int tab = 0; tab < buttons.length; tab++) {
			View button = activity.findViewById(buttons[tab]);
			assertEquals(View.VISIBLE, button.getVisibility());
			button.performClick();
			// Each click is read back at once, so every button is checked against the activity it
			// started.
			Intent started = shadowOf(activity).getNextStartedActivity();
			assertEquals(TabActivity.class.getName(), started.getComponent().getClassName());
			assertEquals(tab, started.getIntExtra("tab", -1));
		}
	}

	@Test
	public void accommodationOpensItsPageInTheBrowser() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		activity.findViewById(R.id.activity_main_accommodation).performClick();

		Intent started = shadowOf(activity).getNextStartedActivity();
		// Accommodation opens with ACTION_VIEW, not TabActivity, so a browser handles it.
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("http://www.visitcanberra.com.au/find/accommodation", started.getDataString());
	}
}
