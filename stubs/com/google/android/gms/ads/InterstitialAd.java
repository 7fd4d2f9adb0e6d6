// Stand-in for Google Mobile Ads: a full-screen ad; a well-formed ad unit id loads a plain "Ad" placeholder shown until tapped or dismissed, any other id fails.
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public final class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        final boolean served = BaseAdView.wellFormed(adUnitId);
        final String id = adUnitId;
        BaseAdView.deliver(new Runnable() {
            @Override
            public void run() {
                loaded = served;
                if (adListener == null) return;
                if (served) adListener.onAdLoaded();
                else adListener.onAdFailedToLoad(BaseAdView.invalidId(id));
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Shows a loaded ad once; the ad is used up by showing it.
     */
    public void show() {
        if (!loaded) return;
        loaded = false;
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        View ad = BaseAdView.placeholder(context, 0);
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(ad);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (adListener != null) adListener.onAdClosed();
            }
        });
        dialog.show();
        if (adListener != null) adListener.onAdOpened();
    }
}
