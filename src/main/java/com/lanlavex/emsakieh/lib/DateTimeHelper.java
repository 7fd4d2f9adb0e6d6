/*
 * Static date and time utilities. They give the current hour, today in the Islamic calendar
 * shifted by a stored day offset, the zone offset in hours and the device's 12/24-hour setting.
 * They also pick the next prayer from a time-ordered list.
 */
package com.lanlavex.emsakieh.lib;

import android.content.Context;
import android.provider.Settings;
import android.text.format.DateFormat;

import com.lanlavex.emsakieh.dto.PrayerDTO;
import com.lanlelor.ramadan.MyApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.Minutes;
import org.joda.time.chrono.IslamicChronology;

public class DateTimeHelper {

    /**
     * Hour 0–23 in the device's default time zone.
     */
    public static int GetHourOfDay() {
        Date dt = new Date();

        Calendar nowCalendar = GregorianCalendar.getInstance();
        nowCalendar.setTime(dt);

        return nowCalendar.get(Calendar.HOUR_OF_DAY);
    }

    public static DateTime getTodayDateHijri() {
        org.joda.time.DateTime nowdate = new org.joda.time.DateTime().withChronology(IslamicChronology.getInstance());
        // The stored offset shifts the Hijri date by whole days, and a missing or non-numeric
        // value means no shift. Example: "-1" turns the 10th of a month into the 9th.
        String Hijri_calibration = MyApplication.GetInfo(MyApplication.HIJRI_OFFSET_CALIBRATION);
        int hijri_calibration_days = 0;
        if (Hijri_calibration != null && !Hijri_calibration.isEmpty()) {
            try {
                hijri_calibration_days = Integer.parseInt(Hijri_calibration);
            } catch (Exception e) {
                hijri_calibration_days = 0;
            }
        }

        if (hijri_calibration_days != 0) {
            return nowdate.plusDays(hijri_calibration_days);
        } else {
            return nowdate;
        }
    }

    public static DateTime getTodayDate() {
        return new org.joda.time.DateTime();
    }


    /**
     * Hours from UTC, including DST when it is active. Example: a raw offset of 3600000 ms plus
     * 3600000 ms DST gives 2.0, and 19800000 ms gives 5.5.
     */
    public static double getTimeZoneValue() {
        if (TimeZone.getDefault().inDaylightTime(new Date()))
            return (TimeZone.getDefault().getRawOffset() / 3600000.00) + (TimeZone.getDefault().getDSTSavings() / 3600000.00);
        else
            return (TimeZone.getDefault().getRawOffset() / 3600000.00);
    }

    public static String getTimeFormat24(Context context) {

        // Returns the stored system value, or "24"/"12" from the locale-aware check when it is
        // unset.
        String timeFormat = Settings.System.getString(context.getContentResolver(), Settings.System.TIME_12_24);

        if (timeFormat == null) {
            timeFormat = DateFormat.is24HourFormat(context) ? "24" : "12";
        }

        return timeFormat;
    }

    /**
     * The list must be ordered by time. The loop walks backward, and each prayer still ahead sets
     * nextIndex; the first one already passed stops the walk, marks the following prayer IsNext
     * and returns it. Example with 05:00, 12:00 and 18:00: at 13:00 it returns 18:00, at 19:00 it
     * returns null, and at 04:00 the loop ends and returns 05:00. Flags are only set here, never
     * reset.
     */
    public static PrayerDTO checkNextPrayerTime(ArrayList<PrayerDTO> prayerList) {
        if (prayerList.size() == 0)
            return null;
        int nextIndex = 0;
        DateTime timeNowDTM = new DateTime();
        for (int i = prayerList.size() - 1; i >= 0; i--) {
            if (timeNowDTM.isBefore(prayerList.get(i).PrayerDateTime)) {
                nextIndex = i;
                continue;
            }
            // reach this point
            if (i != prayerList.size() - 1) {
                // not last index
                prayerList.get(nextIndex).IsNext = true;
            }
            if ((i + 1) < prayerList.size()) {
                return prayerList.get(i + 1);
            }
            return null;
        }

        // include before sunrise time (new day)
        prayerList.get(0).IsNext = true;
        return prayerList.get(0);
    }

    /**
     * Whole minutes from d1 to d2, negative when d2 is earlier; partial minutes are dropped.
     */
    public static int getDtimeDiffInMins(DateTime d1, DateTime d2) {
        return Minutes.minutesBetween(d1, d2).getMinutes();
    }

    /**
     * Month 9 of the Islamic calendar, after the calibration offset.
     */
    public static Boolean isItRamadan() {
        return (getTodayDateHijri().getMonthOfYear() == 9);
    }

    public static long GetMillisecondsOf(DateTime date) {
        return date.getMillis();
    }
}
