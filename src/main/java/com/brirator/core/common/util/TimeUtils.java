package com.brirator.core.common.util;

import java.util.Calendar;

/**
 * Date helpers.
 */
public class TimeUtils {

    private TimeUtils() {
    }

    /**
     * @return the number of calendar days (local time) from the day of startMillis to the day of
     * endMillis
     */
    public static long daysBetween(long startMillis, long endMillis) {
        // Counts calendar days, not 24-hour spans: 23:00 one day to 01:00 the next gives 1, the
        // same day gives 0, and an end before the start gives a negative count.
        return (startOfDay(endMillis) - startOfDay(startMillis)) / (24L * 60 * 60 * 1000);
    }

    private static long startOfDay(long millis) {
        // Uses the device's default time zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // as local wall-clock time, so that a day with a daylight saving change still counts as one
        return calendar.getTimeInMillis() + calendar.get(Calendar.DST_OFFSET) + calendar.get(Calendar.ZONE_OFFSET);
    }
}
