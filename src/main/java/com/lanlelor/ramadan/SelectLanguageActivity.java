/*
 * First-run language screen. If a language is already stored, onCreate goes straight to
 * CountryPicker. Otherwise it requests location permission with request code 1 and waits for
 * PickArabic or PickEnglish. Each pick creates a new LanguageController, stores language ID 1 or
 * 2, and calls GotoNextScreen. GotoNextScreen clears the cached geocoder keys unless a manual
 * location is set, then opens CountryPicker. Separately, onLoadPurchases starts the app-open
 * interstitial when ads are not purchased, and onStart opens a Branch session with the intent's
 * data.
 */
package com.lanlelor.ramadan;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.lanlavex.emsakieh.billing.IabResult;
import com.lanlavex.emsakieh.billing.Inventory;
import com.lanlavex.emsakieh.lib.LanguageController;
import com.lorrevo.classes.InterstitialCallbacks;
import com.lorrevo.management.MPInterstitialAdsAppOpen;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectLanguageActivity extends GeneralActivity implements InterstitialCallbacks {

    private boolean adLoadFailed = false;
    @Override
    protected Boolean autoBGChange() {
        return false;
    }

    @Override
    void onLoadPurchases(IabResult result, Inventory inventory) {

        // App Open Ads
        if (!super.isAdsPurchased) {
            MPInterstitialAdsAppOpen.setSize("FullScreenAppOpen");
            MPInterstitialAdsAppOpen.setListener((InterstitialCallbacks) this);
            MPInterstitialAdsAppOpen.start(this);
            MPInterstitialAdsAppOpen.loadNewAd(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // On this path the location permission is not requested.
        if (LanguageController.HasSetLanguage()) {
            GotoNextScreen();
        }
        else{
            // ask for the location permission if not granted yet
            if (!MyApplication.checkLocationPermissionGranted(this)) {
                // Request code 1 matches case 1 in onRequestPermissionsResult.
                MyApplication.askForLocation(this, 1);
            }
        }
    }
    // Pick Arabic as the app language
    public void PickArabic(View v) {

        // Create the controller with the new language
        MyApplication.languageController = new LanguageController(getApplicationContext());

        // Arabic moves on only when SetAppLanguageID returns true, while English moves on whatever
        // the call returns.
        if (MyApplication.languageController.SetAppLanguageID(1, getBaseContext()) == true) {
            GotoNextScreen();
        }
    }

    // Pick English as the app language
    public void PickEnglish(View v) {

        // Create the controller with the new language
        MyApplication.languageController = new LanguageController(getApplicationContext());
        MyApplication.languageController.SetAppLanguageID(2 ,getBaseContext());

        GotoNextScreen();
    }

    /**
     * When the first permission result is granted, the location is checked and geocoded again; a
     * cancelled request has empty arrays and does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    CheckLocationHasChanged();
                    CacheGeocoderLocation();
                }
            }
        }
    }

    /**
     * Without a manual location, the three geocoder keys are reset to empty strings before
     * CountryPicker opens. This screen then finishes, so Back does not return to it.
     */
    protected void GotoNextScreen() {

        if (ManualLocationIsSet() == false) {
            MyApplication.AddInfo("Emsakieh_Geocoder_CountryName", "");
            MyApplication.AddInfo("Emsakieh_Geocoder_SubAdminArea", "");
            MyApplication.AddInfo("Emsakieh_Geocoder_CountryCode", "");
        }

        Intent intent = new Intent();
        intent.setClass(this, CountryPicker.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.animation_fadein, R.anim.animation_fadeout);
    }
    // Interstitial Ads
    @Override
    public void InterstitialAdClicked(String mAdname) {

    }
    @Override
    public void InterstitialAdRequested(String mAdname) {

    }
    @Override
    public void InterstitialLoadSucceeded(String mAdname) {

    }
    @Override
    public void InterstitialLoadFailed(String mAdname) {

        adLoadFailed = true;
    }
    @Override
    public void InterstitialClosed(String mAdname) {

    }
    @Override
    public void InterstitialShown(String mAdname) {

    }

    /**
     * Runs on every start, passing the intent's data URI, or null when there is no intent.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Branch init
        Branch.sessionBuilder(this).withCallback(branchReferralInitListener).withData(this.getIntent() != null ? this.getIntent().getData() : null).init();
    }

    private Branch.BranchReferralInitListener branchReferralInitListener = new Branch.BranchReferralInitListener(){
        @Override
        public void onInitFinished(JSONObject referringParams, BranchError error) {

            if (error == null) {
                try {
                    // The value is discarded. If the key is missing or not a boolean, the call
                    // jumps to the catch, so the log line below is skipped.
                    referringParams.getBoolean("+clicked_branch_link");

                    Log.i("BranchConfigTest", "deep link data: " + referringParams.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.i("BranchConfigTest", "deep link data: " + error.getMessage());
            }
        }
    };


    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_selectlanguage;
    }

    @Override
    void billingEngineReady() {

    }
    @Override
    List<String> billingEngingQueryExtraSKUs() {
        return null;
    }

    @Override
    void onAssertLanguageAction() {
    }
}
