/*
 * Gives a prayer's display name. Language id 1 maps the known English keys to Arabic, and any
 * other id returns the key unchanged.
 */
package com.lanlavex.emsakieh.lib;

public class PrayerNames {

    private static String ConvertToAr(String name)
    {
        // Throws NullPointerException on a null name. Unknown names fall through to null, and both
        // "Sunset" and "Maghrib" map to the same Arabic text.
        if (name.equals("Fajr")) return "الفجر";
        else if (name.equals("Sunrise")) return "الشروق";
        else if (name.equals("Dhuhr")) return "الظهر";
        else if (name.equals("Asr")) return "العصر";
        else if (name.equals("Sunset")) return "المغرب";
        else if (name.equals("Maghrib")) return "المغرب";
        else if (name.equals("Isha")) return "العشاء";
        else if (name.equals("Emsak")) return "الإمساك";

        return null;
    }

    public static String GetDisplayName(String name, int langId) {
        return (langId == 1) ? ConvertToAr(name) : name;
    }

}
