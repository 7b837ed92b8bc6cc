/*
 * One video stream given by its URL, serializable so streams can travel inside a
 * ProgramSummaryItem.
 */
package com.dravono.apps.core.ui.adapter.vh;

import java.io.Serializable;

public final class VideoStream implements Serializable {
    private final String url;

    public VideoStream(final String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
