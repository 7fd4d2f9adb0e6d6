/*
 * Shows an Audience Network 250-high rectangle in a host layout and forwards its error, load and
 * click events to providerCallbacks as "Facebook". The provider is the view's listener. Placing
 * and loading happen only while providerCallbacks is set, so the callbacks have to be attached
 * before initializeBanner. destroy detaches the listener before releasing the view.
 */
package com.lorrevo.rectproviders;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.lorrevo.providers.RectAdProvider;

@SuppressWarnings("unused")
public class FacebookRect extends RectAdProvider implements AdListener {
    private AdView adView;

    public FacebookRect(Activity context, String PlacementKey, int parentLayoutID, ViewGroup parentLayout) {
        mContext = context;
        Key1 = PlacementKey;
        this.parentLayoutId = parentLayoutID;
        this.parentLayout = parentLayout;
        this.changeBackground = false;
        this.parentLayout.setBackgroundResource(0);
    }

    @Override
    public void initializeBanner() {
        // A new view is made on every call, replacing the one held in adView.
        adView = new AdView(mContext, Key1, AdSize.RECTANGLE_HEIGHT_250);

        if (parentLayout == null) parentLayout = mContext.findViewById(parentLayoutId);
        // Set before loadAd, so no early event can be missed.
        adView.setAdListener(this);
        // With providerCallbacks null, the view is created but never placed or loaded, and nothing
        // is reported.
        if (providerCallbacks != null) {
            parentLayout.removeAllViews();
            parentLayout.addView(adView);
            adView.loadAd();
            providerCallbacks.RectAdRequested("Facebook");
        }
    }

    public void destroy() {
        if (adView != null) {
            // Detaching first keeps any event raised during destroy from reaching this provider.
            adView.setAdListener(null);
            adView.destroy();
        }
        providerCallbacks = null;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        Log.i("ADSSDK", "failed to load facebook rect ad with error " + adError.getErrorMessage());
        if (providerCallbacks != null) providerCallbacks.RectLoadFailed("Facebook");
    }

    @Override
    public void onAdLoaded(Ad ad) {
        if (providerCallbacks != null) providerCallbacks.RectLoadSucceeded("Facebook");
    }

    @Override
    public void onAdClicked(Ad ad) {
        if (providerCallbacks != null) providerCallbacks.RectAdClicked("Facebook");
    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
