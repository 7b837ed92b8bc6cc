/*
 * An immutable snapshot of one program for its summary card, serializable so that it can travel in
 * an intent extra. Every field is set once in the constructor and only read back, so a change such
 * as registering means building a new item. The lists are stored as given; the item serializes
 * only if the list instances passed in are themselves serializable.
 */
package com.dravono.apps.android.ui.program.details;

import com.dravono.apps.core.data.model.general.Discussion;
import com.dravono.apps.core.ui.adapter.tags.TextTag;
import com.dravono.apps.core.ui.adapter.vh.VideoStream;

import org.threeten.bp.ZonedDateTime;

import java.io.Serializable;
import java.util.List;

/**
 * One program as its summary card shows it. A negative capacity means unlimited seats.
 */
public class ProgramSummaryItem implements Serializable {
    private final String title;
    private final String imageUrl;
    /**
     * ZonedDateTime is serializable, so the times keep their zone through the intent round trip.
     */
    private final ZonedDateTime startTime;
    private final ZonedDateTime endTime;
    private final String place;
    private final String type;
    private final List<TextTag> tags;
    private final int capacity;
    private final int attendeeCount;
    private final boolean registered;
    /**
     * Separate from registered; onRegisterClicked keeps it unchanged while flipping registered.
     */
    private final boolean canRegister;
    private final boolean live;
    private final Discussion discussion;
    /**
     * May be null or empty; ProgramDetailsActivity adds a video section only when it holds at
     * least one stream.
     */
    private final List<VideoStream> videoStreams;

    public ProgramSummaryItem(final String title, final String imageUrl, final ZonedDateTime startTime, final ZonedDateTime endTime,
                              final String place, final String type, final List<TextTag> tags, final int capacity, final int attendeeCount,
                              final boolean registered, final boolean canRegister, final boolean live, final Discussion discussion,
                              final List<VideoStream> videoStreams) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.startTime = startTime;
        this.endTime = endTime;
        this.place = place;
        this.type = type;
        this.tags = tags;
        this.capacity = capacity;
        this.attendeeCount = attendeeCount;
        this.registered = registered;
        this.canRegister = canRegister;
        this.live = live;
        this.discussion = discussion;
        // Stored by reference; the same list goes into the VideoSectionItem built from this item.
        this.videoStreams = videoStreams;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public ZonedDateTime getStartTime() {
        return startTime;
    }

    public ZonedDateTime getEndTime() {
        return endTime;
    }

    public String getPlace() {
        return place;
    }

    public String getType() {
        return type;
    }

    public List<TextTag> getTags() {
        return tags;
    }

    public int getCapacity() {
        return capacity;
    }

    public int getAttendeeCount() {
        return attendeeCount;
    }

    public boolean isRegistered() {
        return registered;
    }

    public boolean canRegister() {
        return canRegister;
    }

    public boolean isLive() {
        return live;
    }

    public Discussion getDiscussion() {
        return discussion;
    }

    public List<VideoStream> getVideoStreams() {
        return videoStreams;
    }
}
