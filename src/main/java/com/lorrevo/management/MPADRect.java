/*
 * Drives one rectangle ad through static state, using the same start and callback flow as the
 * banner facade but checking stored ads for RECT_AD_SIZE. Size, background and native resource
 * settings are stored here and copied into each RectAdsManager that loadAd creates. Two flags gate
 * loading. A successful load clears enableAdLoad, so later loads are skipped until destroyAd sets
 * it again. destroyAd also sets paralizeManager, which only loadNewAd clears, so a start callback
 * that fires after destroyAd cannot load on its own.
 */
package com.lorrevo.management;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.lorrevo.classes.AdmobContentNativeAdvancedResInts;
import com.lorrevo.classes.Constants;
import com.lorrevo.classes.LoadingAdsConfigurations;
import com.lorrevo.classes.MPConfigurations;
import com.lorrevo.classes.RectCallbacks;
import com.lorrevo.databases.AdvertisementDBHandler;
import com.lorrevo.databases.ConfigDBHandler;

public class MPADRect {

    private static GetMPConfiguration config;
    private static AdmobContentNativeAdvancedResInts adRes;
    private static GetAdsModule getAdModule;
    private static ViewGroup layout;
    /**
     * The ad size defaults to 300 by 250, the same values the reset methods restore. The
     * background id defaults to 0, which resetAdBackgroundResourceId also sets.
     */
    private static int layoutResourceId = -1, adWidth = 300,
            adHeight = 250, adBackgroundResourceId;
    private static RectCallbacks listener;
    private static RectAdsManager rectAdsManger;
    /**
     * enableAdLoad starts true and paralizeManager starts false, so the first loadAd call with a
     * target set is allowed through.
     */
    private static boolean newAdRequested, configurationReceived,
            paralizeManager, enableAdLoad = true;

    public MPADRect() {
    }

    public static void initialize(Context context){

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
     * These setters only affect managers that loadAd creates afterwards, because the values are
     * read only when a manager is built.
     */
    public static void setAdBackgroundResourceId(int bgid){
        adBackgroundResourceId = bgid;
    }

    public static void setAdRes(AdmobContentNativeAdvancedResInts adRes) {
        MPADRect.adRes = adRes;
    }

    public static void setAdWidth(int adWidth) {
        MPADRect.adWidth = adWidth;
    }

    public static void setAdHeight(int adHeight) {
        MPADRect.adHeight = adHeight;
    }

    public static void resetAdWidth(){
        adWidth = 300;
    }

    public static void resetAdHeight(){
        adHeight = 250;
    }

    public static void resetAdBackgroundResourceId(){
        adBackgroundResourceId = 0;
    }

    public static void start(final Activity mContext) {
        Log.i("ADSSDK", "the rect ads manager is calling start: " + newAdRequested);

        startDataBaseHandlers(mContext);

        newAdRequested = false;
        configurationReceived = false;

        // The size is the fixed RECT_AD_SIZE constant, not computed from the activity as it is for
        // the banner.
        if (Constants.adb.getAllAds(Constants.RECT_AD_SIZE) != null) {
            configurationReceived = true;
        }

        config = new GetMPConfiguration(mContext, new LoadingAdsConfigurations() {
            @Override
            public void ConfigurationsLoaded(MPConfigurations config, Boolean minorVersionChanged, Boolean getNewAdsModule) {
                if (minorVersionChanged || getNewAdsModule) {
                    getAdModule = new GetAdsModule(mContext, new LoadingAdsConfigurations() {
                        @Override
                        public void NewAdsModuleLoaded() {
                            // Loads only when a request is waiting and nothing has loaded yet;
                            // marking configurationReceived afterwards lets later loadNewAd calls
                            // load directly.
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
     * Clearing layout makes the resource id the target that loadAd checks first.
     */
    public static void setLayoutResourceId(int layoutResourceId) {
        MPADRect.layout = null;
        MPADRect.layoutResourceId = layoutResourceId;
    }

    public static void setLayout(ViewGroup layout) {
        MPADRect.layoutResourceId = -1;
        MPADRect.layout = layout;
    }

    public static void setListener(RectCallbacks listener) {
        MPADRect.listener = listener;
    }

    public static void loadNewAd(final Activity activity) {

        Log.i("ADSSDK", "the rect ads manager is calling loadNewAd: " + configurationReceived);

        newAdRequested = true;
        // Clearing this flag is the only way to re-allow loading after destroyAd. enableAdLoad
        // must also be true, and destroyAd sets it.
        paralizeManager = false;

        if (configurationReceived) {
            loadAd(activity);
        }
    }

    public static  void iterate(){
        if(rectAdsManger != null){
            rectAdsManger.iterateThroughAds();
        }
    }

    /**
     * The method is public, so callers can call it without loadNewAd, but the same gates still
     * apply. Example: after one successful load, enableAdLoad is false, so a second loadNewAd
     * creates nothing until destroyAd runs. If neither target is set, enableAdLoad stays true.
     */
    public static void loadAd(Activity activity) {

        Log.i("ADSSDK", "the rect ads manager status: "
                + enableAdLoad + " " + paralizeManager + " " + (layout == null)+ " " +
                "dimens " + adWidth + " - " + adHeight);

        if(enableAdLoad) {
            if (!paralizeManager) {
                if (layoutResourceId != -1) {
                    rectAdsManger = new RectAdsManager(activity, layoutResourceId);
                    // The settings are applied before loadAd so that the manager uses them for
                    // this load.
                    rectAdsManger.setAdRes(adRes);
                    rectAdsManger.setAdBackgroundResourceId(adBackgroundResourceId);
                    rectAdsManger.setAdHeight(adHeight);
                    rectAdsManger.setAdWidth(adWidth);
                    rectAdsManger.loadAd();
                    enableAdLoad = false;
                    if (listener != null) {
                        rectAdsManger.setAdsListener(listener);
                    }
                } else if (layout != null) {
                    rectAdsManger = new RectAdsManager(activity, layout);
                    rectAdsManger.setAdRes(adRes);
                    rectAdsManger.setAdBackgroundResourceId(adBackgroundResourceId);
                    rectAdsManger.setAdHeight(adHeight);
                    rectAdsManger.setAdWidth(adWidth);
                    rectAdsManger.loadAd();
                    enableAdLoad = false;
                    if (listener != null) {
                        rectAdsManger.setAdsListener(listener);
                    }
                }
            }
        }
    }

    public static void destroyAd() {
        Log.i("ADSSDK", "the rect ads manager status: " + "destroy is called");

        // The steps run in order: first block pending callback loads, then tear down the current
        // manager, then re-enable loading so a later loadNewAd can build a fresh one.
        paralizeManager = true;
        if (rectAdsManger != null) {
            rectAdsManger.destroy();
        }
        enableAdLoad = true;
    }
}
