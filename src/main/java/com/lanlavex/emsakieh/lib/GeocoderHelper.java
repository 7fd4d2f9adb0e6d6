/*
 * Runs a reverse-geocoding GET request on a background thread and delivers the outcome to a
 * CallBack on the UI thread. SetParams must supply the coordinates and language before execute;
 * they are substituted into a URL template, and execute's own arguments are ignored. The result
 * carries either an exception message or the client's message, status code and body.
 */
package com.lanlavex.emsakieh.lib;

import android.content.Context;
import android.os.AsyncTask;

import com.lanlelor.ramadan.R;

import com.lanlavex.emsakieh.service.CallBack;
import com.lanlavex.emsakieh.service.EmsakiehServiceOutput;
import com.lanlavex.emsakieh.service.RequestMethod;
import com.lanlavex.emsakieh.service.RestClient;

public class GeocoderHelper extends AsyncTask<Object, Integer, EmsakiehServiceOutput> {

    private Context mContext;
    private CallBack mCallBack;
    // The geocoding service's address, a setting (R.string.geocoder_url).
    private String serviceBaseURL;
    private String Lat, Long, Lang;

    public GeocoderHelper(Context context, CallBack callback) {
        this.mContext = context;
        this.mCallBack = callback;
        this.serviceBaseURL = context.getString(R.string.geocoder_url);
    }

    /**
     * Must be called before execute, because a null value makes String.replace throw in
     * doInBackground.
     */
    public void SetParams(String lat, String lng, String lang) {
        this.Lat = lat;
        this.Long = lng;
        this.Lang = lang;
    }

    /**
     * Runs on the UI thread after doInBackground; with a null callback the result is simply
     * dropped.
     */
    @Override
    protected void onPostExecute(EmsakiehServiceOutput emsakiehServiceOutput) {
        if (mCallBack != null)
            mCallBack.run(emsakiehServiceOutput);
    }

    @Override
    protected EmsakiehServiceOutput doInBackground(Object... params) {

        // Generate Result
        EmsakiehServiceOutput emsakiehServiceOutput = new EmsakiehServiceOutput();

        // Each {Lat}, {Long} and {Lang} placeholder is replaced literally, with no URL encoding
        // here.
        String fullApiPath = this.serviceBaseURL
                .replace("{Lat}", this.Lat)
                .replace("{Long}", this.Long)
                .replace("{Lang}", this.Lang);

        RestClient client = new RestClient(fullApiPath);
        client.AddHeader("Content-type", "application/json");
        try {
            client.Execute(RequestMethod.GET);
        } catch (Exception e) {
            // On failure only message is set; responseCode and response keep
            // EmsakiehServiceOutput's defaults.
            emsakiehServiceOutput.message = e.getMessage();
            e.printStackTrace();
            return emsakiehServiceOutput;
        }
        emsakiehServiceOutput.message = client.getErrorMessage();
        emsakiehServiceOutput.responseCode = client.getResponseCode();
        emsakiehServiceOutput.response = client.getResponse();

        return emsakiehServiceOutput;
    }

}
