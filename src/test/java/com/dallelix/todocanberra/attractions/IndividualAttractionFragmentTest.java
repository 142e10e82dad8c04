/*
 * Checks the attraction detail screen reached by tapping a row of the attractions list. It covers
 * the fields shown and the rows hidden when empty, the points-of-interest toggle, the more-events
 * calendar, sharing, and the links that only some attractions have. Before each test the shared
 * Settings are reset, and the events feed from app.json is parsed and cached in the application.
 * The event rows then come from the same fixture as the backend. open() reopens tab 0 every time,
 * so one test can visit several attractions in turn.
 */
package com.dallelix.todocanberra.attractions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.BackendStandIn;

import com.dallelix.todocanberra.CanberraApplication;
import com.dallelix.todocanberra.Settings;
import com.dallelix.todocanberra.TabActivity;
import com.dallelix.todocanberra.db.Attractions;
import com.dallelix.todocanberra.events.SingleEventFragment;
import com.dallelix.todocanberra.json.EventsBean;
import com.talnelin.thecanberraguide.R;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;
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
public class IndividualAttractionFragmentTest {

	private BackendStandIn backend;
	private TabActivity activity;

	@Before
	public void setUp() throws Exception {
		backend = Backend.start("app.json");
		Settings.getInstance().setCurrentCategoriesForAttractions(0);
		// Settings state survives between tests, so the chosen month is cleared before each one
		// and does not carry over.
		Settings.getInstance().setSelectedMoreAttrMonth(-1);
		((CanberraApplication) RuntimeEnvironment.getApplication())
				.cacheEvents(new EventsBean(new JSONObject(Backend.feed("app.json", "events"))).getContent());
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	/** Opens the attraction at the position of the attractions list (by priority). */
	private View open(int position) throws Exception {
		// Opening the tab again resets the list, so calling open several times in one test stacks
		// no state from the previous attraction.
		activity = App.openTab(0);
		App.tapRow(App.waitForRows(activity.getWindow().getDecorView(), R.id.events_framgent_listview_list, 5), position);
		return App.waitForScreen(activity, IndividualAttractionFragment.class).getView();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Joins the titles of the event rows with "|", skipping children that have no title view. Two
	 * rows A and B give "A|B", and no rows give an empty string.
	 */
	private static String rowTitles(View root) {
		ViewGroup rows = (ViewGroup) root.findViewById(R.id.list_events_views);
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < rows.getChildCount(); i++) {
			TextView title = (TextView) rows.getChildAt(i).findViewById(R.id.points_list_title);
			if (title != null) {
				titles.append(titles.length() == 0 ? "" : "|").append(title.getText());
			}
		}
		return titles.toString();
	}

	private static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void showsTheAttractionsFieldsAndHidesEmptyRows() throws Exception {
		View view = open(1);

		assertEquals("National Gallery", text(view, R.id.individual_attraction_title));
		assertEquals("Galleries", text(view, R.id.individual_attraction_type_text));
		assertEquals("9am - 5pm daily", text(view, R.id.individual_attraction_time_text));
		assertEquals("2 Example Street, Level 2, Parkes, 2600", text(view, R.id.individual_attraction_street_text));
		assertTrue(text(view, R.id.individual_attraction_description_text).endsWith("National Gallery in the heart of Canberra."));
		assertEquals("Route 3", text(view, R.id.individual_attraction_buses_text));
		// The gallery has no points of interest and no phone number, so both rows are gone rather
		// than shown empty.
		assertEquals(View.GONE, view.findViewById(R.id.individual_attraction_btn_poi).getVisibility());
		assertEquals(View.GONE, view.findViewById(R.id.individual_attraction_phone_field).getVisibility());

		View lake = open(2);
		// The attraction at position 2 has no hours or bus routes, so those fields are hidden too.
		assertEquals(View.GONE, lake.findViewById(R.id.individual_attraction_time_field).getVisibility());
		assertEquals(View.GONE, lake.findViewById(R.id.individual_attraction_buses_field).getVisibility());
	}

	@Test
	public void pointsOfInterestButtonOpensAndClosesTheNumberedPoints() throws Exception {
		View view = open(0);
		ViewGroup points = (ViewGroup) view.findViewById(R.id.list_poi_views);

		// The button toggles: the first click fills the list with three numbered rows, and the
		// second click empties it back to zero.
		view.findViewById(R.id.individual_attraction_btn_poi).performClick();
		assertEquals(3, points.getChildCount());
		assertEquals("1. Great Hall", text(points.getChildAt(0), R.id.title));
		assertEquals("3. Roof Lawn", text(points.getChildAt(2), R.id.title));

		view.findViewById(R.id.individual_attraction_btn_poi).performClick();
		assertEquals(0, points.getChildCount());
	}

	@Test
	public void moreEventsListsTheDaysEventsThenAChosenMonthsAndOpensTheTappedEvent() throws Exception {
		View view = open(0);
		view.findViewById(R.id.individual_attraction_btn_more_event).performClick();

		String[] months = new DateFormatSymbols().getShortMonths();
		Button month = (Button) view.findViewById(R.id.individual_eventheader_currentmonth);
		// The month button starts on the current month, written as its short name in the default
		// locale and upper-cased.
		assertEquals(months[Calendar.getInstance().get(Calendar.MONTH)].toUpperCase(), month.getText().toString());
		// With no month chosen, the rows are the current day's events, and duplicates such as the
		// repeated tour stay as separate rows.
		assertEquals("30 Minute Highlight Tour|30 Minute Highlight Tour|Senate Sitting", rowTitles(view));
		month.performClick();
		((ViewGroup) latestPopup().getContentView().findViewById(R.id.scroller)).getChildAt(11).performClick();
		assertTrue(rowTitles(view).endsWith("Open Day"));
		((ViewGroup) view.findViewById(R.id.individual_eventheader_datecontainer)).getChildAt(4).performClick();
		assertTrue(rowTitles(view).endsWith("Budget Talk"));

		View gallery = open(1);
		gallery.findViewById(R.id.individual_attraction_btn_more_event).performClick();
		gallery.findViewById(R.id.individual_eventheader_currentmonth).performClick();
		ViewGroup choices = (ViewGroup) latestPopup().getContentView().findViewById(R.id.scroller);
		choices.getChildAt(1).performClick();
		// After a month is picked, the looper is idled before the rows are read, so the list
		// reflects that month.
		ShadowLooper.idleMainLooper();
		assertEquals("Winter Exhibition", rowTitles(gallery));

		gallery.findViewById(R.id.individual_eventheader_currentmonth).performClick();
		((ViewGroup) latestPopup().getContentView().findViewById(R.id.scroller)).getChildAt(0).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(rowTitles(gallery).contains("Gallery Talk"));

		ViewGroup rows = (ViewGroup) gallery.findViewById(R.id.list_events_views);
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (App.findText(rows.getChildAt(i), "Gallery Talk") != null) {
				// Only the row whose subtree contains "Gallery Talk" is clicked, wherever it sits
				// in the list.
				rows.getChildAt(i).performClick();
			}
		}
		ShadowLooper.idleMainLooper();
		SingleEventFragment event = App.waitForScreen(activity, SingleEventFragment.class);
		// The opened event carries the tapped event's id as a string argument.
		assertEquals("106", event.getArguments().getString("event_id"));
	}

