package com.lorrevo.providers;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Banner provider for AdFalcon, reporting under "AdFalcon". The library carries no AdFalcon SDK, so
 * for a site id it shows a plain placeholder that says "Ad"; without one the load fails.
 */
public class AdFalcon extends AdProvider {

    public AdFalcon(Activity context, String key1, int parentLayoutID, ViewGroup parentLayout) {
        mContext = context;
        Key1 = key1;
        this.parentLayoutId = parentLayoutID;
        this.parentLayout = parentLayout;
    }

    @Override
    public void initializeBanner() {
        if (parentLayout == null) parentLayout = mContext.findViewById(parentLayoutId);
        if (providerCallbacks != null) providerCallbacks.AdRequested("AdFalcon");
        if (Key1 == null || Key1.isEmpty()) {
            if (providerCallbacks != null) providerCallbacks.LoadFailed("AdFalcon");
            return;
        }
        parentLayout.removeAllViews();
        parentLayout.addView(placeholder(mContext), new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (providerCallbacks != null) providerCallbacks.LoadSucceeded("AdFalcon");
    }

    public void destroy() {
        providerCallbacks = null;
    }

    /**
     * The placeholder the AdFalcon providers show: dark text "Ad" on light grey.
     */
    public static TextView placeholder(Activity context) {
        TextView view = new TextView(context);
        view.setText("Ad");
        view.setTextColor(Color.BLACK);
        view.setBackgroundColor(Color.LTGRAY);
        view.setGravity(Gravity.CENTER);
        view.setMinHeight(Math.round(50 * context.getResources().getDisplayMetrics().density));
        return view;
    }
}
