/*
 * Exercises the Rx helper functions one per test, mostly with synchronous sources so that results
 * can be asserted right after subscribing.
 */
package app.util.rx;

import static android.os.Looper.getMainLooper;
import static app.util.rx.RxExtensionsKt.*;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.robolectric.Shadows.shadowOf;

import com.apollographql.apollo.api.internal.Optional;
import com.google.android.gms.tasks.Tasks;
import io.reactivex.*;
import java.util.NoSuchElementException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RxExtensionsKtTest {
    Exception boom = new Exception();

    @Test public void taskToSingle() {
        var ok = asSingle(Tasks.forResult("x")).test();
        var failed = asSingle(Tasks.<String>forException(boom)).test();
        // Task completion listeners run on the main looper, so both observers get their results
        // only after it is idled.
        shadowOf(getMainLooper()).idle();
        ok.assertResult("x");
        failed.assertError(boom);
    }

    @Test public void orDefault() {
        asSingleOrDefault(1, 2).test().assertResult(1);
        asSingleOrDefault(null, 2).test().assertResult(2);
        // With no value and no default, the Single fails with NoSuchElementException.
        asSingleOrDefault$default(null, null, 1, null).test().assertError(NoSuchElementException.class);
    }

    @Test public void beforeError() {
        // The given value is emitted only when the source errors, just before the error.
        emitBeforeError(Observable.error(boom), 0).test().assertValues(0).assertError(boom);
        emitBeforeError(Observable.just(1), 0).test().assertResult(1);
    }

    @Test public void mapIf() {
        flatMapIf(Single.just(2), x -> x > 1, x -> Single.just(x * 10)).test().assertResult(20);
        // When the predicate fails, the original value passes through and the mapper is not used.
        flatMapIf(Single.just(1), x -> x > 1, x -> Single.just(0)).test().assertResult(1);
    }

    @Test public void notNull() {
        mapNotNull(Observable.just(1, 2, 3), x -> x == 2 ? null : x * 10).test().assertResult(10, 30);
    }

    @Test public void retries() {
        int[] calls = {0};
        // calls counts subscriptions: the first subscription fails and the resubscription yields
        // 7, so one retry is enough. awaitDone allows up to five seconds for the delayed retry to
        // finish.
        Flowable<Integer> f = Flowable.defer(() -> calls[0]++ == 0 ? Flowable.error(boom) : Flowable.just(7));
        retryWithDelay(f, 1, "retry").test().awaitDone(5, SECONDS).assertResult(7);
    }

    @Test public void withOptionalAndFirstOrError() {
        withOptional(Maybe.empty()).test().assertResult(Optional.absent());
        withOptional(Maybe.just(5)).test().assertResult(Optional.of(5));
        firstOrError(Observable.just(1, 2)).test().assertResult(1);
        firstOrError(Observable.empty()).test().assertError(NoSuchElementException.class);
    }
}
