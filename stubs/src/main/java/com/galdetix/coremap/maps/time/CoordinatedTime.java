/*
 * Stand-in for the host map app's class com.galdetix.coremap.maps.time.CoordinatedTime: a UTC
 * instant in milliseconds.
 */
package com.galdetix.coremap.maps.time;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class CoordinatedTime {

    private final long millis;

    public CoordinatedTime() {
        this(System.currentTimeMillis());
    }

    public CoordinatedTime(long millis) {
        this.millis = millis;
    }

    public long getMilliseconds() {
        return millis;
    }

    /** A new time this many milliseconds later. */
    public CoordinatedTime addMilliseconds(int ms) {
        return new CoordinatedTime(millis + ms);
    }

    public CoordinatedTime addSeconds(int s) {
        return new CoordinatedTime(millis + s * 1000L);
    }

    public static Date currentDate() {
        return new Date(System.currentTimeMillis());
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /** ISO 8601 in UTC, as CoT writes times. */
    @Override
    public String toString() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CoordinatedTime && ((CoordinatedTime) o).millis == millis;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(millis);
    }

    /** A SimpleDateFormat per thread (SimpleDateFormat is not thread-safe). */
    public static class SimpleDateFormatThread extends ThreadLocal<SimpleDateFormat> {
        private final String pattern;
        private final Locale locale;

        public SimpleDateFormatThread(String pattern, Locale locale) {
            this.pattern = pattern;
            this.locale = locale;
        }

        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat(pattern, locale);
        }
    }
}
