/*
 * Serializable region record with a country code, generic, Arabic and English names, and a
 * latitude and longitude; it is Serializable so it can travel as an intent extra, as
 * RegionsActivity does under "REGION".
 */
package com.lanlelor.ramadan;

import java.io.Serializable;

public class RegionDTO implements Serializable {

    public String CountryCode;
    public String RegionName;
    public String RegionName_ar;
    public String RegionName_en;
    public double Lat;
    public double Lng;
    /**
     * The parameter order is generic name, English name, Arabic name, country code, which differs
     * from the field order above.
     */
    public RegionDTO (String regionName, String regionName_en ,String regionName_ar, String countryCode, double Lat, double Lng) {
        this.CountryCode = countryCode;
        this.RegionName = regionName;
        this.RegionName_en = regionName_en;
        this.RegionName_ar  = regionName_ar;
        this.Lat           =    Lat;
        this.Lng           =    Lng;
    }
}
