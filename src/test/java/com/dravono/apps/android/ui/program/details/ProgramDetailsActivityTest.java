/*
 * Starts ProgramDetailsActivity with a program item through Robolectric and checks that its title,
 * its video player and the immediate update flow all appear. The update side reuses the shadowed
 * factory and fake manager from InAppUpdaterTest, configured before launch.
 */
package com.dravono.apps.android.ui.program.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.update.InAppUpdaterTest;
import com.dravono.apps.android.digitalweek.R;
import com.dravono.apps.core.ui.adapter.vh.VideoStream;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.threeten.bp.ZonedDateTime;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = InAppUpdaterTest.Factory.class, qualifiers = "h2000dp")
public class ProgramDetailsActivityTest {

    @Test
    public void showsBothSectionsAndChecksForAnUpdate() {
        InAppUpdaterTest.fake.setUpdateAvailable(9);
        // Update version 9 at 7 stale days, the same setup under which InAppUpdaterTest.updateFlow
        // sees the immediate flow.
        InAppUpdaterTest.fake.setClientVersionStalenessDays(7);
        ZonedDateTime start = ZonedDateTime.now().plusDays(1);
        ProgramSummaryItem program = new ProgramSummaryItem("Keynote", null, start, start.plusHours(1), "Hall A", "Talk", null,
                50, 10, false, true, false, null, Collections.singletonList(new VideoStream("http://127.0.0.1/v.mp4")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProgramDetailsActivity.class)
                .putExtra(ProgramDetailsActivity.EXTRA_PROGRAM, program);
        ProgramDetailsActivity activity = Robolectric.buildActivity(ProgramDetailsActivity.class, intent).setup().get();
        // Idling runs the posted update check and the layout before anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Keynote", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertNotNull(activity.findViewById(R.id.playerView));
        assertTrue(InAppUpdaterTest.fake.isImmediateFlowVisible());
    }
}
