/*
 * Shows that Clock reads the JVM default zone on every call rather than once at construction. It
 * also shows that now() uses that zone and the current time to within a second. The default zone
 * is global state, so it is restored in finally.
 */
package app.util;

import static org.junit.Assert.*;

import java.util.TimeZone;
import org.junit.Test;

public class ClockTest {
    @Test public void readsAnew() {
        var c = new Clock();
        TimeZone saved = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
            assertEquals("Asia/Tokyo", c.zone().getId());
            TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
            assertEquals("Europe/Paris", c.zone().getId());
            assertEquals(c.zone(), c.now().getZone());
            assertEquals(System.currentTimeMillis(), c.now().toInstant().toEpochMilli(), 1000);
        } finally {
            TimeZone.setDefault(saved);
        }
    }
}
