/*
 * Shows an InMobi banner in a host layout and forwards load, failure and leave-app events to
 * providerCallbacks as "inmobi". The constructor initializes the SDK with the account id and
 * passes it the shared location and, when a birth date is known, an age derived by Utility.getAge.
 * initializeBanner then builds the banner from the placement id, sizes it with Utility's banner
 * dimensions and loads it. Leaving the application is what counts as a click here, and destroy
 * only clears the callbacks.
 */
package com.lorrevo.providers;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.InMobiBanner.BannerAdListener;
import com.inmobi.sdk.InMobiSdk;
import com.lorrevo.classes.MpAdRequestParameters;
import com.lorrevo.management.Utility;

import java.util.Map;

@SuppressWarnings("unused")
public class Inmobi extends AdProvider implements BannerAdListener {
    private InMobiBanner inmobiBanner;

    /**
     * @param AccountKey      InMobi account id, used to initialize the SDK
     * @param PlacementKey    banner placement id, parsed as a long
     * @param parentLayout    must not be null
     */
    public Inmobi(Activity context, String AccountKey, String PlacementKey, int parentLayoutID, ViewGroup parentLayout) {
        mContext = context;
        Key1 = AccountKey;
        Key2 = PlacementKey;

        // Runs on every construction, before any banner can be created in initializeBanner.
        InMobiSdk.init(mContext, Key1); // initialize the SDK

        InMobiSdk.setLocation(MpAdRequestParameters.location);
        // Age is set only when a birth date exists and getAge yields a string that parses as an
        // integer; a NumberFormatException leaves the age unset and construction goes on.
        if(MpAdRequestParameters.birthDate != null)
            try {
                InMobiSdk.setAge(Integer.parseInt(Utility.getAge(MpAdRequestParameters.birthDate)));
            }catch (NumberFormatException e){

            }


        this.parentLayoutId = parentLayoutID;
        this.parentLayout = parentLayout;
        this.parentLayout.setBackgroundResource(0);
    }

    @Override
    public void initializeBanner() {
        // Key2 must parse as a long, or Long.parseLong throws NumberFormatException out of
        // initializeBanner before anything is requested or reported.
        inmobiBanner = new InMobiBanner(mContext, Long.parseLong(Key2));

        if(parentLayout == null) parentLayout = mContext.findViewById(parentLayoutId);
        // Unlike the other providers, AdRequested is reported before the view is added or load is
        // called.
        if(providerCallbacks != null) providerCallbacks.AdRequested("inmobi");

        parentLayout.removeAllViews();

        // Width and height come from Utility, so the empty banner already takes up its final size
        // in the cleared slot while the load is pending.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(Utility.bannerWidth(mContext),Utility.bannerHeight(mContext));
        inmobiBanner.setLayoutParams(layoutParams);
        parentLayout.addView(inmobiBanner);

        inmobiBanner.setListener(this);
        inmobiBanner.load();

        Log.i("ADSSDK", "inmobi rect is loaded");
    }

    @Override
    public void onAdLoadSucceeded(InMobiBanner inMobiBanner) {
        if (providerCallbacks != null) providerCallbacks.LoadSucceeded("inmobi");

        Log.i("ADSSDK", "inmobi rect is succeeded: ");
    }

    @Override
    public void onAdLoadFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus inMobiAdRequestStatus) {
        Log.i("ADSSDK", "inmobi rect is failed "+inMobiAdRequestStatus.getMessage());
        if (providerCallbacks != null) providerCallbacks.LoadFailed("inmobi");
    }

    @Override
    public void onUserLeftApplication(InMobiBanner inMobiBanner) {
        // The SDK's leave-application event is what gets reported as a click.
        if (providerCallbacks != null) providerCallbacks.AdClicked("inmobi");
        Log.i("ADSSDK", "inmobi rect is clicked");
    }


    /**
     * Only later events are silenced; the banner itself is left in the layout and not released.
     */
    public void destroy() {
        providerCallbacks = null;
    }

    /**
     * The remaining listener events are accepted and ignored.
     */
    public void onAdDismissed(InMobiBanner inMobiBanner) {

    }

    public void onAdDisplayed(InMobiBanner inMobiBanner) {

    }

    public void onAdInteraction(InMobiBanner inMobiBanner, Map<Object, Object> map) {

    }

    public void onAdRewardActionCompleted(InMobiBanner inMobiBanner, Map<Object, Object> map) {

    }

}
