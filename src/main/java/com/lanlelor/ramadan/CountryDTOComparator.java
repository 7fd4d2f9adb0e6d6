/*
 * Orders countries by CountryName using String.compareTo, which is case-sensitive.
 */
package com.lanlelor.ramadan;

import java.util.Comparator;

public class CountryDTOComparator implements Comparator<CountryDTO> {
    public int compare(CountryDTO left, CountryDTO right) {
        return left.CountryName.compareTo(right.CountryName);
    }
}
