/*
 * Robolectric tests that drive the events tab through App against a BackendStandIn serving
 * app.json, checking today's list, the day strip, the month and category popups, opening an event
 * and the offline alert. Each test gets a fresh backend and a reset events selection in the
 * Settings singleton, because that singleton outlives a test. Expected lists are written as names
 * joined by '|', the form App.rowTexts returns, and the number of rows to wait for is the number
 * of those names.
 */
package com.dallelix.todocanberra.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendStandIn;

import com.dallelix.todocanberra.CanberraApplication;
import com.dallelix.todocanberra.Settings;
import com.dallelix.todocanberra.TabActivity;
import com.talnelin.thecanberraguide.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.App;
import testsupport.Backend;

@RunWith(RobolectricTestRunner.class)
public class EventsFragmentTest {

	/** Today's events by priority; on the 1st of a month the month's first-day event is today's too. */
	private static final String TODAY = Backend.day(0, 0).endsWith("-01")
			? "30 Minute Highlight Tour|Summer Art Night|Gallery Talk|Senate Sitting"
			: "30 Minute Highlight Tour|Summer Art Night|Senate Sitting";

	private BackendStandIn backend;
	private TabActivity activity;

	@Before
	public void setUp() throws Exception {
		// Starting the backend also points the JVM's HTTP proxy at it, so the app's downloads
		// reach it without changes to the app.
		backend = Backend.start("app.json");
		Settings save = Settings.getInstance();
		// The day and month go to -1, the year to the current one and the categories to null, so a
		// choice kept by an earlier test does not leak in; the categories test keeps one on
		// purpose.
		save.setSelectedEventsDay(-1);
		save.setSelectedEventsMonth(-1);
		save.setSelectedEventsYears(Calendar.getInstance().get(Calendar.YEAR));
		save.setCurrentCategoriesForEvents(null);
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	/**
	 * Each call opens tab 1 in a new TabActivity and stores it in activity, so view() and later
	 * lookups follow the newest screen. The row count comes from the names, so TODAY with three
	 * names waits for exactly three rows.
	 */
	private ListView openEvents(String rows) throws Exception {
		activity = App.openTab(1);
		return App.waitForRows(activity.getWindow().getDecorView(), R.id.events_framgent_listview_list, rows.split("\\|").length);
	}

	private View view() {
		return activity.getWindow().getDecorView();
	}

	/**
	 * Reads the latest popup shown anywhere in the application, so it must run right after the
	 * click that opened the popup.
	 */
	private static ViewGroup popupRows() {
		return (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.scroller);
	}

	@Test
	public void downloadsTodaysEventsByPriorityWithTheirTimesAndReadsTheCacheLater() throws Exception {
		ListView list = openEvents(TODAY);

		assertEquals(TODAY, App.rowTexts(list, R.id.events_list_title));
		// One cached event per listed row shows the whole download went into the application's
		// cache.
		assertEquals(TODAY.split("\\|").length, ((CanberraApplication) RuntimeEnvironment.getApplication()).getCachedEvents().size());
		View row = list.getAdapter().getView(1, null, list);
		String time = ((TextView) row.findViewById(R.id.events_list_description)).getText().toString();
		assertTrue(time, time.startsWith("18:30"));
		// Passing the row just built as the convertView checks that a recycled row has its old
		// time cleared and does not keep 18:30.
		assertEquals("", ((TextView) list.getAdapter().getView(0, row, list).findViewById(R.id.events_list_description)).getText().toString());

		// With the backend gone, a new screen can only get the same list from the cache.
		backend.stop();
		assertEquals(TODAY, App.rowTexts(openEvents(TODAY), R.id.events_list_title));
	}

	@Test
	public void dayStripMarksTodayAndADayTapListsThatDateAllDayEventsIncluded() throws Exception {
		openEvents(TODAY);
		ViewGroup days = (ViewGroup) view().findViewById(R.id.events_fragment_daysconteyner);
		int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		// The strip holds one child per day of this month, and child today - 1 is today because
		// children count from 0; on the 15th that is child 14.
		assertEquals(Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH), days.getChildCount());
		assertTrue(days.getChildAt(today - 1).isSelected());

		days.getChildAt(0).performClick();
		// Child 0 is the 1st. On the 1st that is today, so the whole list is expected; on any
		// other day only one row is.
		App.waitForRows(view(), R.id.events_framgent_listview_list, today == 1 ? TODAY.split("\\|").length : 1);
		assertTrue(App.rowTexts((ListView) view().findViewById(R.id.events_framgent_listview_list), R.id.events_list_title).contains("Gallery Talk"));

		// Child today is tomorrow, which exists only when today is not the month's last day.
		if (today < days.getChildCount()) {
			days.getChildAt(today).performClick();
			final ListView list = (ListView) view().findViewById(R.id.events_framgent_listview_list);
			Backend.idleUntil(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return "Garden Walk".equals(App.rowTexts(list, R.id.events_list_title));
				}
			});
			String time = ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.events_list_description)).getText().toString();
			assertTrue(time, time.startsWith("All Day"));
		}
	}

	@Test
	public void monthPopupListsTwelveMonthsAndAChoiceShowsThatMonthsDaysAndEvents() throws Exception {
		openEvents(TODAY);
		view().findViewById(R.id.events_framgent_button_currentmonth).performClick();
		ViewGroup months = popupRows();
		// Twelve rows, and row 1 holding next month's name, mean the popup starts at the current
		// month.
		assertEquals(12, months.getChildCount());
		Calendar next = Calendar.getInstance();
		// Setting the 1st before adding a month matches how Backend.firstOfMonth builds the feed's
		// dates.
		next.set(Calendar.DATE, 1);
		next.add(Calendar.MONTH, 1);
		assertEquals(new SimpleDateFormat("MMMM", Locale.getDefault()).format(next.getTime()).toUpperCase(),
				((TextView) months.getChildAt(1)).getText().toString());

		months.getChildAt(1).performClick();
		ListView list = App.waitForRows(view(), R.id.events_framgent_listview_list, 1);
		assertEquals("Winter Exhibition", App.rowTexts(list, R.id.events_list_title));
		// Choosing a month also rebuilds the strip with that month's number of days.
		assertEquals(next.getActualMaximum(Calendar.DAY_OF_MONTH),
				((ViewGroup) view().findViewById(R.id.events_fragment_daysconteyner)).getChildCount());
	}

	@Test
	public void categoriesPopupFiltersAndTheChoiceIsKept() throws Exception {
		ListView list = openEvents(TODAY);
		view().findViewById(R.id.events_framgent_button_categories).performClick();
		ViewGroup categories = popupRows();
		// ALL and A-Z always come first, ahead of the categories taken from the data.
		assertEquals("ALL", ((TextView) categories.getChildAt(0)).getText().toString());
		assertEquals("A-Z", ((TextView) categories.getChildAt(1)).getText().toString());

		// The filter works on the list already shown, so the same ListView is read again without
		// reopening.
		App.tap(categories, "MUSIC");
		assertEquals("Summer Art Night", App.rowTexts(list, R.id.events_list_title));

		// A new screen showing only the music event proves the category choice is kept in Settings
		// between screens.
		assertEquals("Summer Art Night", App.rowTexts(openEvents("Summer Art Night"), R.id.events_list_title));
	}

	@Test
	public void aTapOpensTheEventANoEventDayShowsNotFoundAndAFailedDownloadAsksToCheckTheConnection() throws Exception {
		ListView list = openEvents(TODAY);
		App.tapRow(list, 2);
		SingleEventFragment event = App.waitForScreen(activity, SingleEventFragment.class);
		// The tapped event's screen receives its attraction id as the attractions_id argument.
		assertEquals("1", event.getArguments().getString("attractions_id"));

		openEvents(TODAY);
		ViewGroup days = (ViewGroup) view().findViewById(R.id.events_fragment_daysconteyner);
		// Days from the 2nd of the month to yesterday, or past tomorrow, have no events.
		int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		// On the 10th, empty is child 1, the 2nd; on the 1st it is child 2, the 3rd; on the 2nd it
		// is child 3, the 4th.
		int empty = today > 2 ? 1 : today + 1;
		days.getChildAt(empty).performClick();
		Backend.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return view().findViewById(R.id.layout_not_found_events).getVisibility() == View.VISIBLE;
			}
		});

		// The day after the empty one has not been downloaded, so with the backend stopped its
		// download fails and the alert appears.
		backend.stop();
		days.getChildAt(empty + 1).performClick();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.please_check_your_internet_connection_and_try_again_),
				App.waitForAlertMessage());
	}
}
