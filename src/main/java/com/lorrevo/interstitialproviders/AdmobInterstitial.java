/*
 * Wraps a Google Mobile Ads InterstitialAd. initializeBanner builds it for the ad unit in Key1,
 * maps each AdListener event to the matching InterstitialCallbacks method under TypeName, and
 * starts a load carrying the shared location and birth date. showAd only displays an ad the SDK
 * reports as loaded, and onAdLoaded calls it itself when showAdWhenLoaded is set.
 */
package com.lorrevo.interstitialproviders;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.lorrevo.classes.MpAdRequestParameters;
import com.lorrevo.providers.InterstitialAdProvider;

/**
 * Interstitial backed by Google Mobile Ads, reporting under "Admob Interstitial". With
 * showAdWhenLoaded it shows itself as soon as it loads; otherwise it waits for showAd.
 */
public class AdmobInterstitial extends InterstitialAdProvider {
    private final boolean showAdWhenLoaded;
    /**
     * Null until initializeBanner runs; each later call replaces it with a fresh ad and listener.
     */
    private InterstitialAd interstitialAd;

    public AdmobInterstitial(Activity context, String adUnit, boolean showAdWhenLoaded) {
        mContext = context;
        Key1 = adUnit;
        TypeName = "Admob Interstitial";
        this.showAdWhenLoaded = showAdWhenLoaded;
    }

    public void initializeBanner() {
        interstitialAd = new InterstitialAd(mContext);
        interstitialAd.setAdUnitId(Key1);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (providerCallbacks != null) providerCallbacks.InterstitialLoadSucceeded(TypeName);
                // On the auto-show path, showAd still checks isLoaded, so this shows the ad that
                // just loaded.
                if (showAdWhenLoaded) showAd();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                if (providerCallbacks != null) providerCallbacks.InterstitialLoadFailed(TypeName);
            }

            @Override
            public void onAdOpened() {
                if (providerCallbacks != null) providerCallbacks.InterstitialShown(TypeName);
            }

            @Override
            public void onAdClicked() {
                if (providerCallbacks != null) providerCallbacks.InterstitialAdClicked(TypeName);
            }

            @Override
            public void onAdClosed() {
                if (providerCallbacks != null) providerCallbacks.InterstitialClosed(TypeName);
            }
        });
        // Targeting is read from MpAdRequestParameters when the request is built, so values the
        // app sets later apply only to later loads.
        interstitialAd.loadAd(new AdRequest.Builder()
                .setLocation(MpAdRequestParameters.location)
                .setBirthday(MpAdRequestParameters.birthDate)
                .build());
        // Requested is reported after loadAd has been called, not before it.
        if (providerCallbacks != null) providerCallbacks.InterstitialAdRequested(TypeName);
    }

    @Override
    public void showAd() {
        // Does nothing before initializeBanner, or while the load is pending or has failed.
        if (interstitialAd != null && interstitialAd.isLoaded()) interstitialAd.show();
    }

    public void destroy() {
        providerCallbacks = null;
    }
}
