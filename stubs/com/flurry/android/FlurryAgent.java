// Stand-in for Flurry's analytics SDK (served versions lack init(Context, String)): it only
// records that it was started; nothing is sent anywhere.
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {
    private static String apiKey;

    private FlurryAgent() {
    }

    public static void init(Context context, String key) {
        apiKey = key;
    }
}
