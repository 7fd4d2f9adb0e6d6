// Stand-in for Flurry's analytics SDK (served versions lack init(Context, String)): it keeps
// the events it is given in memory once started; nothing is sent anywhere.
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {
    private static String apiKey;
    static final List<String> events = new ArrayList<String>();

    private FlurryAgent() {
    }

    public static void init(Context context, String key) {
        apiKey = key;
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        if (apiKey != null) {
            events.add(eventId + " " + parameters);
        }
    }
}
