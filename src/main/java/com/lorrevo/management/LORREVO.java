/*
 * Drives one banner ad through static state shared by every caller. start creates the shared
 * database handlers and clears the request flags. It treats a non-null stored ad list for the
 * banner size as configuration already being available, then runs a configuration fetch whose
 * callback may also run an ads-module fetch. loadNewAd either loads at once or leaves a pending
 * request that the callback serves later. The banner goes into either a layout resource id or a
 * ViewGroup, and setting one clears the other.
 */
package com.lorrevo.management;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.lorrevo.classes.BannerCallbacks;
import com.lorrevo.classes.Constants;
import com.lorrevo.classes.LoadingAdsConfigurations;
import com.lorrevo.classes.MPConfigurations;
import com.lorrevo.databases.AdvertisementDBHandler;
import com.lorrevo.databases.ConfigDBHandler;

public class LORREVO {

    private static GetMPConfiguration config;
    private static GetAdsModule getAdModule;
    private static ViewGroup layout;
    /**
     * -1 means no resource id is set; with this at -1 and layout null, loadAd does nothing.
     */
    private static int layoutResourceId = -1;
    private static BannerCallbacks listener;
    private static BannerAdsManager bannerAdsManager;
    /**
     * newAdRequested records a loadNewAd call, and configurationReceived means ads can load now.
     * Together they let a request made before configuration arrives be served exactly once by a
     * callback.
     */
    private static boolean newAdRequested, configurationReceived;

    public LORREVO() {
    }

    /**
     * Does nothing; all setup happens in start.
     */
    public static void initialize(Context context){
        
    }

    /**
     * Constants.adb and Constants.cdb are shared by the other facades, so each handler is built
     * only by whichever facade starts first; this must run before the getAllAds call in start.
     */
    private static void startDataBaseHandlers(Activity activity) {
        if (Constants.adb == null) {
            Constants.adb = new AdvertisementDBHandler(activity, null, null, Constants.DATABASE_VERSION);
        }
        if (Constants.cdb == null) {
            Constants.cdb = new ConfigDBHandler(activity, null, null, Constants.DATABASE_VERSION);
        }
    }

    public static void start(final Activity mContext) {
        startDataBaseHandlers(mContext);

        // Clearing both flags stops a request left over from an earlier start from triggering a
        // load in this run's callbacks.
        newAdRequested = false;
        configurationReceived = false;

        // If stored banner ads exist, a later loadNewAd loads immediately instead of waiting for
        // the fetch below.
        if (Constants.adb.getAllAds(Constants.getBannerAdSize(mContext)) != null) {
            configurationReceived = true;
        }

        config = new GetMPConfiguration(mContext, new LoadingAdsConfigurations() {
            @Override
            public void ConfigurationsLoaded(MPConfigurations config, Boolean minorVersionChanged, Boolean getNewAdsModule) {
                // Both Boolean flags are unboxed here, so the callback must pass non-null values.
                if (minorVersionChanged || getNewAdsModule) {
                    getAdModule = new GetAdsModule(mContext, new LoadingAdsConfigurations() {
                        @Override
                        public void NewAdsModuleLoaded() {
                            // If configurationReceived was already true, loadNewAd has already
                            // loaded, so the callback skips a second load. Example: loadNewAd
                            // before any configuration sets newAdRequested true while
                            // configurationReceived stays false, so this branch loads once.
                            if (newAdRequested && !configurationReceived) {
                                loadAd(mContext);
                            }
                            configurationReceived = true;
                        }

                        @Override
                        public void ConfigurationsLoaded(MPConfigurations config, Boolean minorVersionChanged, Boolean getNewAdsModule) {

                        }
                    });
                    getAdModule.execute();
                } else {
                    if (newAdRequested && !configurationReceived) {
                        loadAd(mContext);
                    }
                    configurationReceived = true;
                }
            }

            @Override
            public void NewAdsModuleLoaded() {

            }
        });
        config.execute();
    }

    /**
     * Clearing layout makes the resource id the only target used by loadAd.
     */
    public static void setLayoutResourceId(int layoutResourceId) {
        LORREVO.layout = null;
        LORREVO.layoutResourceId = layoutResourceId;
    }

    public static void setLayout(ViewGroup layout) {
        LORREVO.layoutResourceId = -1;
        LORREVO.layout = layout;
    }

    public static void setListener(BannerCallbacks listener) {
        LORREVO.listener = listener;
    }

    /**
     * The request is recorded even when configuration is not ready, so a start callback can serve
     * it later.
     */
    public static void loadNewAd(final Activity activity) {
        newAdRequested = true;

        if (configurationReceived) {
            loadAd(activity);
        }
    }

    /**
     * Forwards only once loadAd has created a manager; before that it does nothing.
     */
    public static  void iterate(){
        if(bannerAdsManager != null){
            bannerAdsManager.iterateThroughAds();
        }
    }

    /**
     * Each call builds a new BannerAdsManager and replaces the stored reference. The listener is
     * attached after loadAd has been called on it.
     */
    private static void loadAd(Activity activity) {
        Log.i("ADSSDK", "the ads manager status loading ad");

        if (layoutResourceId != -1) {
            bannerAdsManager = new BannerAdsManager(activity, layoutResourceId);
            bannerAdsManager.loadAd();
            if(listener != null) {
                bannerAdsManager.setAdsListener(listener);
            }
        } else if (layout != null) {
            bannerAdsManager = new BannerAdsManager(activity, layout);
            bannerAdsManager.loadAd();
            if(listener != null) {
                bannerAdsManager.setAdsListener(listener);
            }
        }
    }

    public static void destroyAd() {
        if (bannerAdsManager != null) {
            bannerAdsManager.destroy();
        }
    }
}
