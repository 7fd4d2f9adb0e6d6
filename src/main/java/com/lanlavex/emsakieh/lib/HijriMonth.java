/*
 * Maps an Islamic month number to its name: language 2 reads the English table, language 1 the
 * Arabic one, and other values get null.
 */
package com.lanlavex.emsakieh.lib;

/**
 * Names of the Islamic months; IslamicChronology gives only their numbers 1..12.
 */
public class HijriMonth {
    protected static String[] Months_English = new String[]{"Muharram", "Safar", "Rabi al-Awwal", "Rabi al-Thani", "Jumada al-Ula", "Jumada al-Akhirah", "Rajab", "Sha'ban", "Ramadan", "Shawwal", "Dhu al-Qadah", "Dhu al-Hijjah"};
    protected static String[] Months_Arabic = new String[]{"محرم", "صفر", "ربيع الأول", "ربيع الآخر", "جمادى الأولى", "جمادى الآخرة", "رجب", "شعبان", "رمضان", "شوال", "ذو القعدة", "ذو الحجة"};

    public static String getMonthName(int monthOfYear, int language) {
        if (language == 2) {
            // The index is the month minus 1, so 9 gives Ramadan; a number outside 1..12 throws
            // ArrayIndexOutOfBoundsException.
            return Months_English[monthOfYear - 1];
        } else if (language == 1) {
            return Months_Arabic[monthOfYear - 1];
        }

        return null;
    }
}
