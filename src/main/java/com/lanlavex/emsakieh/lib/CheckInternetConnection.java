/*
 * Reports whether the device currently has a connected active network.
 */
package com.lanlavex.emsakieh.lib;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckInternetConnection {

    private Activity activity;

    /**
     * The context must be an Activity, or the cast throws ClassCastException.
     */
    public CheckInternetConnection(Context context) {
        super();
        this.activity = (Activity) context;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager ConnectivityMgr = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no default network, which counts as offline.
        NetworkInfo activeNetwork = ConnectivityMgr.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

}
