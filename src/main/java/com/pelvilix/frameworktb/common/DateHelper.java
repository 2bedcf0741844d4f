/*
 * Formats the current instant as an ISO 8601 UTC timestamp.
 */
package com.pelvilix.frameworktb.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateHelper {

    /**
     * The current time in UTC, for example 2026-12-16T07:16:16Z.
     */
    public static String getISO8601StringForCurrentDate() {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. The Z
        // is a literal, correct only because the zone is set to UTC just below.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }
}
