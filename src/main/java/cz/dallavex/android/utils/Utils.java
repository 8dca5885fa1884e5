/*
 * Formats dates, times and timestamps with the default-locale DateFormat in the default time zone,
 * returning an empty string for null. Each java.util.Date overload copies the millisecond value
 * into the matching java.sql type and delegates. This lets a Timestamp be shown as date only, time
 * only or both.
 */
package cz.dallavex.android.utils;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.TimeZone;

public class Utils {
    public static String formatDate(Date date) {
        if (date == null) {
            return "";
        } else {
            // A new formatter is created on each call because DateFormat instances hold mutable
            // state and are not thread-safe.
            DateFormat df = DateFormat.getDateInstance();
            df.setTimeZone(TimeZone.getDefault());
            return df.format(date);
        }
    }

    public static String formatDate(java.util.Date dateOrTimestamp) {
        // A java.sql.Date argument resolves at compile time to the more specific overload above.
        // Any other Date, including a Timestamp, comes here and is converted by its millisecond
        // value.
        return dateOrTimestamp == null ? "" : formatDate(new Date(dateOrTimestamp.getTime()));
    }

    public static String formatTime(Time time) {
        if (time == null) {
            return "";
        } else {
            DateFormat df = DateFormat.getTimeInstance();
            df.setTimeZone(TimeZone.getDefault());
            return df.format(time);
        }
    }

    public static String formatTime(java.util.Date dateOrTimestamp) {
        // Wrapping the millisecond value in Time routes the call to the time-only formatter, so
        // any date part is left out of the output.
        return dateOrTimestamp == null ? "" : formatTime(new Time(dateOrTimestamp.getTime()));
    }

    public static String formatTimestamp(Timestamp timestamp) {
        if (timestamp == null) {
            return "";
        } else {
            DateFormat df = DateFormat.getDateTimeInstance();
            df.setTimeZone(TimeZone.getDefault());
            return df.format(timestamp);
        }
    }

    public static String formatTimestamp(java.util.Date dateOrTimestamp) {
        return dateOrTimestamp == null ? "" : formatTimestamp(new Timestamp(dateOrTimestamp
                .getTime()));
    }
}
