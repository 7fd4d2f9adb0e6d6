/*
 * Loads a Google native content ad and renders it into a layout inflated from the resource ids
 * supplied through setAdRes, reporting events to providerCallbacks under TypeName.
 * initializeBanner starts an AdLoader whose content callback keeps the ad, clears the host layout
 * and calls displayAd, while failures and opens arrive through a separate AdListener. displayAd
 * fills whichever headline, body, advertiser, call-to-action, image and logo views the inflated
 * layout contains, registers them on the NativeContentAdView, and after layout shifts its
 * FrameLayout children by a margin. setAdRes has to be called before an ad arrives, otherwise the
 * load is reported as failed.
 */
package com.lorrevo.rectproviders;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.lorrevo.classes.AdmobContentNativeAdvancedResInts;
import com.lorrevo.providers.RectAdProvider;

import java.util.List;

@SuppressWarnings("unused")
public class AdmobNativeAdvancedRect extends RectAdProvider {
    /**
     * The most recently delivered ad, kept so that destroy can release it.
     */
    private NativeContentAd nativeContentAd;

    public AdmobNativeAdvancedRect(Activity context, String key1, int parentLayoutID, ViewGroup parentLayout) {
        mContext = context;
        Key1 = key1;
        TypeName = "Admob-Native-Advanced";
        this.parentLayoutId = parentLayoutID;
        this.parentLayout = parentLayout;
        // The host background is cleared here and never set again by this provider.
        this.changeBackground = false;
        this.parentLayout.setBackgroundResource(0);
    }

    /**
     * Resource ids and colors for the rendered ad; while it is null, displayAd reports a failure
     * instead of rendering.
     */
    private AdmobContentNativeAdvancedResInts adRes;
    public void setAdRes(AdmobContentNativeAdvancedResInts adRes){
        this.adRes = adRes;
    }

    @Override
    public void initializeBanner() {
        // Key1 is used as the ad unit id for the loader.
        AdLoader adLoader = new AdLoader.Builder(mContext, Key1)
                .forContentAd(new NativeContentAd.OnContentAdLoadedListener() {

                    @Override
                    public void onContentAdLoaded(NativeContentAd contentAd) {
                        Log.i("ADSSDK", "loaded native ad:" + contentAd.getAdvertiser() + " / " + contentAd.getBody() + " / " + contentAd.getCallToAction() + " / " + contentAd.getHeadline());
                        nativeContentAd = contentAd;
                        // Cleared before displayAd runs, so when adRes is missing the slot ends up
                        // empty.
                        parentLayout.removeAllViews();
                        displayAd(parentLayout, nativeContentAd);
                        // Without adRes, displayAd has reported RectLoadFailed instead.
                        if (providerCallbacks != null && adRes != null) providerCallbacks.RectLoadSucceeded(TypeName);
                    }
                })
                .withAdListener(new AdListener() {
                    public void onAdClosed() {
                        super.onAdClosed();
                    }

                    // Failures are reported only from here; the content callback above sees
                    // successful loads only.
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        Log.i("ADSSDK", "failed to load add with error " + errorCode);
                        if (providerCallbacks != null) providerCallbacks.RectLoadFailed(TypeName);
                    }

                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();
                    }

                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }

                    public void onAdOpened() {
                        super.onAdOpened();
                        // Opening the ad is what gets reported as a click.
                        if (providerCallbacks != null) providerCallbacks.RectAdClicked(TypeName);
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder().build())
                .build();
        // A plain request, without the location and birth date that the other providers attach.
        adLoader.loadAd(new AdRequest.Builder().build());

