package testsupport;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendStandIn;

import com.dallelix.todocanberra.MainActivity;
import com.dallelix.todocanberra.TabActivity;
import com.talnelin.thecanberraguide.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): the backend stand-in on its sample data, then the app under
 * Robolectric from its launcher, MainActivity. With -Dtab=0..3 the home screen's button for that
 * tab is tapped and the tab opened. Prints the texts on the screen and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	/**
	 * Indexed by the tab property, in this order; an index outside 0..3 throws
	 * ArrayIndexOutOfBoundsException, and a non-number throws NumberFormatException.
	 */
	private static final int[] TAB_BUTTONS = { R.id.activity_main_attractions, R.id.activity_main_events,
			R.id.activity_main_eat_drink, R.id.activity_main_facilities };

	@Test
	public void start() throws Exception {
		// Port 0 lets the system pick a free port, which getPort reads back for the proxy setting.
		BackendStandIn backend = new BackendStandIn(new File("stubs/backend/sample-data.json"), 0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(backend.getPort()));
		try {
			Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			String tab = System.getProperty("tab", "");
			if (!tab.isEmpty()) {
				activity.findViewById(TAB_BUTTONS[Integer.parseInt(tab)]).performClick();
				// getNextStartedActivity gives the intent the click asked for without launching
				// anything, so TabActivity is built by hand from it.
				Intent intent = shadowOf(activity).getNextStartedActivity();
				activity = Robolectric.buildActivity(TabActivity.class, intent).setup().get();
			}
			// Idling repeatedly, with sleeps between, also runs work that other threads post to
			// the main looper during the three seconds, which one idle would miss.
			long end = System.currentTimeMillis() + 3000;
			while (System.currentTimeMillis() < end) {
				ShadowLooper.idleMainLooper();
				Thread.sleep(50);
			}
			View screen = activity.getWindow().getDecorView();
			System.out.println("== " + activity.getClass().getSimpleName() + " ==");
			printTexts(screen);
			// createBitmap throws IllegalArgumentException for a zero width or height, so the
			// decor view must already be laid out.
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			// Relative to the working directory; FileOutputStream fails if the target folder does
			// not exist.
			FileOutputStream out = new FileOutputStream("target/screen.png");
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("== screen written to target/screen.png ==");
		} finally {
			backend.stop();
		}
	}

	/**
	 * Depth-first in child order; a view that is not VISIBLE hides its whole subtree, and empty
	 * texts are not printed.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
