/*
 * Reads the plist assets shipped under files/ with PListParser and QuranPlistParser, under a plain
 * Application so the app's own startup code does not run. The English country, Arabic country and
 * dialling-code maps must share one key set, and every country must have at least one region. The
 * Quran list must carry descriptions in both languages and an http source. A missing asset must
 * give empty results for every lookup.
 */
package com.lanlelor.ramadan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;


import com.lanlavex.emsakieh.dto.QuranDTO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;

/** The shipped plist assets, read by the parsers as CountryPicker, RegionsActivity and QuranActivity call them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlistAssetsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void countriesCodesAndRegionsJoinAsThePickerReadsThem() {
        HashMap<String, String> english = new PListParser(context, "files/Countries.plist").getHmPlist();
        HashMap<String, String> arabic = new PListParser(context, "files/Countries_ar.plist").getHmPlist();
        HashMap<String, String> codes = new PListParser(context, "files/Codes.plist").getHmPlist();
        assertEquals("Saudi Arabia", english.get("SA"));
        assertEquals("المملكة العربية السعودية", arabic.get("SA"));
        // Equal key sets mean every code the picker lists has an Arabic name and a dialling code.
        assertEquals(english.keySet(), arabic.keySet());
        assertEquals(english.keySet(), codes.keySet());
        // The code is compared after trim, so whitespace around it in the asset does not fail the
        // check.
        assertEquals("966", codes.get("SA").trim());

        PListParser regions = new PListParser(context, "files/Regions.plist");
        for (String code : english.keySet()) {
            // Region lookup with language 2 must find at least one region for every country code;
            // the code is passed as the assertion message so a failure names the country.
            assertTrue(code, !regions.getRegionsHmPlist(code, 2).isEmpty());
        }
        // With language 1 the first Saudi region is Makkah, carrying both names and coordinates
        // that must match within 1e-6.
        RegionDTO makkah = regions.getRegionsHmPlist("SA", 1).get(0);
        assertEquals("مكة المكرمة", makkah.RegionName);
        assertEquals("Makkah", makkah.RegionName_en);
        assertEquals(21.4225, makkah.Lat, 1e-6);
        assertEquals(39.8262, makkah.Lng, 1e-6);
        // The lookup is case-sensitive: lowercase "sa" finds nothing.
        assertTrue(regions.getRegionsHmPlist("sa", 2).isEmpty());
    }

    @Test
    public void quranListHasBothNamesAndAStream() {
        ArrayList<QuranDTO> surahs = new QuranPlistParser(context, "files/QuranPlist.plist").getQuranHmPlist();
        assertTrue(surahs.size() > 1);
        QuranDTO first = surahs.get(0);
        assertEquals("Al-Fatiha", first.GetDescription(2));
        assertEquals("الفاتحة", first.GetDescription(1));
        assertTrue(first.SourceURL.startsWith("http"));
    }

    @Test
    public void aMissingFileGivesEmptyResults() {
        // A file that is not in the assets gives an empty map, an empty region list and an empty
        // Quran list.
        assertTrue(new PListParser(context, "files/None.plist").getHmPlist().isEmpty());
        assertTrue(new PListParser(context, "files/None.plist").getRegionsHmPlist("SA", 2).isEmpty());
        assertTrue(new QuranPlistParser(context, "files/None.plist").getQuranHmPlist().isEmpty());
    }
}