        // Reported right after loadAd returns, before any callback has run.
        if (providerCallbacks != null) providerCallbacks.RectAdRequested(TypeName);
    }

    private void displayAd(ViewGroup layout, NativeContentAd nativeContentAd) {
        if(adRes == null){
            if (providerCallbacks != null) providerCallbacks.RectLoadFailed(TypeName);
            return;
        }

        // The root of adRes.parentRes must be a NativeContentAdView, or the cast throws
        // ClassCastException. Inflating with a null root means the layout's root params only take
        // effect once addView is called below.
        NativeContentAdView adView = (NativeContentAdView) ((LayoutInflater) layout.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(adRes.parentRes, null);

        // Each asset view is optional: an id missing from the layout makes findViewById return
        // null and that asset is skipped, so one layout may leave out fields.
        TextView headlineView = adView.findViewById(adRes.headLineRes);
        if (headlineView != null) {
            headlineView.setText(nativeContentAd.getHeadline());
            // The color fields are passed straight to setTextColor(int), so they must hold
            // resolved ARGB values rather than resource ids.
            setTextColor(headlineView,adRes.headLineColor);
            adView.setHeadlineView(headlineView);
        }

        TextView bodyView = adView.findViewById(adRes.contentAdBody);
        if (bodyView != null) {
            bodyView.setText(nativeContentAd.getBody());
            setTextColor(bodyView,adRes.bodyColor);
            adView.setBodyView(bodyView);
        }

        TextView advertiserView = adView.findViewById(adRes.contentAdAdvertiser);
        if (advertiserView != null) {
            advertiserView.setText(nativeContentAd.getAdvertiser());
            setTextColor(advertiserView,adRes.advertiserColor);
            adView.setAdvertiserView(advertiserView);
        }

        TextView callToActionView = adView.findViewById(adRes.contentAdCallToAction);
        if (callToActionView != null) {
            callToActionView.setText(nativeContentAd.getCallToAction());
            Drawable rectShape = callToActionView.getBackground();
            // The view must have a background drawable. A LightingColorFilter with multiplier
            // black zeroes the drawable's RGB and then adds callToActionColor, so a color of
            // 0x3366CC turns every pixel's RGB into exactly 0x3366CC while keeping its alpha.
            rectShape.setColorFilter(new LightingColorFilter(Color.BLACK,adRes.callToActionColor));
            callToActionView.setBackground(rectShape);
            adView.setCallToActionView(callToActionView);
        }

        ImageView imageView = adView.findViewById(adRes.contentAdImageRes);
        if (imageView != null) {
            // The image view is registered only when the layout has one, which the image step
            // below checks through getImageView.
            adView.setImageView(imageView);
        }

        ImageView logoView = adView.findViewById(adRes.contentAdLogo);

        // Only the first image is shown; any further images are ignored.
        List<NativeAd.Image> images = nativeContentAd.getImages();
        if (images != null && images.size() > 0 && adView.getImageView() != null) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }
        NativeAd.Image logo = nativeContentAd.getLogo();
        if (logo == null) {
            // Without a logo, the first image fills the logo slot instead; the cast requires that
            // image's drawable to be a BitmapDrawable.
            if (logoView != null && images != null && images.size() > 0)
            {
                logoView.setImageBitmap(((BitmapDrawable) images.get(0).getDrawable()).getBitmap());
                logoView.setVisibility(View.VISIBLE);
            }
        } else {
            // With a logo, the layout must contain the contentAdLogo view, because it is
            // registered, filled and shown without a null check.
            adView.setLogoView(logoView);
            ((ImageView) adView.getLogoView()).setImageDrawable(logo.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        // Called after every asset view is registered, so the SDK ties the ad to the final set of
        // views.
        adView.setNativeAd(nativeContentAd);
        layout.addView(adView);
        // Posted so it runs after the current layout pass, when adView has its children. Each
        // direct FrameLayout child gets the negated adChoicesMargin dimension as left margin and
        // the same value as right margin: a dimension of 12.7 px truncates to 12, giving -12 and
        // 12. A missing dimension resource leaves that child unchanged.
        adView.post(new Runnable() {

            @Override
            public void run() {
                Log.i("ADSSDK", "the child count is: " + adView.getChildCount());
                for (int i = 0; i < adView.getChildCount(); i++)
                    if (adView.getChildAt(i) instanceof FrameLayout) {
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) adView.getChildAt(i).getLayoutParams();
                        try {
                            params.leftMargin = (int) mContext.getResources().getDimension(adRes.adChoicesMargin) * -1; // turn +v to -v
                            params.rightMargin = (int) mContext.getResources().getDimension(adRes.adChoicesMargin);
                            adView.getChildAt(i).setLayoutParams(params);
                        } catch (Resources.NotFoundException e) {

                        }
                    }
            }
        });
    }

    /**
     * Swallows Resources.NotFoundException and prints its stack trace, so a bad color never stops
     * the rest of displayAd.
     */
    private void setTextColor(TextView view,int color){
        try {
            view.setTextColor(color);
        }catch (Resources.NotFoundException e){
            e.printStackTrace();
        }
    }

    /**
     * Clears the callbacks, then releases the last delivered native ad if there is one; the loader
     * itself is never kept.
     */
    public void destroy() {
        if (providerCallbacks != null) providerCallbacks = null;
        if (nativeContentAd != null) nativeContentAd.destroy();
    }
}
