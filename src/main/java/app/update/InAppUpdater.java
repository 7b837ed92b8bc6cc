package app.update;

import static com.google.android.play.core.install.model.AppUpdateType.FLEXIBLE;
import static com.google.android.play.core.install.model.AppUpdateType.IMMEDIATE;

import android.app.Activity;
import android.content.Context;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.gms.tasks.Task;

import app.util.rx.RxExtensionsKt;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.functions.Function;

import kotlin.Pair;
import kotlin.TuplesKt;

/**
 * Queries for an in-app update (an update that the app can install itself) and initiates the update
 * process.
 *
 * These steps are handled:
 *
 * - Query for available in-app updates
 * - Determine whether to initiate the in-app update process or not
 * - Initiate the update process by asking the user for permission
 * - Wait for the result of the update process
 */
public final class InAppUpdater {

    /**
     * Created once per instance and reused by every check and update flow.
     */
    private final AppUpdateManager updateManager;

    public InAppUpdater(final Context context) {
        updateManager = AppUpdateManagerFactory.create(context);
    }

    /**
     * Returns an available in-app update together with the update type to request, or an empty
     * observable if there is no in-app update to request.
     */
    public final Maybe<Pair<AppUpdateInfo, Integer>> checkUpdate() {
        final Task<AppUpdateInfo> task = updateManager.getAppUpdateInfo();

        // Any failure of the info task reaches the subscriber as an error, not as an empty result.
        return RxExtensionsKt.asSingle(task).flatMapMaybe(new Function<AppUpdateInfo, Maybe<Pair<AppUpdateInfo, Integer>>>() {
            @Override
            public final Maybe<Pair<AppUpdateInfo, Integer>> apply(final AppUpdateInfo info) {
                // Any other availability gives an empty result; no update type is chosen.
                if (info.updateAvailability() != UpdateAvailability.UPDATE_AVAILABLE) {
                    return Maybe.empty();
                }

                // The update type is IMMEDIATE or FLEXIBLE, or -1, which also means
                // empty.
                final int updateType = updateType(info.clientVersionStalenessDays());
                if (updateType < 0) {
                    return Maybe.empty();
                }

                // The chosen type must also be allowed for this update, or the result is empty.
                if (!info.isUpdateTypeAllowed(updateType)) {
                    return Maybe.empty();
                }

                return Maybe.just(TuplesKt.to(info, updateType));
            }
        });
    }

    /**
     * Requests permission to start the given update process using the given type. Returns a
     * completable that emits an interruption (error) event if the update flow doesn't end with an OK
     * result. Otherwise completes.
     */
    public final Completable startUpdate(final Activity activity, final AppUpdateInfo info, final int type) {
        final Task<Integer> task = updateManager.startUpdateFlow(info, activity, AppUpdateOptions.defaultOptions(type));

        return RxExtensionsKt.asSingle(task).flatMapCompletable(StartUpdateMapper.INSTANCE);
    }

    /**
     * Performs three steps:
     *
     * - Checks for an update, returns an empty observable if it's not there
     * - Starts the update flow, returns a failed observable if it doesn't end with an OK result
     * - Returns the available update
     */
    public final Maybe<AppUpdateInfo> updateFlow(final Activity activity) {
        return checkUpdate().flatMap(new Function<Pair<AppUpdateInfo, Integer>, Maybe<AppUpdateInfo>>() {
            @Override
            public final Maybe<AppUpdateInfo> apply(final Pair<AppUpdateInfo, Integer> pair) {
                final AppUpdateInfo info = pair.component1();
                final int type = pair.component2().intValue();
                // The toMaybe of a Completable never emits an item, so a completed flow becomes
                // info via defaultIfEmpty. A failed flow passes its error on instead.
                return startUpdate(activity, info, type).<AppUpdateInfo>toMaybe().defaultIfEmpty(info);
            }
        });
    }

    /**
     * Returns the update type to request for the given value, or -1 if an in-app update is not
     * recommended at all.
     */
    private int updateType(int staleDays) {
        // Examples: 7 gives IMMEDIATE, 3 gives FLEXIBLE, 1 or any negative value gives -1. Both
        // bounds are inclusive, so 5 and 2 fall into the higher tier.
        int updateType = -1;
        if (staleDays >= 5) {
            updateType = IMMEDIATE;
        } else if (staleDays >= 2) {
            updateType = FLEXIBLE;
        }
        return updateType;
    }

}
