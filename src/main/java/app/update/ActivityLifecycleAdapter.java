package app.update;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * A lifecycle adapter with empty implementations of the created, destroyed, paused, resumed and
 * save-instance-state callbacks, so that subclasses only override the callbacks they need.
 */
public abstract class ActivityLifecycleAdapter implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(final Activity activity, final Bundle savedInstanceState) {
    }

    @Override
    public void onActivityDestroyed(final Activity activity) {
    }

    @Override
    public void onActivityPaused(final Activity activity) {
    }

    @Override
    public void onActivityResumed(final Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(final Activity activity, final Bundle outState) {
    }
}