	@Test
	public void aMonthNamedInTheDevicesLanguageStaysChosenThroughAPopupClosedWithoutAPick() throws Exception {
		Locale device = Locale.getDefault();
		// A French default locale changes the month names. The previous locale is restored in
		// finally so later tests keep theirs.
		Locale.setDefault(Locale.FRANCE);
		try {
			View view = open(0);
			view.findViewById(R.id.individual_attraction_btn_more_event).performClick();
			Button month = (Button) view.findViewById(R.id.individual_eventheader_currentmonth);
			month.performClick();
			((ViewGroup) latestPopup().getContentView().findViewById(R.id.scroller)).getChildAt(11).performClick();
			month.performClick();
			// The popup is reopened and then dismissed with no pick; the month chosen before must
			// stay in force.
			latestPopup().dismiss();

			((ViewGroup) view.findViewById(R.id.individual_eventheader_datecontainer)).getChildAt(4).performClick();
			// The row titles are passed as the failure message, so a miss shows what was listed.
			assertTrue(rowTitles(view), rowTitles(view).endsWith("Budget Talk"));
		} finally {
			Locale.setDefault(device);
		}
	}

	@Test
	public void sharePostsThroughFacebookAndTwitterMailsAndCloses() throws Exception {
		View view = open(1);

		view.findViewById(R.id.share_btn).performClick();
		latestPopup().getContentView().findViewById(R.id.fb_btn_popup).performClick();
		ShadowLooper.idleMainLooper();
		// The Facebook post begins with the attraction name followed by "|", and its success toast
		// is shown.
		assertTrue(activity.getFacebook().getPublished().get(0).startsWith("National Gallery|"));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.facebook_post_published), ShadowToast.getTextOfLatestToast());

		view.findViewById(R.id.share_btn).performClick();
		latestPopup().getContentView().findViewById(R.id.tw_btn_popup).performClick();
		ShadowLooper.idleMainLooper();
		// Twitter receives exactly one post: the bare attraction name.
		assertEquals("[National Gallery]", activity.getTwitter().getPublished().toString());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.twitter_post_published), ShadowToast.getTextOfLatestToast());

		view.findViewById(R.id.share_btn).performClick();
		latestPopup().getContentView().findViewById(R.id.mail_btn_popup).performClick();
		// The started intent wraps the send intent under EXTRA_INTENT, as a chooser does, and the
		// subject is the attraction name.
		Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("National Gallery", mail.getStringExtra(Intent.EXTRA_SUBJECT));

		view.findViewById(R.id.share_btn).performClick();
		PopupWindow popup = latestPopup();
		popup.getContentView().findViewById(R.id.close_btn_popup).performClick();
		// The close button dismisses the same popup the share button opened.
		assertFalse(popup.isShowing());
	}

	@Test
	public void likeDirectionsAndTheTwoAttractionsOwnLinks() throws Exception {
		View view = open(0);
		view.findViewById(R.id.individual_attraction_btn_more_event).performClick();
		view.findViewById(R.id.individual_footer_like).performClick();
		assertEquals("http://facebook.example/parliament", shadowOf(activity).getNextStartedActivity().getDataString());

		view.findViewById(R.id.individual_attraction_getdirection).performClick();
		Intent directions = shadowOf(activity).getNextStartedActivity();
		// Directions starts ActivityMapAttractions with the whole Attractions object as a
		// serializable extra.
		assertEquals(ActivityMapAttractions.class.getName(), directions.getComponent().getClassName());
		assertEquals("Parliament House", ((Attractions) directions.getSerializableExtra("attractions")).getName());
		// The water-quality link shows only for the attraction at position 2, and the podcast link
		// only for position 3. Each is checked hidden on the others.
		assertEquals(View.GONE, view.findViewById(R.id.individual_attraction_btn_water_quality).getVisibility());

		View lake = open(2);
		assertEquals(View.GONE, lake.findViewById(R.id.individual_attraction_btn_anzac_podcast).getVisibility());
		lake.findViewById(R.id.individual_attraction_btn_water_quality).performClick();
		assertEquals("http://www.nationalcapital.gov.au/waterquality", shadowOf(activity).getNextStartedActivity().getDataString());

		View anzac = open(3);
		assertEquals(View.GONE, anzac.findViewById(R.id.individual_attraction_btn_water_quality).getVisibility());
		anzac.findViewById(R.id.individual_attraction_btn_anzac_podcast).performClick();
		assertEquals("http://www.nationalcapital.gov.au/ANZAC_PDE_POD/anzac_parade_podcast.html",
				shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
