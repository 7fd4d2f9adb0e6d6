/*
 * Groups a list of prayers with the one chosen as next.
 */
package com.lanlavex.emsakieh.dto;

import java.util.ArrayList;

public class PrayerCheckerResult {

	public ArrayList<PrayerDTO> list;
	public PrayerDTO nextPrayer;

}
