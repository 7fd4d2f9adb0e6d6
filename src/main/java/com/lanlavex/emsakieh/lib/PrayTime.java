package com.lanlavex.emsakieh.lib;

import com.lanlavex.emsakieh.dto.CalibrationInfoDTO;
import com.lanlavex.emsakieh.dto.PrayerDTO;
import com.lanlelor.ramadan.MyApplication;

import java.util.ArrayList;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.LocalDate;

/**
 * Prayer times of one day and place from the sun's position: its declination and the equation of
 * time (low-precision solar coordinates), then the hour angle at which the sun reaches each
 * prayer's altitude. Times are in the zone of the given date, rounded to the minute and written
 * as 12-hour text ("04:32 AM"), the form PrayerDTO parses.
 */
public class PrayTime {

    /**
     * Fajr and Isha angles below the horizon, by calculation method id 1..5 (PrayCalcNames).
     * Umm al-Qura has no Isha angle: its Isha is a fixed time after Maghrib.
     */
    private static final double[][] TWILIGHT_ANGLES = {
            {18, 18},     // 1 Karachi
            {15, 15},     // 2 ISNA
            {18, 17},     // 3 MWL
            {18.5, 0},    // 4 Umm al-Qura
            {19.5, 17.5}  // 5 Egyptian
    };
    private static final int UMM_AL_QURA = 4;
    private static final int DEFAULT_METHOD = 3;
    // Sunrise and sunset: the sun's upper edge on the horizon, refraction included.
    private static final double HORIZON_ANGLE = 0.833;
    private static final int EMSAK_MINUTES_BEFORE_FAJR = 10;
    private static final String[] NAMES = {"Fajr", "Sunrise", "Dhuhr", "Asr", "Maghrib", "Isha"};
    // Index in CalibrationInfoDTO.Calibrations for each name above; 4 is Sunset, which is not listed.
    private static final int[] CALIBRATION_INDEX = {0, 1, 2, 3, 5, 6};

    /**
     * Emsak comes first when the date falls in Ramadan (with the Hijri offset the user set). The
     * user's minute offsets are applied. In Saudi Arabia, Umm al-Qura's Isha is 120 minutes after
     * Maghrib in Ramadan instead of 90.
     */
    public static ArrayList<PrayerDTO> GetPrayerTimes(DateTime date, double lat, double lng, int calcMethodId, int asrMethodId, boolean isSaudi) {
        int daysFromToday = Days.daysBetween(new LocalDate(), date.toLocalDate()).getDays();
        boolean ramadan = DateTimeHelper.getTodayDateHijri().plusDays(daysFromToday).getMonthOfYear() == 9;
        return GetPrayerTimes(date, lat, lng, calcMethodId, asrMethodId, isSaudi, ramadan, MyApplication.prayersCalibration.GetCalibrations());
    }

