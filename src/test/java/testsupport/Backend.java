package testsupport;

import backend.BackendStandIn;

import java.io.File;
import java.io.IOException;

import org.robolectric.shadows.ShadowLooper;

/** Starts the backend stand-in on a test data file and points the JVM's HTTP proxy at it. */
public final class Backend {

	private Backend() {
	}

	public static BackendStandIn start(String dataFile) throws IOException {
		BackendStandIn server = new BackendStandIn(new File("src/test/resources/backend/" + dataFile), 0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(server.getPort()));
		return server;
	}

	/** Runs the main looper until the condition holds, up to 30 s (the service answers from its own thread). */
	public static void idleUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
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
