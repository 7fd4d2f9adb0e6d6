/*
 * Loads an AdMob interstitial and uses a stored integer counter, read through Utility under
 * Constants.INTERSTITIAL_COUNT, to decide whether to show it on its own. When a load finishes and
 * the counter equals 7, the ad is shown at once. When the ad opens, a counter of 7 is written back
 * as 0, so the next automatic show needs the counter to reach 7 again. showAd shows the ad
 * whatever the counter holds, and destroy sets a flag that stops both the automatic show and the
 * manual one.
 */
package com.lorrevo.management;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.lorrevo.classes.Constants;
import com.lorrevo.providers.InterstitialAdProvider;

public class AdmobInterstitialManager extends InterstitialAdProvider {
    private boolean disabled = false;
    public InterstitialAd admobInterstitial;

    public AdmobInterstitialManager(Activity mContext, String Key1){
        this.mContext  = mContext;
        this.Key1 = Key1;
        this.TypeName = "Admob Interstitial";
        admobInterstitial= new InterstitialAd(mContext);
        admobInterstitial.setAdUnitId(Key1);
    }

    /**
     * Starts the interstitial request and attaches the listener that applies the counter rule. The
     * result arrives later through onAdLoaded or onAdFailedToLoad, so showAd has nothing to
     * display before then.
     */
    public void  loadBanner(){
        AdRequest adRequest = new AdRequest.Builder().build();
        admobInterstitial.loadAd(adRequest);
        admobInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.i("ADSSDK", "the ad interstitial is not loaded: "+loadAdError.toString());
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                // Reset the stored interstitial counter once it has reached 7
                if(Utility.GetIntInfo(mContext,Constants.INTERSTITIAL_COUNT)==7){
                    Utility.AddIntInfo(mContext,Constants.INTERSTITIAL_COUNT,0);
                }
            }

            @Override
            public void onAdLoaded() {
                Log.i("ADSSDK", "the ad interstitial is loaded: " );
                // Show automatically only when the stored counter has reached 7
                if(Utility.GetIntInfo(mContext,Constants.INTERSTITIAL_COUNT)==7){
                    if(!disabled)
                        admobInterstitial.show();
                }
            }
        });
    }

    @Override
    public void showAd() {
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
