/*
 * Checks that enqueueDownload gives DownloadManager one request. Its URI is the URL, its
 * description is the second argument, and its notification stays visible after the download
 * completes. getRequest(0) is the first request enqueued.
 */
package app.update;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class DownloadEnqueuerTest {
    @Test public void enqueuesUrlWithTitle() {
        var dm = RuntimeEnvironment.getApplication().getSystemService(DownloadManager.class);
        new DownloadEnqueuer(dm).enqueueDownload("http://x/f", "Talk");
        var r = shadowOf(shadowOf(dm).getRequest(0));
        assertEquals("http://x/f", r.getUri().toString());
        assertEquals("Talk", r.getDescription().toString());
        assertEquals(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED, r.getNotificationVisibility());
    }
}
