/*
 * Base activity for the app's screens. onCreate applies the locale, sets the subclass's layout,
 * wires the tab bar and starts billing. When the inventory query answers, it decides whether
 * remove-ads is owned, passes the inventory to onLoadPurchases and starts the ads if it is not
 * owned. A static count of started screens, shared by all instances, marks when the app goes to
 * the background, so the next onResume shows the app-open ad. The remaining methods read the
 * stored location, place and language and build the analytics and purchase-log DTOs from them.
 */
package com.lanlelor.ramadan;

import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.lanlavex.emsakieh.billing.IabHelper;
import com.lanlavex.emsakieh.billing.IabResult;
import com.lanlavex.emsakieh.billing.Inventory;
import com.lanlavex.emsakieh.billing.Purchase;
import com.lanlavex.emsakieh.dto.LanlaVexAnalytics;
import com.lanlavex.emsakieh.dto.LiveUser;
import com.lanlavex.emsakieh.dto.ProductPurchaseTransactionLog;
import com.lanlavex.emsakieh.lib.Alarms;
import com.lanlavex.emsakieh.lib.CheckInternetConnection;
import com.lanlavex.emsakieh.lib.DateTimeHelper;
import com.lanlavex.emsakieh.lib.GeocoderHelper;
import com.lanlavex.emsakieh.lib.GeocoderParser;
import com.lanlavex.emsakieh.lib.LocationTracker;
import com.lanlavex.emsakieh.service.CallBack;
import com.lanlavex.emsakieh.service.EmsakiehServiceOutput;
import com.lorrevo.management.LORREVO;
import com.lorrevo.management.MPINTERSTITIALADS;
import com.lorrevo.management.MPInterstitialAdsAppOpen;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Base of every screen: sets the layout, the tab bar and the background, sets up billing and
 * reports the purchases to the screen, shows the ads unless they were bought, and holds the
 * location, geocoder and analytics helpers the screens share.
 */
public abstract class GeneralActivity extends AppCompatActivity {

    /** The remove-ads subscription; "com.lanlelor.ramadan.removeads" is the older in-app item. */
    protected String RemoveAdsSKU = "com.lanlelor.ramadan.removeadsmonthly";
    /**
     * Always in the SKU list queried in onCreate; a subclass adds its own SKUs through
     * billingEngingQueryExtraSKUs.
     */
    private static final String RemoveAdsLegacySKU = "com.lanlelor.ramadan.removeads";

    /**
     * Created in onCreate and set to null in onDestroy; the billing callbacks return early when it
     * is null, so a screen closed before billing answers does nothing more.
     */
    IabHelper mHelper;
    /**
     * Stays false until the inventory query finds an owned remove-ads item; a failed billing setup
     * leaves it false.
     */
    protected boolean isAdsPurchased = false;
    /**
     * Set to true when billing setup succeeds and to false by billingEngineNotAvailable.
     */
    protected boolean inAppPurchaseUtilityAvailable = false;

    /** Screens started and not stopped; 0 means the app went to the background. */
    private static int startedScreens = 0;
    /**
     * Set by onStop when the last started screen stops outside a configuration change, and cleared
     * by the next onResume, which then shows the app-open ad. It is static so the flag passes from
     * the screen that stopped to whichever screen resumes.
     */
    private static boolean cameFromBackground = false;

    protected abstract int getLayoutResourceId();

    /**
     * When true, changeBackground repaints the window by the time of day on create and on each
     * resume.
     */
    protected abstract Boolean autoBGChange();

    /**
     * Called either with the query's inventory, or with the failing setup result and an empty
     * Inventory, so subclasses get it on both paths; it runs before the ads start.
     */
    abstract void onLoadPurchases(IabResult result, Inventory inventory);

    /**
     * Called after a successful setup, before the inventory query starts.
     */
    abstract void billingEngineReady();

    /**
     * May return null. The SKUs it returns are queried together with the older remove-ads item.
     */
    abstract List<String> billingEngingQueryExtraSKUs();

    /**
     * Called from onConfigurationChanged when the language controller's AssertLanguageSelection
     * returns true.
     */
    abstract void onAssertLanguageAction();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Comes before setContentView, so whatever it changes is in place when the layout is
        // inflated.
        MyApplication.setLocale(this);
        setContentView(getLayoutResourceId());
        // Needs the layout already set, because the tabs are found by id in that content.
        wireTabBar();
        changeBackground();

