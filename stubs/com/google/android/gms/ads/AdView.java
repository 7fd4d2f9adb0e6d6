// Stand-in for Google Mobile Ads: the banner view (see BaseAdView for what loads).
package com.google.android.gms.ads;

import android.content.Context;

public final class AdView extends BaseAdView {
    public AdView(Context context) {
        super(context);
    }
}
