/*
 * Shadows android.app.ContextImpl. sendStickyOrderedBroadcast is forwarded to
 * sendOrderedBroadcast. startService records the start through the base shadow, then runs the
 * service on the main looper through a Robolectric ServiceController. Controllers sit in a static
 * map shared by every context and tied to one application. A new application from
 * RuntimeEnvironment, or the @Resetter between tests, destroys them all and empties the map.
 */
package testsupport;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * What the Robolectric host lacks and a device does: sticky ordered broadcasts reach their
 * receivers (as ordered broadcasts), and a started service runs (created once, then each start
 * delivered to onStartCommand on the main looper).
 */
@Implements(className = "android.app.ContextImpl")
public class ShadowHostContext extends ShadowContextImpl {

	/**
	 * Keyed by the service's class name, so only the first start of a class builds and creates a
	 * controller.
	 */
	private static final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();
	/** The application whose services run; a test's new application starts them afresh. */
	private static Context servicesApplication;

	@RealObject
	private Context realContext;

	@Implementation
	protected void sendStickyOrderedBroadcast(Intent intent, BroadcastReceiver resultReceiver, Handler scheduler,
			int initialCode, String initialData, Bundle initialExtras) {
		// A null receiver permission means no permission is asked of receivers, and the intent is
		// not kept as sticky afterwards.
		realContext.sendOrderedBroadcast(intent, null, resultReceiver, scheduler, initialCode, initialData,
				initialExtras);
	}

	@Implementation
	@Override
	protected ComponentName startService(final Intent intent) {
		final ComponentName component = super.startService(intent);
		// Posted rather than run inline, so the service is created and started only when the main
		// looper next runs, after the component has been returned.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Compared by identity, so a test's fresh application first destroys the services
				// left from the previous one.
				if (servicesApplication != RuntimeEnvironment.getApplication()) {
					reset();
					servicesApplication = RuntimeEnvironment.getApplication();
				}
				ServiceController<? extends Service> controller = services.get(component.getClassName());
				if (controller == null) {
					try {
						// A class that cannot be loaded makes the posted task throw
						// IllegalStateException.
						Class<? extends Service> type = Class.forName(component.getClassName()).asSubclass(Service.class);
						controller = Robolectric.buildService(type, intent).create();
					} catch (ClassNotFoundException e) {
						throw new IllegalStateException(e);
					}
					services.put(component.getClassName(), controller);
				}
				// Every start, first or not, hands this intent to onStartCommand with flags 0 and
				// start id 0.
				controller.withIntent(intent).startCommand(0, 0);
			}
		});
		return component;
	}

	@Resetter
	public static void reset() {
		ShadowContextImpl.reset();
		servicesApplication = null;
		// Destroying each controller runs its service's onDestroy before the map is emptied.
		for (ServiceController<? extends Service> controller : services.values()) {
			controller.destroy();
		}
		services.clear();
	}
}
