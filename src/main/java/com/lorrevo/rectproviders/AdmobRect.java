/*
 * Shows a Google 300x250 medium-rectangle ad in a host layout and reports its lifecycle to
 * providerCallbacks as "admob". The constructor clears the host background and leaves
 * changeBackground off. initializeBanner builds the request from the shared MpAdRequestParameters,
 * loads it and attaches a listener that places the view on success and forwards failures and
 * opens. destroy releases the view and drops the callbacks.
 */
package com.lorrevo.rectproviders;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.lorrevo.classes.MpAdRequestParameters;
import com.lorrevo.providers.RectAdProvider;

@SuppressWarnings("unused")
public class AdmobRect extends RectAdProvider {

    private AdView adView;

    public AdmobRect(Activity context, String key1, int parentLayoutId, ViewGroup parentLayout) {
        mContext = context;
        Key1 = key1;
        this.parentLayoutId = parentLayoutId;
        this.parentLayout = parentLayout;
        this.changeBackground = false;
        this.parentLayout.setBackgroundResource(0);
    }

    @Override
    public void initializeBanner() {
        adView = new AdView(mContext);
        // MEDIUM_RECTANGLE is the SDK's fixed 300x250 dp size, and Key1 is used unchanged as the
        // ad unit id.
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setAdUnitId(Key1);
        // A null parentLayout is looked up by id in the activity.
        if (parentLayout == null) parentLayout = mContext.findViewById(parentLayoutId);

        AdRequest adRequest = new AdRequest.Builder()
                .setLocation(MpAdRequestParameters.location)
                .setBirthday(MpAdRequestParameters.birthDate)
                .build();

        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
        });

        adView.setAdListener(new AdListener() {
            public void onAdClosed() {
                super.onAdClosed();
            }

            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.i("ADSSDK", "failed to load add with error " + loadAdError.toString());
                // The host layout is left untouched on failure, so whatever it already showed
                // stays.
                if (providerCallbacks != null) providerCallbacks.RectLoadFailed("admob");
            }

            public void onAdLoaded() {
                super.onAdLoaded();
                // The view is placed only after it has loaded, replacing everything that was in
                // the slot.
                parentLayout.removeAllViews();
                parentLayout.addView(adView);
                if (providerCallbacks != null) providerCallbacks.RectLoadSucceeded("admob");
            }

            public void onAdOpened() {
                super.onAdOpened();
                // Opening the ad is what gets reported as a click.
                if (providerCallbacks != null) providerCallbacks.RectAdClicked("admob");
            }
        });
        // Reported after the request starts, before any callback has arrived.
        if (providerCallbacks != null) providerCallbacks.RectAdRequested("admob");

    }

    public void destroy() {
        if (adView != null) adView.destroy();
        providerCallbacks = null;
    }
}
