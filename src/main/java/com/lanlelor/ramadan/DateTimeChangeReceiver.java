package com.lanlelor.ramadan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lanlavex.emsakieh.lib.Alarms;

import java.util.TimeZone;

import org.joda.time.DateTimeZone;

/**
 * Handles date/time change broadcasts: rebuilds the next alarm and flags today's data for refresh.
 */
public class DateTimeChangeReceiver extends BroadcastReceiver {
	 @Override
	 public void onReceive(Context context, Intent intent) {
		
		 Log.d("Time Change", "In Broadcast");
         
         // Joda keeps the zone it first read: it follows the device's zone from here on.
         DateTimeZone.setDefault(DateTimeZone.forTimeZone(TimeZone.getDefault()));
         // Clear first, then schedule, so the next alarm starts from an emptied list.
         Alarms.Clearplist();
         Alarms.ScheduleNextAlarm(false);
         
         //Make sure that we refresh the daily count list.
         MyApplication.TodayNeedsRefresh = true;
	 }

	}
