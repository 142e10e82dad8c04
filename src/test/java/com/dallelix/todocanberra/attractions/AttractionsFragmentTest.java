/*
 * Checks the attractions list against a backend served from app.json. The list is downloaded,
 * ordered by priority and cached for the day. The category bar filters it, and the choice is kept
 * through another download. A saved category past the end of the list falls back to all, and
 * near-me sorts by distance. A tap opens the detail, and a failed download asks the user to check
 * the connection. Settings and the "UPDATE" preferences carry state between openings.
 */
package com.dallelix.todocanberra.attractions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendStandIn;

import com.dallelix.todocanberra.CanberraApplication;
import com.dallelix.todocanberra.Settings;
import com.dallelix.todocanberra.TabActivity;
import com.google.android.maps.GeoPoint;
import com.talnelin.thecanberraguide.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import testsupport.App;
import testsupport.Backend;

@RunWith(RobolectricTestRunner.class)
public class AttractionsFragmentTest {

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = Backend.start("app.json");
		// The category choice lives in the shared Settings, so each test starts from category 0.
		Settings.getInstance().setCurrentCategoriesForAttractions(0);
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	/**
	 * Opens tab 0 and waits for five rows.
	 */
	private static ListView openList() throws Exception {
		TabActivity activity = App.openTab(0);
		return App.waitForRows(activity.getWindow().getDecorView(), R.id.events_framgent_listview_list, 5);
	}

	@Test
	public void downloadsAndListsByPriorityThenReadsTheCacheTheSameDay() throws Exception {
		ListView list = openList();

		// Rows come in priority order, joined with "|" by App.rowTexts.
		assertEquals("Parliament House|National Gallery|Lake Burley Griffin|Anzac Parade|Botanic Gardens", App.rowTexts(list, R.id.events_list_title));
		// The first row and the fifth row have different background colours.
		assertEquals(0xFFCD284A, ((ColorDrawable) list.getAdapter().getView(0, null, list).getBackground()).getColor());
		assertEquals(0xFFFFFFFF, ((ColorDrawable) list.getAdapter().getView(4, null, list).getBackground()).getColor());

		// With the backend stopped, the second opening can show five rows only from the cache.
		backend.stop();
		assertEquals(5, openList().getAdapter().getCount());
	}

	@Test
	public void aStoredDateFromTheSameDayOfAnotherMonthDownloadsAgain() throws Exception {
		// With this stored date in updateAttractions, the tab must download again, as the dialog
		// below shows.
		RuntimeEnvironment.getApplication().getSharedPreferences("UPDATE", Context.MODE_PRIVATE).edit()
				.putString("updateAttractions", Backend.day(-1, 0)).commit();

		App.openTab(0);

		// Only a download shows the please-wait dialog; it may already be gone when setup() returns.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
	}

	@Test
	public void categoryBarFiltersAndTheChoiceIsKeptThroughANewDownload() throws Exception {
		ListView list = openList();

		// The bar is a sibling of the list, so the tap is made on the list's parent.
		App.tap((android.view.View) list.getParent(), "TOURS");
		assertEquals("Parliament House", App.rowTexts(list, R.id.events_list_title));

		// Another date is stored, so the next opening downloads again, and the filter must survive
		// that download.
		RuntimeEnvironment.getApplication().getSharedPreferences("UPDATE", Context.MODE_PRIVATE).edit()
				.putString("updateAttractions", Backend.day(0, -1)).commit();
		TabActivity again = App.openTab(0);
		// With the filter kept, the test waits for a single row.
		ListView kept = App.waitForRows(again.getWindow().getDecorView(), R.id.events_framgent_listview_list, 1);
		assertEquals("Parliament House", App.rowTexts(kept, R.id.events_list_title));
	}

	@Test
	public void aSavedCategoryPastTheEndOfTheListFallsBackToAll() throws Exception {
		openList();
		// 40 is past the end of the category list, so on the next opening the fragment shows all
		// five and resets the choice to 0.
		Settings.getInstance().setCurrentCategoriesForAttractions(40);

		assertEquals(5, openList().getAdapter().getCount());
		assertEquals(0, Settings.getInstance().getCurrentCategoriesForAttractions());
	}

	@Test
	public void nearMeSortsByDistanceAndShowsKilometres() throws Exception {
		// The location is set before the list opens, so near-me can sort by it.
		Settings.getInstance().setMyLocation(new GeoPoint(-35278400, 149109100));
		ListView list = openList();

		App.tap((android.view.View) list.getParent(), "NEAR ME");

		assertEquals("Botanic Gardens|Lake Burley Griffin|Anzac Parade|National Gallery|Parliament House", App.rowTexts(list, R.id.events_list_title));
		String distance = ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.events_list_description)).getText().toString();
		// The separator depends on the locale, so the pattern takes either a dot or a comma.
		assertTrue(distance, distance.matches("0[.,]000 km"));
	}

	@Test
	public void aTapOpensTheAttractionAndATourLoadsItsPointsFirst() throws Exception {
		ListView list = openList();
		TabActivity activity = (TabActivity) list.getContext();

		App.tapRow(list, 0);

		IndividualAttractionFragment detail = App.waitForScreen(activity, IndividualAttractionFragment.class);
		// The detail gets the tapped row's attraction id as a string argument.
		assertEquals("1", detail.getArguments().getString("attractions_id"));
		CanberraApplication app = (CanberraApplication) RuntimeEnvironment.getApplication();
		// The tour's three points are cached under its id before the detail uses them.
		assertEquals(3, app.getCachePOI("1").size());
	}

	@Test
	public void aFailedDownloadAsksToCheckTheConnection() throws Exception {
		// With no backend, the download fails and the error alert appears instead of the list.
		backend.stop();

		App.openTab(0);

		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.please_check_your_internet_connection_and_try_again_),
				App.waitForAlertMessage());
	}
}
