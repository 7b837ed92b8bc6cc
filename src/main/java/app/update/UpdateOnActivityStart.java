/*
 * Starts an in-app update check each time an activity starts and cancels it when that activity
 * stops. The Maybe from InAppUpdater.updateFlow is subscribed in onActivityStarted, and its
 * Disposable is kept in a map keyed by the activity so that onActivityStopped can find and dispose
 * that same subscription. Success, error and empty outcomes are only logged.
 */
package app.update;

import android.app.Activity;

import com.google.android.play.core.appupdate.AppUpdateInfo;

import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableMaybeObserver;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * Runs the in-app update flow when an activity starts and disposes of it when that activity stops,
 * logging the outcome.
 */
public final class UpdateOnActivityStart extends ActivityLifecycleAdapter {

    private final InAppUpdater inAppUpdater;
    /**
     * Holds the subscription started for each activity until that activity stops; put replaces any
     * earlier entry for the same activity.
     */
    private final Map<Activity, Disposable> updates = new HashMap<>();

    public UpdateOnActivityStart(final InAppUpdater inAppUpdater) {
        this.inAppUpdater = inAppUpdater;
    }

    @Override
    public void onActivityStarted(final Activity activity) {
        updates.put(activity, inAppUpdater.updateFlow(activity).subscribeWith(new DisposableMaybeObserver<AppUpdateInfo>() {
            @Override
            public void onSuccess(final AppUpdateInfo info) {
                Timber.i("In-app update started: %s", info.packageName());
            }

            @Override
            public void onError(final Throwable e) {
                Timber.w(e, "In-app update check failed");
            }

            @Override
            public void onComplete() {
                // An empty Maybe completes here instead of calling onSuccess, meaning the flow
                // found no update to request.
                Timber.i("No in-app update to request");
            }
        }));
    }

    @Override
    public void onActivityStopped(final Activity activity) {
        // remove returns null when no subscription was stored for this activity, for example on a
        // stop without a matching start, and the null check then skips dispose.
        final Disposable update = updates.remove(activity);
        if (update != null) {
            update.dispose();
        }
    }
}
