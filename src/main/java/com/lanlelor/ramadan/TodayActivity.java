/*
 * Shows today's Gregorian and Hijri dates, the location name, and the day's prayer times with the
 * minutes left until the next prayer. PrepareListData computes the prayer list from the stored
 * coordinates and calculation settings. bindPrayerTimes then refreshes each prayer's alarm flag,
 * finds the next prayer and rebinds the list. A Handler repeats that bind every minute while
 * keepRunning is true, and onPause clears the flag. onResume recomputes everything only when the
 * bound day has passed, a refresh is requested or the calibration changed. onCreate also logs an
 * analytics event and registers the Firebase token for push.
 */
package com.lanlelor.ramadan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.lanlavex.emsakieh.billing.IabResult;
import com.lanlavex.emsakieh.billing.Inventory;
import com.lanlavex.emsakieh.dto.AnalyticsLoadCategory;
import com.lanlavex.emsakieh.dto.PrayerCheckerResult;
import com.lanlavex.emsakieh.dto.PrayerDTO;
import com.lanlavex.emsakieh.lib.Alarms;
import com.lanlavex.emsakieh.lib.DateTimeHelper;
import com.lanlavex.emsakieh.lib.GregorianDays;
import com.lanlavex.emsakieh.lib.GregorianMonth;
import com.lanlavex.emsakieh.lib.HijriMonth;
import com.lanlavex.emsakieh.lib.LanguageController;
import com.lanlavex.emsakieh.lib.PrayTime;
import com.lanlavex.emsakieh.service.AnalyticsAction;
import com.lanlavex.emsakieh.service.CallBack;
import com.lanlavex.emsakieh.service.EmsakiehServiceImplementer;
import com.lanlavex.emsakieh.service.JSONJacksonHelper;
import com.mpanalytics.management.MpAnalyticsManager;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.joda.time.DateTime;

