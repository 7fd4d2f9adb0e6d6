/*
 * Sends the device's push token to an analytics service. registerPush builds the JSON body on the
 * caller's thread. A new thread then posts it to the primary URL and, on any answer other than 200
 * or on an exception, posts the same body to the fallback. The URLs are read only when that thread
 * runs, so setServiceUrls must come before registerPush. Neither result reaches the caller.
 */
package com.mpanalytics.management;

import android.content.Context;
import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers the device's push token with the analytics server: a JSON POST to
 * serviceUrl + "RegisterIOSPush", sent again to the fallback URL when the first does not answer
 * 200. The post runs on its own thread.
 */
public class MpAnalyticsManager {
    private static final String REGISTER_PUSH = "RegisterIOSPush";
    private static final int PLATFORM_ANDROID = 2;
    /**
     * Applied to both connect and read. One post can wait 30 s on each, so a primary plus a
     * fallback attempt can take about two minutes in all.
     */
    private static final int TIMEOUT_MS = 30000;

    private final Context mContext;
    private final boolean debug;
    private String serviceUrl;
    private String fallBackServiceUrl;

    /**
     * debug logs each request and its answer.
     */
    public MpAnalyticsManager(Context context, boolean debug) {
        this.mContext = context;
        this.debug = debug;
    }

    public void setServiceUrls(String serviceUrl, String fallBackServiceUrl) {
        this.serviceUrl = serviceUrl;
        this.fallBackServiceUrl = fallBackServiceUrl;
    }

    public void registerPush(String token) {
        final JSONObject body = new JSONObject();
        try {
            body.put("BundleName", mContext.getPackageName());
            body.put("PlatformId", PLATFORM_ANDROID);
            body.put("Token", token);
        } catch (JSONException e) {
            e.printStackTrace();
            // If the body cannot be built, no thread is started and nothing is sent.
            return;
        }
        new Thread() {
            @Override
            public void run() {
                // The fallback's own result is ignored. If the primary answers 500, the fallback
                // is posted; if it answers 200, nothing more happens. If it times out, post
                // returns 0 and the fallback is posted. Any other success code, such as 201, also
                // triggers the fallback.
                if (post(serviceUrl + REGISTER_PUSH, body) != HttpURLConnection.HTTP_OK)
                    post(fallBackServiceUrl + REGISTER_PUSH, body);
            }
        }.start();
    }

    /**
     * The HTTP status, or 0 when no answer came.
     */
    private int post(String url, JSONObject body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-type", "application/json");
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(body.toString().getBytes("UTF-8"));
                out.close();
                // getResponseCode waits for the status line. A timeout or I/O error here lands in
                // the outer catch and yields 0.
                int code = connection.getResponseCode();
                if (debug)
                    Log.d("MpAnalytics", url + " -> " + code);
                return code;
            } finally {
                // The connection is released whether the status came back or an exception is on
                // its way to the catch below.
                connection.disconnect();
            }
        } catch (Exception e) {
            if (debug)
                Log.d("MpAnalytics", url + " failed", e);
            return 0;
        }
    }
}
