// Replacement for the in-house carousel library (not served): screen measures in dp.
package com.mazenyouniss.mycarousel;

import android.app.Activity;
import android.util.DisplayMetrics;

public class MyUtility {

    public static float getHeightInDP(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return metrics.heightPixels / metrics.density;
    }
}
