/*
 * Builds a system download request for a URL and enqueues it, with the title used as the request's
 * description rather than its title.
 */
package app.update;

import android.app.DownloadManager;
import android.net.Uri;

/**
 * Enqueues a download request using the given [downloadManager].
 */
public final class DownloadEnqueuer {

    private final DownloadManager downloadManager;

    public DownloadEnqueuer(final DownloadManager downloadManager) {
        this.downloadManager = downloadManager;
    }

    public final void enqueueDownload(final String url, final String title) {
        final DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDescription(title);
        // The download stays listed in the system downloads screen, and its notification shows
        // while it runs and stays after it completes.
        request.setVisibleInDownloadsUi(true);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        downloadManager.enqueue(request);
    }

}
