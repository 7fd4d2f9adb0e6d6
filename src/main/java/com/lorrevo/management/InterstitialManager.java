/*
 * Cycles through stored advertisements of a type the caller chooses until one interstitial
 * provider loads, and either lets the provider show the ad at once or holds it for a later showAd
 * call. Constants.adb must exist before loadAd, for example through startDataBaseHandlers. loadAd
 * then reads the list and starts a Handler loop that tries the next entry right away and again
 * every 20 seconds while nothing has loaded. Each attempt first destroys the providers already
 * created; a failure moves on at once, a success stops the loop, and each provider event goes on
 * to an optional listener.
 */
package com.lorrevo.management;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.lorrevo.classes.Advertisement;
import com.lorrevo.classes.Constants;
import com.lorrevo.classes.InterstitialCallbacks;
import com.lorrevo.classes.InterstitialNames;
import com.lorrevo.databases.AdvertisementDBHandler;
import com.lorrevo.databases.ConfigDBHandler;
import com.lorrevo.interstitialproviders.AdfalconInterstitial;
import com.lorrevo.interstitialproviders.AdmobInterstitial;
import com.lorrevo.interstitialproviders.FacebookInterstitial;
import com.lorrevo.interstitialproviders.InmobiInterstitial;
import com.lorrevo.providers.InterstitialAdProvider;

import java.util.Arrays;
import java.util.Iterator;

public class InterstitialManager implements InterstitialCallbacks {
	
	/**
	 * The activity used to build providers and to read and write the stored count in
	 * resetManagerForCount.
	 */
	private Activity mContext;
	
	private Iterator<Advertisement> iterator;
	private Advertisement[] adsList;
	/**
	 * True from a provider's success until the ad is shown, showAd runs, or a new attempt or reset
	 * begins; didLoadAnAd returns it.
	 */
	private boolean loadedAnAd;
	private Advertisement currentAdvertisement;
	private AdvertisementDBHandler adb;
	private InterstitialNames providerNames;

	/**
	 * Null whenever the loop is stopped; killTimer clears it, and both the loop's repost and the
	 * one-second restart check it before posting.
	 */
	private Handler handler;
	private Runnable runnable;

	private GetMPConfiguration config;
	private GetAdsModule getAdModule;
	private InterstitialCallbacks notifyActivityAboutProviderCallbacks;
	private boolean stopShowingAds;
	private AdmobInterstitial admob;
	private InmobiInterstitial inmobi;
	private AdfalconInterstitial adfalcon;
	private FacebookInterstitial facebook;
	/**
	 * Set to the provider that the latest Admob, Inmobi, AdFalcon or Facebook attempt created;
	 * showAd calls showAd on this one.
	 */
	private InterstitialAdProvider currentAdProvider;
	/**
	 * Passed to each provider's constructor; showAd only acts when this is false.
	 */
	private boolean showAdWhenLoad = true;

	/**
	 * The stored count is compared with this number in resetManagerForCount; it is 7 unless
	 * setCount changes it.
	 */
	private int count = 7;

	public InterstitialManager(Activity context) {

		this.mContext = context;
		loadedAnAd = false;
		stopShowingAds = false;
	}

	public void showAdWhenLoad(boolean showAdLoad) {
		showAdWhenLoad = showAdLoad;
	}

	public void setCount(int count) {

		this.count = count;
	}

