/*
 * Runs the splash screen: it makes sure an OpenUDID is stored, records a first GPS fix when no
 * manual location is set, schedules the next alarm, and then leaves for the next screen. onCreate
 * starts the UDID check, which either finds a saved ID or polls every 300 ms until one is
 * available; either way it ends by setting canMoveOn. onResume posts MoveOnRunnable after
 * SPLASH_DISPLAY_TIME, and that runnable keeps re-posting itself until canMoveOn is true. It then
 * opens AdIntermediatActivity when an app-open ad can be shown, or else TodayActivity or
 * SelectLanguageActivity. onPause removes the pending runnable so it is not run twice.
 */
package com.lanlelor.ramadan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.lanlavex.emsakieh.billing.IabResult;
import com.lanlavex.emsakieh.billing.Inventory;
import com.lanlavex.emsakieh.lib.Alarms;
import com.lanlavex.emsakieh.lib.AnalyticsUtils;
import com.lanlavex.emsakieh.lib.LanguageController;
import com.lanlavex.emsakieh.lib.LocationTracker;
import com.lanlavex.emsakieh.lib.OpenUDID_manager;
import com.lanlavex.emsakieh.service.AnalyticsAction;
import com.lorrevo.management.MPInterstitialAdsAppOpen;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends GeneralActivity {
    /**
     * Delay in milliseconds between onResume and the first move-on check.
     */
    private static final int SPLASH_DISPLAY_TIME = 3000;
    private LocationTracker gps;
    Handler CanMoveOnHandler = new Handler();
    private final Runnable moveOnRunnable = new MoveOnRunnable();
    protected Boolean startedAnotherActivity = Boolean.valueOf(false);
    /**
     * Set by the UDID step and read by MoveOnRunnable; both run on the main thread's message
     * queue.
     */
    protected Boolean canMoveOn = Boolean.valueOf(false);

    // Waits until the OpenUDID is ready, then shows the app-open ad or moves to the next screen
    class MoveOnRunnable implements Runnable {
        MoveOnRunnable() {
        }

        /**
         * If canMoveOn is not yet set, the runnable posts itself again with no delay, so it checks
         * once per pass of the queue until the UDID is saved.
         */
        public void run() {
            if (MainActivity.this.canMoveOn.booleanValue()) {
                // The ad screen is skipped when no ad unit is configured, when the ad failed to
                // load, or when ads were bought.
                if (!MPInterstitialAdsAppOpen.hasAdUnit() || MPInterstitialAdsAppOpen.didFailToLoadAd() || MainActivity.this.isAdsPurchased) {
                    MainActivity.this.GotoNextScreen();
                    return;
                }
                Intent intent = new Intent(MainActivity.this, AdIntermediatActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                MainActivity.this.startActivity(intent);
                MainActivity.this.overridePendingTransition(0, 0);
                MainActivity.this.finish();
                return;
            }
            MainActivity.this.CanMoveOnHandler.post(this);
        }
    }

    class OpenUDIDCheckRunnable implements Runnable {

        OpenUDIDCheckRunnable() {
        }

        public void run() {
            // A missing key reads as "", so the length test is what sends a first run down the
            // sync path.
            if (MyApplication.GetInfo("Emsakieh_OPENUDID")==null ||MyApplication.GetInfo("Emsakieh_OPENUDID").length()<=0)
            {
                // After sync, CheckNSaveOpenUDID keeps retrying until the manager is initialized,
                // and it sets canMoveOn itself.
                OpenUDID_manager.sync(MainActivity.this.getBaseContext());
                MainActivity.this.CheckNSaveOpenUDID();

                return;
            }
            Log.d("OPENUDID",MyApplication.GetInfo("Emsakieh_OPENUDID"));
            MainActivity.this.canMoveOn = Boolean.valueOf(true);
            return;
        }

    }

    /**
     * Only a user who has picked a language goes to TodayActivity, and only that path sends the
     * TODAY analytics event.
     */
    protected void GotoNextScreen() {
        Intent intent = new Intent();
        if (LanguageController.HasSetLanguage()) {
            intent.setClass(this, TodayActivity.class);
            sendAnalyticsEvent(AnalyticsAction.TODAY);
        } else {
            intent.setClass(this, SelectLanguageActivity.class);
        }
        this.startActivity(intent);
        finish();
        overridePendingTransition(R.anim.animation_fadein, R.anim.animation_fadeout);
    }

    /**
     * If put fails, the exception is printed and an empty properties object is still sent under
     * LOAD_CATEGORY.
     */
    public void sendAnalyticsEvent(AnalyticsAction analyticsAction) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("CategoryName", analyticsAction.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AnalyticsUtils.sendEvent("LOAD_CATEGORY", properties);
    }

    protected int getLayoutResourceId() {
        return R.layout.activity_main;
    }

    public void onResume() {
        super.onResume();
        Log.i("", "the main activity is called onresume");
        // Location work is skipped when the user has set a location by hand.
        if (!ManualLocationIsSet()) {
            this.gps = new LocationTracker(this);
            if (this.gps.canGetLocation() && this.gps.getLocation() != null) {
                // Coordinates and provider are written only on the first fix, so a stored location
                // is not overwritten here.
                if (MyApplication.GetInfo("Emsakieh_Location_Lat") == null || MyApplication.GetInfo("Emsakieh_Location_Lat").equals("")) {
                    Log.i("", "the main activity is called onresume adding info");
                    MyApplication.AddInfo("Emsakieh_Location_Lat", String.valueOf(this.gps.getLocation().getLatitude()));
                    MyApplication.AddInfo("Emsakieh_Location_Lng", String.valueOf(this.gps.getLocation().getLongitude()));
                    MyApplication.AddInfo("Emsakieh_Location_Provider", this.gps.getLocation().getProvider());
                }
                CheckLocationHasChanged();
                CacheGeocoderLocation();
            } else if (MyApplication.GetInfo("Emsakieh_Location_Lat") == null || MyApplication.GetInfo("Emsakieh_Location_Lat").equals("")) {
                Log.i("", "the main activity is called onresume show popup");



                // Returning here skips alarm scheduling and the move-on post, so the splash stays
                // until a later onResume finds a location.
                this.gps.showSettingsAlert();
                return;
            }
        }
        Alarms.ScheduleNextAlarm(false);
        // onPause removes the wait, so it starts again on each onResume that reaches here.
        this.CanMoveOnHandler.postDelayed(moveOnRunnable,SPLASH_DISPLAY_TIME);

    }

    protected void onPause() {
        super.onPause();
        this.CanMoveOnHandler.removeCallbacks(moveOnRunnable);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("", "the main activity is called oncreate");
        this.CanMoveOnHandler.post(new OpenUDIDCheckRunnable());

    }

    protected void onStop() {
        super.onStop();
        if (this.gps != null) {
            this.gps.stopUsingGPS();
        }
    }

    protected Boolean autoBGChange() {
        return Boolean.valueOf(false);
    }

    protected String GetOpenUDID(){
        if (OpenUDID_manager.isInitialized())
            return  OpenUDID_manager.getOpenUDID();
        return null;
    }
    protected void CheckNSaveOpenUDID()
    {
        // Retries run on their own Handler, so onPause does not cancel them; they stop once an ID
        // is saved.
        final String afterSynch= GetOpenUDID();
        if (afterSynch!=null)
        {
            MyApplication.AddInfo("Emsakieh_OPENUDID",afterSynch);
            Log.d("OPENUDID - saving new",afterSynch);
            canMoveOn = Boolean.valueOf(true);
        }
        else
        {
            // OpenUDID is not ready yet, try again shortly
            new Handler()
                    .postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CheckNSaveOpenUDID();
                        }
                    },300);
        }
    }

    /**
     * Left empty: the splash screen takes no action on purchases, billing readiness or a language
     * change, and it asks for no extra SKUs.
     */
    void onLoadPurchases(IabResult result, Inventory inv) {
    }

    void billingEngineReady() {
    }

    List<String> billingEngingQueryExtraSKUs() {
        return null;
    }

    void onAssertLanguageAction() {
    }
}
