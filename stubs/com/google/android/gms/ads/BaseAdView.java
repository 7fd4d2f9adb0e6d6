// Stand-in for Google Mobile Ads (no served version has every member the ad library calls): base of the banner views.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * What loads follows the ad unit id: a well-formed id ("ca-app-pub-" digits "/" digits) loads a
 * plain placeholder that says "Ad", any other id fails. Results arrive later on the main thread,
 * as an SDK's do.
 */
public class BaseAdView extends FrameLayout {
    private AdSize adSize = AdSize.SMART_BANNER;
    private String adUnitId;
    private AdListener adListener;

    BaseAdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        final boolean served = wellFormed(adUnitId);
        final String id = adUnitId;
        deliver(new Runnable() {
            @Override
            public void run() {
                if (served) {
                    removeAllViews();
                    addView(placeholder(getContext(), adSize.height > 0 ? adSize.height : 50));
                }
                if (adListener == null) return;
                if (served) adListener.onAdLoaded();
                else adListener.onAdFailedToLoad(invalidId(id));
            }
        });
    }

    public void destroy() {
        adListener = null;
        removeAllViews();
    }

    static boolean wellFormed(String adUnitId) {
        return adUnitId != null && adUnitId.matches("ca-app-pub-[0-9]+/[0-9]+");
    }

    static LoadAdError invalidId(String adUnitId) {
        return new LoadAdError(1, "Invalid ad unit id: " + adUnitId);
    }

    static void deliver(Runnable result) {
        new Handler(Looper.getMainLooper()).post(result);
    }

    /**
     * Dark text "Ad" on light grey, as wide as its parent and heightDp tall (0: the whole parent).
     */
    static TextView placeholder(Context context, int heightDp) {
        TextView view = new TextView(context);
        view.setText("Ad");
        view.setTextColor(Color.BLACK);
        view.setBackgroundColor(Color.LTGRAY);
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightDp == 0
                ? ViewGroup.LayoutParams.MATCH_PARENT
                : Math.round(heightDp * context.getResources().getDisplayMetrics().density)));
        return view;
    }
}
