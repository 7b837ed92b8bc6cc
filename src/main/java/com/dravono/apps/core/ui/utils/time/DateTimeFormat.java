/*
 * Named patterns in DateTimeFormatter syntax that DateFormatter reads through getPattern;
 * TIME_ONLY gives 24-hour hours and minutes, such as 09:05.
 */
package com.dravono.apps.core.ui.utils.time;

public enum DateTimeFormat {
    /**
     * e.g. "Monday 3 May 2021, 10:00" in English.
     */
    DATETIME_FULL("EEEE d MMMM yyyy, HH:mm"),
    TIME_ONLY("HH:mm");

    private final String pattern;

    DateTimeFormat(final String pattern) {
        this.pattern = pattern;
    }

    public final String getPattern() {
        return pattern;
    }
}
