package app.util.rx;

import com.google.android.gms.tasks.Task;

import com.apollographql.apollo.api.internal.Optional;
import com.jakewharton.rxrelay2.Relay;

import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.NoSuchElementException;

import kotlin.jvm.functions.Function1;

public final class RxExtensionsKt {

    /**
     * Converts [Task] to a [Single] that emits the result of the [Task]
     * or an error if it's failed.
     */
    public static final <T> Single<T> asSingle(final Task<T> task) {
        // Each subscription adds its own pair of listeners to the same task. Disposing does not
        // remove them, and it does not cancel the task.
        return Single.create(new SingleOnSubscribe<T>() {
            @Override
            public final void subscribe(final SingleEmitter<T> emitter) {
                task.addOnSuccessListener(new SuccessListener<>(emitter));
                task.addOnFailureListener(new FailureListener(emitter));
            }
        });
    }

    /**
     * Converts given [T] object to [Single] that emits the object itself as the only event
     * if it's not null, or otherwise emits the given [defaultValue] if that is not null,
     * or else an error event with a [NoSuchElementException].
     */
    public static /* synthetic */ Single asSingleOrDefault$default(Object value, Object defaultValue, final int mask, final Object marker) {
        // Bit 0 of mask set means no default was passed, so an absent value ends in the
        // NoSuchElementException error.
        if ((mask & 0x1) != 0x0) {
            defaultValue = null;
        }
        return asSingleOrDefault(value, defaultValue);
    }

    /**
     * A non-null value always wins over the default, even when both are given.
     */
    public static final <T> Single<T> asSingleOrDefault(final T value, final T defaultValue) {
        if (value == null) {
            Single<T> singleOrError;
            if (defaultValue != null) {
                singleOrError = Single.just(defaultValue);
            }
            else {
                singleOrError = Single.error(new NoSuchElementException("Null value passed to asSingle(..)"));
            }
            return singleOrError;
        }
        return Single.just(value);
    }

    /**
     * Returns a single that emits the first item of the [observable], or fails with a
     * [NoSuchElementException] when the observable completes without emitting.
     */
    public static final <T> Single<T> firstOrError(final Observable<T> observable) {
        return observable.firstOrError();
    }

    /**
     * Returns an observable that emits [item] before emitting any error.
     */
    public static final <T> Observable<T> emitBeforeError(final Observable<T> observable, final T item) {
        // If the source completes normally, item is never emitted. On error the subscriber sees
        // item and then the original error.
        return observable.onErrorResumeNext(new Function<Throwable, Observable<T>>() {
            @Override
            public final Observable<T> apply(final Throwable t) {
                return Observable.create(new ObservableOnSubscribe<T>() {
                    @Override
                    public final void subscribe(final ObservableEmitter<T> emitter) {
                        emitter.onNext(item);
                        emitter.onError(t);
                    }
                });
            }
        });
    }

    /**
     * Returns a single that flat maps the item with the [mapper] if the [predicate]
     * returns `true` for it, or otherwise emits the item as it is.
     */
    public static final <T> Single<T> flatMapIf(final Single<T> single, final Function1<? super T, Boolean> predicate, final Function1<? super T, ? extends SingleSource<T>> mapper) {
        // The predicate runs once per item. Items that fail it pass through without a new
        // subscription.
        return single.flatMap(new Function<T, SingleSource<? extends T>>() {
            @Override
            public final SingleSource<? extends T> apply(final T t) {
                SingleSource<? extends T> result;
                if (!predicate.invoke(t)) {
                    result = Single.just(t);
                }
                else {
                    result = mapper.invoke(t);
                }
                return result;
            }
        });
    }

    /**
     * Returns the given [Relay]<T> as an [Observable]<T>.
     */
    public static final <T> Observable<T> asObservable(final Relay<T> source) {
        // Returns the same instance without any wrapping.
        return source;
    }

    /**
     * A null reference counts as disposed, so callers can test a field that was never assigned.
     */
    public static final boolean isDisposed(final Disposable disposable) {
        return disposable == null || disposable.isDisposed();
    }

    /**
     * Maps each item with the [mapper] and skips the `null` results.
     */
    public static final <T, R> Observable<R> mapNotNull(final Observable<T> observable, final Function1<? super T, ? extends R> mapper) {
        // Each inner source emits synchronously, so output order follows input order.
        return observable.flatMap(new Function<T, Observable<? extends R>>() {
            @Override
            public final Observable<? extends R> apply(final T t) {
                final R v = mapper.invoke(t);
                Observable<? extends R> result;
                if (v != null) {
                    result = Observable.just(v);
                }
                else {
                    result = Observable.empty();
                }
                return result;
            }
        });
    }

    /**
     * Retries the flowable with a [RetryWithDelayFlowable] built from the given [delayMillis]
     * and the optional [errorLogMessage].
     */
    public static /* synthetic */ Flowable retryWithDelay$default(final Flowable flowable, final long delayMillis, String errorLogMessage, final int mask, final Object marker) {
        // Bit 1 of mask set means no log message was passed.
        if ((mask & 0x2) != 0x0) {
            errorLogMessage = null;
        }
        return retryWithDelay(flowable, delayMillis, errorLogMessage);
    }

    public static final <T> Flowable<T> retryWithDelay(final Flowable<T> flowable, final long delayMillis, final String errorLogMessage) {
        // Both branches retry on the same delay; they differ only in whether a message is passed
        // to RetryWithDelayFlowable.
        if (errorLogMessage == null) {
            return flowable.retryWhen(new RetryWithDelayFlowable(delayMillis, null, 2, null));
        }
        return flowable.retryWhen(new RetryWithDelayFlowable(delayMillis, errorLogMessage));
    }

    @SuppressWarnings("unchecked")
    public static final <T> Single<Optional<T>> withOptional(final Maybe<T> maybe) {
        return maybe.map(OptionalMapper.INSTANCE).toSingle(Optional.absent());
    }
}
