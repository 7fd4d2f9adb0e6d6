/*
 * Maps numeric setting ids to string resource names. Calculation method ids 1 to 5 and Asr method
 * ids 0 and 1 are known; any other id gives null, which callers must handle.
 */
package com.lanlavex.emsakieh.lib;

public class PrayCalcNames {

    public static String GetCalcResourcesName(int id)
    {
        switch (id)
        {
            case 1: return "calcmethod_karachi";
            case 2: return "calcmethod_isna";
            case 3: return "calcmethod_mwl";
            case 4: return "calcmethod_umqura";
            case 5: return "calcmethod_egyptauth";
            default: return null;
        }
    }

    public static String GetResourcesName(int asrMethodId) {
        switch (asrMethodId)
        {
            case 0: return "calcmethod_mazhab_shaafi";
            case 1: return "calcmethod_mazhab_hanafi";
            default: return null;
        }
    }
}
