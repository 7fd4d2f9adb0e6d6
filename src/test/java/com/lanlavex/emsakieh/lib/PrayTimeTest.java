/*
 * Checks PrayTime.GetPrayerTimes against separately computed minute values for two cities and
 * dates, each at its own fixed UTC offset. The cases cover the Ramadan rules (an extra Emsak row
 * and a later Isha) and user calibration offsets. Each returned time is parsed back to minutes
 * after midnight and must fall within one minute of the expected value.
 */
package com.lanlavex.emsakieh.lib;

import static org.junit.Assert.assertEquals;

import com.lanlavex.emsakieh.dto.CalibrationInfoDTO;
import com.lanlavex.emsakieh.dto.PrayerDTO;

import java.util.ArrayList;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.junit.Test;

public class PrayTimeTest {
    // Minutes after local midnight of Fajr, Sunrise, Dhuhr, Asr, Maghrib (and Isha), worked out
    // apart from this code with a full ephemeris (the sun's centre at the prayer's altitude,
    // -0.833 degrees at sunrise and sunset; Asr at arccot(shadow + tan|lat - declination|)).
    private static final double[] MAKKAH_2024_03_15_SHAFII = {313.13, 389.08, 749.49, 953.77, 1110.20};
    private static final double[] CAIRO_2024_12_21_EGYPT_HANAFI = {314.13, 406.98, 713.31, 922.76, 1019.63, 1102.82};

    @Test
    public void ummAlQuraInMakkahGivesEmsakAndLongerIshaInRamadan() {
        // Makkah at UTC+3 with method 4, Asr 0 and Ramadan on; all seven calibration offsets are
        // 0.
        ArrayList<PrayerDTO> ramadan = times(21.4225, 39.8262, 2024, 3, 15, 3, 4, 0, true, 0, 0, 0, 0, 0, 0, 0);
        assertEquals("Emsak", ramadan.get(0).Name);
        // Emsak is 10 minutes before Fajr: 313.13 - 10 = 303.13, which reads back as 05:03 AM.
        assertNear(MAKKAH_2024_03_15_SHAFII[0] - 10, ramadan.get(0));
        for (int i = 0; i < 5; i++)
            assertNear(MAKKAH_2024_03_15_SHAFII[i], ramadan.get(i + 1));
        // In Ramadan, Isha is Maghrib + 120: 1110.20 + 120 = 1230.20 minutes, or 08:30 PM.
        assertNear(MAKKAH_2024_03_15_SHAFII[4] + 120, ramadan.get(6));

        ArrayList<PrayerDTO> shaaban = times(21.4225, 39.8262, 2024, 3, 15, 3, 4, 0, false, 0, 0, 0, 0, 0, 0, 0);
        assertEquals(6, shaaban.size());
        // Outside Ramadan there is no Emsak row, hence 6 entries, and Isha is Maghrib + 90:
        // 1200.20 minutes, or 08:00 PM.
        assertNear(MAKKAH_2024_03_15_SHAFII[4] + 90, shaaban.get(5));
    }

    @Test
    public void egyptianHanafiInCairoWithUserOffsets() {
        // Calibrations hold the Maghrib offset twice (Sunset and Maghrib); it counts once.
        ArrayList<PrayerDTO> list = times(30.0444, 31.2357, 2024, 12, 21, 2, 5, 1, false, 0, 0, 2, 0, 3, 3, -1);
        String[] names = {"Fajr", "Sunrise", "Dhuhr", "Asr", "Maghrib", "Isha"};
        // Expected shift for each named prayer. Dhuhr is 713.31 + 2 = 715.31, read as 11:55 AM;
        // Isha is 1102.82 - 1 = 1101.82, read as 06:21 PM.
        int[] offsets = {0, 0, 2, 0, 3, -1};
        for (int i = 0; i < 6; i++) {
            assertEquals(names[i], list.get(i).Name);
            assertNear(CAIRO_2024_12_21_EGYPT_HANAFI[i] + offsets[i], list.get(i));
        }
    }

    private static ArrayList<PrayerDTO> times(double lat, double lng, int y, int m, int d, int zone, int method, int asr, boolean ramadan, int... offsets) {
        CalibrationInfoDTO calibration = new CalibrationInfoDTO();
        calibration.Calibrations = offsets;
        // Local midnight of the given day at a fixed hour offset, so no daylight-saving rule can
        // move it.
        DateTime date = new DateTime(y, m, d, 0, 0, DateTimeZone.forOffsetHours(zone));
        return PrayTime.GetPrayerTimes(date, lat, lng, method, asr, true, ramadan, calibration);
    }

    private static void assertNear(double expectedMinutes, PrayerDTO prayer) {
        // Parses the 12-hour text with US AM/PM markers. Millis of day divided by 60000 gives
        // whole minutes with the seconds dropped, which the 1.0 tolerance allows for.
        int minutes = DateTimeFormat.forPattern("hh:mm aa").withLocale(Locale.US).parseLocalTime(prayer.PrayerTime).getMillisOfDay() / 60000;
        assertEquals(prayer.Name + " " + prayer.PrayerTime, expectedMinutes, minutes, 1.0);
    }
}
