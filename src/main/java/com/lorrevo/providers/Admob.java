/*
 * Shows a smart-size banner from the Google Mobile Ads SDK inside a host layout and reports its
 * lifecycle to providerCallbacks under the name "admob". The constructor only stores the activity,
 * the ad unit id and the layout. initializeBanner checks Google Play services, builds a request
 * from the shared MpAdRequestParameters and attaches a listener whose callbacks place the view and
 * forward load, failure and open events. destroy releases the view and clears the callbacks, so
 * SDK events that arrive later are dropped.
 */
package com.lorrevo.providers;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.lorrevo.classes.MpAdRequestParameters;

@SuppressWarnings("unused")
public class Admob extends AdProvider {

    /**
     * Created anew on each initializeBanner call and null before the first one, which is why
     * destroy checks it.
     */
    private AdView adView;

    /**
     * parentLayout may be null here; initializeBanner then looks the layout up by parentLayoutID
     * in the activity.
     */
    public Admob(Activity context, String key1, int parentLayoutID, ViewGroup parentLayout) {
        mContext = context;
        Key1 = key1;
        this.parentLayoutId = parentLayoutID;
        this.parentLayout = parentLayout;
    }

    @Override
    public void initializeBanner() {

        int result = GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(mContext);
        // Any result other than SUCCESS skips the request entirely and reports LoadFailed at once,
        // so no view is built.
        if (result == ConnectionResult.SUCCESS) {
            adView = new AdView(mContext);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(Key1);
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

                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    Log.i("ADSSDK", "failed to load add with error " + loadAdError.toString());
                    if (providerCallbacks != null) providerCallbacks.LoadFailed("admob");
                }

                public void onAdLoaded() {
                    super.onAdLoaded();
                    // The banner enters the layout only after it has loaded, so whatever the slot
                    // already shows stays until a new ad is ready.
                    parentLayout.removeAllViews();
                    parentLayout.addView(adView);
                    if (providerCallbacks != null) providerCallbacks.LoadSucceeded("admob");
                }

                public void onAdOpened() {
                    super.onAdOpened();
                    // Opening the ad is what gets reported as a click.
                    if (providerCallbacks != null) providerCallbacks.AdClicked("admob");
                }
            });
            // Reported right after loadAd returns, before any listener callback can have run.
            if (providerCallbacks != null) providerCallbacks.AdRequested("admob");
        } else {
            if (providerCallbacks != null) providerCallbacks.LoadFailed("admob");
        }
    }

    public void destroy() {
        if (adView != null) adView.destroy();
        providerCallbacks = null;
    }
}
