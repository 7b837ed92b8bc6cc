/*
 * Base for list holders: stores the item passed to bind, and offers a clock-backed current time in
 * a settable zone plus a date formatter. BaseAdapter calls unbind before each bind and on recycle,
 * so subclasses release per-item state there.
 */
package com.dravono.apps.core.ui.base.recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dravono.apps.core.ui.base.Coloring;
import com.dravono.apps.core.ui.utils.time.DateFormatter;

import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;

import app.util.Clock;

/**
 * Keeps the bound item. getNow() reads the clock anew on every call, in the zone last set.
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {
    private final Clock clock = new Clock();
    /**
     * The formatter keeps the clock's zone from construction; a later setZone does not change it.
     */
    private final DateFormatter dateFormatter = new DateFormatter(clock.zone());
    private ZoneId zone = clock.zone();
    private T item;

    public BaseViewHolder(final View view) {
        super(view);
    }

    /**
     * Overrides should call super so that getItem returns the new item.
     */
    public void bind(final T item, final Coloring coloring) {
        this.item = item;
    }

    public void unbind() {
    }

    public final T getItem() {
        return item;
    }

    public final void setZone(final ZoneId zone) {
        this.zone = zone;
    }

    public final ZonedDateTime getNow() {
        // Converts the same instant into the current zone, so setZone changes only the wall-clock
        // time shown.
        return clock.now().withZoneSameInstant(zone);
    }

    public final DateFormatter getDateFormatter() {
        return dateFormatter;
    }
}
