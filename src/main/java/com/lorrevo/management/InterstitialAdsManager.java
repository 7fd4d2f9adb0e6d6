/*
 * Cycles through the stored full-screen advertisements until one provider reports a loaded
 * interstitial, and passes every provider event on to an optional listener. The constructor
 * creates the shared database handlers in Constants and starts a configuration task. Its
 * ConfigurationsLoaded callback either starts an ads-module task first or goes straight to reading
 * the ads and starting the timer, and NewAdsModuleLoaded does those same two steps. The timer
 * fires at once and then every 20 seconds, moving to the next entry on the UI thread while nothing
 * has loaded. A load failure moves on at once, a success stops the timer, and destroy sets a flag
 * that stops further rounds.
 */
package com.lorrevo.management;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.lorrevo.classes.Advertisement;
import com.lorrevo.classes.Constants;
import com.lorrevo.classes.InterstitialCallbacks;
import com.lorrevo.classes.InterstitialNames;
import com.lorrevo.classes.LoadingAdsConfigurations;
import com.lorrevo.classes.MPConfigurations;
import com.lorrevo.databases.AdvertisementDBHandler;
import com.lorrevo.databases.ConfigDBHandler;
import com.lorrevo.interstitialproviders.AdfalconInterstitial;
import com.lorrevo.interstitialproviders.AdmobInterstitial;
import com.lorrevo.interstitialproviders.FacebookInterstitial;
import com.lorrevo.interstitialproviders.InmobiInterstitial;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registers itself as the callback for each provider it creates, so their results arrive in the
 * overrides below.
 */
public class InterstitialAdsManager implements InterstitialCallbacks, LoadingAdsConfigurations{


	/**
	 * The activity used to build providers and database handlers; its UI thread runs each
	 * timer-driven attempt.
	 */
	private Activity mContext;
	
	/**
	 * Cursor over adsList that iterateThroughAds advances; it is replaced by a fresh one once it
	 * runs out, and stays null until getDataIntoIterator gets a non-null list.
	 */
	private Iterator<Advertisement> iterator;
	private Advertisement[] adsList;
	private Timer mytimer;
	/**
	 * Set only by InterstitialLoadSucceeded and cleared at the start of every iterateThroughAds
	 * call; while it is true, timer ticks do nothing.
	 */
	private boolean loadedAnAd;
	private Advertisement currentAdvertisement;
	private AdvertisementDBHandler adb;
	private InterstitialNames providerNames;
	
	private GetMPConfiguration config;
	private GetAdsModule getAdModule;
	private InterstitialCallbacks notifyActivityAboutProviderCallbacks;
	/**
	 * Set by destroy; it keeps failure callbacks and the one-second restart from starting another
	 * attempt.
	 */
	private boolean stopShowingAds;
	private AdmobInterstitial admob;
	private InmobiInterstitial inmobi;
	private AdfalconInterstitial adfalcon;
	private FacebookInterstitial facebook;
	
	public InterstitialAdsManager(Activity context) {
		
		this.mContext = context;
		loadedAnAd=false;
		stopShowingAds=false;
		// The handlers must exist before getDataIntoIterator reads Constants.adb later in the
		// startup chain.
		startDataBaseHandlers();
		
		config = new GetMPConfiguration(mContext, this);
		// Loading continues only from the ConfigurationsLoaded and NewAdsModuleLoaded callbacks;
		// nothing else in this class starts the timer.
		config.execute();
		
	}
	
	//stat the data base Handler
	public void startDataBaseHandlers(){
		// The handlers live in static Constants fields, so all managers share them and only the
		// first caller creates them.
		if(Constants.adb == null)
		Constants.adb = new AdvertisementDBHandler(mContext, null, null, Constants.DATABASE_VERSION);
		
		if(Constants.cdb == null)
		Constants.cdb = new ConfigDBHandler(mContext, null, null, Constants.DATABASE_VERSION);
	}
	
	//set this context as the one to send notifications to
	//when the end of the initialization happens
	public void setInterstitialListener(InterstitialCallbacks notifyMe){
		this.notifyActivityAboutProviderCallbacks = notifyMe;
	}
	
	
	//visit the list of advertisements and put them in an iterator
	public void getDataIntoIterator(){
		
		// A null result sets adsList to null and keeps the old iterator, so the timer's first tick
		// then cancels itself.
		adsList = Constants.adb.getAllAds(Constants.FULL_SCREEN_SIZE);
		if(adsList!=null)
		iterator = Arrays.asList(adsList).iterator();
		
	}
	
