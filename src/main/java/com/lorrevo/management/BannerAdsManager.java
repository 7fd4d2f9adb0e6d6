/*
 * Rotates banner ads from several networks through one container view. loadAd reads the stored ads
 * for the device's banner size into an iterator and starts a timer. Each provider reports back
 * through the BannerCallbacks methods this class implements, and those results are passed on to
 * the activity's listener. A failed load moves straight to the next ad, the timer also moves on
 * every 20 seconds while no ad has loaded, and after the last ad the rotation starts again from
 * the first. Constants.adb must be set, as startDataBaseHandlers does, before loadAd runs.
 */
package com.lorrevo.management;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;

import com.lorrevo.classes.Advertisement;
import com.lorrevo.classes.BannerCallbacks;
import com.lorrevo.classes.Constants;
import com.lorrevo.classes.ProviderNames;
import com.lorrevo.databases.AdvertisementDBHandler;
import com.lorrevo.databases.ConfigDBHandler;
import com.lorrevo.providers.AdFalcon;
import com.lorrevo.providers.Admob;
import com.lorrevo.providers.Facebook;
import com.lorrevo.providers.Inmobi;
import com.lorrevo.providers.MpAdvertisement;

import java.util.Arrays;
import java.util.Iterator;

public class BannerAdsManager implements BannerCallbacks {
    private Activity mContext;
    private Admob admob;
    private AdFalcon adFalcon;
    private MpAdvertisement mpAdvertisement;
    private Facebook facebook;
    private Inmobi inmobi;
    private BannerCallbacks notifyActivityAboutProviderCallbacks;
    /**
     * Shared by the timer, LoadFailed and the delayed restart, so every next() call advances the
     * same single rotation.
     */
    private Iterator iterator;
    private GetAdsModule getAdModule;
    private GetMPConfiguration config;
    private Advertisement[] adsList;
    private ProviderNames providerNames;
    private Advertisement currentAdvertisement;
    private Handler handler;
    private Runnable runnable;
    /**
     * Set by LoadSucceeded and cleared at each new attempt; while it is true, the timer leaves the
     * shown ad in place.
     */
    private boolean loadedAnAd;
    /**
     * Read only when parentLayout is null, to look the container up in mContext.
     */
    private int parentLayoutId;
    /**
     * Set only by destroy, and it stops LoadFailed from starting another attempt.
     */
    private boolean stopShowingAds;
    private ViewGroup parentLayout;

