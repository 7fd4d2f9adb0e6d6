/*
 * A Serializable holder for a country's display name, code and prefix, so that it can travel in
 * Intent extras.
 */
package com.lanlelor.ramadan;

import java.io.Serializable;

public class CountryDTO implements Serializable {
    public String CountryName;
    public String CountryCode;
    public String CountryPrefix;

    public CountryDTO(String CountryName, String CountryCode, String CountryPrefix) {
        this.CountryCode = CountryCode;
        this.CountryName = CountryName;
        this.CountryPrefix = CountryPrefix;
    }
}
