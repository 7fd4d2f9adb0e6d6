package com.lorrevo.management;

import android.content.Context;

import com.lorrevo.classes.Constants;
import com.lorrevo.classes.MPConfigurations;

import java.util.Map;

/**
 * Writes a configuration fetched from the server into Constants.cdb.
 */
public class NewConfigs {

    public NewConfigs(Context context) {
    }

    /**
     * Stores every field, among them "MinorVersion" and "adsVersion", which the configuration task
     * compares with the server's next time.
     */
    public void add(MPConfigurations configurations) {
        for (Map.Entry<String, String> field : configurations.getFields().entrySet())
            Constants.cdb.updateField(field.getKey(), field.getValue());
    }
}
