/*
 * Shows a server-supplied HTML snippet as a banner. initializeBanner reports the request, then
 * fails at once on an empty snippet; otherwise it loads the snippet into a new JavaScript-enabled
 * WebView that replaces whatever the container held. Each page navigation is reported as a click
 * and handed to an ACTION_VIEW intent. destroy releases that WebView and drops the callbacks.
 */
package com.lorrevo.providers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The server's own house ad ("html/script"): its HTML and script are shown in a WebView. It reports
 * under "html/script"; a link the user opens counts as a click and opens in the browser.
 */
public class MpAdvertisement extends AdProvider {
    private final String scriptDescription;
    private WebView webView;

    public MpAdvertisement(Activity context, String scriptDescription, int parentLayoutID, ViewGroup parentLayout) {
        mContext = context;
        this.scriptDescription = scriptDescription;
        this.parentLayoutId = parentLayoutID;
        this.parentLayout = parentLayout;
    }

    @Override
    public void initializeBanner() {
        // The container is looked up by id only when the constructor got none. The id must resolve
        // in the activity's current layout, since parentLayout is used below without a null check.
        if (parentLayout == null) parentLayout = mContext.findViewById(parentLayoutId);
        if (providerCallbacks != null) providerCallbacks.AdRequested("html/script");
        if (scriptDescription == null || scriptDescription.isEmpty()) {
            if (providerCallbacks != null) providerCallbacks.LoadFailed("html/script");
            return;
        }
        webView = new WebView(mContext);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (providerCallbacks != null) providerCallbacks.AdClicked("html/script");
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                // Returning true keeps the WebView from loading the URL itself, so the ad area
                // never navigates away.
                return true;
            }
        });
        webView.loadDataWithBaseURL(null, scriptDescription, "text/html", "UTF-8", null);
        parentLayout.removeAllViews();
        parentLayout.addView(webView);
        // Success is reported as soon as the view is attached, without waiting for the page to
        // finish loading.
        if (providerCallbacks != null) providerCallbacks.LoadSucceeded("html/script");
    }

    public void destroy() {
        if (webView != null) webView.destroy();
        providerCallbacks = null;
    }
}
