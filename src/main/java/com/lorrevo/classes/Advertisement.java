package com.lorrevo.classes;

import android.content.Context;
import android.util.Log;

import com.lorrevo.management.Utility;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One ad entry of the ads module: the provider's TypeName, its keys, the Size slot it fills and,
 * for house ads, the HTML to show.
 */
public class Advertisement {
    private String Key1, Key2, TypeName, Size, ScriptDescription;

    public Advertisement(String key1, String key2, String typeName, String size, String scriptDescription) {
        Key1 = key1;
        Key2 = key2;
        TypeName = typeName;
        Size = size;
        ScriptDescription = scriptDescription;
    }

    /**
     * Reads a GetAdModule response and stores its entries in Constants.adb in place of the old
     * ones, keeping the server's order, which is the rotation order. A response without
     * GetAdModuleResult stores nothing. Runs on the ads-module task's background thread.
     */
    public Advertisement(Context context, JSONObject adModule) {
        JSONArray result = adModule.optJSONArray("GetAdModuleResult");
        if (result == null) {
            Log.i("ADSSDK", "no ads module in the response: " + adModule);
            return;
        }
        List<Advertisement> ads = new ArrayList<>();
        for (int i = 0; i < result.length(); i++) {
            JSONObject ad = result.optJSONObject(i);
            if (ad != null)
                ads.add(new Advertisement(ad.optString("Key1"), ad.optString("Key2"), ad.optString("TypeName"),
                        ad.optString("Size"), ad.optString("ScriptDescription")));
        }
        Constants.adb.replaceAllAds(ads);
        Utility.AddBooleanInfo(context, Constants.LOADED_NEW_ADS_MODULE, true);
    }

    public String getKey1() {
        return Key1;
    }

    public String getKey2() {
        return Key2;
    }

    public String getTypeName() {
        return TypeName;
    }

    public String getSize() {
        return Size;
    }

    public String getScriptDescription() {
        return ScriptDescription;
    }
}
