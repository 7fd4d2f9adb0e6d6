/*
 * Starts the Google Mobile Ads SDK through MobileAds.initialize. Its completion listener does
 * nothing, so callers get no signal when initialization finishes.
 */
package com.lorrevo.management;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MPADSSDK {

    public MPADSSDK() {
    }

    public static void initializeAdmob(Context context){
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
    }
}