	public void initializeHandlerAndRunnable() {

		// new Handler() binds to the calling thread's looper, so loadAd must run on a thread that
		// has one, normally the UI thread.
		handler = new Handler();
		runnable = new Runnable() {
			public void run() {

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

						killTimer();
					}

				}
				// The runnable reposts itself every 20 seconds while the field is set; when
				// killTimer runs during this tick it nulls the field, so the loop ends here.
				if (handler != null)
					handler.postDelayed(this, 20000L);
				Log.i("timer", "timer iteration, ie: 15 seconds are over, starting again");
			}

		};

		// Posting with no delay runs the first attempt as soon as the looper is free.
		handler.post(runnable);

	}

	//set this context as the one to send notifications to
	//when the end of the initialization happens
	public void setInterstitialListener(InterstitialCallbacks notifyMe){
		this.notifyActivityAboutProviderCallbacks = notifyMe;
	}
	
	
	//visit the list of advertisements and put them in an iterator
	public void getDataIntoIterator(String adsType){
		
		// A null result sets adsList to null and keeps any old iterator; the loop's first tick
		// then stops itself.
		adsList = Constants.adb.getAllAds(adsType);
		if(adsList!=null)
		iterator = Arrays.asList(adsList).iterator();
		
	}
	
    public void iterateThroughAds(){
    	
    	// Destroys every provider created so far, including one that just failed, before the next
    	// entry is tried; the fields keep their old objects.
    	killProviders();
    	
    	loadedAnAd=false;
		//take the iterator and iterate through the 
    	//current list of ads
    	
    	if(iterator!=null && iterator.hasNext()){
    		
    		currentAdvertisement = iterator.next();
    		Log.i("ADSSDK", "the current advertisement interstitial is :"+currentAdvertisement.getTypeName());
    		 // Names are matched exactly, so "mobfox interstitial" in lower case falls through to
    		 // the unknown branch and is skipped.
    		 if(currentAdvertisement.getTypeName().equals("Millenial Media Interstitial")){
    	    	providerNames = InterstitialNames.MILLENIALMEDIA;
    	    }
    	    else  if(currentAdvertisement.getTypeName().equals("Mopub Interstitial")){
    	    	providerNames = InterstitialNames.MOPUB;
    	    }
    	    else  if(currentAdvertisement.getTypeName().equals("Admob Interstitial")){
    	    	providerNames = InterstitialNames.ADMOBINTERSTITIAL;
    	    }
    	    else  if(currentAdvertisement.getTypeName().equals("Mobfox Interstitial")){
    	    	providerNames = InterstitialNames.MOBFOXINTERSTITIAL;
    	    }
    	    else  if(currentAdvertisement.getTypeName().equals("Mobfox Video Interstitial")){
    	    	providerNames = InterstitialNames.MOBFOX_VIDEO_INTERSTITIAL;
    	    }
    	    else  if(currentAdvertisement.getTypeName().equals("Flymob Interstitial")){
    	    	providerNames = InterstitialNames.FLYMOBINTERSTITIAL;
    	    }
    	    else  if(currentAdvertisement.getTypeName().equals("Inmobi Interstitial")){
    	    	providerNames = InterstitialNames.INMOBIINTERSTITIAL;
    	    }
    	    else  if(currentAdvertisement.getTypeName().equals("Maddict Interstitial")){
    	    	providerNames = InterstitialNames.MADDICTINTERSTITIAL;
    	    }
    	    else  if(currentAdvertisement.getTypeName().equals("Maddict MRec")){
    	    	providerNames = InterstitialNames.MADDICTRECT;
    	    }
    	    else  if(currentAdvertisement.getTypeName().equals("AdFalcon Interstitial")){
    	    	providerNames = InterstitialNames.ADFALCONINTERSTITIAL;
    	    }
    	    else  if(currentAdvertisement.getTypeName().equals("Facebook Interstitial"))
    	    	providerNames = InterstitialNames.FACEBOOKINTERSTITIAL;
    	    else
    	    	if(currentAdvertisement.getTypeName().equals("Smaato Interstitial"))
    	    	providerNames = InterstitialNames.SMAATOINTERSTITIAL;
    	    else {
    	    	//unknown provider: skip to the next advertisement
    	    	iterateThroughAds();
    	    	// The return stops this call after the recursive call has already handled the next
    	    	// entry; each unknown entry adds one stack frame.
    	    	return;
    	    }
    		
    	   
    	    loadAdvertisement(currentAdvertisement.getKey1(), currentAdvertisement.getKey2(),
    				currentAdvertisement.getScriptDescription());
    	}
    	else {
    		//reset the iterator but wait for one second before doing so, on the timer's
    		//handler so that killTimer cancels it too
    		if (handler != null)
    		handler.postDelayed(new Runnable(){

				@Override
				public void run() {
					try{	
				// One second after the list runs out, iteration restarts from the first entry. Any
				// exception ends this restart.
				iterator = Arrays.asList(adsList).iterator();
				//start the iteratangain
				iterateThroughAds();
		     
				}
				catch(Exception ex){ ex.printStackTrace(); }
			}
				
			}, 1000);
    		
    		
    	}
    }
	
    /**
     * Reads the list before the loop starts, so the first tick already sees the new adsList.
     */
    public void loadAd(String adsType) {
    	getDataIntoIterator(adsType);
		initializeHandlerAndRunnable();
    }
    
    /**
     * Only Admob, Inmobi, AdFalcon and Facebook entries create a provider and replace
     * currentAdProvider; Mobfox, Mobfox Video, Millenial Media, Mopub, Flymob, Maddict, Maddict
     * MRec and Smaato entries keep the old one and wait for the next 20-second tick.
     */
    public void loadAdvertisement(String key1, String key2, String scriptDescription){
    	
    	Log.i("ADSSDK", "i like to test test test test ");
    	if(providerNames!=null)
    		switch(providerNames)
        	{
        	
        	case MOBFOXINTERSTITIAL:
        		break;
        	case MOBFOX_VIDEO_INTERSTITIAL:
        		break;
        	case MILLENIALMEDIA:
        		break;
        	case MOPUB:
        		
        		break;
        	case FLYMOBINTERSTITIAL:
        		break;
        		
        	case MADDICTINTERSTITIAL:
        		
        		break;
        	case ADMOBINTERSTITIAL:
        		
        		// showAdWhenLoad is read when the provider is created, so changing it later
        		// affects only providers made after the change.
        		admob = new AdmobInterstitial(mContext, key1, showAdWhenLoad);
        		admob.setProviderCallbacks(this);
        		admob.initializeBanner(); 		
        		currentAdProvider = admob;
        		
        		break;
        	case INMOBIINTERSTITIAL:
        		
        		inmobi = new InmobiInterstitial(mContext, key1, key2, showAdWhenLoad);
           		inmobi.setProviderCallbacks(this);
           		inmobi.initializeBanner();
           		currentAdProvider = inmobi;
        		break;
        	case ADFALCONINTERSTITIAL:
        		
        		adfalcon = new AdfalconInterstitial(mContext, key1, showAdWhenLoad);
           		adfalcon.setProviderCallbacks(this);
           		adfalcon.initializeBanner();
           		currentAdProvider = adfalcon;
        		break;
        	case FACEBOOKINTERSTITIAL:
        		
        		facebook = new FacebookInterstitial(mContext, key1, showAdWhenLoad);
        		facebook.setProviderCallbacks(this);
        		facebook.initializeBanner();
        		currentAdProvider = facebook;
        		break;
        	default:
        		break;
        	}
    }
    
	
	@Override
	public void InterstitialLoadSucceeded(String ProviderName) {
		
		Log.i("ADSSDK", "the ads provider is notified and the load succeeded");
	    // The flag is set before killTimer, so a tick that runs after this point skips its
	    // attempt.
	    loadedAnAd=true;
	    
	    	//kill the timer to stop it from starting
	    	killTimer();
	    	
	    	//if the interstitial activity is available then 
	    	//call it otherwise dont
	    			
		if(notifyActivityAboutProviderCallbacks!=null)
			notifyActivityAboutProviderCallbacks.InterstitialLoadSucceeded(ProviderName);
		
		
	}

	@Override
	public void InterstitialLoadFailed(String ProviderName) {
		Log.i("ADSSDK", "the ads provider is notified and the load failed");
		//try the next provider unless the manager was destroyed
		if(!stopShowingAds)
		iterateThroughAds();
		
		//if the interstitial activity is available then 
		//call it otherwise dont
		if(notifyActivityAboutProviderCallbacks!=null)
			notifyActivityAboutProviderCallbacks.InterstitialLoadFailed(ProviderName);
		
	
	}

	@Override
	public void InterstitialAdClicked(String providerName) {
		//if the interstitial activity is available then 
		//call it otherwise dont
		if(notifyActivityAboutProviderCallbacks!=null)
			notifyActivityAboutProviderCallbacks.InterstitialAdClicked(providerName);
		
		
	}

	@Override
	public void InterstitialAdRequested(String providerName) {
		//if the interstitial activity is available then 
		//call it otherwise dont
		if(notifyActivityAboutProviderCallbacks!=null)
			notifyActivityAboutProviderCallbacks.InterstitialAdRequested(providerName);
		
		
	
	}

	@Override
	public void InterstitialShown(String providerName) {
		if(notifyActivityAboutProviderCallbacks!=null)
			notifyActivityAboutProviderCallbacks.InterstitialShown(providerName);
		
		// Clearing the flag makes didLoadAnAd report false once the ad is on screen.
		loadedAnAd = false;
		
		MPINTERSTITIALADS.interstitialIsShown(mContext);
		}

	@Override
	public void InterstitialClosed(String providerName) {
		if(notifyActivityAboutProviderCallbacks!=null)
			notifyActivityAboutProviderCallbacks.InterstitialClosed(providerName);
		
	}
	
	public void killTimer() {

		if (handler != null) {
			// removeCallbacksAndMessages(null) clears every pending post on this handler,
			// including the one-second restart in iterateThroughAds.
			handler.removeCallbacks(runnable);
			handler.removeCallbacksAndMessages(null);
			handler.removeCallbacksAndMessages(null);
			// Nulling the field ends the self-repost and the restart guard; only another loadAd
			// starts a new loop.
			handler = null;
		}

	}
	
	
	//destroy everything
	public void destroy(){
		
		// The flag stays set until resetManager clears it, so meanwhile failures no longer move to
		// the next entry.
		stopShowingAds=true;
		killTimer();
		
		killProviders();
		
		if(config!=null)
			config.stopCurrentTask();
		
		if(getAdModule!=null)
			getAdModule.stopCurrentTask();
	
	}
	
	/**
	 * Clears the loaded flag for any name, but only the Facebook case destroys a provider. A null
	 * name throws a NullPointerException at the switch.
	 */
	public void destroy(InterstitialNames name) {
		loadedAnAd = false;

		switch (name) {

		case ADMOBINTERSTITIAL:
			break;
		case FACEBOOKINTERSTITIAL:
			if (facebook != null)
				facebook.destroy();
			break;
		case FLYMOBINTERSTITIAL:
			break;
		case INMOBIINTERSTITIAL:
			break;
		case MADDICTINTERSTITIAL:

			break;
		case MILLENIALMEDIA:
			break;
		case MOPUB:
			
			break;
		case MOBFOXINTERSTITIAL:
			break;

		default:
			break;
		}

	}
	
	/**
	 * Unlike destroy, this clears stopShowingAds, so a later loadAd runs with failures advancing
	 * again; adsList and iterator are left as they are until loadAd rereads them.
	 */
	public void resetManager() {

		loadedAnAd = false;
		stopShowingAds = false;
		killTimer();

		killProviders();

		if (config != null)
			config.stopCurrentTask();

		if (getAdModule != null)
			getAdModule.stopCurrentTask();

	}
	
	private void killProviders() {

		if (admob != null)
			admob.destroy();

		if (inmobi != null)
			inmobi.destroy();

		if (facebook != null)
			facebook.destroy();

		if (adfalcon != null)
			adfalcon.destroy();

	}
	
	//stat the data base Handler
	public void startDataBaseHandlers(){
		if(Constants.adb == null)
		Constants.adb = new AdvertisementDBHandler(mContext, null, null, Constants.DATABASE_VERSION);
		
		if(Constants.cdb == null)
		Constants.cdb = new ConfigDBHandler(mContext, null, null, Constants.DATABASE_VERSION);
	}
	
	/**
	 * With showAdWhenLoad true, or before any provider has been created, this does nothing;
	 * otherwise it shows the held ad and clears the loaded flag.
	 */
	public void showAd(boolean reset) {

		Log.i("ADSSDK", "loading an ad: " + (currentAdProvider == null)
				+ " " + showAdWhenLoad);

		if (currentAdProvider != null && !showAdWhenLoad) {
			currentAdProvider.showAd();
			loadedAnAd = false;

			if (reset) {
				resetManagerForCount();
			}

		}

	}
	
	public void resetManagerForCount() {

		// Example: with count 7, a stored value of 7 is written back as 0 and a stored value of 5
		// is left alone; this method never raises the value.
		if (Utility.GetIntInfo(mContext, Constants.INTERSTITIAL_COUNT) == count) {

			Utility.AddIntInfo(mContext, Constants.INTERSTITIAL_COUNT, 0);

		}

	}
	
	/**
	 * Goes true only on a provider success, so a caller that holds ads can check it before calling
	 * showAd.
	 */
	public boolean didLoadAnAd() {
		return loadedAnAd;
	}
	
}
