package com.lanlavex.emsakieh.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.security.SecureRandom;

/**
 * Keeps the device's OpenUDID in the preferences OpenUDID_service answers from. The first sync
 * makes one from ANDROID_ID, or 64 random bits where there is none, and stores it.
 */
public class OpenUDID_manager {
    private final static String PREFS_NAME = "openudid_prefs";
    private final static String PREF_KEY = "openudid";

    private static String OpenUDID = null;
    private static boolean mInitialized = false;

    public static void sync(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = preferences.getString(PREF_KEY, null);
        if (id == null) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (id == null || id.length() == 0)
                id = Long.toHexString(new SecureRandom().nextLong());
            preferences.edit().putString(PREF_KEY, id).commit();
        }
        OpenUDID = id;
        mInitialized = true;
    }

    public static boolean isInitialized() {
        return mInitialized;
    }

    public static String getOpenUDID() {
        return OpenUDID;
    }
}
