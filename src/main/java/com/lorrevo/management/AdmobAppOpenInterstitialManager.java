/*
 * Wraps one AdMob interstitial for a single ad unit and relays its lifecycle events to an
 * InterstitialCallbacks listener, each tagged with the fixed name "Admob Interstitial". Callers
 * register the listener, call loadInterstitial, then either poll isAdLoaded and isFailedToLoadAd
 * or wait for the load callbacks, and then call showAd. The two status flags are shared between
 * loadInterstitial, which clears them, and the AdListener, which sets them as results arrive.
 * destroy only blocks later showAd calls, so events from an ad that is already loading still reach
 * the listener.
 */
package com.lorrevo.management;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.lorrevo.classes.InterstitialCallbacks;
import com.lorrevo.providers.InterstitialAdProvider;

public class AdmobAppOpenInterstitialManager extends InterstitialAdProvider {
    private boolean disabled = false;
    private boolean adLoaded  = false;
    private boolean failedToLoadAd = false;
    public InterstitialAd admobInterstitial;
    /**
     * May be null, and every forwarding callback checks it first, so events that arrive before
     * setInterstitialListener are dropped.
     */
    private InterstitialCallbacks interstitialListener;


    public AdmobAppOpenInterstitialManager(Activity mContext, String Key1){
        this.mContext  = mContext;
        this.Key1 = Key1;
        this.TypeName = "Admob Interstitial";
        admobInterstitial= new InterstitialAd(mContext);
        admobInterstitial.setAdUnitId(Key1);
    }

    public boolean isAdLoaded() {
        return adLoaded;
    }

    public boolean isFailedToLoadAd() {
        return failedToLoadAd;
    }

    public void setInterstitialListener(InterstitialCallbacks interstitialListener) {
        this.interstitialListener = interstitialListener;
    }

    public void loadInterstitial() {
        // Clearing both flags makes them describe only this load: after a failed attempt, a new
        // call reports neither loaded nor failed until the SDK answers.
        adLoaded = false;
        failedToLoadAd = false;
        AdRequest adRequest = new AdRequest.Builder().build();
        admobInterstitial.loadAd(adRequest);

        admobInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if (interstitialListener != null) {
                    interstitialListener.InterstitialClosed(TypeName);
                }

            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // adLoaded stays false here, so once a load ends only one of the two flags is
                // true.
                failedToLoadAd  = true;
                Log.i("ADSSDK", "the ad interstitial is not loaded: " + loadAdError.toString());
                if (interstitialListener != null) {
                    interstitialListener.InterstitialLoadFailed(TypeName);
                }
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                if (interstitialListener != null) {
                    interstitialListener.InterstitialAdClicked(TypeName);
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                if (interstitialListener != null) {
                    interstitialListener.InterstitialShown(TypeName);
                }
            }

            @Override
            public void onAdLoaded() {
                Log.i("ADSSDK", "the ad interstitial is loaded: ");
                // Set before the listener runs, so the listener already sees isAdLoaded() as true.
                adLoaded = true;
                if (interstitialListener != null) {
                    interstitialListener.InterstitialLoadSucceeded(TypeName);
                }
            }
        });
    }

    @Override
    public void showAd() {
        // No check of adLoaded here, so callers that want to avoid showing an ad that has not
        // loaded must check isAdLoaded themselves.
        if (!disabled) {
            if (admobInterstitial != null) {
                admobInterstitial.show();
            }
        }
    }

    public void destroy() {
        disabled = true;
    }
}
