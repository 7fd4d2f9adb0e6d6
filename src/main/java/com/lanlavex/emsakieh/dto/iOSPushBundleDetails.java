/*
 * Adds app and iOS versions, open UDID, device, coordinates, country, location and language id to
 * a push token, GUID and bundle name, with the platform id held as short.
 */
package com.lanlavex.emsakieh.dto;

import java.math.BigDecimal;

public class iOSPushBundleDetails {

	public String Token;
	public String GUID;
	public String BundleName;
	public String AppVersion;
	public String OpenUDID;
	public String iOSVersion;
	public String PlatformDevice;
	public short PlatformId;
	public BigDecimal GeoLatitude;
	public BigDecimal GeoLongitude;
	public String Country;
	public String GeoLocation;
	public short AppLanguageId;

}
