/*
 * Forwards a failed task's exception to a Single emitter as its error event; asSingle pairs it
 * with SuccessListener.
 */
package app.util.rx;

import com.google.android.gms.tasks.OnFailureListener;

import io.reactivex.SingleEmitter;

final class FailureListener implements OnFailureListener {
    final SingleEmitter<?> emitter;

    FailureListener(SingleEmitter<?> emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void onFailure(final Exception e) {
        emitter.onError(e);
    }
}
