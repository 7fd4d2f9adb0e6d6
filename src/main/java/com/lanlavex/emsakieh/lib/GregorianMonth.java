/*
 * Gives the month name of a date: language 2 uses Joda's English month text, language 1 the Arabic
 * table below, and any other value gets null.
 */
package com.lanlavex.emsakieh.lib;

import java.util.Locale;

import org.joda.time.DateTime;

public class GregorianMonth {
    protected static String[] Months_Arabic = new String[]{"يناير", "فبراير", "مارس", "أبريل", "مايو", "يونيو", "يوليو", "أغسطس", "سبتمبر", "أكتوبر", "نوفمبر", "ديسمبر"};

    public static String getMonthName(DateTime dt, int language) {
        if (language == 2) {
            return dt.monthOfYear().getAsText(Locale.ENGLISH);
        } else if (language == 1) {
            return Months_Arabic[dt.getMonthOfYear() - 1];
        }

        return null;
    }
}