    static ArrayList<PrayerDTO> GetPrayerTimes(DateTime date, double lat, double lng, int calcMethodId, int asrMethodId, boolean isSaudi, boolean ramadan, CalibrationInfoDTO calibration) {
        if (calcMethodId < 1 || calcMethodId > TWILIGHT_ANGLES.length)
            calcMethodId = DEFAULT_METHOD;
        double fajrAngle = TWILIGHT_ANGLES[calcMethodId - 1][0];
        double ishaAngle = TWILIGHT_ANGLES[calcMethodId - 1][1];
        double asrShadow = (asrMethodId == 1) ? 2 : 1; // Hanafi: shadow twice the object's length

        double zone = date.getZone().getOffset(date.withTime(12, 0, 0, 0).getMillis()) / 3600000.0;
        double jd0 = julianDay(date.getYear(), date.getMonthOfYear(), date.getDayOfMonth());

        // Local hours, from rough guesses; each pass takes the sun's position at the last result.
        double[] t = {5, 6, 12, 15, 18, 19};
        for (int pass = 0; pass < 3; pass++) {
            t = new double[]{
                    sunTime(jd0, t[0] - zone, lat, lng, -fajrAngle, 0, -1) + zone,
                    sunTime(jd0, t[1] - zone, lat, lng, -HORIZON_ANGLE, 0, -1) + zone,
                    sunTime(jd0, t[2] - zone, lat, lng, 0, 0, 0) + zone,
                    sunTime(jd0, t[3] - zone, lat, lng, 0, asrShadow, 1) + zone,
                    sunTime(jd0, t[4] - zone, lat, lng, -HORIZON_ANGLE, 0, 1) + zone,
                    sunTime(jd0, t[5] - zone, lat, lng, -ishaAngle, 0, 1) + zone};
        }

        // Where the sun never sinks that far (high latitudes), Fajr and Isha are kept within the
        // share angle/60 of the night from sunrise and sunset.
        double night = 24 - (t[4] - t[1]);
        t[0] = Math.max(t[0], t[1] - fajrAngle / 60 * night);
        if (calcMethodId == UMM_AL_QURA)
            t[5] = t[4] + ((isSaudi && ramadan) ? 120 : 90) / 60.0;
        else
            t[5] = Math.min(t[5], t[4] + ishaAngle / 60 * night);

        ArrayList<PrayerDTO> list = new ArrayList<>();
        if (ramadan) {
            int emsak = (int) Math.round(t[0] * 60) - EMSAK_MINUTES_BEFORE_FAJR + calibration.Emsak;
            list.add(new PrayerDTO("Emsak", formatTime(emsak), date));
        }
        for (int i = 0; i < NAMES.length; i++) {
            int minutes = (int) Math.round(t[i] * 60) + calibration.Calibrations[CALIBRATION_INDEX[i]];
            list.add(new PrayerDTO(NAMES[i], formatTime(minutes), date));
        }
        return list;
    }

    /**
     * UT hour at which the sun stands at the given altitude before (side -1) or after (side 1)
     * its transit, side 0 being the transit itself. A shadow factor above 0 asks instead for the
     * Asr altitude, where a shadow is that many times the object's length plus its noon shadow.
     */
    private static double sunTime(double jd0, double guessUT, double lat, double lng, double altitude, double shadow, int side) {
        double[] sun = sunPosition(jd0 + guessUT / 24);
        double transit = 12 - sun[1] - lng / 15;
        double decl = sun[0];
        if (shadow > 0)
            altitude = Math.toDegrees(Math.atan(1 / (shadow + Math.tan(Math.toRadians(Math.abs(lat - decl))))));
        double cosH = (sin(altitude) - sin(lat) * sin(decl)) / (cos(lat) * cos(decl));
        // Clamped: a sun that never reaches the altitude gives solar midnight or noon.
        double hourAngle = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cosH))));
        return transit + side * hourAngle / 15;
    }

    /**
     * Declination in degrees and equation of time in hours at a Julian day.
     */
    private static double[] sunPosition(double jd) {
        double d = jd - 2451545.0;
        double g = 357.529 + 0.98560028 * d;
        double q = 280.459 + 0.98564736 * d;
        double l = q + 1.915 * sin(g) + 0.020 * sin(2 * g);
        double e = 23.439 - 0.00000036 * d;
        double ra = Math.toDegrees(Math.atan2(cos(e) * sin(l), cos(l))) / 15;
        double eqt = (q / 15 - ra) % 24;
        if (eqt > 12) eqt -= 24;
        if (eqt < -12) eqt += 24;
        return new double[]{Math.toDegrees(Math.asin(sin(e) * sin(l))), eqt};
    }

    /**
     * Julian day at 0h UT of a Gregorian date.
     */
    private static double julianDay(int year, int month, int day) {
        if (month <= 2) {
            year -= 1;
            month += 12;
        }
        int a = year / 100;
        int b = 2 - a + a / 4;
        return Math.floor(365.25 * (year + 4716)) + Math.floor(30.6001 * (month + 1)) + day + b - 1524.5;
    }

    private static String formatTime(int minutes) {
        minutes = ((minutes % 1440) + 1440) % 1440;
        int hour = minutes / 60;
        return String.format(Locale.US, "%02d:%02d %s", (hour % 12 == 0) ? 12 : hour % 12, minutes % 60, (hour < 12) ? "AM" : "PM");
    }

    private static double sin(double degrees) {
        return Math.sin(Math.toRadians(degrees));
    }

    private static double cos(double degrees) {
        return Math.cos(Math.toRadians(degrees));
    }
}
