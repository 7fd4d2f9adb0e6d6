/*
 * Orders regions by RegionName using String.compareTo, which compares UTF-16 code units, not
 * locale collation.
 */
package com.lanlelor.ramadan;

import java.util.Comparator;

public class RegionDTOComparator implements Comparator<RegionDTO>
{
    @Override
    public int compare(RegionDTO left, RegionDTO right) {
        return left.RegionName.compareTo(right.RegionName);
    }
}
