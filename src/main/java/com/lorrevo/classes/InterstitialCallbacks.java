package com.lorrevo.classes;

/**
 * Receives the events of an interstitial provider. Each method gets the provider name.
 */
public interface InterstitialCallbacks {
    void InterstitialLoadSucceeded(String providerName);

    void InterstitialLoadFailed(String providerName);

    void InterstitialAdClicked(String providerName);

    void InterstitialAdRequested(String providerName);

    void InterstitialShown(String providerName);

    void InterstitialClosed(String providerName);
}
