/*
 * Runs the settings screen. Each onResume fills the value labels for language, azan sound, Hijri
 * offset and location from what MyApplication stores. SettingsMenuItemClicked dispatches on the
 * tapped row's view ID: most rows open another activity, and the automatic-location row clears the
 * stored manual location and reschedules alarms while a progress dialog is shown. Removing ads is
 * a subscription bought through the inherited mHelper. mPurchaseFinishedListener registers the
 * purchase token with the service and, when the service returns a positive ID, calls AdBought and
 * RestartApp. onLoadPurchases hides the ads the same way for a purchase that is already owned.
 */
package com.lanlelor.ramadan;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.lanlavex.emsakieh.billing.IabHelper;
import com.lanlavex.emsakieh.billing.IabResult;
import com.lanlavex.emsakieh.billing.Inventory;
import com.lanlavex.emsakieh.billing.Purchase;
import com.lanlavex.emsakieh.dto.AndroidProductInAppRegisteration;
import com.lanlavex.emsakieh.dto.AzanDTO;
import com.lanlavex.emsakieh.lib.Alarms;
import com.lanlavex.emsakieh.lib.AnalyticsUtils;
import com.lanlavex.emsakieh.lib.Azan;
import com.lanlavex.emsakieh.lib.LocationTracker;
import com.lanlavex.emsakieh.service.AnalyticsAction;
import com.lanlavex.emsakieh.service.CallBack;
import com.lanlavex.emsakieh.service.EmsakiehServiceImplementer;
import com.lanlavex.emsakieh.service.EmsakiehServiceOutput;
import com.lorrevo.management.LORREVO;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsActivity extends GeneralActivity
{

    /**
     * Created anew on each tap of the automatic-location row. onStop stops its GPS use only if one
     * was ever created.
     */
    private LocationTracker gps;

    @Override
    protected Boolean autoBGChange() {
        return false;
    }

    /**
     * Set to false in onCreate and to true only at the very end of onResume. The contact-us
     * listener ignores taps until the first onResume has filled the labels, and nothing resets the
     * flag on pause.
     */
    public boolean hasResumed = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The contact-us view is looked up after super.onCreate because this class never calls
        // setContentView itself, so the layout has to be in place by then.
        super.onCreate(savedInstanceState);
        hasResumed = false;
        View settings_menu_contactus = findViewById(R.id.settings_menu_contactus);
        settings_menu_contactus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A tap is ignored while the activity is finishing or before onResume has
                // completed.
                if (!isFinishing()) {

                    if (hasResumed) {

                        ContactUs(v);
                    }

                }
            }
        });
    }

    @Override
    public void onResume() {
        // Runs on every return to this screen, so values changed in the sub-activities (language,
        // azan, Hijri offset, location) show up here again.
        super.onResume();

        // All tab buttons are cleared first, so only the settings tab is left selected.
        DeselectAllMenu();
        findViewById(R.id.tabbar_settings_btn).setSelected(true);

        TextView lang = (TextView) findViewById(R.id.settings_language_set);
        lang.setText(MyApplication.languageController.GetLanguageDisplay());

        // A new AzanDTO is the fallback when nothing is stored. A stored entry without a ProductID
        // is replaced, in storage and on screen, by the default azan.
        AzanDTO azandto = (AzanDTO) MyApplication.GetInfoObject("Emsakieh_AlaramSound", new AzanDTO());
        if (azandto != null && azandto.ProductID == null) {
            azandto = new Azan().GetDefault();
            MyApplication.AddInfoObject("Emsakieh_AlaramSound", azandto);
        }

        // The description text is chosen by the current app language ID, so the same stored azan
        // reads differently after a language change.
        TextView azan = (TextView) findViewById(R.id.settings_azan_set);
        azan.setText(
                azandto
                        .GetDescription(
                                MyApplication.languageController.GetAppLanguageID()
                        )
        );

        // The offset is stored as text. A missing, empty or non-numeric value counts as 0: "2"
        // gives 2, and both "" and "abc" give 0.
        String raw = MyApplication.GetInfo(MyApplication.HIJRI_OFFSET_CALIBRATION);

        int hijri;

        if (raw != null && !raw.isEmpty()) {

            try {
                hijri = Integer.parseInt(raw);
            } catch (Exception e) {
                hijri = 0;
            }

        } else {
            hijri = 0;
        }


        TextView chijri = (TextView) findViewById(R.id.settings_hijri_set);
        // A positive offset gets an explicit sign, for example 2 shows "+2". A negative one
        // already carries its minus from Integer.toString, so -1 shows "-1", and 0 leaves the
        // label blank.
        if (hijri != 0) {
            if (hijri > 0) {
                chijri.setText("+" + Integer.toString(hijri));
            } else {
                chijri.setText(Integer.toString(hijri));
            }
        } else {
            chijri.setText("");
        }

        TextView auto = (TextView) findViewById(R.id.settings_locationautorefresh_set);
        TextView mloc = (TextView) findViewById(R.id.settings_manuallocation_set);
        // Both labels are cleared first, so the place name appears under exactly one row: the
        // manual row when a manual location is set, otherwise the automatic row.
        auto.setText("");
        mloc.setText("");
        if (ManualLocationIsSet()) {
            mloc.setText(getCountryNCityName());
        } else {
            auto.setText(getCountryNCityName());
        }

        hasResumed = true;
    }

    public void SettingsMenuItemClicked(View v) {
        // Each branch compares the view ID separately, but every ID matches at most one block. The
        // azan and masbaha branches return early when billing setup is not done.
        if (v.getId() == R.id.settings_menu_locationautorefresh) {
            gps = new LocationTracker(this);

            // check if GPS enabled
            if (gps.canGetLocation() && gps.getLocation() != null) {

                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("Loading");
                progressDialog.setTitle("Please wait");
                progressDialog.show();

                // All the location work is posted back to the UI thread through runOnUiThread. The
                // worker thread itself only waits and then closes the dialog.
                Thread t = new Thread() {

                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // With no internet, an alert is shown and the stored location is
                                // left untouched.
                                if (!isInternetAvailable()) {

                                    AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
                                    builder.setMessage(getResources().getString(R.string.no_internet))
                                            .setCancelable(false)
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    // no action.
                                                }
                                            });
                                    AlertDialog alert = builder.create();
                                    alert.show();

                                    return;
                                }

                                boolean chg = true;
                                if (!chg) {
                                    return;
                                }

                                // The manual-location flag, the coordinates and the cached
                                // geocoder fields are reset before the two inherited location
                                // calls below run.
                                MyApplication.AddInfo("Emsakieh_Location_Manual", "");
                                MyApplication.AddInfo("Emsakieh_Location_Lat", "0");
                                MyApplication.AddInfo("Emsakieh_Location_Lng", "0");
                                MyApplication.AddInfo("Emsakieh_Location_Provider", "");
                                MyApplication.AddInfo("Emsakieh_Geocoder_CountryName", "");
                                MyApplication.AddInfo("Emsakieh_Geocoder_SubAdminArea", "");
                                MyApplication.AddInfo("Emsakieh_Geocoder_CountryCode", "");

                                CheckLocationHasChanged();
                                CacheGeocoderLocation();

                                // The alarm list is cleared before the next alarm is scheduled, so
                                // the schedule is rebuilt for the newly set location.
                                Alarms.Clearplist();
                                Alarms.ScheduleNextAlarm(false);

                                // The same label logic as in onResume, except the name always goes
                                // to the automatic row because the manual location was just
                                // cleared.
                                TextView auto = (TextView) findViewById(R.id.settings_locationautorefresh_set);
                                TextView mloc = (TextView) findViewById(R.id.settings_manuallocation_set);
                                auto.setText("");
                                mloc.setText("");
                                auto.setText(getCountryNCityName());
                            }
                        });


                        // keep the progress dialog up for two seconds
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        // dismiss can throw once the activity's window is gone, so the call is
                        // guarded and any exception is only logged.
                        if (progressDialog.isShowing()) {
                            try {
                                progressDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                };

                t.start();

            } else {

                // With both location permissions granted, the missing fix points to the device's
                // location setting, so the settings alert is shown. Otherwise permission is
                // requested with request code 1.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                    gps.showSettingsAlert();

                } else {
                    MyApplication.askForLocation(SettingsActivity.this, 1);
                }

            }
        }
        if (v.getId() == R.id.settings_menu_calcmethod) {
            Intent intent = new Intent(getApplicationContext(), CalcmethodActivity.class);
            startActivity(intent);
        }
        if (v.getId() == R.id.settings_menu_quran) {
            Intent intent = new Intent(getApplicationContext(), QuranActivity.class);
            startActivity(intent);
            // The Quran, radio and douaa rows also log an analytics event and show an interstitial
            // ad after starting their activity.
            sendAnalyticsEvent(AnalyticsAction.QURAAN);
            showInterstitialAd();
        }
        if (v.getId() == R.id.settings_menu_radio) {
            Intent if_radio = new Intent(getApplicationContext(), RadioActivity.class);
            startActivity(if_radio);
            sendAnalyticsEvent(AnalyticsAction.RADIO_STATION);
            showInterstitialAd();
        }
        if (v.getId() == R.id.settings_menu_douaa) {
            Intent if_dou = new Intent(getApplicationContext(), DouaaActivity.class);
            startActivity(if_dou);
            sendAnalyticsEvent(AnalyticsAction.DOUAA);
            showInterstitialAd();
        }
        if (v.getId() == R.id.settings_menu_manuallocation) {
            Intent if_win = new Intent(getApplicationContext(), CountryPicker.class);
            // Tells CountryPicker to open on its country list.
            if_win.putExtra("Show_Countries", true);
            startActivity(if_win);
            // The transition is overridden right after startActivity so the new screen slides in
            // over a darkening fade.
            overridePendingTransition(R.animator.animation_slidein, R.anim.animation_fadeout_darken);
        }
        if (v.getId() == R.id.settings_menu_language) {
            Intent if_lang = new Intent(getApplicationContext(), LanguageActivity.class);
            startActivity(if_lang);
            overridePendingTransition(R.animator.animation_slidein, R.anim.animation_fadeout_darken);
        }
        if (v.getId() == R.id.settings_menu_adjustprayertime) {
            Intent ipt_if_maenu = new Intent(getApplicationContext(), PrayerTimeCalibrationActivity.class);
            startActivity(ipt_if_maenu);
            overridePendingTransition(R.animator.animation_slidein, R.anim.animation_fadeout_darken);
        }
        if (v.getId() == R.id.settings_menu_help) {
            Intent if_help = new Intent(getApplicationContext(), HelpActivity.class);
            startActivity(if_help);
            overridePendingTransition(R.animator.animation_slidein, R.anim.animation_fadeout_darken);
        }
        if (v.getId() == R.id.settings_menu_hijricalibration) {
            Intent if_hijri = new Intent(getApplicationContext(), HijriCalibrationActivity.class);
            startActivity(if_hijri);
            overridePendingTransition(R.animator.animation_slidein, R.anim.animation_fadeout_darken);
        }
        if (v.getId() == R.id.settings_menu_video) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=WLV_Kep0gBY&feature=youtu.be"));
            startActivity(browserIntent);
        }

        if (v.getId() == R.id.settings_menu_azansound) {


            // The azan screen opens only once billing setup is done; otherwise a no_billing alert
            // is shown and the method returns.
            if (!mHelper.shortcut_IsSetupDone()) {

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getResources().getString(R.string.no_billing))
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // no action.
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();

                return;
            }

            Intent if_azan = new Intent(getApplicationContext(), AzanActivity.class);
            startActivity(if_azan);
            overridePendingTransition(R.animator.animation_slidein, R.anim.animation_fadeout_darken);
        }
        if (v.getId() == R.id.settings_menu_masbaha) {
            // Same billing gate as the azan row, using the shared showNoGoogleAccount alert.
            if (!mHelper.shortcut_IsSetupDone()) {
                showNoGoogleAccount();
                return;
            }
            Intent if_azan = new Intent(getApplicationContext(), MasbahaSettingsActivity.class);
            startActivity(if_azan);
            overridePendingTransition(R.animator.animation_slidein, R.anim.animation_fadeout_darken);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (gps != null) {
            gps.stopUsingGPS();
        }
    }

    /**
     * Shows the no_billing message in a dialog that cannot be cancelled. Its single OK button only
     * closes it.
     */
    public void showNoGoogleAccount() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.no_billing))
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // no action.
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public void sendAnalyticsEvent(AnalyticsAction action) {
        // Builds a one-field payload {"CategoryName": action.toString()} and sends it under the
        // event name "LOAD_CATEGORY".
        JSONObject o = new JSONObject();
        try {
            o.put("CategoryName", action.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AnalyticsUtils.sendEvent("LOAD_CATEGORY", o);
    }

    public void ContactUs(View view) {
        Intent if_con = new Intent(SettingsActivity.this, ContactUsActivity.class);
        startActivity(if_con);
    }

    /**
     * Checks run in order: internet, then subscription support, then any async billing call
     * already in progress, where a repeated tap is silently ignored. Only then is the purchase
     * flow launched with request code 10001 and an empty payload string.
     */
    public void RemoveAds(View view) {
        if (!isInternetAvailable()) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getResources().getString(R.string.no_internet))
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // no action.
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();

            return;
        }
        if (!mHelper.subscriptionsSupported()) {
            showNoGoogleAccount();
            return;
        }

        if (mHelper.shortcut_AsyncInProgress()) {
            return;
        }

        mHelper.launchSubscriptionPurchaseFlow(this, RemoveAdsSKU, 10001, mPurchaseFinishedListener, "");
    }

    /**
     * Set from the inventory in onLoadPurchases; false until purchases have loaded.
     */
    boolean adisbought = false;

    @Override
    void onLoadPurchases(IabResult result, Inventory inventory) {
        // On a successful query, ads are hidden only when the remove-ads SKU is owned and its
        // purchase state is 0.
        if (!result.isFailure()) {
            adisbought = inventory.hasPurchase(RemoveAdsSKU);
            if (adisbought && inventory.getPurchase(RemoveAdsSKU).getPurchaseState() == 0) {

                AdBought();
            }
        }
    }

    @Override
    void billingEngineReady() {

    }

    @Override
    List<String> billingEngingQueryExtraSKUs() {
        return null;
    }

    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, final Purchase purchase) {
            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;

            final EmsakiehServiceImplementer esi = new EmsakiehServiceImplementer();

            if (result.isFailure()) {
                Log.d("Emsakieh_Billing", "Error purchasing: " + result);
                return;
            } else {
                AndroidProductInAppRegisteration pr = new AndroidProductInAppRegisteration();
                pr.Token = purchase.getToken();
                pr.ProductId = purchase.getSku();
                esi.RegisterAndroidSusbscription(pr, new CallBack() {
                    @Override
                    public void run(Object... params) {
                        // purid stays -1 unless the service answers 200 with an integer body; for
                        // example "57\n" gives 57. A bad cast, a null body or a non-numeric body
                        // also leaves -1, because the exception is swallowed.
                        int purid = -1;
                        try {
                            if (params != null && params.length > 0) {
                                EmsakiehServiceOutput output = (EmsakiehServiceOutput) params[0];
                                if (output != null && output.responseCode == 200) {
                                    purid = Integer.parseInt(output.response.replace("\n", "").trim());
                                }
                            }
                        } catch (Exception e) {

                        }

                        // A positive ID counts as success. For either remove-ads SKU this means
                        // logging, hiding the ads and restarting, in a different order for each
                        // SKU. Any other SKU is ignored.
                        if (purid > 0) {

                            if (purchase.getSku().equals("com.lanlelor.ramadan.removeadsmonthly")) {
                                Log.d("Emsakieh_Billing", "Ads Purchased: " + result);
                                AdBought();
                                RestartApp();
                                AnalyticsUtils.sendPurchaseEvent(AnalyticsAction.BUY_AD.toString(), purchase.getSku());
                                esi.RegisterAnalytics(GetLiveUserDTOForAnalytics(), AnalyticsAction.BUY_AD, "");
                                esi.RegisterPurcahseTransaction(GetTransactionLogDTO((short) 3, RemoveAdsSKU, "1", "succeeded", purid));
                            } else if (purchase.getSku().equals("com.lanlelor.ramadan.removeads")) {
                                Log.d("Emsakieh_Billing", "Ads Purchased: " + result);
                                AnalyticsUtils.sendPurchaseEvent(AnalyticsAction.BUY_AD.toString(), purchase.getSku());
                                esi.RegisterAnalytics(GetLiveUserDTOForAnalytics(), AnalyticsAction.BUY_AD, "");
                                esi.RegisterPurcahseTransaction(GetTransactionLogDTO((short) 3, RemoveAdsSKU, "1", "succeeded", purid));
                                AdBought();
                                RestartApp();
                            }
                        } else {
                            // With no valid ID, the purchase is still sent to analytics and logged
                            // as "failed", but the ads stay in place.
                            if (purchase.getSku().equals("com.lanlelor.ramadan.removeadsmonthly")) {
                                Log.d("Emsakieh_Billing", "Ads Purchased: " + result);
                                AnalyticsUtils.sendPurchaseEvent(AnalyticsAction.BUY_AD.toString(), purchase.getSku());
                                esi.RegisterAnalytics(GetLiveUserDTOForAnalytics(), AnalyticsAction.BUY_AD, "");
                                esi.RegisterPurcahseTransaction(GetTransactionLogDTO((short) 3, RemoveAdsSKU, "1", "failed", purid));
                            } else if (purchase.getSku().equals("com.lanlelor.ramadan.removeads")) {
                                Log.d("Emsakieh_Billing", "Ads Purchased: " + result);
                                AnalyticsUtils.sendPurchaseEvent(AnalyticsAction.BUY_AD.toString(), purchase.getSku());
                                esi.RegisterAnalytics(GetLiveUserDTOForAnalytics(), AnalyticsAction.BUY_AD, "");
                                esi.RegisterPurcahseTransaction(GetTransactionLogDTO((short) 3, RemoveAdsSKU, "1", "failed", purid));
                            }
                        }
                    }
                }, null);
            }
        }
    };

    protected void AdBought() {
        // The row and its separator are removed from their parents, which must be LinearLayouts
        // for the casts to work. The ad is then destroyed, and the ad holder is emptied and
        // collapsed to height 0.
        View view = findViewById(R.id.settings_getridofads);
        if (view != null) {
            ((LinearLayout) view.getParent()).removeView(view);
        }
        view = findViewById(R.id.settings_getridofads_sep);
        ((LinearLayout) view.getParent()).removeView(view);
        LORREVO.destroyAd();
        ViewGroup ll = (ViewGroup) findViewById(R.id.adHolder);
        if (ll != null) {
            ll.removeAllViews();
            ll.getLayoutParams().height = 0;
        }
    }


    @Override
    void onAssertLanguageAction() {
        // recreate() rebuilds the activity, so onCreate and onResume run again and every label is
        // reloaded.
        recreate();
    }


    /**
     * Shared between the click handler, which creates and shows it, and the worker thread, which
     * dismisses it about two seconds later.
     */
    ProgressDialog progressDialog;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_settings;
    }
}
