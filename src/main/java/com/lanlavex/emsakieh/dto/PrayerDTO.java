/*
 * Holds a prayer's name, its time text and a date-time built by joining a given day with that
 * text, with the next flag starting false.
 */
package com.lanlavex.emsakieh.dto;

import java.io.Serializable;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class PrayerDTO implements Serializable {

	public String Name;
	public String PrayerTime;
	public Boolean IsNext;

	public Boolean AlarmSet;

	public DateTime PrayerDateTime;

	public PrayerDTO(String name, String prayerTimeStamp, DateTime date) {

		Name = name;
		PrayerTime = prayerTimeStamp;

		IsNext = false;

		String time = date.getYear() + "/" + date.getMonthOfYear() + "/" + date.getDayOfMonth() + " " + prayerTimeStamp.trim().toUpperCase();
		// The time must be 12-hour with AM or PM, so "4:05 am" becomes "4:05 AM" and parses under
		// the US locale; text without AM or PM throws IllegalArgumentException.
		PrayerDateTime = DateTimeFormat.forPattern("yyyy/MM/dd hh:mm aa").withLocale(Locale.US).parseDateTime(time);

	}
}
