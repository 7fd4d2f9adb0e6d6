/*
 * Fills a view group with a rectangular ad by trying the stored rect-size ads in turn until a
 * provider reports a load. loadAd reads the list from the shared database and starts a handler
 * timer. Every 20 seconds, while nothing has loaded, the timer moves to the next ad on the UI
 * thread. Each ad's type name selects a provider, which is built inside the parent layout and
 * reports back through the RectCallbacks methods here. A failure advances to the next ad, and
 * after the last ad the walk restarts from the first. As a LoadingAdsConfigurations it also starts
 * loadAd from configuration and module callbacks. destroy and resetManager stop the timer,
 * providers and tasks, and clear the layout.
 */
package com.lorrevo.management;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;

import com.lorrevo.classes.AdmobContentNativeAdvancedResInts;
import com.lorrevo.classes.Advertisement;
import com.lorrevo.classes.Constants;
import com.lorrevo.classes.LoadingAdsConfigurations;
import com.lorrevo.classes.MPConfigurations;
import com.lorrevo.classes.ProviderNames;
import com.lorrevo.classes.RectCallbacks;
import com.lorrevo.databases.AdvertisementDBHandler;
import com.lorrevo.databases.ConfigDBHandler;
import com.lorrevo.rectproviders.AdFalconRect;
import com.lorrevo.rectproviders.AdmobNativeAdvancedRect;
import com.lorrevo.rectproviders.AdmobNativeExpressRect;
import com.lorrevo.rectproviders.AdmobRect;
import com.lorrevo.rectproviders.FacebookRect;
import com.lorrevo.rectproviders.InmobiRect;

import java.util.Arrays;
import java.util.Iterator;

/**
 * This class is used for all the functionality involving a the rectangular / asper-box ad
 */

public class RectAdsManager implements RectCallbacks, LoadingAdsConfigurations{

    private Activity mContext;
    private GetMPConfiguration config;
    private GetAdsModule getAdModule;

    private Handler handler;
    private Runnable runnable;

    /**
     * A snapshot taken by getDataIntoIterator; the restart after the last ad rebuilds the iterator
     * from this array rather than re-reading the database.
     */
    private Advertisement[] adsList;
    private Iterator iterator;
    private Advertisement currentAdvertisement;
    /**
     * Set by iterateThroughAds from the ad's type name and read by the switch in
     * loadAdvertisement.
     */
    private ProviderNames providerNames;
    /**
     * Set only by RectLoadSucceeded and cleared at each new attempt; the timer starts an attempt
     * only while this is false.
     */
    private boolean loadedAnAd;

    /**
     * Either passed to the constructor or looked up through parentLayoutId on the first
     * loadAdvertisement, then reused.
     */
    private ViewGroup parentLayout;
    private int parentLayoutId;

    /**
     * Set by destroy so that late failure callbacks do not start another attempt; resetManager
     * clears it again.
     */
    private boolean stopShowingAds;

    //declare all the xml resource variables
    private AdmobContentNativeAdvancedResInts adRes;

    //declare all the custom variables for the views
    private int adBackgroundResourceId = 0;
    /**
     * Defaults to 300 by 250 and is passed only to the ADMOB_NATIVE provider.
     */
    private int adWidth = 300;
    private int adHeight = 250;

    //declare all the provider instances
    private AdFalconRect adFalconRect;
    private AdmobRect admobRect;
    private FacebookRect facebookRect;
    private InmobiRect inmobiRect;
    private AdmobNativeAdvancedRect admobNativeAdvancedRect;
    private AdmobNativeExpressRect admobNativeExpressRect;

    //declare the instance to notify about callbacks from the providers
    private RectCallbacks notifyActivityAboutProviderCallbacks;

    /**
     * The layout is looked up lazily in loadAdvertisement, so the activity's views must contain
     * this id by the first load.
     */
    public RectAdsManager(Activity context, int parentLayoutId) {
        this.mContext = context;
        this.parentLayoutId = parentLayoutId;
        this.loadedAnAd = false;
        this.stopShowingAds = false;
    }

