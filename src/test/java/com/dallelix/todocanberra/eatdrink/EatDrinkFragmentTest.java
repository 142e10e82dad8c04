/*
 * Checks the eat-and-drink tab (tab 2): loading venues from the app.json backend, the
 * connection-error alert, and category and distance filtering. It also checks the map mode, which
 * reuses AttractionsMapView, and the venue detail screen with its optional links and sharing. Each
 * test starts with category 0 and no known location. Venue rows are reached through openVenues,
 * which waits for three rows before a position is tapped.
 */
package com.dallelix.todocanberra.eatdrink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.BackendStandIn;

import com.dallelix.todocanberra.Settings;
import com.dallelix.todocanberra.TabActivity;
import com.dallelix.todocanberra.attractions.AttractionsMapView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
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
public class EatDrinkFragmentTest {

	private BackendStandIn backend;
	private TabActivity activity;

	@Before
	public void setUp() throws Exception {
		backend = Backend.start("app.json");
		Settings.getInstance().setCurrentCategoriesForEatDrink(0);
		// No location is known at start, so only the test that sets one sees distances.
		App.forgetLocation();
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	private ListView openVenues() throws Exception {
		activity = App.openTab(2);
		return App.waitForRows(activity.getWindow().getDecorView(), R.id.events_framgent_listview_list, 3);
	}

	private View openVenue(int position) throws Exception {
		App.tapRow(openVenues(), position);
		return App.waitForScreen(activity, IndividualEatDrinkFragment.class).getView();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void loadsTheVenuesWithThePleaseWaitDialogPriorityOneFirst() throws Exception {
		ListView list = openVenues();

		// Venues are listed by priority, with priority one first.
		assertEquals("Lakeside Cafe|Kingston Bar|Civic Pizza", App.rowTexts(list, R.id.events_list_title));
		assertEquals(Integer.valueOf(1000), shadowOf(activity).getLastShownDialogId());
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog shown during the load is a ProgressDialog, and it is dismissed once the rows
		// are in.
		assertTrue(dialog instanceof ProgressDialog && !dialog.isShowing());
	}

	@Test
	public void aFailedLoadAsksToCheckTheConnection() throws Exception {
		// Stopping the backend before the tab opens makes the load fail. tearDown stops it once
		// more.
		backend.stop();
		App.openTab(2);

		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.please_check_your_internet_connection_and_try_again_),
				App.waitForAlertMessage());
	}

	@Test
	public void categoryBarFiltersAndNearMeSortsByDistanceWithKilometres() throws Exception {
		Settings.getInstance().setMyLocation(new GeoPoint(-35280000, 149130000));
		ListView list = openVenues();

		App.tap((View) list.getParent(), "PUBS");
		assertEquals("Kingston Bar", App.rowTexts(list, R.id.events_list_title));

		App.tap((View) list.getParent(), "NEAR ME");
		// The list is looked up again by id after NEAR ME, so the assertions read whichever list
		// the activity now shows.
		list = (ListView) activity.findViewById(R.id.events_framgent_listview_list);
		assertEquals("Civic Pizza|Lakeside Cafe|Kingston Bar", App.rowTexts(list, R.id.events_list_title));
		// Sorted nearest first, with distances given to three decimals in km. Either "." or "," is
		// accepted as the separator, since it follows the locale.
		assertTrue(App.rowTexts(list, R.id.events_list_description).matches("0[.,]000 km\\|1[.,]\\d{3} km\\|4[.,]\\d{3} km"));
	}

	@Test
	public void aCategoryListsEachVenueOnceAndTheNextListKeepsIt() throws Exception {
		ListView list = openVenues();
		App.tap((View) list.getParent(), "RESTAURANTS");
		// Each venue appears once in a category, even if it would match the filter more than once.
		assertEquals("Civic Pizza", App.rowTexts(list, R.id.events_list_title));

		activity = App.openTab(2);
		ListView next = App.waitForRows(activity.getWindow().getDecorView(), R.id.events_framgent_listview_list, 1);
		// The category chosen before is kept when the tab is opened again, so the new list has the
		// single restaurant.
		assertEquals("Civic Pizza", App.rowTexts(next, R.id.events_list_title));
	}

