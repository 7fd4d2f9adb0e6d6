/*
 * Keeps one wake-up alarm pending for the next enabled prayer. Per-prayer on/off flags live in
 * MyApplication's stored info, and changing one reschedules at once. ScheduleNextAlarm reads the
 * location and method settings, computes and caches the day's prayer list, and filters it to
 * enabled prayers. It then cancels the old alarm and sets a broadcast for the next prayer, rolling
 * over to the next day's list once today's times have passed. Cancel and set use the same
 * TimeAlarm intent and request code 0, so at most one such alarm exists.
 */
package com.lanlavex.emsakieh.lib;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lanlavex.emsakieh.dto.PrayerDTO;
import com.lanlelor.ramadan.MyApplication;
import com.lanlelor.ramadan.TimeAlarm;

import java.util.ArrayList;
import java.util.Iterator;

import org.joda.time.DateTime;

public class Alarms {

    /**
     * Cached prayer list shared across calls and rebuilt only when null or when the next day is
     * requested; Clearplist forces a rebuild on the next call.
     */
    private static ArrayList<PrayerDTO> plist; // Daily Prayer List

    /**
     * Stores the string "true" or "false" under PRAYER_ plus the upper-cased name, then
     * reschedules so the change takes effect immediately.
     */
    public static void SetAlarmForPrayer(String PrayerName, Boolean bool) {
        Log.d("Alarms [Set:" + PrayerName + "]", Boolean.toString(bool));
        MyApplication.AddInfo("PRAYER_" + PrayerName.toUpperCase(), Boolean.toString(bool));
        ScheduleNextAlarm(false);
    }

    public static Boolean GetAlarmForPrayer(String PrayerName) {
        String savedAlarm = MyApplication.GetInfo("PRAYER_" + PrayerName.toUpperCase());
        Log.d("Alarms [Get:" + PrayerName + "]", Boolean.toString("true".equals(savedAlarm)));
        // A missing or empty flag counts as enabled and is saved. Saving also calls
        // ScheduleNextAlarm, so reading an unset flag during scheduling re-enters scheduling.
        if (savedAlarm == null || savedAlarm.isEmpty()) {
            Alarms.SetAlarmForPrayer(PrayerName, true);
            return true;
        } else
            return (savedAlarm.equals("true")) ? true : false;
    }

    /**
     * Needed whenever a setting used to compute the times changes, since a non-null cached list is
     * otherwise reused as is.
     */
    public static void Clearplist() {
        plist = null;
    }

    /**
     * With tomorrow true, the list is computed for the next calendar day from midnight; with
     * false, the current moment is used and the cache is reused.
     */
    public static void ScheduleNextAlarm(Boolean tomorrow) {
        // Check for required prayer parameters
        if (MyApplication.GetInfo("Emsakieh_Location_Lat") == null || MyApplication.GetInfo("Emsakieh_Location_Lat").isEmpty())
            return;
        if (MyApplication.GetInfo("Emsakieh_Location_Lng") == null || MyApplication.GetInfo("Emsakieh_Location_Lng").isEmpty())
            return;

        // Unset methods get defaults (3 for calculation, 0 for Asr), which are also persisted so
        // later reads see them. A non-numeric stored value makes parseInt throw.
        String CalcMethod = MyApplication.GetInfo("Emsakieh_CalculationMethod");
        int CalcMethodID;
        if (CalcMethod != null && !CalcMethod.isEmpty()) {
            CalcMethodID = Integer.parseInt(CalcMethod);
        } else {
            MyApplication.AddInfo("Emsakieh_CalculationMethod", Integer.toString(3)); // Set default
            CalcMethodID = 3;
        }

        String AsrMethod = MyApplication.GetInfo("Emsakieh_AsrMethod");
        int AsrMethodID;
        if (AsrMethod != null && !AsrMethod.isEmpty()) {
            AsrMethodID = Integer.parseInt(AsrMethod);
        } else {
            MyApplication.AddInfo("Emsakieh_AsrMethod", Integer.toString(0)); // Set default
            AsrMethodID = 0;
        }

        // Disable Current Alarm
        cancelOldAlarm();

        // Example: a call with true on the 14th at 22:30 gives the 15th at 00:00 and clears the
        // cache so that day is computed. Afterwards plist holds the next day's times, and calls
        // with false reuse them until it is cleared.
        DateTime compareDate = new DateTime();
        if (tomorrow) {
            compareDate = new DateTime(compareDate.getYear(), compareDate.getMonthOfYear(), compareDate.getDayOfMonth(), 0, 0).plusDays(1);
            plist = null;
        }
        
        // Get Pray Times
        if (plist == null) {
            // The stored country name is matched exactly in English or Arabic, and the resulting
            // flag is passed through to PrayTime.
            boolean isSA = (MyApplication.GetInfo("Emsakieh_Geocoder_CountryName") != null && (MyApplication.GetInfo("Emsakieh_Geocoder_CountryName").equals("Saudi Arabia") || MyApplication.GetInfo("Emsakieh_Geocoder_CountryName").equals("المملكة العربية السعودية")));
            plist = PrayTime.GetPrayerTimes(
                    compareDate,
                    Double.parseDouble(MyApplication.GetInfo("Emsakieh_Location_Lat")),
                    Double.parseDouble(MyApplication.GetInfo("Emsakieh_Location_Lng")),
                    CalcMethodID,
                    AsrMethodID,
                    isSA);
        }

        // ArrayList.clone is shallow, so the filtered list shares PrayerDTO objects with plist and
        // IsNext flags set later also land on cached entries.
        ArrayList<PrayerDTO> activePrayers = filterActivePrayers(plist);

        // Next Alarm Calculation
        PrayerDTO nextPrayer = DateTimeHelper.checkNextPrayerTime(activePrayers);
        if (nextPrayer != null)
            setNewAlarm(nextPrayer);
        // A null result with enabled prayers means today's have all passed, so scheduling recurses
        // for the next day, whose times normally all lie ahead. With no prayers enabled, no alarm
        // remains, because the old one was already cancelled.
        if (nextPrayer == null && activePrayers.size() != 0) {
            // end of today
            ScheduleNextAlarm(true);
        }

    }