    public RectAdsManager(Activity mContext, ViewGroup adsViewGroup) {
        this.mContext = mContext;
        this.loadedAnAd = false;
        this.stopShowingAds = false;

        this.parentLayout = adsViewGroup;
    }

    public void setAdRes(AdmobContentNativeAdvancedResInts adRes) {
        this.adRes = adRes;
    }

    public void setAdBackgroundResourceId(int bgResId) {
        this.adBackgroundResourceId = bgResId;
    }

    public void setAdHeight(int height) {
        this.adHeight = height;
    }

    public void setAdWidth(int width) {
        this.adWidth = width;
    }

    public void setAdsListener(RectCallbacks adsListener) {
        this.notifyActivityAboutProviderCallbacks = adsListener;
    }

    /**
     * When nothing is stored the iterator keeps its previous value, and the timer stops itself on
     * its first run because adsList is empty.
     */
    public void getDataIntoIterator() {
        adsList = Constants.adb.getAllAds(Constants.RECT_AD_SIZE);
        if (adsList != null && adsList.length > 0) {
            iterator = Arrays.asList(adsList).iterator();
        }
    }

    public void initializeHandlerAndRunnable() {
        // Handler binds to the calling thread's Looper, so this must run on a thread that has one,
        // such as the UI thread.
        handler = new Handler();

        //retries loading every 20 seconds until an ad is loaded
        runnable = new Runnable() {
            @Override
            public void run() {
                //first load an ad if none loaded
                if (!loadedAnAd) {
                    if (adsList != null && adsList.length > 0) {
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                iterateThroughAds();
                                Log.i("ADSSDK", "resetting the adsmanager");
                            }
                        });

                    } else {
                        // killTimer sets handler to null, so the check below skips the re-post and
                        // the timer ends here.
                        killTimer();
                    }
                }

                if (handler != null)
                    handler.postDelayed(this, 20000);