        mHelper = new IabHelper(this);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                // A setup answer that arrives after onDestroy finds mHelper null and is dropped.
                if (mHelper == null) return;
                if (result.isFailure()) {
                    // Nothing can be known to be bought, so the ads start, and onLoadPurchases
                    // still runs with an empty inventory.
                    billingEngineNotAvailable();
                    onLoadPurchases(result, new Inventory());
                    return;
                }
                inAppPurchaseUtilityAvailable = true;
                billingEngineReady();
                List<String> itemSkus = new ArrayList<String>();
                itemSkus.add(RemoveAdsLegacySKU);
                List<String> extraSkus = billingEngingQueryExtraSKUs();
                if (extraSkus != null) {
                    itemSkus.addAll(extraSkus);
                }
                // In the IabHelper API, the true flag asks for the details of the listed SKUs as
                // well as the owned purchases.
                mHelper.queryInventoryAsync(true, itemSkus, new IabHelper.QueryInventoryFinishedListener() {
                    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                        if (mHelper == null) return;
                        // Either the subscription or the older in-app item counts, but only in the
                        // purchased state.
                        isAdsPurchased = isPurchased(inventory, RemoveAdsSKU) || isPurchased(inventory, RemoveAdsLegacySKU);
                        onLoadPurchases(result, inventory);
                        // The subclass sees the inventory before the ads start; the ads start only
                        // when neither SKU is owned.
                        if (!isAdsPurchased) startAds();
                    }
                });
            }
        });
    }

    /**
     * A missing purchase is not owned. Purchase state 0 is purchased; other states, such as
     * cancelled or refunded, do not count.
     */
    private static boolean isPurchased(Inventory inventory, String sku) {
        Purchase purchase = inventory.getPurchase(sku);
        return purchase != null && purchase.getPurchaseState() == 0;
    }

    /** Billing could not start, so nothing can have been bought: the ads run. */
    protected void billingEngineNotAvailable() {
        inAppPurchaseUtilityAvailable = false;
        startAds();
    }

    private void startAds() {
        // Only layouts with an adHolder view load the banner; the interstitial is set up on every
        // screen.
        if (findViewById(R.id.adHolder) != null) {
            LORREVO.setLayoutResourceId(R.id.adHolder);
            LORREVO.start(this);
            LORREVO.loadNewAd(this);
        }
        // Counter mode: screens and showInterstitialAd calls count up; the count-th shows the interstitial.
        MPINTERSTITIALADS.setLoadAdsWithCounter(true);
        MPINTERSTITIALADS.start(this);
        MPINTERSTITIALADS.loadNewAd(this);
    }

    /**
     * Does nothing once remove-ads is known to be owned; otherwise the counter decides whether
     * this call shows the ad.
     */
    void showInterstitialAd() {
        if (!isAdsPurchased) {
            MPINTERSTITIALADS.showAdWithCounter(this);
        }
    }

    /** Shows the app-open ad when the app comes back from the background. */
    protected void showInterstitialAdForAppOpen() {
        // Shows only an app-open ad that has already loaded; nothing is requested here.
        if (!isAdsPurchased && MPInterstitialAdsAppOpen.didLoadAd()) {
            MPInterstitialAdsAppOpen.showAd();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing helper gets the result first. Results it does not handle, and every result
        // once it is disposed, go to the default handling.
        if (mHelper == null || !mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        startedScreens++;
    }

    @Override
    public void onResume() {
        super.onResume();
        MyApplication.currentActivity = this;
        // Repainted on each resume, so a screen left open across 6:00 or 18:00 changes its
        // background when it comes back.
        changeBackground();
        // The flag is cleared first, so only the first screen to resume after the return shows the
        // app-open ad.
        if (cameFromBackground) {
            cameFromBackground = false;
            showInterstitialAdForAppOpen();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        startedScreens--;
        // Example: going from screen A to screen B, B starts (count 2) before A stops (count 1),
        // so the count reaches 0 only when no screen is visible. A rotation is excluded because
        // the screen stops and then starts again.
        if (startedScreens == 0 && !isChangingConfigurations()) {
            cameFromBackground = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHelper != null) {
            // Setting the helper to null after disposing it is what makes pending billing
            // callbacks return early.
            mHelper.dispose();
            mHelper = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // With no language controller, configuration changes are not checked for a language
        // change.
        if (MyApplication.languageController != null && MyApplication.languageController.AssertLanguageSelection(newConfig, this)) {
            onAssertLanguageAction();
        }
    }

    /** Screens with autoBGChange follow the time of day: a light background by day, a dark one by night. */
    private void changeBackground() {
        if (autoBGChange()) {
            int hour = DateTimeHelper.GetHourOfDay();
            // Hours 6 through 17 count as day; for example, hour 6 gives the light colour and hour
            // 18 the dark one.
            getWindow().getDecorView().setBackgroundColor(hour >= 6 && hour < 18 ? 0xFFF4EBD0 : 0xFF1E2A3A);
        }
    }

    /**
     * TABS and TAB_SCREENS are parallel arrays: the tab at index i opens the screen at index i, so
     * both must keep the same length and order.
     */
    private static final int[] TABS = {R.id.tabbar_today_btn, R.id.tabbar_compass_btn, R.id.tabbar_masbaha_btn, R.id.tabbar_settings_btn};
    private static final Class<?>[] TAB_SCREENS = {TodayActivity.class, CompassActivity.class, MasbahaActivity.class, SettingsActivity.class};

    private void wireTabBar() {
        for (int i = 0; i < TABS.length; i++) {
            View tab = findViewById(TABS[i]);
            // Layouts without a given tab skip it.
            if (tab == null) continue;
            final Class<?> screen = TAB_SCREENS[i];
            tab.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Tapping the tab of the screen already shown does nothing.
                    if (screen.isInstance(GeneralActivity.this)) return;
                    Intent intent = new Intent(GeneralActivity.this, screen);
                    // REORDER_TO_FRONT brings an existing instance of the screen forward instead
                    // of starting a second one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                    overridePendingTransition(R.anim.animation_fadein, R.anim.animation_fadeout);
                }
            });
        }
    }

    public void DeselectAllMenu() {
        for (int id : TABS) {
            View tab = findViewById(id);
            if (tab != null) tab.setSelected(false);
        }
    }

    public boolean isInternetAvailable() {
        return new CheckInternetConnection(this).isNetworkAvailable();
    }

    public boolean ManualLocationIsSet() {
        // Only the exact stored text TRUE means the place was set by hand; any other stored value
        // means it was not.
        return "TRUE".equals(MyApplication.GetInfo("Emsakieh_Location_Manual"));
    }

    /**
     * Stores the current fix when it differs from the stored position; the place name is looked
     * up again and the alarms follow the new times.
     */
    public void CheckLocationHasChanged() {
        LocationTracker tracker = new LocationTracker(this);
        // When the tracker cannot get a fix, location is null, and the method returns after the
        // tracker is stopped.
        Location location = tracker.canGetLocation() ? tracker.getLocation() : null;
        tracker.stopUsingGPS();
        if (location == null) return;
        String lat = String.valueOf(location.getLatitude());
        String lng = String.valueOf(location.getLongitude());
        // Positions are compared as the text of their doubles, so a change in any digit counts as
        // a move.
        if (lat.equals(MyApplication.GetInfo("Emsakieh_Location_Lat")) && lng.equals(MyApplication.GetInfo("Emsakieh_Location_Lng"))) return;
        MyApplication.AddInfo("Emsakieh_Location_Lat", lat);
        MyApplication.AddInfo("Emsakieh_Location_Lng", lng);
        MyApplication.AddInfo("Emsakieh_Location_Provider", location.getProvider());
        // Blanking the country name makes the next CacheGeocoderLocation call look the place up
        // again, since it runs only when no country is stored.
        MyApplication.AddInfo("Emsakieh_Geocoder_CountryName", "");
        MyApplication.AddInfo("Emsakieh_Geocoder_SubAdminArea", "");
        MyApplication.AddInfo("Emsakieh_Geocoder_CountryCode", "");
        // Marks the today screen for a refresh; the alarm list is then cleared and the next alarm
        // scheduled from the new position.
        MyApplication.TodayNeedsRefresh = true;
        Alarms.Clearplist();
        Alarms.ScheduleNextAlarm(false);
    }

    /** Looks up the country and area of the stored position once, when none is stored. */
    public void CacheGeocoderLocation() {
        String lat = MyApplication.GetInfo("Emsakieh_Location_Lat");
        String lng = MyApplication.GetInfo("Emsakieh_Location_Lng");
        // Returns when a country is already cached or no position is stored.
        if (MyApplication.GetInfo("Emsakieh_Geocoder_CountryName").length() > 0 || lat.length() == 0 || lng.length() == 0) return;
        GeocoderHelper helper = new GeocoderHelper(this, new CallBack() {
            public void run(Object... obj) {
                EmsakiehServiceOutput output = (EmsakiehServiceOutput) obj[0];
                // A missing, failed or non-200 reply leaves the cache empty, so a later call tries
                // again.
                if (output == null || output.responseCode != 200 || output.response == null) return;
                GeocoderParser parser = new GeocoderParser(output.response);
                // Nothing is stored unless a country was parsed; a missing area or country code is
                // stored as an empty string.
                if (parser.GetParsedCountry() == null) return;
                MyApplication.AddInfo("Emsakieh_Geocoder_CountryName", parser.GetParsedCountry());
                MyApplication.AddInfo("Emsakieh_Geocoder_SubAdminArea", parser.GetParsedRegion() == null ? "" : parser.GetParsedRegion());
                MyApplication.AddInfo("Emsakieh_Geocoder_CountryCode", parser.GetParsedCountryCode() == null ? "" : parser.GetParsedCountryCode());
                MyApplication.TodayNeedsRefresh = true;
            }
        });
        // Language id 1 asks for Arabic names; any other id, including the fallback 2, asks for
        // English.
        helper.SetParams(lat, lng, getAppLanguageId() == 1 ? "ar" : "en");
        helper.execute();
    }

    /** "country, area", the area in the app's language when the place was picked by hand. */
    public String getCountryNCityName() {
        String area = MyApplication.GetInfo(getAppLanguageId() == 1 ? "Emsakieh_Geocoder_SubAdminArea_ar" : "Emsakieh_Geocoder_SubAdminArea_en");
        // The language-specific area is used only for a place set by hand, and only when it is not
        // empty; otherwise the geocoded area is used. For example, country "Egypt" with area
        // "Cairo" gives "Egypt, Cairo", and with no country only "Cairo" comes back.
        if (!ManualLocationIsSet() || area.length() == 0) area = MyApplication.GetInfo("Emsakieh_Geocoder_SubAdminArea");
        String country = getCountryName();
        if (area.length() == 0) return country;
        return country.length() == 0 ? area : country + ", " + area;
    }

    public String getCountryName() {
        return MyApplication.GetInfo("Emsakieh_Geocoder_CountryName");
    }

    /** Starts the app again from its launcher, on a fresh task. */
    public void RestartApp() {
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // NEW_TASK together with CLEAR_TASK removes the existing screens from the task before the
        // launcher screen starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private int getAppLanguageId() {
        // Returns 2 when there is no language controller.
        return MyApplication.languageController != null ? MyApplication.languageController.GetAppLanguageID() : 2;
    }

    private LiveUser getLiveUser() {
        LiveUser user = new LiveUser();
        user.GUID = "YOUR_APP_GUID";
        user.BundleName = getPackageName();
        user.AppVersion = BuildConfig.VERSION_NAME;
        user.OpenUDID = MyApplication.GetInfo("Emsakieh_OPENUDID");
        user.PlatformDevice = Build.MODEL;
        user.PlatformVersion = Build.VERSION.RELEASE;
        user.PlatformTypeId = 2;
        user.AppLanguageId = (short) getAppLanguageId();
        user.Country = getCountryName();
        // A stored coordinate that does not parse becomes null instead of throwing.
        user.GeoLatitude = toDecimal(MyApplication.GetInfo("Emsakieh_Location_Lat"));
        user.GeoLongitude = toDecimal(MyApplication.GetInfo("Emsakieh_Location_Lng"));
        return user;
    }

    /**
     * Returns null for text BigDecimal cannot parse, such as "abc"; "30.0444" parses as written.
     */
    private static BigDecimal toDecimal(String value) {
        try {
            return new BigDecimal(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    LanlaVexAnalytics GetLiveUserDTOForAnalytics() {
        LanlaVexAnalytics analytics = new LanlaVexAnalytics(getLiveUser());
        analytics.TimeFormat = DateTimeHelper.getTimeFormat24(this);
        analytics.TimeZone = String.valueOf(DateTimeHelper.getTimeZoneValue());
        analytics.DeviceLanguage = Locale.getDefault().getLanguage();
        // Records connectivity at the time the DTO is built.
        analytics.ConnectionType = isInternetAvailable() ? "Online" : "Offline";
        return analytics;
    }

    /**
     * Builds a fresh analytics DTO and copies each of its user and device fields into the log; a
     * price that does not parse leaves ProductPrice null.
     */
    ProductPurchaseTransactionLog GetTransactionLogDTO(short typeId, String sku, String price, String status, int receiptLogId) {
        LanlaVexAnalytics user = GetLiveUserDTOForAnalytics();
        ProductPurchaseTransactionLog log = new ProductPurchaseTransactionLog();
        log.ProductTypeId = typeId;
        log.ProductId = sku;
        log.ProductPrice = toDecimal(price);
        log.TransactionStatus = status;
        log.ProductPurchaseReceiptLogId = receiptLogId;
        log.GUID = user.GUID;
        log.BundleName = user.BundleName;
        log.AppVersion = user.AppVersion;
        log.OpenUDID = user.OpenUDID;
        log.PlatformDevice = user.PlatformDevice;
        log.PlatformVersion = user.PlatformVersion;
        log.PlatformTypeId = user.PlatformTypeId;
        log.AppLanguageId = user.AppLanguageId;
        log.Country = user.Country;
        log.GeoLatitude = user.GeoLatitude;
        log.GeoLongitude = user.GeoLongitude;
        log.TimeFormat = user.TimeFormat;
        log.TimeZone = user.TimeZone;
        log.DeviceLanguage = user.DeviceLanguage;
        log.ConnectionType = user.ConnectionType;
        return log;
    }
}
