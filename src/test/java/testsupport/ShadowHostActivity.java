/*
 * Shadows Activity.removeDialog: it looks the dialog up by id through ShadowActivity's
 * getDialogById, dismisses it when one exists, then passes the id on to ShadowActivity's own
 * removal.
 */
package testsupport;

import android.app.Activity;
import android.app.Dialog;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * What a device does and Robolectric's activity does not: removeDialog dismisses the dialog it
 * removes.
 */
@Implements(Activity.class)
public class ShadowHostActivity extends ShadowActivity {

	@Implementation
	@Override
	protected void removeDialog(int id) {
		Dialog dialog = getDialogById(id);
		if (dialog != null) {
			dialog.dismiss();
		}
		super.removeDialog(id);
	}
}
