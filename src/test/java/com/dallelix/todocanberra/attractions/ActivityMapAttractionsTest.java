/*
 * Opens ActivityMapAttractions from a detail screen's get-directions button, then checks what the
 * map shows. For a plain attraction or venue it shows the name and address in the popup. For a
 * tour it shows a route overlay and numbered points whose names appear on a tap. The my-location
 * button must move the centre there. The map is built from the Intent that the detail screen
 * started.
 */
package com.dallelix.todocanberra.attractions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import backend.BackendStandIn;

import com.dallelix.todocanberra.Settings;
import com.dallelix.todocanberra.TabActivity;
import com.dallelix.todocanberra.eatdrink.IndividualEatDrinkFragment;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.talnelin.thecanberraguide.R;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import testsupport.App;
import testsupport.Backend;

@RunWith(RobolectricTestRunner.class)
public class ActivityMapAttractionsTest {

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		// Settings is a shared singleton, so its categories, points and routes are reset to keep
		// each test from seeing another test's state.
		backend = Backend.start("app.json");
		Settings.getInstance().setCurrentCategoriesForAttractions(0);
		Settings.getInstance().setCurrentCategoriesForEatDrink(0);
		Settings.getInstance().setListPOI(null);
		Settings.getInstance().setListRoutes(null);
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	/** Taps get directions on the open detail screen and opens the map it starts. */
	private static ActivityMapAttractions directions(TabActivity activity, View detail, int button) {
		// The click only records the Intent, and the map activity is then built from it by hand.
		detail.findViewById(button).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return Robolectric.buildActivity(ActivityMapAttractions.class, intent).setup().get();
	}

	private static String popupTitle(ActivityMapAttractions map) {
		return ((TextView) map.findViewById(R.id.map_popup_title)).getText().toString();
	}

	@Test
	public void anAttractionsAndAVenuesDirectionsShowTheirMarkerNameAndAddress() throws Exception {
		TabActivity activity = App.openTab(0);
		// Row 1 is a plain attraction, not a tour, so the map shows a single marker with its
		// popup.
		App.tapRow(App.waitForRows(activity.getWindow().getDecorView(), R.id.events_framgent_listview_list, 5), 1);
		View detail = App.waitForScreen(activity, IndividualAttractionFragment.class).getView();
		ActivityMapAttractions map = directions(activity, detail, R.id.individual_attraction_getdirection);
		assertEquals("National Gallery", popupTitle(map));
		assertEquals("2 Example Street, Level 2, Parkes, Canberra, ACT, Australia",
				((TextView) map.findViewById(R.id.map_popup_more_informations)).getText().toString());

		// Tab 2 lists venues, and its detail uses the same get-directions id.
		activity = App.openTab(2);
		App.tapRow(App.waitForRows(activity.getWindow().getDecorView(), R.id.events_framgent_listview_list, 3), 0);
		detail = App.waitForScreen(activity, IndividualEatDrinkFragment.class).getView();
		assertEquals("Lakeside Cafe", popupTitle(directions(activity, detail, R.id.individual_attraction_getdirection)));
	}

	@Test
	public void aTourShowsItsWalkingRouteAndNumberedPointsThatShowTheirNameOnATap() throws Exception {
		TabActivity activity = App.openTab(0);
		// Row 0 is the tour, whose route is loaded on its own.
		App.tapRow(App.waitForRows(activity.getWindow().getDecorView(), R.id.events_framgent_listview_list, 5), 0);
		View detail = App.waitForScreen(activity, IndividualAttractionFragment.class).getView();
		// The route list arrives after the detail opens, so the map is started only once it is
		// set.
		Backend.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Settings.getInstance().getListRoutes() != null;
			}
		});

		ActivityMapAttractions map = directions(activity, detail, R.id.individual_attraction_getdirection);
		MapView mapView = (MapView) map.findViewById(R.id.route_map_item_id);
		// The route line comes first and the numbered points second, so the line is drawn under
		// the markers.
		assertEquals(2, mapView.getOverlays().size());
		ActivityMapAttractions.RouteOverlay route = (ActivityMapAttractions.RouteOverlay) mapView.getOverlays().get(0);
		assertEquals(new GeoPoint(-35308000, 149124000), route.getPoints().get(0));
		assertTrue(route.getPoints().contains(new GeoPoint(-35307500, 149125000)));
		RouteItemizedOverlay points = (RouteItemizedOverlay) mapView.getOverlays().get(1);
		assertEquals(3, points.size());

		// The point's pixel position comes from the projection, so the tap lands on its marker
		// whatever the zoom.
		Point at = mapView.getProjection().toPixels(points.getItem(1).getPoint(), null);
		long now = SystemClock.uptimeMillis();
		mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.x, at.y - 5, 0));
		mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, at.x, at.y - 5, 0));
		ShadowLooper.idleMainLooper();
		TextView title = null;
		// The popup for the tapped item carries the item's index as its tag, so index 1 is found
		// by the tag "1".
		for (int i = 0; i < mapView.getChildCount(); i++) {
			if ("1".equals(String.valueOf(mapView.getChildAt(i).getTag()))) {
				title = (TextView) mapView.getChildAt(i).findViewById(R.id.map_popup_title);
			}
		}
		assertEquals("Senate", title.getText().toString());
	}

	@Test
	public void myLocationMovesTheMapThere() throws Exception {
		TabActivity activity = App.openTab(0);
		App.tapRow(App.waitForRows(activity.getWindow().getDecorView(), R.id.events_framgent_listview_list, 5), 1);
		View detail = App.waitForScreen(activity, IndividualAttractionFragment.class).getView();
		ActivityMapAttractions map = directions(activity, detail, R.id.individual_attraction_getdirection);
		// The location is set after the map has opened, so the button must read Settings when it
		// is clicked.
		Settings.getInstance().setMyLocation(new GeoPoint(-35280000, 149130000));

		map.findViewById(R.id.point_of_interest_mylocation).performClick();

		assertEquals(new GeoPoint(-35280000, 149130000), ((MapView) map.findViewById(R.id.route_map_item_id)).getMapCenter());
	}
}
