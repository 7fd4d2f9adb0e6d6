/*
 * Wraps an Audience Network InterstitialAd for the placement id in Key1 and acts as its own
 * listener, turning load, error, display, dismiss and click events into InterstitialCallbacks
 * calls under TypeName. initializeBanner must run before showAd, which shows only a loaded ad;
 * with showAdWhenLoaded, onAdLoaded shows it at once.
 */
package com.lorrevo.interstitialproviders;

import android.app.Activity;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.lorrevo.providers.InterstitialAdProvider;

/**
 * Interstitial backed by the Facebook Audience Network SDK, reporting under "Facebook
 * Interstitial". With showAdWhenLoaded it shows itself as soon as it loads.
 */
public class FacebookInterstitial extends InterstitialAdProvider implements InterstitialAdListener {
    private final boolean showAdWhenLoaded;
    private InterstitialAd interstitialAd;

    public FacebookInterstitial(Activity context, String placementId, boolean showAdWhenLoaded) {
        mContext = context;
        Key1 = placementId;
        TypeName = "Facebook Interstitial";
        this.showAdWhenLoaded = showAdWhenLoaded;
    }

    public void initializeBanner() {
        interstitialAd = new InterstitialAd(mContext, Key1);
        interstitialAd.setAdListener(this);
        interstitialAd.loadAd();
        // Requested is reported once the load has been started.
        if (providerCallbacks != null) providerCallbacks.InterstitialAdRequested(TypeName);
    }

    @Override
    public void showAd() {
        // No-op until initializeBanner has run and the SDK reports a loaded ad.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) interstitialAd.show();
    }

    public void destroy() {
        // Releases the SDK ad and drops the callbacks, so events arriving later are ignored by the
        // null checks.
        if (interstitialAd != null) interstitialAd.destroy();
        providerCallbacks = null;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        if (providerCallbacks != null) providerCallbacks.InterstitialLoadSucceeded(TypeName);
        if (showAdWhenLoaded) showAd();
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // The error text is only logged; the callbacks get the provider name and no error detail.
        Log.i("ADSSDK", "failed to load facebook interstitial with error " + adError.getErrorMessage());
        if (providerCallbacks != null) providerCallbacks.InterstitialLoadFailed(TypeName);
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        if (providerCallbacks != null) providerCallbacks.InterstitialShown(TypeName);
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        if (providerCallbacks != null) providerCallbacks.InterstitialClosed(TypeName);
    }

    @Override
    public void onAdClicked(Ad ad) {
        if (providerCallbacks != null) providerCallbacks.InterstitialAdClicked(TypeName);
    }

    /**
     * Impressions are not passed on to the callbacks.
     */
    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
