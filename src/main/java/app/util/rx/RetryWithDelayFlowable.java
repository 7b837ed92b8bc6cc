/*
 * Turns each error from the source into a one-shot timer, logging the error first when a message
 * is set. retryWhen resubscribes to the source each time that timer emits, so every error leads to
 * another attempt after delayMillis.
 */
package app.util.rx;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.reactivestreams.Publisher;

import timber.log.Timber;

/**
 * The handler for retryWhen: on each error it logs the [errorLogMessage], when there is one, and
 * resubscribes after [delayMillis].
 */
public final class RetryWithDelayFlowable implements Function<Flowable<Throwable>, Publisher<?>> {

    private final long delayMillis;
    private final String errorLogMessage;

    public RetryWithDelayFlowable(final long delayMillis, final String errorLogMessage) {
        this.delayMillis = delayMillis;
        this.errorLogMessage = errorLogMessage;
    }

    public /* synthetic */ RetryWithDelayFlowable(final long delayMillis, final String errorLogMessage, final int mask, final DefaultConstructorMarker marker) {
        // Bit 1 of mask (0x2) set means no message was passed, so errorLogMessage is null and
        // errors are not logged; the marker is unused.
        this(delayMillis, (mask & 0x2) != 0x0 ? null : errorLogMessage);
    }

    @Override
    public final Publisher<?> apply(final Flowable<Throwable> errors) {
        return errors.flatMap(new Function<Throwable, Publisher<Long>>() {
            @Override
            public final Publisher<Long> apply(final Throwable error) {
                if (errorLogMessage != null) {
                    Timber.e(error, errorLogMessage);
                }
                // Emits once on RxJava's computation scheduler, so the resubscription also runs on
                // that scheduler.
                return Flowable.timer(delayMillis, TimeUnit.MILLISECONDS);
            }
        });
    }
}