    private static ArrayList<PrayerDTO> filterActivePrayers(ArrayList<PrayerDTO> ls) {
        ArrayList<PrayerDTO> filtered = (ArrayList<PrayerDTO>) ls.clone();
        Iterator<PrayerDTO> iterator = filtered.iterator();
        while (iterator.hasNext()) {
            PrayerDTO next = iterator.next();
            if (!GetAlarmForPrayer(next.Name))
                iterator.remove();
        }
        return filtered;
    }

    private static void cancelOldAlarm() {
        AlarmManager am = (AlarmManager) MyApplication.getAppContext().getSystemService(Context.ALARM_SERVICE);
        Intent oldIntent = new Intent(MyApplication.getAppContext(), TimeAlarm.class);
        // FLAG_NO_CREATE yields null rather than creating one when no match exists. Matching uses
        // the intent's component and request code 0, not its extras, so this finds the intent set
        // by setNewAlarm.
        PendingIntent oldPintent = PendingIntent.getBroadcast(MyApplication.getAppContext(), 0, oldIntent, PendingIntent.FLAG_NO_CREATE);
        if (oldPintent != null) {
            oldPintent.cancel();
            am.cancel(oldPintent);
        }
    }

    /**
     * Fires by wall-clock time (RTC_WAKEUP) at the prayer's absolute epoch millis and wakes the
     * device.
     */
    private static void setNewAlarm(PrayerDTO nextprayerDTO) {
        Log.d("Alarms [Setting Alarm:" + nextprayerDTO.Name + "]", nextprayerDTO.PrayerTime);

        AlarmManager am = (AlarmManager) MyApplication.getAppContext().getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(MyApplication.getAppContext(), TimeAlarm.class);
        // The language id falls back to 2 when the controller isn't initialized.
        int langID = (MyApplication.languageController != null) ? MyApplication.languageController.GetAppLanguageID() : 2;

        alarmIntent.putExtra("ALARM_PRAYER_DES", PrayerNames.GetDisplayName(nextprayerDTO.Name, langID) + " - " + nextprayerDTO.PrayerTime);

        // FLAG_UPDATE_CURRENT reuses the same PendingIntent slot and replaces its extras with this
        // prayer's description.
        PendingIntent Pintent = PendingIntent.getBroadcast(MyApplication.getAppContext(), 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Set Alarm
        am.set(AlarmManager.RTC_WAKEUP, DateTimeHelper.GetMillisecondsOf(nextprayerDTO.PrayerDateTime), Pintent);

    }
}
