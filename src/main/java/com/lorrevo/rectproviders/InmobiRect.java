/*
 * Shows a rectangle banner from the InMobi SDK inside a parent layout and forwards its load, fail
 * and click events to the provider callbacks inherited from RectAdProvider, naming the provider
 * "inmobi" each time. The constructor initializes the SDK with Key1 and passes location and, when
 * available, age from MpAdRequestParameters. initializeBanner must be called afterwards to build
 * the banner with Key2 as its placement id, place it and start loading; the SDK then calls back on
 * this object as its banner listener.
 */
package com.lorrevo.rectproviders;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.sdk.InMobiSdk;
import com.lorrevo.classes.MpAdRequestParameters;
import com.lorrevo.management.Utility;
import com.lorrevo.providers.RectAdProvider;

import java.util.Map;

public class InmobiRect extends RectAdProvider implements InMobiBanner.BannerAdListener {
    private InMobiBanner inmobiBanner;
    public InmobiRect(Activity context, String id, String key2, int parentLayoutId, ViewGroup parentLayout)
    {
        mContext= context;
        Key1 = id;
        Key2 = key2;

        InMobiSdk.init(mContext, Key1);
        InMobiSdk.setLocation(MpAdRequestParameters.location);
        if(MpAdRequestParameters.birthDate != null)
        {
            try {
                // The age comes as text from Utility.getAge; if it is not a whole number the age
                // is left unset and setup goes on.
                InMobiSdk.setAge(Integer.parseInt(Utility.getAge(MpAdRequestParameters.birthDate)));
            }catch (NumberFormatException e)
            {

            }

        }
        this.parentLayout = parentLayout;
        this.parentLayoutId = parentLayoutId;
        changeBackground = false;
        this.parentLayout.setBackgroundResource(0);
    }

    public void initializeBanner()
    {
        // Key2 must be a numeric placement id, since Long.parseLong throws on anything else.
        inmobiBanner = new InMobiBanner(mContext, Long.parseLong(Key2));
        // Falls back to looking the layout up by id in the activity when no layout object was
        // given.
        if(parentLayout == null) {
            parentLayout = (ViewGroup) mContext.findViewById(parentLayoutId);
        }
        if(providerCallbacks != null)
        {
            providerCallbacks.RectAdRequested("inmobi");
        }

        // Existing children are removed so only this banner fills the layout, sized by Utility's
        // rect width and height.
        parentLayout.removeAllViews();
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(Utility.rectWidth(mContext), Utility.rectHeight(mContext));
        inmobiBanner.setLayoutParams(param);
        parentLayout.addView(inmobiBanner);
        inmobiBanner.setListener(InmobiRect.this);
        inmobiBanner.load();
        Log.i("ADSSDK", "inmobi rect is loaded");
    }

    @Override
    public void destroy() {
        // Only the callbacks are dropped, so later SDK events still arrive here but are no longer
        // forwarded.
        providerCallbacks=null;
    }

    @Override
    public void onAdLoadSucceeded(InMobiBanner inMobiBanner) {
        if(providerCallbacks != null)
        {
            providerCallbacks.RectLoadSucceeded("inmobi");
        }
        Log.i("ADSSDK", "inmobi rect is succeeded: " );
    }

    @Override
    public void onAdLoadFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus inMobiAdRequestStatus) {
        Log.i("ADSSDK", "inmobi rect is failed "+ inMobiAdRequestStatus.getMessage());

        if(providerCallbacks != null)
        {
            providerCallbacks.RectLoadFailed("inmobi");
        }
    }

    @Override
    public void onUserLeftApplication(InMobiBanner inMobiBanner) {
        // Leaving the app through the banner is reported as a click.
        if(providerCallbacks != null)
        {
            providerCallbacks.RectAdClicked("inmobi");
        }
        Log.i("ADSSDK", "inmobi rect is clicked");
    }

    /**
     * The remaining listener events are not forwarded.
     */
    @Override
    public void onAdInteraction(InMobiBanner inMobiBanner, Map<Object, Object> map) {

    }

    @Override
    public void onAdDisplayed(InMobiBanner inMobiBanner) {

    }

    @Override
    public void onAdDismissed(InMobiBanner inMobiBanner) {

    }

    @Override
    public void onAdRewardActionCompleted(InMobiBanner inMobiBanner, Map<Object, Object> map) {

    }

}
