/*
 * Turns a Joda-Time date into a weekday label. Language 1 takes the name from a Monday-first
 * Arabic table, and language 2 uses the default locale's short weekday text. Any other language
 * code yields null.
 */
package com.lanlavex.emsakieh.lib;

import org.joda.time.DateTime;

public class GregorianDays {
    protected static String[] Days_Arabic = new String[]{"الإثنين", "الثلاثاء", "الأربعاء", "الخميس", "الجمعة", "السبت", "الأحد"};

    private static String getDayName(DateTime dt) {
        return dt.dayOfWeek().getAsShortText();
    }

    public static String getDayNameInArabic(DateTime dt) {
        // Joda numbers Monday as 1 and Sunday as 7, so subtracting one indexes the Monday-first
        // array; for example, Sunday gives 7 - 1 = 6, the last slot.
        int idx = dt.getDayOfWeek() - 1;
        return Days_Arabic[idx];
    }

    public static String getDayName(DateTime dt, int language) {
        if (language == 2) {
            return getDayName(dt);
        } else if (language == 1) {
            return getDayNameInArabic(dt);
        }

        return null;
    }

    public static String getConcatenatedDayName(DateTime dt,int language) {
        if (language == 2) {
            return getDayName(dt) + ", " + dt.dayOfMonth().getAsText();
        } else if (language == 1) {
            // The Arabic form puts the day of month first, then an Arabic comma and the weekday,
            // instead of the English "weekday, day" order.
            return dt.dayOfMonth().getAsText() + "،"+" " + getDayNameInArabic(dt);
        }

        return null;
    }
}
