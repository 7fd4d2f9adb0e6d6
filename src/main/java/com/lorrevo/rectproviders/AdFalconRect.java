/*
 * Rect ad slot that, given a non-empty key, fills its container with a view from
 * AdFalcon.placeholder. The callbacks hear RectAdRequested first, then exactly one of
 * RectLoadFailed or RectLoadSucceeded.
 */
package com.lorrevo.rectproviders;

import android.app.Activity;
import android.view.ViewGroup;

import com.lorrevo.providers.AdFalcon;
import com.lorrevo.providers.RectAdProvider;

/**
 * Rect provider for AdFalcon, reporting under "AdFalcon". Like the AdFalcon banner it shows a
 * plain placeholder for a site id and fails without one.
 */
public class AdFalconRect extends RectAdProvider {

    public AdFalconRect(Activity context, String key1, int parentLayoutId, ViewGroup parentLayout) {
        mContext = context;
        Key1 = key1;
        this.parentLayoutId = parentLayoutId;
        this.parentLayout = parentLayout;
        // The container's background is cleared with resource 0 at construction. parentLayout must
        // therefore be non-null here; unlike the banner provider, nothing looks it up by id.
        this.changeBackground = false;
        this.parentLayout.setBackgroundResource(0);
    }

    @Override
    public void initializeBanner() {
        if (providerCallbacks != null) providerCallbacks.RectAdRequested("AdFalcon");
        if (Key1 == null || Key1.isEmpty()) {
            if (providerCallbacks != null) providerCallbacks.RectLoadFailed("AdFalcon");
            return;
        }
        parentLayout.removeAllViews();
        // MATCH_PARENT in both directions lets the placeholder fill the whole container.
        parentLayout.addView(AdFalcon.placeholder(mContext), new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (providerCallbacks != null) providerCallbacks.RectLoadSucceeded("AdFalcon");
    }

    public void destroy() {
        providerCallbacks = null;
    }
}
