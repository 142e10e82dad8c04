/*
 * Prepares the test data for each run and starts a BackendStandIn on it, with the JVM's HTTP proxy
 * pointed at it. Placeholders in the data files become dates made from the day of the run, so the
 * fixed files always describe today, tomorrow and the months around them. idleUntil is the single
 * wait every helper uses.
 */
package testsupport;

import backend.BackendStandIn;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

/** Test data under src/test/resources/backend, the backend stand-in on it, and waiting for answers. */
public final class Backend {

	private Backend() {
	}

	/** The day, in the feeds' yyyy-MM-dd, so many months and days from today. */
	public static String day(int months, int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.MONTH, months);
		// Months are added before days, and Calendar carries a day past the month's end into the
		// next month.
		calendar.add(Calendar.DATE, days);
		return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
	}

	/** The first day of the month so many months from this one, in the feeds' yyyy-MM-dd. */
	public static String firstOfMonth(int months) {
		Calendar calendar = Calendar.getInstance();
		// The day is set to the 1st before months are added, so every result is the first of a
		// month.
		calendar.set(Calendar.DATE, 1);
		calendar.add(Calendar.MONTH, months);
		return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
	}

	/**
	 * A data file's text, its dates TODAY, TOMORROW, THIS_MONTH and NEXT_MONTH (their first days) made from today,
	 * and ELEVENTH_MONTH, the yyyy-MM of the month before this one next year.
	 */
	public static String data(String dataFile) throws IOException {
		String text = new String(Files.readAllBytes(Paths.get("src/test/resources/backend", dataFile)), StandardCharsets.UTF_8);
		// The five placeholders share no text, so the order of the replacements does not change
		// the result; substring(0, 7) keeps only yyyy-MM.
		return text.replace("TODAY", day(0, 0)).replace("TOMORROW", day(0, 1)).replace("THIS_MONTH", firstOfMonth(0))
				.replace("NEXT_MONTH", firstOfMonth(1)).replace("ELEVENTH_MONTH", firstOfMonth(11).substring(0, 7));
	}

	/** A feed's text as the backend sends it: {"results": the data file's entry}. */
	public static String feed(String dataFile, String entry) throws Exception {
		// The named entry of the data file is wrapped as {"results": entry}, as a download
		// arrives.
		return new JSONObject().put("results", new JSONObject(data(dataFile)).get(entry)).toString();
	}

	/** Starts the backend stand-in on a data file and points the JVM's HTTP proxy at it. */
	public static BackendStandIn start(String dataFile) throws IOException {
		File file = File.createTempFile("backend", ".json");
		file.deleteOnExit();
		// The filled-in data goes to a temporary file, removed when the JVM exits, which
		// BackendStandIn serves.
		Files.write(file.toPath(), data(dataFile).getBytes(StandardCharsets.UTF_8));
		BackendStandIn server = new BackendStandIn(file, 0);
		// These properties apply to the whole JVM and stay set after the server stops.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(server.getPort()));
		return server;
	}

	/** Runs the main looper until the condition holds, up to 30 s (the service answers from its own thread). */
	public static void idleUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		// Idling comes before each check, so a condition that already holds returns after one
		// pass, and the 20 ms sleep gives the answering thread time between passes.
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}
}
