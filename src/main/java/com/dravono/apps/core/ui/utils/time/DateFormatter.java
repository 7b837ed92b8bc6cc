/*
 * Moves a ZonedDateTime into the configured zone while keeping the same instant, then formats it
 * with a DateTimeFormat pattern. A new DateTimeFormatter is built on each call, so 09:00 UTC under
 * a +02:00 zone prints 11:00.
 */
package com.dravono.apps.core.ui.utils.time;

import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.format.DateTimeFormatter;

/**
 * Formats a time in its own zone, in the default locale.
 */
public final class DateFormatter {
    private final ZoneId zone;

    public DateFormatter(final ZoneId zone) {
        this.zone = zone;
    }

    public final String format(final ZonedDateTime time, final DateTimeFormat format) {
        return time.withZoneSameInstant(zone).format(DateTimeFormatter.ofPattern(format.getPattern()));
    }

    public final ZoneId getZone() {
        return zone;
    }
}
