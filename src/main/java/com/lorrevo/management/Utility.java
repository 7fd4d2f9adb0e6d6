/*
 * Static helpers shared across the library: boolean and int flags in one private preferences file,
 * the app GUID from manifest meta-data, network and tablet checks, a whole-year age for targeting,
 * and banner and rect sizes converted from dp to pixels using the screen density.
 */
package com.lorrevo.management;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import java.util.Calendar;
import java.util.Date;

/**
 * The library's preferences, device checks and sizes.
 */
public class Utility {
    private static final String PREFERENCES = "lorrevo";
    /**
     * The app gives its GUID on the ad server as meta-data of its application element.
     */
    private static final String APP_GUID = "com.lorrevo.APP_GUID";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * apply writes to disk in the background, but later reads through the same preferences already
     * see the new value.
     */
    public static void AddBooleanInfo(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * An unset key reads as false, so a flag such as LOADED_NEW_ADS_MODULE counts as not set until
     * it is stored.
     */
    public static boolean GetBooleanInfo(Context context, String key) {
        return preferences(context).getBoolean(key, false);
    }

    public static void AddIntInfo(Context context, String key, int value) {
        preferences(context).edit().putInt(key, value).apply();
    }

    /**
     * An unset key reads as 0.
     */
    public static int GetIntInfo(Context context, String key) {
        return preferences(context).getInt(key, 0);
    }

    /**
     * Null when the application has no meta-data, the key is absent, or the package lookup fails.
     */
    public static String getAppGuid(Context context) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? null : metaData.getString(APP_GUID);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isConnectedToInternet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        // False when there is no connectivity service or no active network.
        return network != null && network.isConnected();
    }

    public static boolean isTablet(Context context) {
        // Large and extra-large screen layouts count as tablets; normal and small ones do not.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Whole years from the birth date to today, as a decimal string.
     */
    public static String getAge(Date birthDate) {
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthDate);
        Calendar today = Calendar.getInstance();
        int age = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // Takes off a year while today's day of the year is still before the birth day. For
        // example, with the birth year 30 years back, birth on day 200 and today on day 150, the
        // result is 29.
        if (today.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR))
            age--;
        return String.valueOf(age);
    }

    public static int bannerWidth(Context context) {
        return pixels(context, isTablet(context) ? 728 : 320);
    }

    public static int bannerHeight(Context context) {
        return pixels(context, isTablet(context) ? 90 : 50);
    }

    public static int rectWidth(Context context) {
        return pixels(context, 300);
    }

    public static int rectHeight(Context context) {
        return pixels(context, 250);
    }

    /**
     * Rounds dp times density: 320 dp at density 2.0 gives 640 px, and 50 dp at density 1.5 gives
     * 75 px.
     */
    private static int pixels(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