	@Test
	public void mapModeShowsTheVenuesAndAnInfoWindowOpensTheVenue() throws Exception {
		openVenues();
		App.tap(activity.getWindow().getDecorView(), "Map");
		AttractionsMapView map = App.waitForScreen(activity, AttractionsMapView.class);
		final GoogleMap googleMap = ((SupportMapFragment) map.getChildFragmentManager().findFragmentById(R.id.map)).getMap();
		Backend.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return googleMap.getMarkers().size() == 3;
			}
		});
		// The map screen keeps the eat-and-drink category bar.
		assertTrue(App.findText(map.getView(), "RESTAURANTS") != null);

		Marker bar = googleMap.getMarkers().get(1);
		assertEquals("Kingston Bar", bar.getTitle());
		googleMap.getMarkerView(bar).performClick();
		googleMap.getInfoWindowView().performClick();
		ShadowLooper.idleMainLooper();

		IndividualEatDrinkFragment venue = App.waitForScreen(activity, IndividualEatDrinkFragment.class);
		assertEquals("Kingston Bar", text(venue.getView(), R.id.individual_attraction_title));
	}

	@Test
	public void venueShowsItsFieldsAndOnlyTheLinksItHas() throws Exception {
		View view = openVenue(1);

		assertEquals("Kingston Bar", text(view, R.id.individual_attraction_title));
		assertEquals("Modern Australian", text(view, R.id.individual_attraction_type_text));
		assertEquals("11am - late", text(view, R.id.individual_attraction_time_text));
		assertEquals("02 6200 0002", text(view, R.id.individual_attraction_phone_text));
		assertEquals("2 Venue Lane, Shop 4, Kingston, 2600", text(view, R.id.individual_attraction_street_text));
		assertTrue(text(view, R.id.individual_attraction_description_text).endsWith("Kingston Bar by the lake."));
		// Reservations and what's-on each start a view intent for the venue's own address.
		view.findViewById(R.id.individual_attraction_reservations).performClick();
		assertEquals("http://venues.example/book/2", shadowOf(activity).getNextStartedActivity().getDataString());
		view.findViewById(R.id.individual_attraction_whatson).performClick();
		assertEquals("http://venues.example/whatson/2", shadowOf(activity).getNextStartedActivity().getDataString());

		View cafe = openVenue(0);
		assertEquals(View.VISIBLE, cafe.findViewById(R.id.individual_attraction_menu).getVisibility());
		// The cafe has only a menu link, so the reservations and what's-on buttons are hidden.
		assertEquals(View.GONE, cafe.findViewById(R.id.individual_attraction_whatson).getVisibility());
		assertEquals(View.GONE, cafe.findViewById(R.id.individual_attraction_reservations).getVisibility());
		cafe.findViewById(R.id.individual_attraction_menu).performClick();
		assertEquals("http://venues.example/menu/1", shadowOf(activity).getNextStartedActivity().getDataString());

		// The venue at position 2 has no street number or postcode, so its address shows only the
		// parts it has.
		assertEquals("Shop 9, Kingston", text(openVenue(2), R.id.individual_attraction_street_text));
	}

	@Test
	public void venueSharesThroughFacebookTwitterAndMail() throws Exception {
		View view = openVenue(0);

		view.findViewById(R.id.share_btn).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.fb_btn_popup).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(activity.getFacebook().getPublished().get(0).startsWith("Lakeside Cafe|"));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.facebook_post_published), ShadowToast.getTextOfLatestToast());

		view.findViewById(R.id.share_btn).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tw_btn_popup).performClick();
		ShadowLooper.idleMainLooper();
		// Twitter receives a post beginning with the venue name.
		assertTrue(activity.getTwitter().getPublished().get(0).startsWith("Lakeside Cafe"));

		view.findViewById(R.id.share_btn).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.mail_btn_popup).performClick();
		Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Lakeside Cafe", mail.getStringExtra(Intent.EXTRA_SUBJECT));

		view.findViewById(R.id.share_btn).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.close_btn_popup).performClick();
		// Close dismisses the same popup the share button opened.
		assertTrue(!popup.isShowing());
	}
}
