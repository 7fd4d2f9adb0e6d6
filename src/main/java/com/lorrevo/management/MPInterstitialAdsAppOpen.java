/*
 * Keeps a single app-open interstitial in static state, and feeds it from the ads stored in the
 * shared database under the current size. start opens the database handlers, clears the two
 * request flags and launches a configuration task. loadNewAd records a request and loads right
 * away only once stored ads or a configuration callback make ads available; otherwise the callback
 * issues the load later. loadAd gives the first stored ad's key to an
 * AdmobAppOpenInterstitialManager, which showAd, didLoadAd and didFailToLoadAd then query. start
 * must run before loadNewAd, because loadAd reads Constants.adb without checking it for null.
 */
package com.lorrevo.management;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.lorrevo.classes.Advertisement;
import com.lorrevo.classes.Constants;
import com.lorrevo.classes.InterstitialCallbacks;
import com.lorrevo.classes.LoadingAdsConfigurations;
import com.lorrevo.classes.MPConfigurations;
import com.lorrevo.databases.AdvertisementDBHandler;
import com.lorrevo.databases.ConfigDBHandler;

/**
 * This class is used for all the functionality involving the loaded interstitial
 */

public class MPInterstitialAdsAppOpen {

    private static AdmobAppOpenInterstitialManager admobInterstitialManager;
    private static GetMPConfiguration config;
    private static GetAdsModule getAdModule;

    /**
     * Set by loadNewAd and cleared by start. Together with configurationReceived it tells the
     * configuration callbacks whether a load was asked for while ads were not yet available.
     */
    private static boolean newAdRequested;
    /**
     * True once ads are stored or a configuration callback has fired. From then on loadNewAd loads
     * directly instead of deferring.
     */
    private static boolean configurationReceived;
    private static String admobKey;

    private static InterstitialCallbacks listener;
    /**
     * Database size key for every query here, hasAdUnit included. setSize changes it for later
     * queries only.
     */
    private static String size = Constants.FULL_SCREEN_APP_OPEN_SIZE;

    public static void initialize(final Context context){
    }

    /**
     * The listener is kept so that a manager built later by loadAd also gets it, and it is applied
     * at once to a manager that already exists.
     */
    public static void setListener(InterstitialCallbacks interstitialCallbacks) {
        listener = interstitialCallbacks;
        if (admobInterstitialManager != null)
            admobInterstitialManager.setInterstitialListener(interstitialCallbacks);
    }

    /**
     * Creates the handlers held in Constants only when they are absent, so repeated starts reuse
     * the same ones.
     */
    private static void startDataBaseHandlers(Activity context) {
        if (Constants.adb == null) {
            Constants.adb = new AdvertisementDBHandler(context, null, null, Constants.DATABASE_VERSION);
        }
        if (Constants.cdb == null) {
            Constants.cdb = new ConfigDBHandler(context, null, null, Constants.DATABASE_VERSION);
        }
    }

    public static void setSize(String customSize) {
        size = customSize;
    }

    /**
     * Returns false before the database has been opened, for example before start; otherwise
     * returns true only if at least one ad is stored for the current size.
     */
    public static boolean hasAdUnit() {
        if (Constants.adb == null)
            return false;
        else {
            Advertisement[] list = Constants.adb.getAllAds(size);
            if (list != null && list.length > 0)
                return true;
            else
                return false;
        }
    }

    public static void start(final Activity mContext) {

        startDataBaseHandlers(mContext);

        // Flags are reset on every start so that a request left from an earlier start does not
        // fire a load from this start's callbacks.
        newAdRequested = false;
        configurationReceived = false;

        //ads already stored in the database can be used right away
        Advertisement[] list = Constants.adb.getAllAds(size);

        // With stored ads, loadNewAd loads immediately. The later callback then sees
        // configurationReceived already true and does not load a second time.
        if (list != null && list.length > 0)
            configurationReceived = true;

        config = new GetMPConfiguration(mContext, new LoadingAdsConfigurations() {
            @Override
            public void ConfigurationsLoaded(MPConfigurations config, Boolean minorVersionChanged, Boolean getNewAdsModule) {
                // When the minor version changed or a new ads module is due, the module is fetched
                // first, and the pending request is issued from its callback.
                if (minorVersionChanged || getNewAdsModule) {

                    getAdModule = new GetAdsModule(mContext, new LoadingAdsConfigurations() {

                        @Override
                        public void ConfigurationsLoaded(MPConfigurations config, Boolean minorVersionChanged, Boolean getNewAdsModule) {
                        }

                        @Override
                        public void NewAdsModuleLoaded() {
                            // Example: loadNewAd ran while nothing was stored, so newAdRequested
                            // is true and configurationReceived is false; the deferred load runs
                            // here once, and the flag set next makes later requests load directly.
                            if (newAdRequested && !configurationReceived)
                                loadAd(mContext);
                            configurationReceived = true;
                        }
                    });

                    getAdModule.execute();

                } else {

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

        // Set even when no load happens now, so that the configuration callback can issue this
        // request later.
        newAdRequested = true;

        if (configurationReceived) {
            loadAd(mContext);
        }
    }

    private static void loadAd(final Activity mContext) {
        // The ads are re-read on every call, so ads stored after a module fetch are picked up.
        Advertisement[] list = Constants.adb.getAllAds(size);


        if (list != null && list.length > 0) {
            // Only the first stored ad's key1 is used.
            admobKey = list[0].getKey1();
            Log.i("ADSSDK", "the ads manager status loading ad:  " + admobKey);

            // The manager is built once, with the key from the first successful load, and again
            // after destroy. Keys read by other loads are not applied to it.
            if (admobInterstitialManager == null) {
                admobInterstitialManager = new AdmobAppOpenInterstitialManager(mContext, admobKey);

                if (listener != null)
                    admobInterstitialManager.setInterstitialListener(listener);
            }
            Log.i("ADSSDK", "the interstitial count is: " + Utility.GetIntInfo(mContext, Constants.INTERSTITIAL_COUNT));

            admobInterstitialManager.loadInterstitial();
        } else {
            // With no stored ads the key is cleared and nothing is requested. An existing manager
            // is left untouched.
            admobKey = "";
        }
    }

    public static void showAd() {
        // Does nothing unless a manager exists and its interstitial already reports loaded.
        if (admobInterstitialManager != null && admobInterstitialManager.admobInterstitial.isLoaded()) {
            admobInterstitialManager.showAd();
        }
    }

    public static boolean didLoadAd() {
        if (admobInterstitialManager != null && admobInterstitialManager.admobInterstitial.isLoaded()) {
            return true;
        }

        return false;
    }

    /**
     * Returns false before any manager exists, so until the first load it reports neither loaded
     * nor failed.
     */
    public static boolean didFailToLoadAd() {
        if (admobInterstitialManager != null) {
            return admobInterstitialManager.isFailedToLoadAd();
        }

        return false;
    }

    /**
     * The next load builds a new manager for the activity it is given.
     */
    public static void destroy() {
        // The stored listener is kept and is applied to the next manager that loadAd builds.
        if(admobInterstitialManager != null)
            admobInterstitialManager.destroy();
        admobInterstitialManager = null;
    }
}
