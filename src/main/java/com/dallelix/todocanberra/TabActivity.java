/*
 * Connects each tab bar view to showTab with its index. showTab restyles the bar and clears the
 * fragment back stack, so every tab opens at its root. Location updates run only between onResume
 * and onPause: each resume first seeds Settings with the last fix of every enabled provider, then
 * registers for updates. Both social facades are created once in onCreate, and the Twitter one is
 * also handed to Settings.
 */
package com.dallelix.todocanberra;

import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.Window;

import com.google.android.maps.GeoPoint;
import com.nostra13.socialsharing.facebook.FacebookFacade;
import com.nostra13.socialsharing.twitter.TwitterFacade;
import com.dallelix.todocanberra.attractions.AttractionsFragment;
import com.dallelix.todocanberra.eatdrink.EatDrinkFragment;
import com.dallelix.todocanberra.events.EventsFragment;
import com.dallelix.todocanberra.facilities.FacilitiesFragment;
import com.dallelix.todocanberra.utils.Constants;
import com.dallelix.todocanberra.utils.StandartDialog;
import com.talnelin.thecanberraguide.R;

/**
 * Hosts the four tabs (attractions 0, events 1, eat and drink 2, facilities 3) in tab_container
 * under the tab bar, opening the one named by the "tab" extra. It owns the "please wait" dialog
 * 1000 that the fragments show and remove, keeps the user's location in Settings, and holds the
 * social facades.
 */
public class TabActivity extends FragmentActivity {

	/**
	 * The three arrays are parallel and indexed by tab number. A fifth tab would need an entry in
	 * each array and a case in showTab.
	 */
	private static final int[] TABS = { R.id.attract_layout, R.id.events_layout, R.id.eatdrink_layout,
			R.id.facilities_layout };
	private static final int[] TAB_BUTTONS = { R.drawable.attractionsbtn, R.drawable.eventsbtn, R.drawable.eatdrink,
			R.drawable.facilitiesbtn };
	private static final int[] TAB_BUTTONS_ACTIVE = { R.drawable.attractionsbtnactive, R.drawable.eventsbtnactive,
			R.drawable.eatdrink_active, R.drawable.facilitiesbtnactive };

	private FacebookFacade facebook;
	private TwitterFacade twitter;
	private LocationManager locationManager;

	private final LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			// Converts degrees to the integer microdegrees GeoPoint takes. A latitude of -35.5
			// becomes -35500000.
			Settings.getInstance().setMyLocation(new GeoPoint((int) (location.getLatitude() * 1E6),
					(int) (location.getLongitude() * 1E6)));
		}

		// Status and provider changes are ignored. Only a new fix matters here.
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tab_navigation);

		facebook = new FacebookFacade(this, Constants.FACEBOOK_APP_ID);
		twitter = new TwitterFacade(this, Constants.TWITTER_CONSUMER_KEY, Constants.TWITTER_CONSUMER_SECRET);
		Settings.getInstance().setTwitter(twitter);
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		for (int i = 0; i < TABS.length; i++) {
			// Copied into a final local so that each listener keeps its own index.
			final int tab = i;
			findViewById(TABS[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showTab(tab);
				}
			});
		}
		// Runs only on a fresh start. After recreation the fragment manager restores whatever was
		// in tab_container.
		if (savedInstanceState == null) {
			// A missing extra opens tab 0.
			showTab(getIntent().getIntExtra("tab", 0));
		}
	}

	/**
	 * Marks the tab in the bar and shows its root fragment, dropping what was opened over the
	 * previous one.
	 */
	private void showTab(int tab) {
		for (int i = 0; i < TABS.length; i++) {
			findViewById(TABS[i]).setBackgroundResource(i == tab ? TAB_BUTTONS_ACTIVE[i] : TAB_BUTTONS[i]);
		}
		Fragment fragment;
		switch (tab) {
		case 1:
			fragment = new EventsFragment();
			break;
		case 2:
			fragment = new EatDrinkFragment();
			break;
		case 3:
			fragment = new FacilitiesFragment();
			break;
		// Any index other than 1 to 3 falls back to attractions. For indexes outside 0 to 3, the
		// loop above then highlights no button.
		default:
			fragment = new AttractionsFragment();
		}
		// A null name with POP_BACK_STACK_INCLUSIVE pops every entry, so fragments pushed over the
		// old tab are gone before the new root replaces it.
		getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		getSupportFragmentManager().beginTransaction().replace(R.id.tab_container, fragment).commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only enabled providers are used.
		for (String provider : locationManager.getProviders(true)) {
			Location last = locationManager.getLastKnownLocation(provider);
			if (last != null) {
				// Passing the last fix through the listener gives Settings a location before the
				// first update arrives.
				locationListener.onLocationChanged(last);
			}
			// Asks for updates at most every 60000 ms and 50 m, per provider.
			locationManager.requestLocationUpdates(provider, 60000, 50, locationListener);
		}
	}

	@Override
	protected void onPause() {
		// Removes this listener from every provider it was registered with in onResume, so
		// registrations do not pile up across resumes.
		locationManager.removeUpdates(locationListener);
		super.onPause();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == 1000) {
			return StandartDialog.createProgressDialog(this, getString(R.string.please_wait), false);
		}
		// Any other id falls through to the Activity default.
		return super.onCreateDialog(id);
	}

	public FacebookFacade getFacebook() {
		return facebook;
	}

	public TwitterFacade getTwitter() {
		return twitter;
	}
}
