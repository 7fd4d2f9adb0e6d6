// Stand-in for the InMobi SDK: a full-screen ad; it loads as InMobiBanner does and shows a plain "Ad" placeholder until tapped or dismissed.
package com.inmobi.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.inmobi.sdk.InMobiSdk;

public class InMobiInterstitial {
    public interface InterstitialAdListener2 {
        void onAdLoadSucceeded(InMobiInterstitial interstitial);

        void onAdLoadFailed(InMobiInterstitial interstitial, InMobiAdRequestStatus status);

        void onAdDisplayed(InMobiInterstitial interstitial);

        void onAdDismissed(InMobiInterstitial interstitial);

        void onUserLeftApplication(InMobiInterstitial interstitial);
    }

    private final Context context;
    private final long placementId;
    private final InterstitialAdListener2 listener;
    private boolean ready;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdListener2 listener) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
    }

    public void load() {
        final boolean served = InMobiSdk.serves(placementId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ready = served;
                if (served) listener.onAdLoadSucceeded(InMobiInterstitial.this);
                else listener.onAdLoadFailed(InMobiInterstitial.this, new InMobiAdRequestStatus("No ad for placement " + placementId));
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (!ready) return;
        ready = false;
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        View ad = InMobiBanner.placeholder(context);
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
                listener.onAdDismissed(InMobiInterstitial.this);
            }
        });
        dialog.show();
        listener.onAdDisplayed(InMobiInterstitial.this);
    }
}
