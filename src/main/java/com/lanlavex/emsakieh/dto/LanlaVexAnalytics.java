/*
 * Extends the live-user record with time format, time zone, carrier, device language, parameters,
 * connection type, app error and in-app action fields for one analytics entry.
 */
package com.lanlavex.emsakieh.dto;

public class LanlaVexAnalytics extends LiveUser {

	public String TimeFormat;
	public String TimeZone;
	public String CarrierName;
	public String DeviceLanguage;
	public String Parameters;
	public String ConnectionType;
	public String AppError;
	public String InAppAction;

	/**
	 * Copies all thirteen inherited fields from the given user; the eight added fields stay null
	 * until the caller sets them.
	 */
	public LanlaVexAnalytics(LiveUser liveUser) {
		this.GUID = liveUser.GUID;
		this.OpenUDID = liveUser.OpenUDID;
		this.AppLanguageId = liveUser.AppLanguageId;
		this.AppVersion = liveUser.AppVersion;
		this.BundleName = liveUser.BundleName;
		this.Country = liveUser.Country;
		this.GeoLatitude = liveUser.GeoLatitude;
		this.GeoLongitude = liveUser.GeoLongitude;
		this.IP = liveUser.IP;
		this.PlatformDevice = liveUser.PlatformDevice;
		this.PlatformTypeId = liveUser.PlatformTypeId;
		this.PlatformVersion = liveUser.PlatformVersion;
		this.GeoLocation = liveUser.GeoLocation;
	}
}
