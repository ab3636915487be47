/*
 * Parses server timestamps by trying a fixed list of patterns in turn and formats the result for
 * display. Every formatting helper goes through parseDate and returns an empty string when parsing
 * fails.
 */
package com.renvanor.mpos.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates from the server are ISO-8601 text ("2024-05-01T12:30:00", optionally with fraction and
 * offset). Dates are shown as dd-MM-yyyy and times as HH:mm.
 */
public class DateUtils {
    /**
     * Ordered from most to least specific, because SimpleDateFormat.parse accepts a matching
     * prefix: an earlier, shorter pattern would succeed and silently drop the time, fraction or
     * offset.
     */
    private static final String[] SERVER_FORMATS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"};

    /**
     * Null when the text is null or in none of the server formats.
     */
    public static Date parseDate(String text) {
        if (text == null) {
            return null;
        }
        for (String format : SERVER_FORMATS) {
            try {
                // A new formatter is built per attempt, and the patterns without XXX read the time
                // in the device's default time zone.
                return new SimpleDateFormat(format, Locale.US).parse(text);
            } catch (ParseException ignored) {
                // try the next format
            }
        }
        return null;
    }

    public static String formatDate(Date date) {
        return new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(date);
    }

    public static String formatDate(String serverDate) {
        Date date = parseDate(serverDate);
        return date == null ? "" : formatDate(date);
    }

    public static String formatTime(String serverDate) {
        Date date = parseDate(serverDate);
        return date == null ? "" : new SimpleDateFormat("HH:mm", Locale.US).format(date);
    }

    /**
     * Day/month/year separated by "/", e.g. "01/05/2024".
     */
    public static String toDayMonthYear(String serverDate) {
        Date date = parseDate(serverDate);
        return date == null ? "" : new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(date);
    }

    /**
     * "01-05-2024 10:00 - 12:00" within one day, else both dates with their times.
     */
    public static String formatDateRange(String start, String end) {
        Date from = parseDate(start);
        Date until = parseDate(end);
        if (from == null || until == null) {
            // With one side unparseable, only the other side's date and time are shown; when both
            // fail, the result is a single space.
            return from == null ? formatDate(end) + " " + formatTime(end) : formatDate(start) + " " + formatTime(start);
        }
        String range = formatDate(from) + " " + formatTime(start) + " - ";
        // The two ends are compared as dd-MM-yyyy text. When they differ, the end date is inserted
        // before the end time, giving "startDate startTime - endDate endTime".
        if (!formatDate(from).equals(formatDate(until))) {
            range += formatDate(until) + " ";
        }
        return range + formatTime(end);
    }

    /**
     * Compares year and day of year, each calendar's fields read in its own time zone, against a
     * new Calendar in the default zone.
     */
    public static boolean isToday(Calendar calendar) {
        Calendar now = Calendar.getInstance();
        return now.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR);
    }
}
