package com.ixnotec.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time stamps of chat bubbles: now in a given or the weekday format, and a message's time stamp
 * (epoch milliseconds or an ISO-8601 date) in the user's format.
 */
public class TimeStampUtil {
    private static final String WEEKDAY_FORMAT = "EEE hh:mm a";

    public static String getCustomFormatTimeStamp(String format) {
        // A new formatter is made per call. A bad pattern throws IllegalArgumentException.
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date());
    }

    public static String getDateAndTimeInWeekdayFormat() {
        return new SimpleDateFormat(WEEKDAY_FORMAT, Locale.getDefault()).format(new Date());
    }

    /**
     * The stamp in the format (the weekday format when none); a stamp that cannot be read is
     * returned as it is.
     */
    public static String getUserLocaleTimeFormat(String timeStamp, String format) {
        Date date = parse(timeStamp);
        if (date == null) {
            return timeStamp;
        }
        return new SimpleDateFormat(TextUtils.isEmpty(format) ? WEEKDAY_FORMAT : format, Locale.getDefault()).format(date);
    }

    private static Date parse(String timeStamp) {
        try {
            // A plain number is read as epoch milliseconds; for example, "0" is the epoch start.
            // Only text that is not a number tries the date patterns.
            return new Date(Long.parseLong(timeStamp.trim()));
        } catch (NumberFormatException e) {
            // Tried in order, with milliseconds first. Locale.US keeps the parsing independent of
            // the device language. The last pattern has no zone, so it is read in the device time
            // zone.
            for (String pattern : new String[]{"yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd HH:mm:ss"}) {
                try {
                    return new SimpleDateFormat(pattern, Locale.US).parse(timeStamp);
                } catch (ParseException ignored) {
                    // next pattern
                }
            }
            // A null here makes getUserLocaleTimeFormat return the stamp unchanged.
            return null;
        }
    }
}
