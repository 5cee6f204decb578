/*
 * Sends Activity-target starts made for an activity embedded in a group through the String-target
 * overload of execStartActivity, keyed by that activity's mEmbeddedID, so the request code and the
 * result find the child. Starts with no target, or for an activity that is not embedded, reach
 * Robolectric's own handling unchanged.
 */
package six.dream.host;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host shim, not app code: an activity embedded in an ActivityGroup starts others through its
 * parent, which names the child (Activity target). On a device the result then comes back to the
 * group under the child's embedded id, and the group hands it to the child; Robolectric records
 * such a start with no target, so the result would reach the group itself. This records it under
 * the embedded id, as the framework's String-target start does.
 */
@Implements(Instrumentation.class)
public class ShadowEmbeddedInstrumentation extends ShadowInstrumentation {

	@Implementation
	@Override
	protected Instrumentation.ActivityResult execStartActivity(Context who, IBinder contextThread,
			IBinder token, Activity target, Intent intent, int requestCode, Bundle options) {
		// mEmbeddedID is read only when there is a target; it is null for an activity that is not
		// embedded in a group, and such an activity takes the usual path.
		String embedded = target == null ? null : ReflectionHelpers.getField(target, "mEmbeddedID");
		if (embedded == null) {
			return super.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
		}
		return super.execStartActivity(who, contextThread, token, embedded, intent, requestCode, options);
	}
}
