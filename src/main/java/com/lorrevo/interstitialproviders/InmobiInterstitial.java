/*
 * Wraps an InMobi interstitial. The constructor initialises the InMobi SDK with the account id in
 * Key1 and passes it the shared location and, when set, the age derived from the birth date.
 * initializeBanner creates the interstitial for the numeric placement id in Key2 and loads it. As
 * the listener, this class relays load, display, dismiss and leave-application events under
 * TypeName, and showAd shows only a ready ad.
 */
package com.lorrevo.interstitialproviders;

import android.app.Activity;
import android.util.Log;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.sdk.InMobiSdk;
import com.lorrevo.classes.MpAdRequestParameters;
import com.lorrevo.management.Utility;
import com.lorrevo.providers.InterstitialAdProvider;

/**
 * Interstitial backed by the InMobi SDK, reporting under "Inmobi Interstitial". It needs the
 * account id and a decimal placement id, like the InMobi banner.
 */
public class InmobiInterstitial extends InterstitialAdProvider implements InMobiInterstitial.InterstitialAdListener2 {
    private final boolean showAdWhenLoaded;
    private InMobiInterstitial interstitial;

    public InmobiInterstitial(Activity context, String accountId, String placementId, boolean showAdWhenLoaded) {
        mContext = context;
        Key1 = accountId;
        Key2 = placementId;
        TypeName = "Inmobi Interstitial";
        this.showAdWhenLoaded = showAdWhenLoaded;
        InMobiSdk.init(mContext, Key1);
        InMobiSdk.setLocation(MpAdRequestParameters.location);
        // The age is set only when the app gave a birth date; a failed parse leaves it unset and
        // does not stop the provider.
        if (MpAdRequestParameters.birthDate != null)
            try {
                InMobiSdk.setAge(Integer.parseInt(Utility.getAge(MpAdRequestParameters.birthDate)));
            } catch (NumberFormatException e) {

            }
    }

    public void initializeBanner() {
        // Key2 must be a decimal long; Long.parseLong throws NumberFormatException for anything
        // else, before AdRequested is reported.
        interstitial = new InMobiInterstitial(mContext, Long.parseLong(Key2), this);
        if (providerCallbacks != null) providerCallbacks.InterstitialAdRequested(TypeName);
        // AdRequested is reported before the load starts, whereas the Admob and Facebook providers
        // report it after.
        interstitial.load();
    }

    @Override
    public void showAd() {
        if (interstitial != null && interstitial.isReady()) interstitial.show();
    }

    public void destroy() {
        providerCallbacks = null;
    }

    @Override
    public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
        if (providerCallbacks != null) providerCallbacks.InterstitialLoadSucceeded(TypeName);
        if (showAdWhenLoaded) showAd();
    }

    @Override
    public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus status) {
        Log.i("ADSSDK", "inmobi interstitial failed " + status.getMessage());
        if (providerCallbacks != null) providerCallbacks.InterstitialLoadFailed(TypeName);
    }

    @Override
    public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
        if (providerCallbacks != null) providerCallbacks.InterstitialShown(TypeName);
    }

    @Override
    public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
        if (providerCallbacks != null) providerCallbacks.InterstitialClosed(TypeName);
    }

    @Override
    public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
        // Leaving the app through the ad is the event reported as a click.
        if (providerCallbacks != null) providerCallbacks.InterstitialAdClicked(TypeName);
    }
}
