package com.lorrevo.management;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking JSON GETs on the ad server; call it off the main thread.
 */
public class GetConfigurationsFromWCF {
    /**
     * HTTP status of the last call, or -1 when the server could not be reached.
     */
    private int statusCode = -1;

    /**
     * The parsed body, or null when the call failed, the server answered an error or the body is
     * not a JSON object.
     */
    public JSONObject SendHttpGet(String url) {
        statusCode = -1;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestProperty("Accept", "application/json");
            statusCode = connection.getResponseCode();
            InputStream body = connection.getInputStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = body.read(buffer)) != -1; )
                text.write(buffer, 0, n);
            body.close();
            return new JSONObject(text.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            Log.i("ADSSDK", "GET " + url + " failed: " + e);
            return null;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    public int checkStatusCode() {
        return statusCode;
    }
}