                Log.i("timer", "timer iteration, ie: 15 seconds are over, starting again");

            }
        };

        // The first run is immediate; later runs follow at 20-second intervals.
        handler.post(runnable);
    }

    public void loadAd() {

        // The list is read before the timer starts because the timer's first run checks adsList.
        getDataIntoIterator();
        initializeHandlerAndRunnable();

    }

    public void iterateThroughAds() {
        // Providers from the previous attempt are destroyed before a new one is built into the
        // same layout.
        killProviders();

        // Cleared so that the timer retries if this attempt never succeeds.
        loadedAnAd = false;

        if (iterator != null && iterator.hasNext()) {
            currentAdvertisement = (Advertisement) iterator.next();

            Log.i("ADSSDK", "the current advertisement rect is :" + currentAdvertisement.getTypeName());

            // Only ADMOB, INMOBI, ADFALCON, ADMOB_NATIVE_ADVANCED, FACEBOOK and ADMOB_NATIVE build
            // a provider in loadAdvertisement. For the other mapped names the layout is only
            // cleared, and since loadedAnAd stays false the next attempt comes from the timer.
            if (currentAdvertisement.getTypeName().equals("Maddict")) {
                providerNames = ProviderNames.MADDICT;
            } else if (currentAdvertisement.getTypeName().equals("admob")) {
                providerNames = ProviderNames.ADMOB;
            } else if (currentAdvertisement.getTypeName().equals("Admob-Native")) {
                providerNames = ProviderNames.ADMOB_NATIVE;
            } else if (currentAdvertisement.getTypeName().equals("Admob-Native-Advanced")) {
                providerNames = ProviderNames.ADMOB_NATIVE_ADVANCED;
            } else if (currentAdvertisement.getTypeName().equals("AdFalcon")) {
                providerNames = ProviderNames.ADFALCON;
            } else if (currentAdvertisement.getTypeName().equals("Millenial Media")) {
                providerNames = ProviderNames.MILLENIALMEDIA;
            } else if (currentAdvertisement.getTypeName().equals("Facebook")) {
                providerNames = ProviderNames.FACEBOOK;
            } else if (currentAdvertisement.getTypeName().equals("Smaato Ad")) {
                providerNames = ProviderNames.SMAATO;
            } else if (currentAdvertisement.getTypeName().equals("Inmobi")) {
                providerNames = ProviderNames.INMOBI;
            }else if (currentAdvertisement.getTypeName().equals("Mobfox")) {
                providerNames = ProviderNames.MOBFOX;
            }else if (currentAdvertisement.getTypeName().equals("Mobfox Video")) {
                providerNames = ProviderNames.MOBFOX_VIDEO;
            } else {
                // An unknown type name moves straight on to the next ad by recursion; at the end
                // of the list the branch below schedules the restart.
                iterateThroughAds();
                return;
            }


            // key2 is used only by the Inmobi provider.
            loadAdvertisement(currentAdvertisement.getKey1(), currentAdvertisement.getKey2(), currentAdvertisement.getScriptDescription());
        } else {
            // After the last ad, waits one second and starts again from the first. For example,
            // with ads A and B: A fails, B fails, then one second later A is tried again. It is
            // posted on the timer's handler, so killTimer cancels it too.
            if (handler != null)
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try{
                        // The walk restarts over the same snapshot, so ads stored since loadAd are
                        // not included until loadAd runs again.
                        iterator = Arrays.asList(adsList).iterator();
                        iterateThroughAds();
                    }catch(Exception e){ e.printStackTrace(); }

                }
            }, 1000);
        }
    }

    public void loadAdvertisement(String key1, String key2, String description) {

        if(parentLayout != null){
            parentLayout.removeAllViews();
        }else{
            // The found layout is cached in parentLayout, so later calls skip the lookup.
            parentLayout = (ViewGroup) mContext.findViewById(parentLayoutId);
            parentLayout.removeAllViews();
        }


        // Null until some ad's type name has matched.
        if(providerNames != null) {
            switch (providerNames) {
                case ADMOB:
                    admobRect = new AdmobRect(mContext, key1, parentLayoutId, parentLayout);
                    // Each provider reports to this manager, so its outcome comes back through
                    // RectLoadSucceeded or RectLoadFailed.
                    admobRect.setProviderCallbacks(this);
                    admobRect.setBackgroundResource(adBackgroundResourceId);
                    admobRect.initializeBanner();
                    break;
                case INMOBI:
                    inmobiRect = new InmobiRect(mContext, key1, key2, parentLayoutId, parentLayout);
                    inmobiRect.setProviderCallbacks(this);
                    inmobiRect.setBackgroundResource(adBackgroundResourceId);
                    inmobiRect.initializeBanner();
                    break;
                case ADFALCON:
                    adFalconRect = new AdFalconRect(mContext, key1, parentLayoutId, parentLayout);
                    adFalconRect.setProviderCallbacks(this);
                    adFalconRect.setBackgroundResource(adBackgroundResourceId);
                    adFalconRect.initializeBanner();
                    break;
                case ADMOB_NATIVE_ADVANCED:
                    admobNativeAdvancedRect = new AdmobNativeAdvancedRect(mContext, key1, parentLayoutId, parentLayout);
                    admobNativeAdvancedRect.setProviderCallbacks(this);
                    admobNativeAdvancedRect.setBackgroundResource(adBackgroundResourceId);
                    // adRes is null unless setAdRes was called before this ad was reached.
                    admobNativeAdvancedRect.setAdRes(adRes);
                    admobNativeAdvancedRect.initializeBanner();
                    break;
                case FACEBOOK:
                    facebookRect = new FacebookRect(mContext, key1, parentLayoutId, parentLayout);
                    facebookRect.setProviderCallbacks(this);
                    facebookRect.setBackgroundResource(adBackgroundResourceId);
                    facebookRect.initializeBanner();
                    break;
                case ADMOB_NATIVE:
                    admobNativeExpressRect = new AdmobNativeExpressRect(mContext, key1, parentLayoutId, parentLayout);
                    admobNativeExpressRect.setProviderCallbacks(this);
                    admobNativeExpressRect.setBackgroundResource(adBackgroundResourceId);
                    admobNativeExpressRect.setAdWidth(adWidth);
                    admobNativeExpressRect.setAdHeight(adHeight);
                    admobNativeExpressRect.initializeBanner();
                    break;
                default:
                    break;
            }
        }

    }


    @Override
    public void RectLoadSucceeded(String providerName) {
        Log.i("ADSSDK", "the ads provider is notified and the load succeeded");
        // The timer keeps re-posting itself every 20 seconds but starts no attempt while this
        // stays true.
        loadedAnAd = true;
        if(notifyActivityAboutProviderCallbacks != null)
            notifyActivityAboutProviderCallbacks.RectLoadSucceeded(providerName);
    }

    @Override
    public void RectLoadFailed(String providerName) {
        Log.i("ADSSDK", "the ads provider is notified and the load failed");

        // A failure moves at once to the next ad without waiting for the timer; after destroy this
        // is skipped, but the listener is still told.
        if(!stopShowingAds)
            iterateThroughAds();

        if(notifyActivityAboutProviderCallbacks != null)
            notifyActivityAboutProviderCallbacks.RectLoadFailed(providerName);
    }

    @Override
    public void RectAdClicked(String providerName) {
        if(notifyActivityAboutProviderCallbacks != null)
            notifyActivityAboutProviderCallbacks.RectAdClicked(providerName);
    }

    @Override
    public void RectAdRequested(String providerName){
        if(notifyActivityAboutProviderCallbacks != null)
            notifyActivityAboutProviderCallbacks.RectAdRequested(providerName);
    }

    public void killTimer() {
        if (handler != null) {
            // Clearing all callbacks also drops a pending restart posted by iterateThroughAds.
            // Nulling handler stops the timer from re-posting and makes iterateThroughAds skip the
            // restart.
            handler.removeCallbacks(runnable);
            handler.removeCallbacksAndMessages(null);
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Unlike resetManager, this leaves stopShowingAds true, so provider failures arriving later do
     * not start new attempts.
     */
    public void destroy() {
        //stop the internal timer
        stopShowingAds = true;
        killTimer();
        killProviders();

        if(config != null)
            config.stopCurrentTask();

        if(getAdModule != null)
            getAdModule.stopCurrentTask();

        if(parentLayout != null)
            parentLayout.removeAllViews();
    }

    /**
     * Clears both flags, so a later loadAd starts fresh with failure handling active.
     */
    public void resetManager() {
        loadedAnAd = false;
        stopShowingAds = false;
        killTimer();
        killProviders();

        if(config != null)
            config.stopCurrentTask();

        if(getAdModule != null)
            getAdModule.stopCurrentTask();

        if(parentLayout != null)
            parentLayout.removeAllViews();
    }

    /**
     * Every provider still referenced from any earlier attempt has destroy called on it, not only
     * the current one.
     */
    private void killProviders(){
        if(adFalconRect != null)
            adFalconRect.destroy();

        if(admobRect != null)
            admobRect.destroy();

        if(admobNativeExpressRect != null)
            admobNativeExpressRect.destroy();

        if(admobNativeAdvancedRect != null)
            admobNativeAdvancedRect.destroy();

        if(facebookRect != null)
            facebookRect.destroy();

        if(inmobiRect != null)
            inmobiRect.destroy();
    }

    /**
     * loadAd reads Constants.adb, so the shared handlers must exist before it runs; this creates
     * whichever ones are missing.
     */
    public void startDataBaseHandlers() {
        if (Constants.adb == null) {
            Constants.adb = new AdvertisementDBHandler(mContext, null, null, Constants.DATABASE_VERSION);
        }
        if (Constants.cdb == null) {
            Constants.cdb = new ConfigDBHandler(mContext, null, null, Constants.DATABASE_VERSION);
        }
    }

    @Override
    public void ConfigurationsLoaded(MPConfigurations mpConfigurations, Boolean minorVersionChanged, Boolean getNewAdsModule) {
        // When the minor version changed or a new ads module is due, the module is fetched and
        // NewAdsModuleLoaded starts loading. Otherwise loading starts from the stored ads directly.
        if (minorVersionChanged || getNewAdsModule) {
            getAdModule = new GetAdsModule(mContext, this);
            getAdModule.execute();
        } else {
            loadAd();
        }
    }

    @Override
    public void NewAdsModuleLoaded() {
        // loadAd re-reads the database, so ads stored by the module fetch are included.
        Log.i("ADSSDK", "called from the ads module");
        loadAd();
    }
}
