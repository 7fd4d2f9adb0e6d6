package com.lorrevo.classes;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's configuration as field name and value. The server's AdsVersion is kept under the name
 * "adsVersion", the name the configuration database is read with.
 */
public class MPConfigurations {
    private final Map<String, String> fields = new LinkedHashMap<>();

    /**
     * Reads the first entry of a GetConfig response. A null response, or one without
     * GetConfigResult, gives an empty configuration.
     */
    public MPConfigurations(JSONObject response) {
        JSONArray result = response == null ? null : response.optJSONArray("GetConfigResult");
        JSONObject config = result == null ? null : result.optJSONObject(0);
        if (config == null)
            return;
        Iterator<String> names = config.keys();
        while (names.hasNext()) {
            String name = names.next();
            fields.put(name.equals("AdsVersion") ? "adsVersion" : name, config.optString(name));
        }
    }

    public MPConfigurations(Map<String, String> storedFields) {
        fields.putAll(storedFields);
    }

    public boolean isEmpty() {
        return fields.isEmpty();
    }

    public String getMinorVersion() {
        return fields.get("MinorVersion");
    }

    public String getAdsVersion() {
        return fields.get("adsVersion");
    }

    public Map<String, String> getFields() {
        return fields;
    }
}
