/*
 * Drives interstitial ads through static state, using the same start and callback flow as the
 * other facades but checking stored ads for FULL_SCREEN_SIZE. loadAd picks one of three modes. The
 * first loads and holds an ad for a later show call. The second is counter mode, which preloads
 * and shows once a counter stored through Utility under INTERSTITIAL_COUNT reaches count. The
 * third destroys any manager and loads a new one directly. The counter modes reuse one
 * InterstitialManager across calls, and restart returns every setting to its default.
 */
package com.lorrevo.management;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.lorrevo.classes.Constants;
import com.lorrevo.classes.InterstitialCallbacks;
import com.lorrevo.classes.InterstitialNames;
import com.lorrevo.classes.LoadingAdsConfigurations;
import com.lorrevo.classes.MPConfigurations;
import com.lorrevo.databases.AdvertisementDBHandler;
import com.lorrevo.databases.ConfigDBHandler;

public class MPINTERSTITIALADS {

    private static GetMPConfiguration config;
    private static GetAdsModule getAdModule;
    private static InterstitialCallbacks listener;
    /**
     * When both flags are true, loadAdsButDontShow wins in loadAd.
     */
    private static boolean newAdRequested, configurationReceived, loadAdsWithCounter,
            loadAdsButDontShow;
    private static InterstitialManager interstitialAdsManager;
    /**
     * This is the threshold for the stored counter. A count of 0 makes the modulo in
     * showAdWithCounter throw ArithmeticException.
     */
    private static int count = 7;
    /**
     * Passed to every manager load; start still checks stored ads for FULL_SCREEN_SIZE whatever
     * size is set.
     */
    private static String size = Constants.FULL_SCREEN_SIZE;

    public MPINTERSTITIALADS() {
    }

    public static void initialize(Context context){

    }

    /**
     * These mode flags are read on every loadAd, so a change takes effect on the next load.
     */
    public static void setLoadAdsWithCounter(boolean loadAdsWithCounter) {
        MPINTERSTITIALADS.loadAdsWithCounter = loadAdsWithCounter;
    }

    public static void setLoadAdsButDontShow(boolean loadAdsButDontShow) {
        MPINTERSTITIALADS.loadAdsButDontShow = loadAdsButDontShow;
    }

    /**
     * The manager receives count only when it is created, while the facade's own threshold checks
     * use the new value at once.
     */
    public static void setCount(int count) {
        MPINTERSTITIALADS.count = count;
    }

    private static void startDataBaseHandlers(Activity activity) {
        if (Constants.adb == null) {
            Constants.adb = new AdvertisementDBHandler(activity, null, null, Constants.DATABASE_VERSION);
        }
        if (Constants.cdb == null) {
            Constants.cdb = new ConfigDBHandler(activity, null, null, Constants.DATABASE_VERSION);
        }
    }

    /**
     * A different size destroys and drops the manager so the next load builds one for the new
     * size. Passing the same size does nothing.
     */
    public static void setSize(String newSize){
        if(!size.equals(newSize)){
            destroyAd();
            interstitialAdsManager = null;
            size = newSize;
        }
    }

