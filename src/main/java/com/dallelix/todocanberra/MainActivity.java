/*
 * Builds the home screen: it detects the tablet layout, records the current year for event
 * selection, logs a page view, wires the category buttons and loads a banner ad. findviews must
 * run before setListeners, since the listeners are attached to the buttons it looks up. Four
 * buttons open TabActivity with a tab index (attractions 0, events 1, eat and drink 2, facilities
 * 3), and the accommodation button opens an external web page in a browser.
 */
package com.dallelix.todocanberra;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.talnelin.thecanberraguide.R;

import java.util.Calendar;

/**
 * Class which handles the initial UI which will have listeners for different
 * categories
 * 
 */

public class MainActivity extends Activity {
	private Settings save;
	private GoogleAnalyticsTracker tracker;
	private PublisherAdView mAdView;
	private Button events, attractions, facilites, eatdrink, accommodation;

	/**
	 * The tracker is read from the Settings singleton here; CanberraApplication.onCreate fills it
	 * before any activity exists.
	 */
	public MainActivity() {
		save = Settings.getInstance();
		tracker = save.getTracker();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		// Only some layout variants contain normal_layout, so finding it sets the shared tablet
		// flag; when the view is absent the flag is left as it was.
		View normalLayout = findViewById(R.id.normal_layout);
		if (normalLayout != null)
			save.setTabletMode(true);

		// Replaces the Settings default year of 2012 with the current year.
		save.setSelectedEventsYears(Calendar.getInstance().get(Calendar.YEAR));
		tracker.trackPageView("/home");
		findviews();
		setListeners();
		
		// Look up the AdView as a resource and load a request.
	    mAdView = (PublisherAdView) this.findViewById(R.id.ad_view);
	    PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
	    mAdView.loadAd(adRequest);
	}

	private void setListeners() {
		events.setOnClickListener(new EventsListener());
		attractions.setOnClickListener(new AttractionsListener());
		facilites.setOnClickListener(new FacilitesListener());
		eatdrink.setOnClickListener(new EatDrinkListener());
		accommodation.setOnClickListener(new AccommodationListener());

	}

	private void findviews() {
		events = (Button) findViewById(R.id.activity_main_events);
		attractions = (Button) findViewById(R.id.activity_main_attractions);
		facilites = (Button) findViewById(R.id.activity_main_facilities);
		eatdrink = (Button) findViewById(R.id.activity_main_eat_drink);
		accommodation = (Button) findViewById(R.id.activity_main_accommodation);

	}

	/**
	 * Single code to open a tabactivity which is used by many other listners
	 * 
	 * @param type
	 */
	private void openTabActivity(int type) {
		// setFlags replaces all flags with NEW_TASK, then addFlags adds BROUGHT_TO_FRONT; the
		// "tab" extra carries the index that picks the starting tab.
		startActivity(new Intent(this, TabActivity.class)
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)
				.putExtra("tab", type));
	}

	final class EventsListener implements View.OnClickListener {

		public void onClick(View v) {
			openTabActivity(1);
		}
	}

	final class AttractionsListener implements View.OnClickListener {

		public void onClick(View v) {
			openTabActivity(0);
		}
	}

	final class FacilitesListener implements View.OnClickListener {

		public void onClick(View v) {
			openTabActivity(3);
		}
	}

	final class EatDrinkListener implements View.OnClickListener {

		public void onClick(View v) {
			openTabActivity(2);
		}
	}

	final class AccommodationListener implements View.OnClickListener {

		public void onClick(View v) {

			Intent browserIntent = new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("http://www.visitcanberra.com.au/find/accommodation"));
			startActivity(browserIntent);
		}
	}
	@Override
	public void onPause() {
	    // The ad view follows the activity lifecycle: it pauses before the superclass call,
	    // resumes after it, and is destroyed before the superclass tears down. The null checks
	    // cover an onCreate that stopped before the ad view was found.
	    if (mAdView != null) {
	      mAdView.pause();
	    }
	    super.onPause();
	  }
	  
	  @Override
	  public void onResume() {
	    super.onResume();
	    if (mAdView != null) {
	      mAdView.resume();
	    }
	  }
	  
	  @Override
	  public void onDestroy() {
	    if (mAdView != null) {
	      mAdView.destroy();
	    }
	    super.onDestroy();
	  }
}
