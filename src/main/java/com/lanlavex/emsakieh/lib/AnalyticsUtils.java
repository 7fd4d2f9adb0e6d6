/*
 * Turns app events into Flurry logEvent calls with text parameters; sendEvent copies each key of a
 * JSON object, and sendPurchaseEvent sends the SKU under the key "SKU".
 */
package com.lanlavex.emsakieh.lib;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Client-side events, logged to Flurry (started in MyApplication).
 */
public class AnalyticsUtils {

    public static void sendEvent(String eventName, JSONObject properties) {
        Map<String, String> params = new HashMap<>();
        Iterator<String> keys = properties.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // optString turns each value into its text form, so every parameter is a string.
            params.put(key, properties.optString(key));
        }
        FlurryAgent.logEvent(eventName, params);
    }

    /**
     * The action is used as the event name itself.
     */
    public static void sendPurchaseEvent(String action, String sku) {
        Map<String, String> params = new HashMap<>();
        params.put("SKU", sku);
        FlurryAgent.logEvent(action, params);
    }
}
