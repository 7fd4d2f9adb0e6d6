// Stand-in for Google Mobile Ads: loads a native content ad; a well-formed ad unit id gives a plain ad whose headline is "Ad", any other id fails.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeContentAd;

public final class AdLoader {
    private final String adUnitId;
    private NativeContentAd.OnContentAdLoadedListener contentAdListener;
    private AdListener adListener;

    private AdLoader(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest adRequest) {
        // No request is sent, unlike the SDK; only the id's format decides the result.
        final boolean served = BaseAdView.wellFormed(adUnitId);
        BaseAdView.deliver(new Runnable() {
            @Override
            public void run() {
                if (served && contentAdListener != null) contentAdListener.onContentAdLoaded(new NativeContentAd());
                else if (!served && adListener != null) adListener.onAdFailedToLoad(BaseAdView.invalidId(adUnitId));
            }
        });
    }

    public static final class Builder {
        private final AdLoader loader;

        public Builder(Context context, String adUnitId) {
            loader = new AdLoader(adUnitId);
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            loader.contentAdListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            loader.adListener = listener;
            return this;
        }

        /**
         * The options are ignored here, unlike Google Mobile Ads, which applies them to the ad
         * that loads.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return loader;
        }
    }
}
