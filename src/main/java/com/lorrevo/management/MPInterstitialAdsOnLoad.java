/*
 * Requests and shows full-screen interstitials from the ads stored under the full-screen size,
 * gated by a stored counter. start opens the shared database handlers, clears the request flags
 * and launches a configuration task. loadNewAd records a request and loads once ads are available;
 * otherwise a configuration or ads-module callback issues it. Each load either shows the
 * interstitial, when the stored INTERSTITIAL_COUNT equals 7, or preloads it and increments the
 * count. start must run before loadNewAd, because loadAd reads Constants.adb unchecked.
 */
package com.lorrevo.management;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.lorrevo.classes.Advertisement;
import com.lorrevo.classes.Constants;
import com.lorrevo.classes.LoadingAdsConfigurations;
import com.lorrevo.classes.MPConfigurations;
import com.lorrevo.databases.AdvertisementDBHandler;
import com.lorrevo.databases.ConfigDBHandler;

/**
 * This class is used for all the functionality involving the loaded interstitial
 */

public class MPInterstitialAdsOnLoad {

    private static AdmobInterstitialManager admobInterstitialManager;
    private static GetMPConfiguration config;
    private static GetAdsModule getAdModule;

    /**
     * Set by loadNewAd and cleared by start. A callback loads only when this is true and
     * configurationReceived is still false.
     */
    private static boolean newAdRequested;
    /**
     * True once stored ads exist or a configuration callback has fired; after that loadNewAd loads
     * directly.
     */
    private static boolean configurationReceived;
    private static String admobKey;

    public static void initialize(final Context context){
    }

    private static void startDataBaseHandlers(Activity context) {
        if (Constants.adb == null) {
            Constants.adb = new AdvertisementDBHandler(context, null, null, Constants.DATABASE_VERSION);
        }
        if (Constants.cdb == null) {
            Constants.cdb = new ConfigDBHandler(context, null, null, Constants.DATABASE_VERSION);
        }
    }

    public static void start(final Activity mContext) {

        startDataBaseHandlers(mContext);

        newAdRequested = false;
        configurationReceived = false;

        //ads already stored in the database can be used right away
        Advertisement[] list = Constants.adb.getAllAds(Constants.FULL_SCREEN_SIZE);

        // Stored ads make loading possible before the configuration task answers, and they stop
        // the callbacks from loading a second time.
        if (list != null && list.length > 0)
            configurationReceived = true;

        config = new GetMPConfiguration(mContext, new LoadingAdsConfigurations() {
            @Override
            public void ConfigurationsLoaded(MPConfigurations config, Boolean minorVersionChanged, Boolean getNewAdsModule) {
                // A minor-version change or a due ads module postpones the pending load until the
                // module callback.
                if (minorVersionChanged || getNewAdsModule) {

                    getAdModule = new GetAdsModule(mContext, new LoadingAdsConfigurations() {

                        @Override
                        public void ConfigurationsLoaded(MPConfigurations config, Boolean minorVersionChanged, Boolean getNewAdsModule) {
                        }

                        @Override
                        public void NewAdsModuleLoaded() {
                            // Issues the load deferred by an early loadNewAd, then marks the
                            // configuration as received so later requests load directly.
                            if (newAdRequested && !configurationReceived)
                                loadAd(mContext);
                            configurationReceived = true;
                        }
                    });

                    getAdModule.execute();

                } else {

                    // The same deferred-load check, for the path where no module fetch is needed.
                    if (newAdRequested && !configurationReceived)
                        loadAd(mContext);

                    configurationReceived = true;
                }
            }

            @Override
            public void NewAdsModuleLoaded() {
                //do nothing
            }
        });
        config.execute();
    }

    public static void loadNewAd(final Activity mContext) {
        Log.i("ADSSDK", "the interstitial ads manager status is: " + configurationReceived + " " + newAdRequested);

        // Recorded even when configuration has not arrived, so that the callback can pick up the
        // request.
        newAdRequested = true;

        if (configurationReceived) {
            loadAd(mContext);
        }
    }

    private static void loadAd(final Activity mContext) {
        // The ads are re-read on every call, so ads stored by a module fetch are seen.
        Advertisement[] list = Constants.adb.getAllAds(Constants.FULL_SCREEN_SIZE);


        if (list != null && list.length > 0) {
            admobKey = list[0].getKey1();
            Log.i("ADSSDK", "the ads manager status loading ad:  " + admobKey);
            // The manager is built once with the first key read; keys read later do not replace
            // it.
            if (admobInterstitialManager == null) {
                admobInterstitialManager = new AdmobInterstitialManager(mContext, admobKey);
            }
            Log.i("ADSSDK", "the interstitial count is: " + Utility.GetIntInfo(mContext, Constants.INTERSTITIAL_COUNT));

            // Example: starting from 0, each call preloads if needed and adds 1, so after seven
            // calls the count is 7 and the eighth call shows the ad if it is loaded. This branch
            // never changes the count, so while it stays 7 each call shows or reloads.
            if (Utility.GetIntInfo(mContext, Constants.INTERSTITIAL_COUNT) == 7) {
                if (admobInterstitialManager.admobInterstitial.isLoaded()) {
                    admobInterstitialManager.showAd();
                } else {
                    // Not ready yet, so this call only starts a load and shows nothing.
                    admobInterstitialManager.loadBanner();
                }
            } else {
                if (!admobInterstitialManager.admobInterstitial.isLoaded()) {
                    admobInterstitialManager.loadBanner();
                }
                // Counted after the preload request, whether or not a load was started.
                Utility.AddIntInfo(mContext, Constants.INTERSTITIAL_COUNT, Utility.GetIntInfo(mContext, Constants.INTERSTITIAL_COUNT) + 1);
            }
        } else {
            // With no stored ads nothing is requested and the count is left unchanged.
            admobKey = "";
        }
    }
}
