/*
 * Drives the example activity's controls as a user would, with synthetic touches and typed text
 * under Robolectric. It checks three things: map taps reach a tag's listener only on the tag's
 * opaque pixels, and a replaced TagHolder's tags take over. A name picked from the recipients
 * drop-down becomes a single chip, and a repeat pick adds nothing. BaseCoverFlowAdapter passes the
 * widget's imageWidth and imageHeight attributes on to getView. Each test builds its own activity.
 */
package com.dallelix.androidcontrols.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dallelix.androidcontrols.BaseCoverFlowAdapter;
import com.dallelix.androidcontrols.CoverFlowWidget;
import com.dallelix.androidcontrols.data.MapTag;
import com.dallelix.androidcontrols.data.RouteCoord;
import com.dallelix.androidcontrols.data.TagHolder;
import com.talnelin.thecanberraguide.R;

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import testsupport.Backend;

@RunWith(RobolectricTestRunner.class)
public class ControlsExampleActivityTest {

	/**
	 * Sends a down and an up at one point and at one time, then runs the main looper so that any
	 * click handler posted by the view runs before the asserts.
	 */
	private static void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void aTapOnATagsOpaquePixelsReachesTheListener() {
		ControlsExampleActivity activity = Robolectric.buildActivity(ControlsExampleActivity.class).setup().get();

		// At (20, 20) there is no opaque tag pixel, so no listener runs and no toast appears.
		tap(activity.map, 20, 20);
		assertNull(ShadowToast.getTextOfLatestToast());

		// At (150, 100) the centre tag is hit, and its file name comes back as the toast text.
		tap(activity.map, 150, 100);
		assertEquals("tag_centre", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aSecondMapTakesThePlaceOfTheFirstsTags() throws Exception {
		ControlsExampleActivity activity = Robolectric.buildActivity(ControlsExampleActivity.class).setup().get();
		// ExampleMap is a nested class of the activity, so it is found by its binary name and its
		// constructor is made accessible before it is used.
		Constructor<?> exampleMap = Class.forName(ControlsExampleActivity.class.getName() + "$ExampleMap").getDeclaredConstructor();
		exampleMap.setAccessible(true);
		final TagHolder first = (TagHolder) exampleMap.newInstance();

		// The replacement keeps the first map's image and corner coordinates but has a single tag
		// at (0.1, 0.1), so any change in what the taps hit comes from the tags alone.
		activity.map.setTagHolder(new TagHolder() {
			public List<MapTag> getTags() {
				return Arrays.<MapTag>asList(new MapTag() {
					public float getX() {
						return 0.1f;
					}

					public float getY() {
						return 0.1f;
					}

					public String getFileName() {
						return "tag_corner";
					}
				});
			}

			public String getFileName() {
				return first.getFileName();
			}

			public RouteCoord getTopLeft() {
				return first.getTopLeft();
			}

			public RouteCoord getBottomLeft() {
				return first.getBottomLeft();
			}

			public RouteCoord getBottomRight() {
				return first.getBottomRight();
			}
		});

		// The old centre point no longer hits a tag once the holder is replaced.
		tap(activity.map, 150, 100);
		assertNull(ShadowToast.getTextOfLatestToast());
		// (30, 20) falls on the new tag at 0.1, 0.1 of the map, so its file name is shown.
		tap(activity.map, 30, 20);
		assertEquals("tag_corner", ShadowToast.getTextOfLatestToast());
	}

	/** Types the text and picks the drop-down's first name, as a user does. */
	private static void pick(final ControlsExampleActivity activity, String typed) throws Exception {
		// Appends rather than replaces, so text already in the field stays.
		activity.recipients.append(typed);
		// Filtering runs off the main thread, so this waits until exactly one suggestion matches
		// before opening the drop-down.
		Backend.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.recipients.getAdapter().getCount() == 1;
			}
		});
		// Each step is followed by an idle so the drop-down is shown and the selection is set
		// before performCompletion reads it.
		activity.recipients.showDropDown();
		ShadowLooper.idleMainLooper();
		activity.recipients.setListSelection(0);
		ShadowLooper.idleMainLooper();
		activity.recipients.performCompletion();
	}

	@Test
	public void aNamePickedFromTheDropDownBecomesOneChip() throws Exception {
		ControlsExampleActivity activity = Robolectric.buildActivity(ControlsExampleActivity.class).setup().get();
		// The field is focused first so that typing and the drop-down act as they do for a user.
		activity.recipients.requestFocus();

		pick(activity, "Al");
		String text = activity.recipients.getText().toString();
		assertEquals(1, activity.recipients.getRecipientCount());
		// The first and last index of the name are equal only when it appears once, so it counts a
		// single chip, not typed text plus a chip.
		assertEquals(text.indexOf("Alice"), text.lastIndexOf("Alice"));

		// Picking the same name again must leave both the count and the whole text unchanged.
		pick(activity, "Al");
		assertEquals(1, activity.recipients.getRecipientCount());
		assertEquals(text, activity.recipients.getText().toString());
	}

	@Test
	public void theAdapterGetsTheWidgetsImageSize() {
		// Sizes of 120px and 80px are given so the values that reach getView can be checked.
		AttributeSet attrs = Robolectric.buildAttributeSet()
				.addAttribute(R.attr.imageWidth, "120px").addAttribute(R.attr.imageHeight, "80px").build();
		CoverFlowWidget widget = new CoverFlowWidget(Robolectric.buildActivity(ControlsExampleActivity.class).get(), attrs);
		final int[] size = new int[2];
		// getView stores the width and height it receives in the array, because an anonymous class
		// can change only the contents of a final local.
		BaseCoverFlowAdapter adapter = new BaseCoverFlowAdapter(widget) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent, int w, int h) {
				size[0] = w;
				size[1] = h;
				return null;
			}

			@Override
			public int getCount() {
				return 1;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}
		};

		// The four-argument getView is not called here, so the sizes must come from the base
		// adapter's own getView.
		adapter.getView(0, null, widget);

		assertEquals(120, size[0]);
		assertEquals(80, size[1]);
	}
}
