/*
 * Describes one app user's network address, bundle, app version, device, platform, language and
 * location, with coordinates as BigDecimal and the platform and language ids as short.
 */
package com.lanlavex.emsakieh.dto;

import java.math.BigDecimal;

public class LiveUser {
	public String IP;
	public String BundleName;
	public String AppVersion;
	public String GUID;
	public BigDecimal GeoLatitude;
	public BigDecimal GeoLongitude;
	public String OpenUDID;
	public String PlatformDevice;
	public String PlatformVersion;
	public short PlatformTypeId;
	public short AppLanguageId;
	public String GeoLocation;
	public String Country;
}
