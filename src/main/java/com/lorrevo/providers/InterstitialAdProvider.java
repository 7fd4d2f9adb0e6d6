package com.lorrevo.providers;

import android.app.Activity;

import com.lorrevo.classes.InterstitialCallbacks;

/**
 * Base of the interstitial providers. A provider reports under TypeName to providerCallbacks, and
 * showAd shows an ad it has loaded.
 */
public abstract class InterstitialAdProvider {
    protected Activity mContext;
    protected String Key1, Key2, TypeName;
    protected InterstitialCallbacks providerCallbacks;

    public void setProviderCallbacks(InterstitialCallbacks providerCallbacks) {
        this.providerCallbacks = providerCallbacks;
    }

    public abstract void showAd();
}
