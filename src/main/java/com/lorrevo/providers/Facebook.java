/*
 * Shows an Audience Network banner inside a host layout and forwards its error, load and click
 * events to providerCallbacks under the name "Facebook". The banner view is added to the layout
 * before loading, so the slot is emptied even when the load later fails; destroy releases the view
 * and silences later events.
 */
package com.lorrevo.providers;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.lorrevo.management.Utility;

@SuppressWarnings("unused")
public class Facebook extends AdProvider implements AdListener {
    private AdView adView;

    public Facebook(Activity context, String Key, int parentLayoutID, ViewGroup parentLayout) {
        mContext = context;
        Key1 = Key;
        this.parentLayoutId = parentLayoutID;
        this.parentLayout = parentLayout;
    }

    @Override
    public void initializeBanner() {
        // Utility.isTablet picks the height-50 banner for phones and the height-90 one for
        // tablets.
        if (!Utility.isTablet(mContext)) {
            adView = new AdView(mContext, Key1, AdSize.BANNER_HEIGHT_50);
        } else {
            adView = new AdView(mContext, Key1, AdSize.BANNER_HEIGHT_90);
        }
        if (parentLayout == null) parentLayout = mContext.findViewById(parentLayoutId);
        // Clearing then adding keeps exactly one banner in the slot.
        parentLayout.removeAllViews();
        parentLayout.addView(adView);
        adView.loadAd();
        // The provider itself is the listener, so the override methods below receive every event
        // of this view.
        adView.setAdListener(this);
        if (providerCallbacks != null) providerCallbacks.AdRequested("Facebook");
    }

    public void destroy() {
        if (adView != null) adView.destroy();
        providerCallbacks = null;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        Log.i("ADSSDK", "failed to load facebook ad with error " + adError.getErrorMessage());
        if (providerCallbacks != null) providerCallbacks.LoadFailed("Facebook");
    }

    @Override
    public void onAdLoaded(Ad ad) {
        if (providerCallbacks != null) providerCallbacks.LoadSucceeded("Facebook");
    }

    @Override
    public void onAdClicked(Ad ad) {
        if (providerCallbacks != null) providerCallbacks.AdClicked("Facebook");
    }

    /**
     * Impressions are not forwarded to providerCallbacks.
     */
    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
