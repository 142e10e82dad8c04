/*
 * Robolectric tests for the single event screen, reached by tapping a named row in the events tab
 * as a user would, with the backend on app.json. They check the header fields, opening the linked
 * attraction, the more-events strip and month popup, the share popup with its like link, and the
 * directions map. setUp resets both the events selection and the more-events day and month in the
 * Settings singleton, so each test opens on today's list whatever an earlier test chose.
 */
package com.dallelix.todocanberra.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.BackendStandIn;

import com.dallelix.todocanberra.CanberraApplication;
import com.dallelix.todocanberra.Settings;
import com.dallelix.todocanberra.TabActivity;
import com.dallelix.todocanberra.attractions.IndividualAttractionFragment;
import com.dallelix.todocanberra.json.EventsBean;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.talnelin.thecanberraguide.R;

import java.util.Calendar;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import testsupport.App;
import testsupport.Backend;

@RunWith(RobolectricTestRunner.class)
public class SingleEventFragmentTest {

	private BackendStandIn backend;
	private TabActivity activity;

	@Before
	public void setUp() throws Exception {
		backend = Backend.start("app.json");
		Settings save = Settings.getInstance();
		save.setSelectedEventsDay(-1);
		save.setSelectedEventsMonth(-1);
		save.setSelectedEventsYears(Calendar.getInstance().get(Calendar.YEAR));
		save.setCurrentCategoriesForEvents(null);
		// The more-events day and month are set to 0, not -1 as the events selection is.
		save.setSelectedMoreEventsDay(0);
		save.setSelectedMoreEventsMonth(0);
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	/** Opens today's event of the events tab that shows the name. */
	private View open(String name) throws Exception {
		activity = App.openTab(1);
		final ListView list = (ListView) activity.findViewById(R.id.events_framgent_listview_list);
		// The wait is for at least three rows rather than an exact count, because today's list can
		// be longer on some days; the row is then found by its name, not its position.
		Backend.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() >= 3;
			}
		});
		App.tapRowShowing(list, name);
		return App.waitForScreen(activity, SingleEventFragment.class).getView();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheEventsFieldsAndDateBadge() throws Exception {
		View view = open("Summer Art Night");

		assertEquals("Summer Art Night", text(view, R.id.individual_eventheader_title));
		assertEquals("National Gallery", text(view, R.id.individual_eventheader_subtitleStage));
		assertEquals("Exhibitions, Music", text(view, R.id.individual_eventheader_attractionTypeText));
		// The header shows the time in full, seconds included, while the list row only starts with
		// 18:30.
		assertEquals("18:30:00", text(view, R.id.individual_eventheader_openninghoursText));
		assertEquals("102 Event Street, Foyer, Acton, 2600", text(view, R.id.individual_eventheader_streetText));
		assertEquals("Route 7", text(view, R.id.individual_eventheader_busses_text));
		// The badge is found anywhere under the date view by trimmed, case-free text.
		assertNotNull(App.findText(view.findViewById(R.id.individual_eventheader_todaydate), "TODAY"));

		// The second open starts a new TabActivity, so nothing from the first event's screen can
		// carry into this check.
		assertEquals("105 Event Street, Acton", text(open("Senate Sitting"), R.id.individual_eventheader_streetText));
	}

	@Test
	public void viewAttractionFetchesAnAttractionNotCachedAndOpensIt() throws Exception {
		View view = open("Summer Art Night");
		// Attraction 2 is not cached, so the click below must download it before the attraction
		// screen can open with id 2.
		assertNull(((CanberraApplication) RuntimeEnvironment.getApplication()).getAttractionsById(2));

		view.findViewById(R.id.individual_eventheader_view_attr).performClick();
		assertEquals("2", App.waitForScreen(activity, IndividualAttractionFragment.class).getArguments().getString("attractions_id"));
	}

	@Test
	public void moreEventsListsTheAttractionsEventsOfADayAndOpensOne() throws Exception {
		View view = open("Senate Sitting");
		ListView list = (ListView) view.findViewById(R.id.individual_event_listView);

		view.findViewById(R.id.individual_eventheader_moreevents).performClick();
		// Opening more events shows the hidden container, with a strip holding one child per day
		// of the current month.
		assertEquals(View.VISIBLE, view.findViewById(R.id.individual_eventheader_invisiblecontainer).getVisibility());
		assertEquals(Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH),
				((ViewGroup) view.findViewById(R.id.individual_eventheader__datecontainer)).getChildCount());
		assertEquals("30 Minute Highlight Tour|30 Minute Highlight Tour|Senate Sitting", App.rowTexts(list, R.id.events_list_title));
		((CanberraApplication) RuntimeEnvironment.getApplication())
				.cacheEvents(new EventsBean(new JSONObject(Backend.feed("app.json", "events"))).getContent());
		// Row 11 of the month popup is eleven months ahead, the month that ELEVENTH_MONTH in
		// Backend.data fills in, and child 4 of the rebuilt strip is its 5th day.
		view.findViewById(R.id.individual_eventheader_currentmonth).performClick();
		((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.scroller)).getChildAt(11).performClick();
		((ViewGroup) view.findViewById(R.id.individual_eventheader__datecontainer)).getChildAt(4).performClick();
		assertTrue(App.rowTexts(list, R.id.events_list_title).endsWith("Budget Talk"));

		// Tapping an event in this list opens another event screen; event_id 101 belongs to the
		// row at position 1.
		App.tapRow(list, 1);
		assertEquals("101", App.waitForScreen(activity, SingleEventFragment.class).getArguments().getString("event_id"));
	}

	@Test
	public void sharePostsMailsAndClosesAndLikeOpensTheEventsPage() throws Exception {
		View view = open("Summer Art Night");

		// The share popup opens from a view with the id events_framgent_button_categories in this
		// layout, and is opened afresh before each action, with the latest popup looked up again
		// each time.
		view.findViewById(R.id.events_framgent_button_categories).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.fb_btn_popup).performClick();
		// Idling runs the work the publish posts on the main looper, including the toast checked
		// below.
		ShadowLooper.idleMainLooper();
		// The published text starts with the event's name followed by '|'.
		assertTrue(activity.getFacebook().getPublished().get(0).startsWith("Summer Art Night|"));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.facebook_post_published), ShadowToast.getTextOfLatestToast());

		view.findViewById(R.id.events_framgent_button_categories).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tw_btn_popup).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(activity.getTwitter().getPublished().get(0).startsWith("Summer Art Night"));

		view.findViewById(R.id.events_framgent_button_categories).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.mail_btn_popup).performClick();
		// Mail starts a chooser, and the mail intent itself is carried in its EXTRA_INTENT, which
		// holds the subject.
		Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Summer Art Night", mail.getStringExtra(Intent.EXTRA_SUBJECT));

		view.findViewById(R.id.events_framgent_button_categories).performClick();
		popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.close_btn_popup).performClick();
		assertTrue(!popup.isShowing());

		ListView list = (ListView) view.findViewById(R.id.individual_event_listView);
		// The footer is the adapter's last item, so it is built at count - 1.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		footer.findViewById(R.id.individual_footer_like).performClick();
		// Like starts a view intent with the event's page address as its data.
		assertEquals("http://facebook.example/artnight", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void directionsShowTheEventsMarkerWithItsInfoWindow() throws Exception {
		View view = open("Summer Art Night");
		view.findViewById(R.id.individual_eventheader_getdirection).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();

		// Robolectric only records started activities, so the map screen is built here from the
		// recorded intent.
		ActivityMapEvents map = Robolectric.buildActivity(ActivityMapEvents.class, intent).setup().get();
		GoogleMap googleMap = ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.g_map)).getMap();
		assertEquals(1, googleMap.getMarkers().size());
		googleMap.getMarkerView(googleMap.getMarkers().get(0)).performClick();

		View window = googleMap.getInfoWindowView();
		assertEquals("Summer Art Night", text(window, R.id.map_popup_stage));
		// The info window's address adds city, territory and country to the header's parts, and
		// leaves out the postcode.
		assertEquals("102 Event Street, Foyer, Acton, Canberra, ACT, Australia", text(window, R.id.map_popup_adress));
	}
}
