/*
 * Shows a Google native express ad of adWidth by adHeight in a host layout and reports events to
 * providerCallbacks as "admob". The constructor clears the host background and turns
 * changeBackground on, so a successful load also applies backgroundResource to the host. The
 * request carries the shared location and birth date from MpAdRequestParameters. The view enters
 * the layout only once it has loaded, and destroy releases it and silences later events.
 */
package com.lorrevo.rectproviders;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.lorrevo.classes.MpAdRequestParameters;
import com.lorrevo.providers.RectAdProvider;

@SuppressWarnings("unused")
public class AdmobNativeExpressRect extends RectAdProvider {

    private NativeExpressAdView adView;

    public AdmobNativeExpressRect(Activity context, String key1, int parentLayoutID, ViewGroup parentLayout) {
        mContext = context;
        // the given key is ignored; a fixed ad unit id is used instead
        Key1 ="ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
        this.parentLayoutId = parentLayoutID;
        this.parentLayout = parentLayout;
        this.changeBackground = true;
        this.parentLayout.setBackgroundResource(0);
    }

    @Override
    public void initializeBanner() {
        adView = new NativeExpressAdView(mContext);
        // adWidth and adHeight are read at this point, in dp, so any change to them has to come
        // before initializeBanner.
        adView.setAdSize(new AdSize(adWidth, adHeight));
        adView.setAdUnitId(Key1);
        // A null parentLayout is looked up by id in the activity.
        if (parentLayout == null) parentLayout = mContext.findViewById(parentLayoutId);

        AdRequest adRequest = new AdRequest.Builder()
                .setLocation(MpAdRequestParameters.location)
                .setBirthday(MpAdRequestParameters.birthDate)
                .build();

        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            public void onAdClosed() {
                super.onAdClosed();
            }

            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.i("ADSSDK", "failed to load add with error " + errorCode);
                if (providerCallbacks != null) providerCallbacks.RectLoadFailed("admob");
            }

            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            public void onAdLoaded() {
                super.onAdLoaded();
                // Clearing before adding keeps one ad in the slot. The background is applied only
                // after a success, so a failed load leaves the background cleared by the
                // constructor.
                parentLayout.removeAllViews();
                if (changeBackground) parentLayout.setBackgroundResource(backgroundResource);
                parentLayout.addView(adView);
                if (providerCallbacks != null) providerCallbacks.RectLoadSucceeded("admob");
            }

            public void onAdOpened() {
                super.onAdOpened();
                // Opening the ad is what gets reported as a click.
                if (providerCallbacks != null) providerCallbacks.RectAdClicked("admob");
            }
        });
        // Reported right after loadAd returns, before any listener callback.
        if (providerCallbacks != null) providerCallbacks.RectAdRequested("admob");

    }

    public void destroy() {
        if (adView != null) adView.destroy();
        providerCallbacks = null;
    }
}