    public static void start(final Activity mContext) {
        startDataBaseHandlers(mContext);

        newAdRequested = false;
        configurationReceived = false;

        if (Constants.adb.getAllAds(Constants.FULL_SCREEN_SIZE) != null) {
            configurationReceived = true;
        }

        config = new GetMPConfiguration(mContext, new LoadingAdsConfigurations() {
            @Override
            public void ConfigurationsLoaded(MPConfigurations config, Boolean minorVersionChanged, Boolean getNewAdsModule) {
                if (minorVersionChanged || getNewAdsModule) {
                    getAdModule = new GetAdsModule(mContext, new LoadingAdsConfigurations() {
                        @Override
                        public void NewAdsModuleLoaded() {
                            // Loads only for a request that was waiting before configuration
                            // arrived, then lets later loadNewAd calls load directly.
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

    public static void setListener(InterstitialCallbacks listener) {
        MPINTERSTITIALADS.listener = listener;
    }

    public static void loadNewAd(final Activity activity) {

        Log.i("ADSSDK", "the interstitial ads manager status is: "
                + configurationReceived + " " + newAdRequested);

        newAdRequested = true;

        if (configurationReceived) {
            loadAd(activity);
        }
    }

    public static void iterate(){
        if(interstitialAdsManager != null){
            interstitialAdsManager.iterateThroughAds();
        }
    }

    /**
     * Any previous manager is destroyed and replaced on every call. The listener is attached
     * before loadAd so it is in place when loading begins.
     */
    private static void loadAdNoCount(Activity activity) {
        Log.i("ADSSDK", "the ads manager status loading ad no count");
        destroyAd();
        interstitialAdsManager = new InterstitialManager(activity);
        if(listener != null) {
            interstitialAdsManager.setInterstitialListener(listener);
        }
        interstitialAdsManager.loadAd(size);
    }

    private static void loadAd(Activity activity) {
        if(loadAdsButDontShow){
            loadAdDontShowWithCounter(activity);
        } else if(loadAdsWithCounter){
            loadAdWithCounter(activity);
        } else {
            loadAdNoCount(activity);
        }
    }

    /**
     * The manager is created once and then reused. It reloads only when nothing is loaded, so a
     * loaded ad waits for a show call. The stored counter is not changed here.
     */
    private static void loadAdDontShowWithCounter(Activity activity) {
        Log.i("ADSSDK", "the ads manager status loading ad dont show");

        if(interstitialAdsManager == null) {
            interstitialAdsManager = new InterstitialManager(activity);
            if(listener != null) {
                interstitialAdsManager.setInterstitialListener(listener);
            }
            interstitialAdsManager.showAdWhenLoad(false);
            interstitialAdsManager.setCount(count);
        }

        if(!interstitialAdsManager.didLoadAnAd()) {
            resetAdsManager();
            interstitialAdsManager.loadAd(size);
        }
    }

    /**
     * Does nothing until a manager exists. Example with count 7: stored values 0 to 6 are each
     * incremented; at 7, 7 % 7 is 0, so a loaded ad is shown and the counter is left at 7. Zero is
     * excluded so a fresh counter never shows.
     */
    public static void showAdWithCounter(Activity activity){
        Log.i("ADSSDK", "the ads manager status loading ad with count = "
                + Utility.GetIntInfo(activity, Constants.INTERSTITIAL_COUNT) + " / " + count);

        if(interstitialAdsManager != null) {
            if (Utility.GetIntInfo(activity, Constants.INTERSTITIAL_COUNT) % count == 0 &&
                    Utility.GetIntInfo(activity, Constants.INTERSTITIAL_COUNT) != 0) {
                if (interstitialAdsManager.didLoadAnAd()) {
                    interstitialAdsManager.showAd(true);
                }
            } else {
                Utility.AddIntInfo(activity, Constants.INTERSTITIAL_COUNT,
                        Utility.GetIntInfo(activity, Constants.INTERSTITIAL_COUNT) + 1);
            }
        }
    }

    /**
     * Shows whenever an ad is loaded, ignoring the counter.
     */
    public static void showAdWithoutCounter(Activity activity){
        if(interstitialAdsManager != null) {
            if (interstitialAdsManager.didLoadAnAd()) {
                interstitialAdsManager.showAd(true);
            }
        }
    }

    private static void loadAdWithCounter(Activity activity) {
        Log.i("ADSSDK", "the ads manager status loading ad with count");

        // Built once with showAdWhenLoad false, so preloaded ads wait until the threshold is
        // reached.
        if(interstitialAdsManager == null) {
            interstitialAdsManager = new InterstitialManager(activity);
            if(listener != null) {
                interstitialAdsManager.setInterstitialListener(listener);
            }
            interstitialAdsManager.showAdWhenLoad(false);
            interstitialAdsManager.setCount(count);
        }

        Log.i("ADSSDK", "loading ad: " + Utility.GetIntInfo(activity, Constants.INTERSTITIAL_COUNT) + " " +
                interstitialAdsManager.didLoadAnAd());

        // Show once the stored counter reaches the configured count, otherwise preload and increment
        if(Utility.GetIntInfo(activity, Constants.INTERSTITIAL_COUNT) == count &&
                Utility.GetIntInfo(activity, Constants.INTERSTITIAL_COUNT) != 0) {
            // Example with count 7: at stored value 7, a loaded ad shows at once. Otherwise the
            // manager is reset and loads with showAdWhenLoad true, so the ad appears when it
            // arrives. The counter is not incremented at 7.
            if(interstitialAdsManager.didLoadAnAd()){
                interstitialAdsManager.showAd(true);
            } else {
                resetAdsManager();
                interstitialAdsManager.showAdWhenLoad(true);
                interstitialAdsManager.loadAd(size);
            }
        } else {
            // An already loaded ad is kept. Setting showAdWhenLoad to false undoes a true value
            // left by the threshold branch, so a preload here does not pop up.
            if (!interstitialAdsManager.didLoadAnAd()) {
                resetAdsManager();
                interstitialAdsManager.showAdWhenLoad(false);
                interstitialAdsManager.loadAd(size);
            }
            Utility.AddIntInfo(activity, Constants.INTERSTITIAL_COUNT,
                    Utility.GetIntInfo(activity, Constants.INTERSTITIAL_COUNT) + 1);
        }
    }

    /**
     * Meant to be called when an interstitial is shown. It dereferences interstitialAdsManager
     * without a null check, so a manager must exist when counter mode is on and the stored counter
     * equals count.
     */
    public static void interstitialIsShown(Activity activity) {

        Log.i("ADSSDK", "the interstitial shown is: ");

        if(loadAdsWithCounter) {
            if (Utility.GetIntInfo(activity, Constants.INTERSTITIAL_COUNT) == count) {
                Log.i("ADSSDK", "loading ad: reset from callback");
                interstitialAdsManager.resetManagerForCount();
            }
        }
    }

    /**
     * The reference is kept after destroy, unlike setSize and restart, which drop it.
     */
    public static void destroyAd() {
        if (interstitialAdsManager != null) {
            interstitialAdsManager.destroy();
        }
    }

    public static void destroyAd(InterstitialNames ad) {
        if (interstitialAdsManager != null) {
            interstitialAdsManager.destroy(ad);
        }
    }

    public static void resetAdsManager(){
        if(interstitialAdsManager != null) {
            interstitialAdsManager.resetManager();
        }
    }

    /**
     * Restores the field defaults and drops the manager and listener. The stored
     * INTERSTITIAL_COUNT value and the request flags are left as they are.
     */
    public static void restart(){
        resetAdsManager();
        interstitialAdsManager = null;
        listener = null;
        loadAdsWithCounter = false;
        loadAdsButDontShow = false;
        count = 7;
        size = Constants.FULL_SCREEN_SIZE;
    }
}