    public BannerAdsManager(Activity mContext, int parentLayoutId){
        this.mContext = mContext;
        this.parentLayoutId = parentLayoutId;
        loadedAnAd = false;
        stopShowingAds = false;

    }
    public BannerAdsManager(Activity mContext, ViewGroup parentLayout){
        this.mContext = mContext;
        loadedAnAd = false;
        stopShowingAds = false;

        this.parentLayout= parentLayout;

    }
    /**
     * The runnable runs once right away and then posts itself every 20000 ms. With a null or empty
     * adsList it calls killTimer, which nulls handler, so the repost check below ends the loop.
     */
    public void initializeHandlerAndRunnable(){
        handler= new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                if(!loadedAnAd){
                    if(adsList!=null&& adsList.length > 0) {
                        // Banners are attached to views, so the next attempt is moved onto the UI
                        // thread.
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                iterateThroughAds();
                                Log.i("ADSSDK", "resetting the adsmanager");
                            }
                        });
                    }
                    else{
                        killTimer();
                    }

                }
                if(handler!=null)
                    handler.postDelayed(this,20000);
                Log.i("timer", "timer iteration, ie: 15 seconds are over, starting again");
            }
        };
        handler.post(runnable);
    }
    public void setAdsListener(BannerCallbacks notifyActivityAboutProviderCallbacks){
        this.notifyActivityAboutProviderCallbacks = notifyActivityAboutProviderCallbacks;
    }

    public void getDataIntoIterator(){
        // Example: a tablet reads the ads stored for "728x90" and a phone reads those for
        // "320x50". With a null or empty result the iterator is left as it was, and the timer's
        // first run then stops itself.
        if(Utility.isTablet(mContext)){
            adsList = Constants.adb.getAllAds("728x90");
        }
        else{
            adsList = Constants.adb.getAllAds("320x50");
        }
        if(adsList!=null && adsList.length > 0)
            iterator = Arrays.asList(adsList).iterator();


    }
    public void iterateThroughAds(){
        // The network tried before is torn down first, so it does not keep running next to the new
        // one.
        killProviders();
        loadedAnAd = false;
        if(iterator!=null&&iterator.hasNext()) {
            currentAdvertisement = (Advertisement)iterator.next();
            Log.i("ADSSDK", "the current advertisement is :" + currentAdvertisement.getTypeName());
            // Type names must match exactly, including case. An unknown name is skipped by
            // recursing, so entries "xyz" then "admob" lead to an AdMob load. For Maddict,
            // Millenial Media and Smaato, loadAdvertisement has no case, so no provider starts and
            // no callback arrives, and the rotation moves on at the next timer tick.
            if (currentAdvertisement.getTypeName().equals("Maddict")) {
                providerNames = ProviderNames.MADDICT;
            } else if (currentAdvertisement.getTypeName().equals("admob")) {
                providerNames = ProviderNames.ADMOB;
            } else if (currentAdvertisement.getTypeName().equals("AdFalcon")) {
                providerNames = ProviderNames.ADFALCON;
            } else if (currentAdvertisement.getTypeName().equals("html/script")) {
                providerNames = ProviderNames.MPADVERTISEMENT;
            } else if (currentAdvertisement.getTypeName().equals("Millenial Media")) {
                providerNames = ProviderNames.MILLENIALMEDIA;
            } else if (currentAdvertisement.getTypeName().equals("Smaato Ad")) {
                providerNames = ProviderNames.SMAATO;
            } else if (currentAdvertisement.getTypeName().equals("Facebook")) {
                providerNames = ProviderNames.FACEBOOK;
            }
            else if (currentAdvertisement.getTypeName().equals("Inmobi")) {
                providerNames = ProviderNames.INMOBI;
            }
            else{
                iterateThroughAds();
                return;
            }
            // Key2 is used only by Inmobi, and ScriptDescription only by the html/script provider.
            loadAdvertisement(currentAdvertisement.getKey1(), currentAdvertisement.getKey2(), currentAdvertisement.getScriptDescription());
        }else{
            // Restart from the first ad after a short delay, on the timer's handler, so killTimer
            // cancels it too.
            if(handler!=null)
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try{
                        // If adsList is null, Arrays.asList throws, the exception is printed
                        // below, and the rotation stops.
                        iterator = Arrays.asList(adsList).iterator();
                        iterateThroughAds();
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            },1000);

        }
    }
    /**
     * The list and iterator must exist before the timer's immediate first run reads adsList.
     */
    public void loadAd(){
        getDataIntoIterator();
        initializeHandlerAndRunnable();
    }
    public void loadAdvertisement(String Key1, String Key2, String ScriptDescription){
        if(parentLayout!= null)
            parentLayout.removeAllViews();
        else{
            // The view found by id is kept in parentLayout for later attempts. If none is found,
            // the attempt ends with no callback and the timer advances later.
            parentLayout = (ViewGroup) mContext.findViewById(parentLayoutId);
            if( parentLayout== null){
                return;
            }else{
                parentLayout.removeAllViews();
            }
        }
        Log.i("ADSSDK", "i like to test test test test " );
        // Holds the value set by iterateThroughAds just before this call.
        if(providerNames!= null) {
            switch (providerNames) {

                case ADFALCON:
                    adFalcon = new AdFalcon(mContext,Key1, parentLayoutId,parentLayout);
                    adFalcon.setProviderCallbacks(this);
                    adFalcon.initializeBanner();
                    break;
                case ADMOB:
                    admob = new Admob(mContext, Key1, parentLayoutId,parentLayout);
                    admob.setProviderCallbacks(this);
                    admob.initializeBanner();
                    break;
                case MPADVERTISEMENT:
                    mpAdvertisement  = new MpAdvertisement(mContext,ScriptDescription,parentLayoutId,parentLayout);
                    mpAdvertisement.setProviderCallbacks(this);
                    mpAdvertisement.initializeBanner();
                    break;
                case FACEBOOK:
                    facebook = new Facebook(mContext,Key1,parentLayoutId,parentLayout);
                    facebook.setProviderCallbacks(this);
                    facebook.initializeBanner();
                    break;
                case INMOBI:
                    inmobi = new Inmobi(mContext,Key1, Key2,parentLayoutId,parentLayout);
                    inmobi.setProviderCallbacks(this);
                    inmobi.initializeBanner();
                    break;
            }

        }
    }

    @Override
    public void LoadSucceeded(String AdName) {
        Log.i("ADSSDK", "the ads provider is notified and the load succeeded " );
        // While this stays true the timer keeps ticking without advancing, so a loaded banner
        // stays until a provider reports a failure or the manager is reset.
        loadedAnAd = true;
        if(notifyActivityAboutProviderCallbacks!= null)
            notifyActivityAboutProviderCallbacks.LoadSucceeded(AdName);
    }

    @Override
    public void LoadFailed(String AdName) {
        Log.i("ADSSDK", "the ads provider is notified and the load failed" );
        // The next provider is started before the activity hears about this failure.
        if(!stopShowingAds)
            iterateThroughAds();
        if(notifyActivityAboutProviderCallbacks!= null)
            notifyActivityAboutProviderCallbacks.LoadFailed(AdName);
    }

    @Override
    public void AdClicked(String AdName) {
        if(notifyActivityAboutProviderCallbacks!= null)
            notifyActivityAboutProviderCallbacks.AdClicked(AdName);
    }

    @Override
    public void AdRequested(String AdName) {
        if(notifyActivityAboutProviderCallbacks!= null)
            notifyActivityAboutProviderCallbacks.AdRequested(AdName);
    }

    /**
     * Removes the timer and a pending restart. Setting handler to null means the timer cannot post
     * itself again.
     * initializeHandlerAndRunnable must run again to restart it.
     */
    public void killTimer(){
        if( handler!= null) {
            handler.removeCallbacks(runnable);
            handler.removeCallbacksAndMessages(null);
            handler.removeCallbacksAndMessages(null);
            handler=null;
        }
    }

    public void destroy(){
        // Set before teardown so that any later LoadFailed no longer advances the rotation.
        stopShowingAds = true;
        killTimer();
        killProviders();
        if(config!= null)
            config.stopCurrentTask();
        if( getAdModule!=null)
            getAdModule.stopCurrentTask();
        if(parentLayout!= null)
            parentLayout.removeAllViews();
    }

    /**
     * Unlike destroy, this clears stopShowingAds and loadedAnAd, so a later loadAd starts a fresh
     * rotation with a new timer.
     */
    public void resetManager(){
        loadedAnAd = false;
        stopShowingAds = false;
        killTimer();
        killProviders();
        if(config!= null)
            config.stopCurrentTask();
        if( getAdModule!=null)
            getAdModule.stopCurrentTask();
        if(parentLayout!= null)
            parentLayout.removeAllViews();
    }

    private void killProviders(){
        if(adFalcon!= null)
            adFalcon.destroy();
        if( admob!= null)
            admob.destroy();
        if( facebook!= null)
            facebook.destroy();
        if( inmobi!= null)
            inmobi.destroy();
        if(mpAdvertisement!= null)
            mpAdvertisement.destroy();
    }
    /**
     * Creates the shared ad and configuration databases only when they are missing, so repeated
     * calls reuse one instance of each.
     */
    public void startDataBaseHandlers(){
        if(Constants.adb == null){
            Constants.adb = new AdvertisementDBHandler(mContext,null,null, Constants.DATABASE_VERSION);
        }
        if (Constants.cdb == null) {
            Constants.cdb = new ConfigDBHandler(mContext, null, null, Constants.DATABASE_VERSION);
        }

    }
}
