/*
 * Stands in for an AdFalcon interstitial. initializeBanner reports a request, then either fails
 * for a missing or empty site id, or marks itself loaded and reports success, showing at once when
 * showAdWhenLoaded is set. showAd puts the shared AdFalcon placeholder in a full-screen dialog,
 * and the loaded flag lets each successful load be shown once.
 */
package com.lorrevo.interstitialproviders;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import com.lorrevo.providers.AdFalcon;
import com.lorrevo.providers.InterstitialAdProvider;

/**
 * Interstitial for AdFalcon, reporting under "AdFalcon Interstitial". The library carries no
 * AdFalcon SDK, so for a site id it shows the plain "Ad" placeholder full screen until the user taps
 * it or goes back; without a site id the load fails.
 */
public class AdfalconInterstitial extends InterstitialAdProvider {
    private final boolean showAdWhenLoaded;
    /**
     * Set by a successful initializeBanner and cleared by showAd, so calling showAd twice after
     * one load opens one dialog.
     */
    private boolean loaded;

    public AdfalconInterstitial(Activity context, String key1, boolean showAdWhenLoaded) {
        mContext = context;
        Key1 = key1;
        TypeName = "AdFalcon Interstitial";
        this.showAdWhenLoaded = showAdWhenLoaded;
    }

    public void initializeBanner() {
        if (providerCallbacks != null) providerCallbacks.InterstitialAdRequested(TypeName);
        if (Key1 == null || Key1.isEmpty()) {
            if (providerCallbacks != null) providerCallbacks.InterstitialLoadFailed(TypeName);
            return;
        }
        loaded = true;
        if (providerCallbacks != null) providerCallbacks.InterstitialLoadSucceeded(TypeName);
        if (showAdWhenLoaded) showAd();
    }

    @Override
    public void showAd() {
        if (!loaded) return;
        loaded = false;
        final Dialog dialog = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        View placeholder = AdFalcon.placeholder(mContext);
        placeholder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(placeholder);
        // Dismissal by a tap on the placeholder and by the back key both reach this listener, so
        // InterstitialClosed is reported once per shown dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (providerCallbacks != null) providerCallbacks.InterstitialClosed(TypeName);
            }
        });
        dialog.show();
        // Reported right after show returns; this provider never reports a click.
        if (providerCallbacks != null) providerCallbacks.InterstitialShown(TypeName);
    }

    public void destroy() {
        providerCallbacks = null;
    }
}
