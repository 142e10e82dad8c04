/*
 * Checks TabActivity against a backend served from app.json. Tab 0 must show AttractionsFragment
 * and fill its list with five rows, and a tab tap must change the fragment. A please-wait dialog
 * must show while a tab loads and close after. A location from the location manager must reach
 * Settings.
 */
package com.dallelix.todocanberra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;

import backend.BackendStandIn;

import com.dallelix.todocanberra.attractions.AttractionsFragment;
import com.dallelix.todocanberra.events.EventsFragment;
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

import testsupport.App;
import testsupport.Backend;

@RunWith(RobolectricTestRunner.class)
public class TabActivityTest {

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		// A new backend for each test, so the downloads of one test do not reach another.
		backend = Backend.start("app.json");
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	@Test
	public void opensTheAskedTab() throws Exception {
		// Tab 0 is the attractions tab.
		final TabActivity activity = App.openTab(0);

		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.tab_container) instanceof AttractionsFragment);
		// The list fills after the download ends, so the test waits for five rows, not for an
		// adapter alone.
		Backend.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ListView list = (ListView) activity.findViewById(R.id.events_framgent_listview_list);
				return list.getAdapter() != null && list.getAdapter().getCount() == 5;
			}
		});
	}

	@Test
	public void aTabTapShowsThatTab() {
		TabActivity activity = App.openTab(0);

		activity.findViewById(R.id.events_layout).performClick();
		// Runs the fragment change that the tap posts before the container is checked.
		ShadowLooper.idleMainLooper();

		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.tab_container) instanceof EventsFragment);
	}

	@Test
	public void pleaseWaitDialogShowsWhileATabLoadsAndGoesAfter() throws Exception {
		App.openTab(0);
		// The download runs on the service's own thread and may end before setup() returns; the
		// latest dialog is the one shown, whether or not it is still up.
		final Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ProgressDialog);

		Backend.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !dialog.isShowing();
			}
		});
	}

	@Test
	public void locationFromTheLocationManagerReachesSettings() {
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// GPS must be enabled on the shadow manager, or the simulated fix is never delivered.
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		App.openTab(0);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(-35.28);
		location.setLongitude(149.13);

		// The location is sent after the tab opens, so it reaches the listener that the activity
		// registered.
		shadowOf(manager).simulateLocation(location);
		ShadowLooper.idleMainLooper();

		// Degrees become microdegrees, so -35.28 becomes -35280000 and 149.13 becomes 149130000.
		assertEquals(-35280000, Settings.getInstance().getMyLocation().getLatitudeE6());
		assertEquals(149130000, Settings.getInstance().getMyLocation().getLongitudeE6());
	}
}
