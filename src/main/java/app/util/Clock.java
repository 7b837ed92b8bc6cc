/*
 * Reads the current date-time and the zone from the system default time zone.
 */
package app.util;

import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;

public final class Clock {

    public final ZonedDateTime now() {
        return ZonedDateTime.now();
    }

    public final ZoneId zone() {
        return ZoneId.systemDefault();
    }

}
