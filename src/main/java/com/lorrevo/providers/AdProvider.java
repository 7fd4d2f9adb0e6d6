package com.lorrevo.providers;

import android.app.Activity;
import android.view.ViewGroup;

import com.lorrevo.classes.BannerCallbacks;

/**
 * Base of the banner providers. A provider shows its banner in parentLayout (or in the view with
 * parentLayoutId) and reports to providerCallbacks until destroy.
 */
public abstract class AdProvider {
    protected Activity mContext;
    protected String Key1, Key2;
    protected int parentLayoutId;
    protected ViewGroup parentLayout;
    protected BannerCallbacks providerCallbacks;

    public void setProviderCallbacks(BannerCallbacks providerCallbacks) {
        this.providerCallbacks = providerCallbacks;
    }

    public abstract void initializeBanner();

    public abstract void destroy();
}
