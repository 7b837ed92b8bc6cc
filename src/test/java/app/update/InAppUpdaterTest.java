/*
 * Tests InAppUpdater against Play Core's FakeAppUpdateManager, which is swapped in by shadowing
 * AppUpdateManagerFactory.create. Results reach the observers through the main looper, so each
 * test idles it through run before asserting. checkUpdate is expected to pick the update type from
 * the number of stale days and to complete empty when no type applies.
 */
package app.update;

import static android.os.Looper.getMainLooper;
import static com.google.android.play.core.install.model.AppUpdateType.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import com.google.android.play.core.appupdate.*;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.InstallException;
import io.reactivex.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = InAppUpdaterTest.Factory.class)
public class InAppUpdaterTest {
    /**
     * The manager most recently returned by the shadowed factory; the tests configure it and the
     * updater reads from it.
     */
    public static FakeAppUpdateManager fake;

    @Implements(AppUpdateManagerFactory.class)
    public static class Factory {
        @Implementation protected static AppUpdateManager create(Context c) {
            return fake = new FakeAppUpdateManager(c);
        }
    }

    InAppUpdater u = new InAppUpdater(RuntimeEnvironment.getApplication());
    Activity a = Robolectric.buildActivity(Activity.class).get();

    static <T> T run(T t) {
        shadowOf(getMainLooper()).idle();
        return t;
    }

    Object type(int days) {
        fake.setClientVersionStalenessDays(days);
        var v = run(u.checkUpdate().test()).assertNoErrors().assertComplete().values();
        // Returns the second value of the first emitted pair, or null when checkUpdate completed
        // without emitting anything.
        return v.isEmpty() ? null : ((kotlin.Pair<?, ?>) v.get(0)).getSecond();
    }

    @Test public void updateFlow() {
        fake.setUpdateAvailable(9);
        fake.setClientVersionStalenessDays(7);
        assertEquals(9, run(u.updateFlow(a).test()).values().get(0).availableVersionCode());
        assertTrue(fake.isImmediateFlowVisible());
    }

    @Test public void staleDaysPickType() {
        assertNull(type(5));
        fake.setUpdateAvailable(9);
        // With an update available, 5 stale days give IMMEDIATE, 4 and 2 give FLEXIBLE, and 1
        // gives no type; allowing only FLEXIBLE turns 5 days into no type.
        assertEquals(IMMEDIATE, type(5));
        assertEquals(FLEXIBLE, type(4));
        assertEquals(FLEXIBLE, type(2));
        assertNull(type(1));
        fake.setUpdateAvailable(9, FLEXIBLE);
        assertNull(type(5));
    }

    @Test public void refusedFlowFails() {
        fake.setUpdateAvailable(9, FLEXIBLE);
        var i = fake.getAppUpdateInfo().getResult();
        run(u.startUpdate(a, i, IMMEDIATE).test()).assertError(InstallException.class);
        // A cancelled result code is expected to become an error that names the code.
        Completable.wrap(StartUpdateMapper.INSTANCE.apply(Activity.RESULT_CANCELED)).test()
                .assertErrorMessage("Update request failed with the code: 0");
    }
}
