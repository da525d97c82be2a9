/*
 * Stand-in for the host map app's class com.galdetix.coremap.locale.LocaleUtil: locale helpers.
 */
package com.galdetix.coremap.locale;

import java.util.Locale;

public final class LocaleUtil {

    public static final Locale US = Locale.US;

    private LocaleUtil() {
    }

    public static Locale getCurrent() {
        return Locale.getDefault();
    }

    /** Replaces any Unicode decimal digit (Arabic-Indic and others) with its ASCII digit. */
    public static String getNaturalNumber(String text) {
        if (text == null)
            return null;
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int d = Character.digit(c, 10);
            sb.append(Character.isDigit(c) && d >= 0 ? (char) ('0' + d) : c);
        }
        return sb.toString();
    }
}
