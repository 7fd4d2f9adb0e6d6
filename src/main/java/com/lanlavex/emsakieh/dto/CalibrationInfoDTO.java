/*
 * Carries an array of calibration values together with a single Emsak value.
 */
package com.lanlavex.emsakieh.dto;

public class CalibrationInfoDTO {

	public int[] Calibrations;
	public int Emsak;

}
