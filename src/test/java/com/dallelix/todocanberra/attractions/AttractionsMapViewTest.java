/*
 * Exercises the attractions map screen under Robolectric, against a backend started from app.json.
 * Each test starts with category 0 and no known location. It opens tab 0, waits for the five list
 * rows, taps Map and waits for markers before acting. The helpers fetch the GoogleMap from the
 * screen's fragment on every call. They wait until the marker count matches and the loading dialog
 * is gone, so no assertion reads a partly placed batch. A tap on a marker and then its info window
 * is followed by idling the main looper and waiting for the screen that should open.
 */
package com.dallelix.todocanberra.attractions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import backend.BackendStandIn;

import com.dallelix.todocanberra.Settings;
import com.dallelix.todocanberra.TabActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.maps.GeoPoint;
import com.talnelin.thecanberraguide.R;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import testsupport.App;
import testsupport.Backend;

@RunWith(RobolectricTestRunner.class)
public class AttractionsMapViewTest {

	private BackendStandIn backend;
	private TabActivity activity;
	private AttractionsMapView map;

	@Before
	public void setUp() throws Exception {
		backend = Backend.start("app.json");
		// Settings is reached through getInstance, so its state carries from one test to the next.
		// The category is reset to 0 here, or the GALLERIES pick (which stores 2) would leak into
		// later tests.
		Settings.getInstance().setCurrentCategoriesForAttractions(0);
		App.forgetLocation();
		activity = App.openTab(0);
		App.waitForRows(activity.getWindow().getDecorView(), R.id.events_framgent_listview_list, 5);
		App.tap(activity.getWindow().getDecorView(), "Map");
		map = App.waitForScreen(activity, AttractionsMapView.class);
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	/**
	 * Resolved again on every call instead of being kept in a field, so after App.recreate
	 * reassigns map the helpers read the new screen's map.
	 */
	private GoogleMap googleMap() {
		return ((SupportMapFragment) map.getChildFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	private void waitForMarkers(final int count) throws Exception {
		Backend.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The loading dialog goes once the batch's markers are placed.
				return googleMap().getMarkers().size() == count && !ShadowDialog.getLatestDialog().isShowing();
			}
		});
	}

	@Test
	public void showsAMarkerPerAttractionWithTheCameraTakingInAll() throws Exception {
		waitForMarkers(5);

		Marker first = googleMap().getMarkers().get(0);
		assertEquals("Parliament House", first.getTitle());
		assertEquals("1 Example Street, Parkes, Canberra, ACT, Australia", first.getSnippet());
		LatLng target = googleMap().getCameraPosition().target;
		// The camera centres on the middle of the markers' bounds. Latitude is (-35.3082 +
		// -35.2784) / 2 = -35.2933 and longitude is (149.1091 + 149.1430) / 2 = 149.12605, checked
		// to within 1e-6.
		assertEquals((-35.3082 + -35.2784) / 2, target.latitude, 1e-6);
		assertEquals((149.1091 + 149.1430) / 2, target.longitude, 1e-6);
	}

	@Test
	public void categoryBarFiltersTheMarkersAndTheInfoWindowOpensThatAttraction() throws Exception {
		waitForMarkers(5);
		App.tap(map.getView(), "GALLERIES");
		// Filtering replaces the batch, so the wait is for exactly one marker with the dialog
		// dismissed again.
		waitForMarkers(1);

		Marker gallery = googleMap().getMarkers().get(0);
		googleMap().getMarkerView(gallery).performClick();
		View window = googleMap().getInfoWindowView();
		assertEquals("National Gallery", ((TextView) window.findViewById(R.id.map_popup_stage)).getText());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.more_information),
				((TextView) window.findViewById(R.id.map_popup_more_informations)).getText());
		window.performClick();
		ShadowLooper.idleMainLooper();

		SingleAttractionsFragment opened = App.waitForScreen(activity, SingleAttractionsFragment.class);
		assertEquals("2", opened.getArguments().getString("attractions_id"));
		// The category picked on the map bar is written to Settings and is still 2 after the
		// attraction screen opens.
		assertEquals(2, Settings.getInstance().getCurrentCategoriesForAttractions());
	}

	@Test
	public void backFromAPlaceShowsTheMapWhoseInfoWindowOpensTheRightPlace() throws Exception {
		waitForMarkers(5);
		googleMap().getMarkerView(googleMap().getMarkers().get(0)).performClick();
		googleMap().getInfoWindowView().performClick();
		App.waitForScreen(activity, SingleAttractionsFragment.class);
		activity.onBackPressed();
		App.waitForScreen(activity, AttractionsMapView.class);
		// Returning from the place rebuilds the markers, so all five are awaited before any is
		// used.
		waitForMarkers(5);

		Marker gallery = googleMap().getMarkers().get(1);
		assertEquals("National Gallery", gallery.getTitle());
		View markerView = googleMap().getMarkerView(gallery);
		// The marker's view must belong to the live activity's window. A view left over from
		// before the back press would report a different root.
		assertEquals(activity.getWindow().getDecorView(), markerView.getRootView());
		markerView.performClick();
		googleMap().getInfoWindowView().performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("2", App.waitForScreen(activity, SingleAttractionsFragment.class).getArguments().getString("attractions_id"));
	}

	@Test
	public void aRecreatedScreensNewMapOpensThePlaceOfTheTappedMarker() throws Exception {
		waitForMarkers(5);
		activity = App.recreate();
		map = App.waitForScreen(activity, AttractionsMapView.class);
		waitForMarkers(5);

		Marker gallery = googleMap().getMarkers().get(1);
		// On the recreated map the second marker's id is m1, and tapping it must still resolve to
		// attraction 2 through the new map's markers.
		assertEquals("m1", gallery.getId());
		googleMap().getMarkerView(gallery).performClick();
		googleMap().getInfoWindowView().performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("2", App.waitForScreen(activity, SingleAttractionsFragment.class).getArguments().getString("attractions_id"));
	}

	@Test
	public void nearMeWithoutALocationShowsNoMarkers() throws Exception {
		waitForMarkers(5);

		App.tap(map.getView(), "NEAR ME");
		// With no location known, NEAR ME has nothing to place, so the wait ends at zero markers.
		waitForMarkers(0);
	}

	@Test
	public void myLocationMovesTheCameraOrAsksToWait() throws Exception {
		waitForMarkers(5);
		View myLocation = map.getView().findViewById(R.id.attractions_fragment_mylocation);

		myLocation.performClick();
		// Before any location is stored, the button only shows the please-wait toast and leaves
		// the camera alone.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.please_wait), ShadowToast.getTextOfLatestToast());

		// GeoPoint takes microdegrees, so -35280000 and 149130000 become -35.28 and 149.13. The
		// camera target must equal these exactly, at zoom 17.
		Settings.getInstance().setMyLocation(new GeoPoint(-35280000, 149130000));
		myLocation.performClick();
		assertEquals(new LatLng(-35.28, 149.13), googleMap().getCameraPosition().target);
		assertEquals(17f, googleMap().getCameraPosition().zoom, 0f);
	}

	@Test
	public void theListButtonReturnsToTheList() throws Exception {
		waitForMarkers(5);
		App.tap(map.getView(), "List");

		App.waitForScreen(activity, AttractionsFragment.class);
		// Parliament House is the first list row, so finding its text shows the list screen is
		// back.
		assertTrue(App.findText(activity.getWindow().getDecorView(), "Parliament House") != null);
	}
}