public class TodayActivity extends GeneralActivity
{
    public static final String APP_TAG = "Alarm";
    /**
     * Replaced with a new adapter on each bind rather than updated in place.
     */
    private PrayerTimesListViewAdapter adapter;
    /**
     * Master list for today. It keeps its old value, or stays null, when PrepareListData fails.
     */
    ArrayList<PrayerDTO> plist;
    /**
     * Set from the launching intent's extra of the same name in onCreate; stays false when the
     * intent has no extras.
     */
    private boolean disableAppOpenInterstitial = false;

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the minute loop. A runnable already posted still fires once, but it sees the flag
        // false and does not post again.
        keepRunning = false;

    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_today;
    }

    Boolean firstLoad = false;

    Handler bgtimeSpanhandler = new Handler();

    // Rebinds the prayer times every minute while the screen is running
    Runnable runCheckNextPrayerTimeSpan = new Runnable() {
        @Override
        public void run() {
            // This check is what lets onPause end the chain. bindPrayerTimes will not schedule a
            // second copy here because keepRunning is already true.
            if (keepRunning) {
                bindPrayerTimes();
                Log.d("PrayerTime_Hanlder", "Running");
                bgtimeSpanhandler.postDelayed(this, 60000);
            }

        }
    };

    /**
     * Shared by the minute loop, onPause, onResume and both bind methods. True means a loop run is
     * active or already posted.
     */
    protected Boolean keepRunning = false;
    /**
     * Used only for the first delayed start of the minute loop from the bind methods.
     */
    Handler firstTimeDelay = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are null when the activity is started without any, so the flag keeps its false
        // default.
        if (this.getIntent().getExtras() != null) {
            disableAppOpenInterstitial = getIntent().getExtras().getBoolean("disableAppOpenInterstitial");
        }

        // Show help on first run
        if (MyApplication.GetInfo("Emsakieh_Help_FirstRun") != null && MyApplication.GetInfo("Emsakieh_Help_FirstRun").isEmpty()) {
            // Help opens only when the stored value exists and is empty. A missing (null) value
            // does not open it.
            Intent intent = new Intent();
            intent.setClass(this, HelpActivity.class);
            startActivity(intent);
        }

        // Created lazily and shared through MyApplication, so other screens reuse the same
        // controller.
        if (MyApplication.languageController == null) {
            MyApplication.languageController = new LanguageController(getApplicationContext());
        }

        EmsakiehServiceImplementer emsakiehServiceImplementer = new EmsakiehServiceImplementer();
        try {
            emsakiehServiceImplementer.RegisterAnalytics(GetLiveUserDTOForAnalytics(), AnalyticsAction.LOAD_CATEGORY, JSONJacksonHelper.SerializeObject(new AnalyticsLoadCategory("Today")));
        } catch (JsonGenerationException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        }

        CacheGeocoderLocation();

        bindTodayDate();
        bindZone();

        PrepareListData();

        // boundDay is midnight of today. onResume compares it with now to notice that the day has
        // changed.
        DateTime currentBoundDayTime = new DateTime();
        boundDay = new DateTime(currentBoundDayTime.getYear(), currentBoundDayTime.getMonthOfYear(), currentBoundDayTime.getDayOfMonth(), 0, 0, 0);
        // The first bind also starts the minute loop, posted 60000 ms ahead.
        bindPrayerTimes();
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        // On failure only a warning is logged, and no push registration happens
                        // for this launch.
                        if (!task.isSuccessful()) {
                            Log.w("FCM", "getInstanceId failed", task.getException());
                            return;
                        }
                        // Get new Instance ID token
                        String token = task.getResult().getToken();
                        MpAnalyticsManager analytics = new MpAnalyticsManager(TodayActivity.this, false);
                        // The analytics client gets a primary and a fallback service URL before
                        // the token is registered.
                        analytics.setServiceUrls(getString(R.string.service_url), getString(R.string.fallback_service_url));
                        analytics.registerPush(token);
                        Log.d("FCM", "The Token is: " + token);
                    }
                });
    }

    @Override
    protected void showInterstitialAdForAppOpen() {
        super.showInterstitialAdForAppOpen();
        Log.i("", "the interstitial call is initiated app open");
    }

    private void PrepareListData() {
        try {
            // A missing or non-numeric coordinate throws here, which sends control to the catch
            // and RestartApp.
            double Lat = Double.parseDouble(MyApplication.GetInfo("Emsakieh_Location_Lat"));
            double Lng = Double.parseDouble(MyApplication.GetInfo("Emsakieh_Location_Lng"));
            final String CalculationMethod = MyApplication.GetInfo("Emsakieh_CalculationMethod");
            int CalculationMethodID;
            if (CalculationMethod != null && !CalculationMethod.isEmpty()) {
                CalculationMethodID = Integer.parseInt(CalculationMethod);
            } else {
                // With no stored method, 3 is used and saved back, so later reads find an explicit
                // value.
                CalculationMethodID = 3;
                MyApplication.AddInfo("Emsakieh_CalculationMethod", Integer.toString(CalculationMethodID));
            }

            final String AsrMethod = MyApplication.GetInfo("Emsakieh_AsrMethod");

            int AsrMethodID;
            if (AsrMethod != null && !AsrMethod.isEmpty()) {
                AsrMethodID = Integer.parseInt(AsrMethod);
            } else {
                // Same pattern as above: 0 is the default and is stored for later reads.
                AsrMethodID = 0;
                MyApplication.AddInfo("Emsakieh_AsrMethod", Integer.toString(AsrMethodID));
            }

            // Country name may be stored in English or Arabic
            final boolean isSaudi = MyApplication.GetInfo("Emsakieh_Geocoder_CountryName") != null && (MyApplication.GetInfo("Emsakieh_Geocoder_CountryName").equals("Saudi Arabia") || MyApplication.GetInfo("Emsakieh_Geocoder_CountryName").equals("المملكة العربية السعودية"));

            // Always computed for the current date, so this must run again after midnight.
            plist = PrayTime.GetPrayerTimes(new DateTime(), Lat, Lng, CalculationMethodID, AsrMethodID, isSaudi);
        } catch (Exception ex) {
            // Any failure in the block restarts the app, and plist keeps its previous value.
            RestartApp();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recompute when refresh is flagged, when calibration changed, or when the bound midnight
        // plus one day lies before now. For example, bound at 00:00 of day D, a resume at 00:00:01
        // of day D+1 triggers it.
        if (MyApplication.TodayNeedsRefresh || ((boundDay == null || boundDay.plusDays(1).isBefore(new DateTime()))) || (MyApplication.prayersCalibration.HasChanges)) {

            bindTodayDate();
            bindZone();

            PrepareListData();
            DateTime currentBoundDayTime = new DateTime();
            // The list is rebound only when a day was bound before; onCreate always sets boundDay
            // before any resume.
            if (boundDay != null) {
                bindPrayerTimes();
            }

            // Cleared after rebinding so the next resume does not recompute again for the same
            // change.
            if (MyApplication.prayersCalibration.HasChanges) {
                MyApplication.prayersCalibration.HasChanges = false;
            }
            // Built from the time taken before the bind and cut to midnight.
            boundDay = new DateTime(currentBoundDayTime.getYear(), currentBoundDayTime.getMonthOfYear(), currentBoundDayTime.getDayOfMonth(), 0, 0, 0);


            if (MyApplication.TodayNeedsRefresh)
                MyApplication.TodayNeedsRefresh = false;
            if (firstLoad)
                firstLoad = false;
        } else {
            // After onPause the loop is stopped. Running the runnable directly binds at once and
            // posts the next run a minute later.
            if (!keepRunning) {
                keepRunning = true;
                runCheckNextPrayerTimeSpan.run();
            }
        }

        DeselectAllMenu();
        // Marks the Today tab as current after the other menu entries are cleared.
        findViewById(R.id.tabbar_today_btn).setSelected(true);
    }

    @Override
    protected Boolean autoBGChange() {
        return true;
    }

    private DateTime boundDay = null;

    protected void bindZone() {
        ((TextView) findViewById(R.id.small_calendar_location)).setText(this.getCountryNCityName());
    }

    protected void bindTodayDate() {
        DateTime today = DateTimeHelper.getTodayDate();
        DateTime todayHigri = DateTimeHelper.getTodayDateHijri();
        TextView day_greg = (TextView) findViewById(R.id.small_calendar_gregorian_day);
        TextView month_greg = (TextView) findViewById(R.id.small_calendar_gregorian_month);
        TextView year_greg = (TextView) findViewById(R.id.small_calendar_gregorian_year);
        TextView day_high = (TextView) findViewById(R.id.small_calendar_hijri_day);
        TextView month_high = (TextView) findViewById(R.id.small_calendar_hijri_month);
        TextView year_high = (TextView) findViewById(R.id.small_calendar_hijri_year);

        // With no language controller, the Gregorian names use language id 2.
        if (MyApplication.languageController != null) {
            day_greg.setText(GregorianDays.getConcatenatedDayName(today, MyApplication.languageController.GetAppLanguageID()));
            month_greg.setText(GregorianMonth.getMonthName(today, MyApplication.languageController.GetAppLanguageID()));

        } else {
            day_greg.setText(GregorianDays.getConcatenatedDayName(today, 2));
            month_greg.setText(GregorianMonth.getMonthName(today, 2));
        }
        year_greg.setText(Integer.toString(today.getYear()));
        day_high.setText(todayHigri.dayOfMonth().getAsText());
        if (MyApplication.languageController != null) {
            month_high.setText(HijriMonth.getMonthName(todayHigri.monthOfYear().get(), MyApplication.languageController.GetAppLanguageID()));
        } else {
            // The Hijri month name uses language id 1 when there is no controller, unlike the
            // Gregorian fallback above.
            month_high.setText(HijriMonth.getMonthName(todayHigri.monthOfYear().get(), 1));
        }
        year_high.setText(Integer.toString(todayHigri.getYear()));
    }

    protected void bindPrayerTimes() {
        // No list when PrepareListData found no location and restarted the app.
        if (plist == null) return;
        // Every prayer's next flag is cleared and its alarm state is reread from Alarms by name,
        // so a changed alarm shows on the next bind.
        for (int i = 0; i < plist.size(); i++) {
            plist.get(i).IsNext = false;
            plist.get(i).AlarmSet = Alarms.GetAlarmForPrayer(plist.get(i).Name);
        }
        // A null result, meaning no next prayer was found, hides the countdown layout and leaves
        // spantime at 0.
        PrayerDTO pd = DateTimeHelper.checkNextPrayerTime(plist);
        int spantime = 0;
        if (pd != null) {
            findViewById(R.id.lyoTimeSpan).setVisibility(View.VISIBLE);
            spantime = DateTimeHelper.getDtimeDiffInMins(new DateTime(), pd.PrayerDateTime);
        } else {
            findViewById(R.id.lyoTimeSpan).setVisibility(View.GONE);
        }
        ListView lsView = (ListView) findViewById(R.id.lsPrayerTimes);

        // ArrayList.clone is shallow: the adapter gets its own list but shares the same PrayerDTO
        // objects with plist.
        ArrayList<PrayerDTO> tPlist = (ArrayList<PrayerDTO>) plist.clone();
        adapter = new PrayerTimesListViewAdapter(this, tPlist);
        lsView.setAdapter(adapter);

        ((TextView) findViewById(R.id.lblPrayerTimeSpan)).setText(Integer.toString(spantime));
        // Starts the minute loop only once. Repeated binds while it runs do not add more posts.
        if (!keepRunning) {
            keepRunning = true;
            firstTimeDelay.postDelayed(runCheckNextPrayerTimeSpan, 60000);
        }
    }

    protected void bindPrayerTimes2() {
        Log.d("Alarms Running Bind", "binding");
        // Does the same binding, but PrayerTimeChecker computes the next prayer and the view work
        // is moved onto the UI thread. It does not refresh the alarm flags itself.
        PrayerTimeChecker checker = new PrayerTimeChecker(this, new CallBack() {
            @Override
            public void run(Object... results) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("Alarms Running Bind", "UI thread bind");
                        // The first callback argument is expected to be a PrayerCheckerResult; any
                        // other type fails this cast.
                        PrayerCheckerResult checkerResult = (PrayerCheckerResult) results[0];
                        int spantime = 0;
                        if (checkerResult.nextPrayer != null) {
                            findViewById(R.id.lyoTimeSpan).setVisibility(View.VISIBLE);
                            spantime = DateTimeHelper.getDtimeDiffInMins(new DateTime(), checkerResult.nextPrayer.PrayerDateTime);
                        } else {
                            findViewById(R.id.lyoTimeSpan).setVisibility(View.GONE);
                        }
                        ListView lsView = (ListView) findViewById(R.id.lsPrayerTimes);

                        ArrayList<PrayerDTO> tPlist = (ArrayList<PrayerDTO>) plist.clone();
                        adapter = new PrayerTimesListViewAdapter(TodayActivity.this, tPlist);
                        lsView.setAdapter(adapter);

                        ((TextView) findViewById(R.id.lblPrayerTimeSpan)).setText(Integer.toString(spantime));
                        if (!keepRunning) {
                            keepRunning = true;
                            firstTimeDelay.postDelayed(runCheckNextPrayerTimeSpan, 60000);
                        }
                    }
                });

            }
        });
        checker.execute(plist);
    }

    @Override
    List<String> billingEngingQueryExtraSKUs() {
        // Returns null instead of a list of extra SKUs.
        return null;
    }

    @Override
    void onAssertLanguageAction() {
        // Recreating the activity rebuilds every view, so all dates and names are rebound in the
        // new language.
        TodayActivity.this.recreate();
    }

    @Override
    void billingEngineReady() {
    }

    @Override
    protected void billingEngineNotAvailable() {
        super.billingEngineNotAvailable();
    }

    @Override
    void onLoadPurchases(IabResult result, Inventory inv) {
    }
}
