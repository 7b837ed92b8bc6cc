package app.update;

import android.app.Activity;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.functions.Function;

/**
 * Maps the result code of the update flow to either an empty completable or a completable that emits
 * an interruption (error) event.
 */
final class StartUpdateMapper implements Function<Integer, CompletableSource> {

    /**
     * Stateless, so one shared instance serves every call.
     */
    public static final StartUpdateMapper INSTANCE = new StartUpdateMapper();
    StartUpdateMapper() {}

    @Override
    public final CompletableSource apply(final Integer resultCode) {
        // Only RESULT_OK completes. Any other code, cancelling included, fails with that code in
        // the message.
        if (resultCode == Activity.RESULT_OK) {
            return Completable.complete();
        } else {
            return Completable.error(new Exception("Update request failed with the code: " + resultCode));
        }
    }
}
