/*
 * Checks the attraction screen that opens from a map info window. This screen shows everything in
 * one ListView: header fields, points of interest, a collapsible events section with a calendar
 * row, and a footer. openFromMap first visits the tour through the list and waits for its route.
 * It then clears the route in Settings, returns to the list and switches to the map. Clearing the
 * route lets waitForRoute tell when the newly opened screen has fetched its own route. One test
 * builds SingleAttractionAdapter directly to check how it handles a reused row view.
 */
package com.dallelix.todocanberra.attractions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendStandIn;

import com.dallelix.todocanberra.CanberraApplication;
import com.dallelix.todocanberra.Settings;
import com.dallelix.todocanberra.TabActivity;
import com.dallelix.todocanberra.attractions.adapter.SingleAttractionAdapter;
import com.dallelix.todocanberra.db.Attractions;
import com.dallelix.todocanberra.events.SingleEventFragment;
import com.dallelix.todocanberra.json.EventsBean;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talnelin.thecanberraguide.R;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import testsupport.App;
import testsupport.Backend;

@RunWith(RobolectricTestRunner.class)
public class SingleAttractionsFragmentTest {

	private BackendStandIn backend;
	private TabActivity activity;

	@Before
	public void setUp() throws Exception {
		backend = Backend.start("app.json");
		Settings.getInstance().setCurrentCategoriesForAttractions(0);
		// Starting with no stored route makes waitForRoute's non-null check mean a route was
		// fetched in this test.
		Settings.getInstance().setListRoutes(null);
		((CanberraApplication) RuntimeEnvironment.getApplication())
				.cacheEvents(new EventsBean(new JSONObject(Backend.feed("app.json", "events"))).getContent());
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	/**
	 * Opens the attraction through the map: its marker, then its info window. The tour was opened
	 * from the list first, which caches its points of interest; its route is awaited and cleared,
	 * so that waitForRoute waits for this screen's own.
	 */
	private View openFromMap(String name) throws Exception {
		activity = App.openTab(0);
		App.tapRow(App.waitForRows(activity.getWindow().getDecorView(), R.id.events_framgent_listview_list, 5), 0);
		App.waitForScreen(activity, IndividualAttractionFragment.class);
		waitForRoute();
		Settings.getInstance().setListRoutes(null);
		// Pops the detail screen so the list, and then its Map button, are shown again.
		activity.getSupportFragmentManager().popBackStack();
		App.waitForScreen(activity, AttractionsFragment.class);
		App.waitForRows(activity.getWindow().getDecorView(), R.id.events_framgent_listview_list, 5);
		App.tap(activity.getWindow().getDecorView(), "Map");
		AttractionsMapView map = App.waitForScreen(activity, AttractionsMapView.class);
		final GoogleMap googleMap = ((SupportMapFragment) map.getChildFragmentManager().findFragmentById(R.id.map)).getMap();
		Backend.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Markers are looked up by title, so all five must be placed first.
				return googleMap.getMarkers().size() == 5;
			}
		});
		for (Marker marker : googleMap.getMarkers()) {
			if (marker.getTitle().equals(name)) {
				// Every marker whose title matches is clicked. If no title matches, nothing is
				// clicked and the info window click acts on whatever the map has.
				googleMap.getMarkerView(marker).performClick();
			}
		}
		googleMap.getInfoWindowView().performClick();
		ShadowLooper.idleMainLooper();
		return App.waitForScreen(activity, SingleAttractionsFragment.class).getView();
	}

	/** The tour's calendar row, the last before the footer. */
	private static View calendarRow(ListView list) {
		// The footer is the last row, so the calendar sits at count - 2. With 9 rows that is
		// position 7. A fresh view is asked for each time, so it reflects the adapter's current
		// state.
		return list.getAdapter().getView(list.getAdapter().getCount() - 2, null, list);
	}

	private void waitForRoute() throws Exception {
		Backend.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// A non-null route list in Settings is the only signal used that the route fetch
				// has finished.
				return Settings.getInstance().getListRoutes() != null;
			}
		});
	}

	@Test
	public void headerShowsTheFieldsWithLikeShareAndDirections() throws Exception {
		View view = openFromMap("Parliament House");

		assertEquals("Parliament House", ((TextView) view.findViewById(R.id.individual_eventheader_title)).getText().toString());
		// An attraction with several types shows them joined by ", ".
		assertEquals("Landmarks, Tours", ((TextView) view.findViewById(R.id.individual_eventheader_attractionTypeText)).getText().toString());
		view.findViewById(R.id.individual_footer_like).performClick();
		assertEquals("http://facebook.example/parliament", shadowOf(activity).getNextStartedActivity().getDataString());
		view.findViewById(R.id.events_framgent_button_categories).performClick();
		// On this screen the categories button opens the share popup, which is shown by its
		// Facebook button being present.
		assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.fb_btn_popup));
		view.findViewById(R.id.individual_eventheader_getdirection).performClick();
		Intent directions = shadowOf(activity).getNextStartedActivity();
		assertEquals("Parliament House", ((Attractions) directions.getSerializableExtra("attractions")).getName());
	}

	@Test
	public void moreEventsListsADaysAndAMonthsEventsAndOpensATappedEvent() throws Exception {
		View view = openFromMap("National Gallery");
		ListView list = (ListView) view.findViewById(R.id.individual_attraction_listView);
		assertEquals("2 Example Street, Level 2, Parkes, 2600", ((TextView) view.findViewById(R.id.individual_eventheader_streetText)).getText().toString());

		view.findViewById(R.id.individual_eventheader_moreevents).performClick();
		assertEquals(View.VISIBLE, view.findViewById(R.id.individual_eventheader_invisiblecontainer).getVisibility());
		ViewGroup days = (ViewGroup) view.findViewById(R.id.individual_eventheader__datecontainer);
		// The characters from index 8 of Backend.day(0, 0) are parsed as a day number, minus one
		// for the zero-based container. Day 17 selects child 16.
		days.getChildAt(Integer.parseInt(Backend.day(0, 0).substring(8)) - 1).performClick();
		assertTrue(App.rowTexts(list, R.id.points_list_title).contains("Summer Art Night"));

		view.findViewById(R.id.individual_eventheader_currentmonth).performClick();
		((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.scroller)).getChildAt(1).performClick();
		// Child 1 of the picker is next month, whose only event at this attraction is the winter
		// exhibition.
		assertEquals("Winter Exhibition", App.rowTexts(list, R.id.points_list_title));

		App.tapRowShowing(list, "Winter Exhibition");
		assertEquals("104", App.waitForScreen(activity, SingleEventFragment.class).getArguments().getString("event_id"));
	}

	@Test
	public void aRowViewReusedForTheFirstEventShowsItsHeaderLine() throws Exception {
		activity = App.openTab(0);
		// The adapter is built on its own over the cached events, with a bare ListView as parent.
		ListView parent = new ListView(activity);
		SingleAttractionAdapter adapter = new SingleAttractionAdapter(activity, R.layout.points_of_interest_list,
				((CanberraApplication) RuntimeEnvironment.getApplication()).getCachedEvents(),
				new DisplayImageOptions.Builder().build(), ImageLoader.getInstance());

		View row = adapter.getView(1, null, parent);
		assertEquals(View.GONE, row.findViewById(R.id.header_line_for_attr).getVisibility());
		// A row from position 1 has its header line hidden. When that row is reused for position 0
		// the line must be shown again, or a recycled row would keep it hidden.
		assertEquals(View.VISIBLE, adapter.getView(0, row, parent).findViewById(R.id.header_line_for_attr).getVisibility());
	}

	@Test
	public void aTourListsItsPointsThenOpensAndClosesItsEventsWithTheCalendarAndFetchesItsRoute() throws Exception {
		int month = java.util.Calendar.getInstance().get(java.util.Calendar.MONTH);
		// The preset month is six months away from both the current month and the one later
		// picked. The later equality can therefore only hold if the pick writes to Settings.
		Settings.getInstance().setSelectedMoreEventsMonth((month + 6) % 12);
		View view = openFromMap("Parliament House");
		ListView list = (ListView) view.findViewById(R.id.individual_attraction_listView);
		waitForRoute();

		view.findViewById(R.id.individual_poi_list).performClick();
		// Points of interest are numbered from 1 in route order.
		assertEquals("1. Great Hall|2. Senate|3. Roof Lawn", App.rowTexts(list, R.id.title));
		int closed = list.getAdapter().getCount();

		App.tapRowShowing(list, RuntimeEnvironment.getApplication().getString(R.string.events_at_this_attractions));
		// Opening the events section adds exactly one row, the calendar, and closing it removes it
		// again.
		assertEquals(closed + 1, list.getAdapter().getCount());
		((ViewGroup) calendarRow(list).findViewById(R.id.individual_eventheader_datecontainer))
				.getChildAt(Integer.parseInt(Backend.day(0, 0).substring(8)) - 1).performClick();
		assertEquals("30 Minute Highlight Tour|Senate Sitting", App.rowTexts(list, R.id.points_list_title));
		calendarRow(list).findViewById(R.id.individual_eventheader_currentmonth).performClick();
		((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.scroller)).getChildAt(11).performClick();
		// Child 11 maps to (month + 11) % 12, the month before this one, and is both stored and
		// shown as the upper-cased short name.
		assertEquals((month + 11) % 12, Settings.getInstance().getSelectedMoreEventsMonth());
		assertEquals(new java.text.DateFormatSymbols().getShortMonths()[(month + 11) % 12].toUpperCase(),
				((TextView) calendarRow(list).findViewById(R.id.individual_eventheader_currentmonth)).getText().toString());
		assertEquals("Open Day", App.rowTexts(list, R.id.points_list_title));
		((ViewGroup) calendarRow(list).findViewById(R.id.individual_eventheader_datecontainer)).getChildAt(4).performClick();
		assertEquals("Budget Talk", App.rowTexts(list, R.id.points_list_title));

		App.tapRowShowing(list, RuntimeEnvironment.getApplication().getString(R.string.events_at_this_attractions));
		assertEquals(closed, list.getAdapter().getCount());
	}

	@Test
	public void anotherTourOpenedFromTheMapListsAndRoutesItsOwnPoints() throws Exception {
		View view = openFromMap("Botanic Gardens");
		waitForRoute();
		// The route fetched for this tour fills the points-of-interest list in Settings, beginning
		// with its own first point rather than the earlier tour's.
		assertEquals("Rainforest Gully", Settings.getInstance().getListPOI().get(0).getAttraction_name());

		view.findViewById(R.id.individual_poi_list).performClick();
		assertEquals("1. Rainforest Gully", App.rowTexts((ListView) view.findViewById(R.id.individual_attraction_listView), R.id.title));
	}
}
