package com.lorrevo.classes;

/**
 * The app's resources for a native content ad: the layout (its root a NativeContentAdView), the
 * view ids inside it, the text colours as colour values and the dimen id of the AdChoices margin.
 */
public class AdmobContentNativeAdvancedResInts {
    public int parentRes;
    public int headLineRes, contentAdBody, contentAdAdvertiser, contentAdCallToAction,
            contentAdImageRes, contentAdLogo;
    public int headLineColor, bodyColor, advertiserColor, callToActionColor;
    public int adChoicesMargin;
}
