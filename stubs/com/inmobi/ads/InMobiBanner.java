// Stand-in for the InMobi SDK: a banner; after InMobiSdk.init with an account id, a positive placement id loads a plain "Ad" placeholder, else the load fails.
package com.inmobi.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.inmobi.sdk.InMobiSdk;

import java.util.Map;

public class InMobiBanner extends FrameLayout {
    public interface BannerAdListener {
        void onAdLoadSucceeded(InMobiBanner banner);

        void onAdLoadFailed(InMobiBanner banner, InMobiAdRequestStatus status);

        void onAdDisplayed(InMobiBanner banner);

        void onAdDismissed(InMobiBanner banner);

        void onAdInteraction(InMobiBanner banner, Map<Object, Object> params);

        void onUserLeftApplication(InMobiBanner banner);

        void onAdRewardActionCompleted(InMobiBanner banner, Map<Object, Object> rewards);
    }

    private final long placementId;
    private BannerAdListener listener;

    public InMobiBanner(Context context, long placementId) {
        super(context);
        this.placementId = placementId;
    }

    public void setListener(BannerAdListener listener) {
        this.listener = listener;
    }

    /**
     * The result arrives later on the main thread.
     */
    public void load() {
        // Whether the ad is served is settled when load is called, not when the result arrives.
        // Unlike InMobi's SDK, no request is sent, and the listener only ever hears
        // onAdLoadSucceeded or onAdLoadFailed, never the display, dismissal, interaction or reward
        // events.
        final boolean served = InMobiSdk.serves(placementId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (served) {
                    removeAllViews();
                    addView(placeholder(getContext()));
                }
                if (listener == null) return;
                if (served) listener.onAdLoadSucceeded(InMobiBanner.this);
                else listener.onAdLoadFailed(InMobiBanner.this, new InMobiAdRequestStatus("No ad for placement " + placementId));
            }
        });
    }

    /**
     * Dark text "Ad" on light grey, filling its parent.
     */
    static TextView placeholder(Context context) {
        TextView view = new TextView(context);
        view.setText("Ad");
        view.setTextColor(Color.BLACK);
        view.setBackgroundColor(Color.LTGRAY);
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }
}
