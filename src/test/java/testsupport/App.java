/*
 * Helpers that work the app through Robolectric as a user would: open a tab in a new TabActivity,
 * wait for a screen, a list or an alert, and tap views or rows by their text. The waits all go
 * through Backend.idleUntil, because answers come from another thread. Only one TabActivity is
 * kept at a time, in shown.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dallelix.todocanberra.TabActivity;
import com.talnelin.thecanberraguide.R;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Drives the app as a user does: opens a tab, waits for screens and lists, taps by text. */
public final class App {

	private App() {
	}

	/**
	 * The controller of the TabActivity opened last; openTab replaces it and recreate works on it,
	 * so recreate needs openTab first.
	 */
	private static ActivityController<TabActivity> shown;

	/** Forgets the device's location that Settings, a process-wide singleton, keeps between tests. */
	public static void forgetLocation() throws Exception {
		// Reaches the private field myLocation by reflection, so renaming that field breaks this
		// helper.
		java.lang.reflect.Field location = com.dallelix.todocanberra.Settings.class.getDeclaredField("myLocation");
		location.setAccessible(true);
		location.set(com.dallelix.todocanberra.Settings.getInstance(), null);
	}

	/** Opens the tab in a new TabActivity; the one opened before is left, as a user leaves it. */
	public static TabActivity openTab(int tab) {
		// Robolectric gives every test a new Application, so a controller left from an earlier
		// test is dropped rather than torn down.
		if (shown != null && shown.get().getApplication() == RuntimeEnvironment.getApplication()) {
			shown.pause().stop().destroy();
		}
		// The tab extra chooses the tab the activity opens on.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TabActivity.class).putExtra("tab", tab);
		shown = Robolectric.buildActivity(TabActivity.class, intent).setup();
		return shown.get();
	}

	/** Recreates the tab screen shown, as a device's rotation does, and returns the new one. */
	public static TabActivity recreate() {
		return shown.recreate().get();
	}

	/** Waits for an alert other than the please-wait dialog, and returns its message. */
	public static String waitForAlertMessage() throws Exception {
		Backend.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// A please-wait ProgressDialog also counts as an alert, so the wait lasts while it
				// is the latest one.
				return !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
			}
		});
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Waits until the tab container shows a fragment of the type, and returns it. */
	public static <T extends Fragment> T waitForScreen(final FragmentActivity activity, final Class<T> type) throws Exception {
		Backend.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return type.isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.tab_container));
			}
		});
		return type.cast(activity.getSupportFragmentManager().findFragmentById(R.id.tab_container));
	}

	/** Waits until the list shows the count of rows, and returns it. */
	public static ListView waitForRows(final View root, final int listId, final int count) throws Exception {
		Backend.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ListView list = (ListView) root.findViewById(listId);
				// The list or its adapter may not exist yet while the screen is still loading,
				// hence the null checks.
				return list != null && list.getAdapter() != null && list.getAdapter().getCount() == count;
			}
		});
		return (ListView) root.findViewById(listId);
	}

	/** The first view under root, in depth order, that shows the text (trimmed, any case); null if none. */
	public static View findText(View root, String text) {
		// Matching trims and ignores case, so " today " matches TODAY; a TextView that matches is
		// returned before its children are searched.
		if (root instanceof TextView && ((TextView) root).getText().toString().trim().equalsIgnoreCase(text)) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = findText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the view that shows the text, then lets the main looper run. */
	public static void tap(View root, String text) {
		View view = findText(root, text);
		if (view == null) {
			throw new AssertionError("no view shows " + text);
		}
		view.performClick();
		// Idling runs whatever the click posted to the main looper before the caller checks.
		ShadowLooper.idleMainLooper();
	}

	/** Taps the list's row at the position, as a user's tap on it does. */
	public static void tapRow(ListView list, int position) {
		// Builds a new row with no convertView and calls the list's item click with the adapter's
		// id, so no layout pass is needed.
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
		ShadowLooper.idleMainLooper();
	}

	/** Taps the first row of the list that shows the text. */
	public static void tapRowShowing(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row != null && findText(row, text) != null) {
				tapRow(list, i);
				return;
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	/** The text of each row's view with the id, in order; rows without it (headers, footers) are passed over. */
	public static String rowTexts(ListView list, int textId) {
		StringBuilder texts = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView text = row == null ? null : (TextView) row.findViewById(textId);
			if (text != null) {
				// Rows A, a header and B give "A|B"; the separator goes before every text but the
				// first.
				texts.append(texts.length() == 0 ? "" : "|").append(text.getText());
			}
		}
		return texts.toString();
	}
}
