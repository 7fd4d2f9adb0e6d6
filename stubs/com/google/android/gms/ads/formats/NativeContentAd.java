// Stand-in for Google Mobile Ads: a native content ad; the placeholder ad has the headline "Ad", no other text and no images.
package com.google.android.gms.ads.formats;

import java.util.Collections;
import java.util.List;

public class NativeContentAd extends NativeAd {
    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd contentAd);
    }

    public CharSequence getHeadline() {
        return "Ad";
    }

    public CharSequence getBody() {
        return "";
    }

    public CharSequence getAdvertiser() {
        return "";
    }

    public CharSequence getCallToAction() {
        return "";
    }

    public List<NativeAd.Image> getImages() {
        return Collections.emptyList();
    }

    public NativeAd.Image getLogo() {
        return null;
    }

    public void destroy() {
    }
}
