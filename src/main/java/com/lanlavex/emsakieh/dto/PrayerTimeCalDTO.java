/*
 * Pairs a prayer name with an offset in minutes, set in the constructor.
 */
package com.lanlavex.emsakieh.dto;

public class PrayerTimeCalDTO {

	public String PrayerName;
	public int OffsetMins;

	public PrayerTimeCalDTO(String prayerName, int offsetMins) {
		super();
		PrayerName = prayerName;
		OffsetMins = offsetMins;
	}

}
