/*
 * Reads getParent() from the real activity's framework field mParent instead of the shadow's own
 * field, so an embedded activity finds its group.
 */
package six.dream.host;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host shim, not app code: Robolectric's ShadowActivity answers getParent() from a field of its
 * own that only its setParent fills, so an activity started through LocalActivityManager has no
 * parent there. On a device getParent() is the parent that Activity.attach stored (mParent).
 */
@Implements(Activity.class)
public class ShadowEmbeddedActivity extends ShadowActivity {

	@Implementation
	@Override
	protected Activity getParent() {
		// ReflectionHelpers.getField throws if the running SDK's Activity has no field of that
		// name.
		return ReflectionHelpers.getField(realActivity, "mParent");
	}
}
