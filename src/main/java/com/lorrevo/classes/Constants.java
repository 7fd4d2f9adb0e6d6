package com.lorrevo.classes;

import android.content.Context;

import com.lorrevo.databases.AdvertisementDBHandler;
import com.lorrevo.databases.ConfigDBHandler;
import com.lorrevo.management.Utility;

/**
 * Shared database handlers, ad sizes and preference keys of the library.
 */
public class Constants {
    /**
     * Created by the first facade or manager that starts, then shared by all of them.
     */
    public static AdvertisementDBHandler adb;
    public static ConfigDBHandler cdb;

    public static final int DATABASE_VERSION = 1;

    public static final String RECT_AD_SIZE = "300x250";
    public static final String FULL_SCREEN_SIZE = "FullScreen";
    public static final String FULL_SCREEN_APP_OPEN_SIZE = "FullScreenAppOpen";

    public static final String LOADED_NEW_ADS_MODULE = "LoadedNewAdsModule";
    public static final String INTERSTITIAL_COUNT = "InterstitialCount";

    /**
     * Tablets use 728x90 banners and other devices 320x50.
     */
    public static String getBannerAdSize(Context context) {
        return Utility.isTablet(context) ? "728x90" : "320x50";
    }
}
