/*
 * Passes a task's successful result to a Single emitter, so asSingle emits it as its only value;
 * failures go through FailureListener.
 */
package app.util.rx;

import com.google.android.gms.tasks.OnSuccessListener;

import io.reactivex.SingleEmitter;

final class SuccessListener<T> implements OnSuccessListener<T> {
    final SingleEmitter<? super T> emitter;

    SuccessListener(SingleEmitter<? super T> emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void onSuccess(final T result) {
        emitter.onSuccess(result);
    }
}
