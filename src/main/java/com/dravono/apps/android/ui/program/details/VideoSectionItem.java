/*
 * Data for the video section: the program's streams and its title. ProgramDetailsActivity.show
 * builds it only when the stream list is non-empty, and it is serializable like the summary item.
 */
package com.dravono.apps.android.ui.program.details;

import com.dravono.apps.core.ui.adapter.vh.VideoStream;

import java.io.Serializable;
import java.util.List;

public final class VideoSectionItem implements Serializable {
    private final List<VideoStream> videoStreams;
    private final String title;

    public VideoSectionItem(final List<VideoStream> videoStreams, final String title) {
        this.videoStreams = videoStreams;
        this.title = title;
    }

    public List<VideoStream> getVideoStreams() {
        return videoStreams;
    }

    public String getTitle() {
        return title;
    }
}
