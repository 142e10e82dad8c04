/*
 * Robolectric tests for the facilities tab, tab 3, with the backend on app.json: its category bar,
 * the markers a category puts on the map, where the camera goes, the info window, the my-location
 * button and the offline alert. setUp clears the location kept in Settings and the chosen facility
 * category, so each test starts with neither. The map is looked up on every check, because each
 * openCategories replaces the activity.
 */
package com.dallelix.todocanberra.facilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendStandIn;

import com.dallelix.todocanberra.Settings;
import com.dallelix.todocanberra.TabActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.maps.GeoPoint;
import com.talnelin.thecanberraguide.R;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import testsupport.App;
import testsupport.Backend;

@RunWith(RobolectricTestRunner.class)
public class FacilitiesFragmentTest {

	private BackendStandIn backend;
	private TabActivity activity;

	@Before
	public void setUp() throws Exception {
		backend = Backend.start("app.json");
		App.forgetLocation();
		Settings.getInstance().setCurrentCategoriesForFacilities(null);
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	private ViewGroup openCategories() throws Exception {
		// Ready means the bar holds 3 children, one per category in the data.
		activity = App.openTab(3);
		final ViewGroup bar = (ViewGroup) activity.findViewById(R.id.facilites_fragment_daysconteyner);
		Backend.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return bar.getChildCount() == 3;
			}
		});
		return bar;
	}

	private GoogleMap map() {
		// The map belongs to a SupportMapFragment nested in the FacilitiesFragment shown in
		// tab_container.
		FacilitiesFragment fragment = (FacilitiesFragment) activity.getSupportFragmentManager().findFragmentById(R.id.tab_container);
		return ((SupportMapFragment) fragment.getChildFragmentManager().findFragmentById(R.id.f_map)).getMap();
	}

	private void waitForMarkers(final int count) throws Exception {
		Backend.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// An exact count, so waitForMarkers(0) also proves the markers were cleared.
				return map().getMarkers().size() == count;
			}
		});
	}

	@Test
	public void downloadsTheCategoriesAsABarAndReadsThemFromTheCacheLater() throws Exception {
		ViewGroup bar = openCategories();
		assertNotNull(App.findText(bar, "toilets"));
		assertNotNull(App.findText(bar, "swimming pool"));

		backend.stop();
		// With the backend stopped, three children can only come from the cache.
		assertEquals(3, openCategories().getChildCount());
	}

	@Test
	public void aCategoryShowsItsFacilitiesAsMarkersTheCameraTakingThemAllInAndIsKept() throws Exception {
		App.tap(openCategories(), "toilets");
		waitForMarkers(2);

		assertEquals("Civic Toilets", map().getMarkers().get(0).getTitle());
		// The midpoint of the two toilets, -35.28545 and 149.1275; the 1e-6 tolerance allows for
		// floating-point rounding.
		final LatLng center = new LatLng((-35.2809 + -35.2900) / 2, (149.1300 + 149.1250) / 2);
		Backend.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				LatLng target = map().getCameraPosition().target;
				return Math.abs(target.latitude - center.latitude) < 1e-6 && Math.abs(target.longitude - center.longitude) < 1e-6;
			}
		});

		// Markers return on a new screen without a tap, so the chosen category is kept.
		openCategories();
		waitForMarkers(2);
	}

	@Test
	public void aCategoryWithNoFacilitiesLeavesTheMapEmpty() throws Exception {
		ViewGroup bar = openCategories();
		App.tap(bar, "toilets");
		waitForMarkers(2);

		App.tap(bar, "bbq");
		waitForMarkers(0);
	}

	@Test
	public void aMarkerTapShowsItsNameAndAddress() throws Exception {
		App.tap(openCategories(), "swimming pool");
		waitForMarkers(1);

		map().getMarkerView(map().getMarkers().get(0)).performClick();

		View window = map().getInfoWindowView();
		assertEquals("Civic Pool", ((TextView) window.findViewById(R.id.balloon_item_name)).getText().toString());
		assertTrue(((TextView) window.findViewById(R.id.balloon_item_subtitle)).getText().toString().startsWith("1 Facility Road"));
	}

	@Test
	public void leavingTheTabAtOnceLeavesNoCameraMoveBehind() throws Exception {
		openCategories();
		// Leaving the tab at once, then waiting 600 ms and idling again, lets any camera move
		// still scheduled run after the fragment has gone; the test fails only if that throws.
		activity.findViewById(R.id.attract_layout).performClick();
		ShadowLooper.idleMainLooper();

		Thread.sleep(600);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void myLocationMovesTheCameraOrAsksToWait() throws Exception {
		openCategories();
		View myLocation = activity.findViewById(R.id.facilites_fragment_mylocation);

		myLocation.performClick();
		// With no location known, the button only shows the please-wait toast.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.please_wait), ShadowToast.getTextOfLatestToast());

		// GeoPoint takes micro-degrees, so -35280000 is -35.28.
		Settings.getInstance().setMyLocation(new GeoPoint(-35280000, 149130000));
		myLocation.performClick();
		assertEquals(new LatLng(-35.28, 149.13), map().getCameraPosition().target);
	}

	@Test
	public void aFailedDownloadAsksToCheckTheConnection() throws Exception {
		// The backend stops before the first open, so the tab has neither a download nor a cache
		// to show.
		backend.stop();
		App.openTab(3);

		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.please_check_your_internet_connection_and_try_again_),
				App.waitForAlertMessage());
	}
}