	public void runThetimer(){
		mytimer = new Timer();
		// A delay of 0 makes the first attempt run right away; each later tick with no loaded ad
		// moves to the next entry even if the previous provider has not answered yet.
		int delay = 0, period = 20000;
		mytimer.schedule(new TimerTask() {
		  
			@Override
		  public void run() {
			  
			  if(!loadedAnAd){
				  
				  if(adsList!=null && adsList.length>0){
					  // A TimerTask runs on the timer's own thread, so the attempt is posted to
					  // the UI thread, whose looper the Handler created in iterateThroughAds
					  // needs.
					  mContext.runOnUiThread(new Runnable(){

						@Override
						public void run() {
							iterateThroughAds();
							Log.i("ADSSDK", "resetting the adsmanager");
						}
						  
					  });
				  
				  }
				  else{
						  
					  // An empty or null list stops the timer for good; nothing in this class
					  // restarts it afterwards.
					  killTimer();  
				  }
			  
			  }
			  
			  Log.i("timer", "timer iteration, ie: 15 seconds are over, starting again");
		  }
		}, delay, period);
		}
	
	
	
    
    public void iterateThroughAds(){
    	// Clearing the flag means later timer ticks keep advancing unless the provider about to be
    	// loaded reports success.
    	loadedAnAd=false;
		//take the iterator and iterate through the 
    	//current list of ads
    	
    	if(iterator.hasNext()){
    		
    		currentAdvertisement = iterator.next();
    		Log.i("ADSSDK", "the current advertisement interstitial is :"+currentAdvertisement.getTypeName());
    		 // Names are matched exactly, so "admob interstitial" in lower case falls through to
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
    	    	// entry; a run of unknown entries adds one stack frame per entry.
    	    	return;
    	    }
    		
    	   
    	    loadAdvertisement(currentAdvertisement.getKey1(), currentAdvertisement.getKey2(),
    				currentAdvertisement.getScriptDescription());
    	}
    	else {
    		//reset the iterator but wait for one second before doing so
    		
    		new Handler().postDelayed(new Runnable(){

				@Override
				public void run() {
					try{	
				// Iteration restarts from the first entry one second after the list runs out,
				// unless destroy ran meanwhile. If every entry is unknown, this repeats each second
				// instead of recursing without end. Any exception ends this restart.
				if(stopShowingAds) return;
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
     * Only Admob, Inmobi, AdFalcon and Facebook entries create a provider; Millenial Media, Mopub,
     * Maddict, Maddict MRec and Smaato entries create nothing, so the next timer tick, up to 20
     * seconds later, moves on.
     */
    public void loadAdvertisement(String key1, String key2, String scriptDescription){
    	if(providerNames!=null)
    		switch(providerNames)
        	{
        	
        	case MILLENIALMEDIA:
        		break;
        	case MOPUB:
        		
        		break;
        	case MADDICTINTERSTITIAL:
        		
        		break;
        	case ADMOBINTERSTITIAL:
        		
        		// Each attempt replaces the provider field with a new object; the earlier object
        		// is not destroyed here.
        		admob = new AdmobInterstitial(mContext, key1, true);
        		admob.setProviderCallbacks(this);
        		admob.initializeBanner(); 		
        		
        		break;
        	case INMOBIINTERSTITIAL:
        		
        		inmobi = new InmobiInterstitial(mContext, key1, key2, true);
           		inmobi.setProviderCallbacks(this);
           		inmobi.initializeBanner();
        		
        		break;
        	case ADFALCONINTERSTITIAL:
        		
        		adfalcon = new AdfalconInterstitial(mContext, key1, true);
           		adfalcon.setProviderCallbacks(this);
           		adfalcon.initializeBanner();
                
        		break;
        	case FACEBOOKINTERSTITIAL:
        		
        		facebook = new FacebookInterstitial(mContext, key1, true);
        		facebook.setProviderCallbacks(this);
        		facebook.initializeBanner();
        		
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
		
		
		}

	@Override
	public void InterstitialClosed(String providerName) {
		if(notifyActivityAboutProviderCallbacks!=null)
			notifyActivityAboutProviderCallbacks.InterstitialClosed(providerName);
		
	}
	
	/**
	 * The null check and the reset make repeated calls do nothing; a cancelled Timer cannot be
	 * scheduled again, so runThetimer always builds a new one.
	 */
	public void killTimer(){
		if(mytimer!=null){
    	mytimer.cancel();
    	mytimer.purge();
   		mytimer=null;
    	}
	}
	
	
	//destroy everything
	public void destroy(){
		
		// The flag is set first so that a failure callback or pending restart during teardown
		// starts no new attempt; of the providers, only Inmobi and Facebook are destroyed here.
		stopShowingAds=true;
		killTimer();
		
		if(inmobi!=null)
			inmobi.destroy();
		
		if(facebook!=null)
			facebook.destroy();
		
		if(config!=null)
			config.stopCurrentTask();
		
		if(getAdModule!=null)
			getAdModule.stopCurrentTask();
	
	}

	/**
	 * If either flag is true, the ads module is fetched before the ads are read; otherwise the
	 * stored ads are used at once. Unboxing the two Booleans throws a NullPointerException if
	 * either is null.
	 */
	@Override
	public void ConfigurationsLoaded(MPConfigurations config,
			Boolean minorVersionChanged, Boolean getNewAdsModule) {
		
		//start getting the ads configurations
		//or get the ads module
		if(minorVersionChanged || getNewAdsModule)
		{
			//fetch the ads module before loading the ads
			getAdModule = new GetAdsModule(mContext, this);
		    getAdModule.execute();
		}
		else{
			getDataIntoIterator();
			runThetimer();
		}
		
	}

	@Override
	public void NewAdsModuleLoaded() {
		Log.i("ADSSDK", "called from the ads module");
		getDataIntoIterator();
		runThetimer();
		
	}
	
	
	
}
