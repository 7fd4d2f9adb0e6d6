package com.lorrevo.providers;

import android.app.Activity;
import android.view.ViewGroup;

import com.lorrevo.classes.RectCallbacks;

/**
 * Base of the rect providers. With changeBackground set, a loaded ad puts backgroundResource on the
 * container; adWidth and adHeight are the ad's size in dp.
 */
public abstract class RectAdProvider {
    protected Activity mContext;
    protected String Key1, Key2, TypeName;
    protected int parentLayoutId;
    protected ViewGroup parentLayout;
    protected boolean changeBackground;
    protected int backgroundResource;
    protected int adWidth, adHeight;
    protected RectCallbacks providerCallbacks;

    public void setProviderCallbacks(RectCallbacks providerCallbacks) {
        this.providerCallbacks = providerCallbacks;
    }

    public void setBackgroundResource(int backgroundResource) {
        this.backgroundResource = backgroundResource;
    }

    public void setAdWidth(int adWidth) {
        this.adWidth = adWidth;
    }

    public void setAdHeight(int adHeight) {
        this.adHeight = adHeight;
    }

    public abstract void initializeBanner();

    public abstract void destroy();
}
