/*
 * Exercises the ad library under Robolectric against a StubServer on port 8090, with both service
 * URLs taken from the app's resources. Events implements every library callback and records each
 * one as a string, so tests wait on and assert about that list. The PlayServices shadow lets a
 * test switch Play services off; setUp turns it back on. The library keeps state in statics
 * (Constants.adb and cdb, LORREVO, MPINTERSTITIALADS, MPInterstitialAdsAppOpen), and tearDown
 * closes and clears the two databases. await advances the looper's clock by 100 ms per step, so
 * timed retries in the library run without real waiting.
 */
package com.lorrevo.management;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.lanlelor.ramadan.R;
import com.lorrevo.classes.AdConstants;
import com.lorrevo.classes.Advertisement;
import com.lorrevo.classes.BannerCallbacks;
import com.lorrevo.classes.Constants;
import com.lorrevo.classes.InterstitialCallbacks;
import com.lorrevo.classes.LoadingAdsConfigurations;
import com.lorrevo.classes.MPConfigurations;
import com.lorrevo.classes.RectCallbacks;
import com.lorrevo.databases.AdvertisementDBHandler;
import com.lorrevo.databases.ConfigDBHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ad library against the stub server, which answers only on fallback_service_url: every fetch
 * first fails on service_url.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = LorrevoTest.PlayServices.class,
        instrumentedPackages = "com.google.android.gms.common")
public class LorrevoTest {
    /** A phone with or without Play services. */
    @Implements(GoogleApiAvailabilityLight.class)
    public static class PlayServices {
        /**
         * The field is static and survives between tests, which is why setUp resets it to SUCCESS
         * every time.
         */
        static int result;

        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            // Returns the field that the test chose instead of asking the device.
            return result;
        }
    }

    /**
     * A single list receives every kind of callback, in the order the library calls them.
     */
    private final Events events = new Events();
    private StubServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(8090);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Must run before any fetch, because the library reads both URLs from AdConstants.
        AdConstants.setServiceUrls(activity.getString(R.string.service_url), activity.getString(R.string.fallback_service_url));
        PlayServices.result = ConnectionResult.SUCCESS;
    }

    @After
    public void tearDown() {
        server.stop();
        // Closing and then nulling both databases means the next test starts without them unless
        // it creates its own.
        if (Constants.adb != null) Constants.adb.close();
        if (Constants.cdb != null) Constants.cdb.close();
        Constants.adb = null;
        Constants.cdb = null;
    }

    @Test
    public void configIsStoredAndANewerAdsVersionFetchesTheAdModule() {
        Constants.adb = new AdvertisementDBHandler(activity, null, null, Constants.DATABASE_VERSION);
        Constants.cdb = new ConfigDBHandler(activity, null, null, Constants.DATABASE_VERSION);
        // The expected string is "config", then the minor-version flag, then the module flag, as
        // Events.ConfigurationsLoaded formats them.
        fetchConfig("config true true");
        assertEquals("2", Constants.cdb.findField("MinorVersion"));
        assertEquals("1", Constants.cdb.findField("adsVersion"));
        new GetAdsModule(activity, events).execute();
        await(() -> events.contains("module"));
        // Index 1 of the 320x50 list must be AdFalcon, so the order of the fetched module matters.
        assertEquals("AdFalcon", Constants.adb.getAllAds("320x50")[1].getTypeName());
        // Same versions and the module stored: nothing new to fetch.
        fetchConfig("config false false");
        // Lowering the stored adsVersion to 0 makes the server's version 1 newer again. The fetch
        // then reports a new module and writes 1 back.
        Constants.cdb.updateField("adsVersion", "0");
        fetchConfig("config false true");
        assertEquals("1", Constants.cdb.findField("adsVersion"));
    }

    @Test
    public void bannerShowsFromTheFirstProviderAndMovesOnWhenOneFails() {
        FrameLayout holder = new FrameLayout(activity);
        activity.setContentView(holder);
        // The layout and the listener are set before start and loadNewAd so that the ad has a
        // place to go and its events are recorded.
        LORREVO.setLayout(holder);
        LORREVO.setListener(events);
        LORREVO.start(activity);
        LORREVO.loadNewAd(activity);
        await(() -> events.contains("LoadSucceeded admob"));
        // An admob banner sits one level down, inside its own FrameLayout, that holds the "Ad"
        // text.
        assertEquals("Ad", ((TextView) ((FrameLayout) holder.getChildAt(0)).getChildAt(0)).getText());

        LORREVO.destroyAd();
        // Without Play services admob fails, so the library must report that failure and move on
        // to AdFalcon.
        PlayServices.result = ConnectionResult.SERVICE_MISSING;
        LORREVO.loadNewAd(activity);
        await(() -> events.contains("LoadSucceeded AdFalcon"));
        assertTrue(events.contains("LoadFailed admob"));
        // AdFalcon's "Ad" view is a direct child of the holder, unlike admob's.
        assertEquals("Ad", ((TextView) holder.getChildAt(0)).getText());
    }

    @Test
    public void aRotationThatRanOutLoadsNothingOnceDestroyed() {
        Constants.adb = new AdvertisementDBHandler(activity, null, null, Constants.DATABASE_VERSION);
        // Each size gets a single AdFalcon entry, and each of them fails here, as the assertion
        // after idle shows.
        Constants.adb.replaceAllAds(Arrays.asList(new Advertisement("", "", "AdFalcon", "320x50", ""),
                new Advertisement("", "", "AdFalcon", "300x250", ""), new Advertisement("", "", "AdFalcon Interstitial", "FullScreen", "")));
        FrameLayout holder = new FrameLayout(activity);
        BannerAdsManager banner = new BannerAdsManager(activity, holder);
        banner.setAdsListener(events);
        banner.loadAd();
        RectAdsManager rect = new RectAdsManager(activity, holder);
        rect.setAdsListener(events);
        rect.loadAd();
        InterstitialManager interstitial = new InterstitialManager(activity);
        interstitial.setInterstitialListener(events);
        interstitial.loadAd("FullScreen");
        // Runs the failures posted to the main thread so that all three callbacks arrive.
        shadowOf(getMainLooper()).idle();
        assertTrue(events.containsAll(Arrays.asList("LoadFailed AdFalcon", "RectLoadFailed AdFalcon", "InterstitialLoadFailed AdFalcon Interstitial")));
        // Each list ran out and waits a second to start again; the screen closes meanwhile.
        banner.destroy();
        rect.destroy();
        interstitial.destroy();
        int seen = events.size();
        // Three seconds is past the one-second restart, so an unchanged event count shows that
        // destroy cancelled it.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(seen, events.size());
    }

    @Test
    public void interstitialLoadsShowsAndReportsClosed() {
        // Loads without showing, so the test decides when showAdWithoutCounter displays the ad.
        MPINTERSTITIALADS.setLoadAdsButDontShow(true);
        MPINTERSTITIALADS.setListener(events);
        MPINTERSTITIALADS.start(activity);
        MPINTERSTITIALADS.loadNewAd(activity);
        await(() -> events.contains("InterstitialLoadSucceeded Admob Interstitial"));
        // The Facebook SDK cannot load its ads here, so the next provider is used.
        assertTrue(events.contains("InterstitialLoadFailed Facebook Interstitial"));
        MPINTERSTITIALADS.showAdWithoutCounter(activity);
        assertTrue(events.contains("InterstitialShown Admob Interstitial"));
        // Dismissing the latest dialog stands for the user closing the ad. idle then delivers the
        // closed callback.
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(getMainLooper()).idle();
        assertTrue(events.contains("InterstitialClosed Admob Interstitial"));
    }

    @Test
    public void appOpenInterstitialLoads() {
        // The size is set before start, like the listener.
        MPInterstitialAdsAppOpen.setSize("FullScreenAppOpen");
        MPInterstitialAdsAppOpen.setListener(events);
        MPInterstitialAdsAppOpen.start(activity);
        MPInterstitialAdsAppOpen.loadNewAd(activity);
        await(MPInterstitialAdsAppOpen::didLoadAd);
        assertTrue(events.contains("InterstitialLoadSucceeded Admob Interstitial"));

        // The screen is recreated: its new activity gets an ad of its own, which shows.
        MPInterstitialAdsAppOpen.destroy();
        Activity recreated = Robolectric.buildActivity(Activity.class).setup().get();
        MPInterstitialAdsAppOpen.start(recreated);
        MPInterstitialAdsAppOpen.loadNewAd(recreated);
        await(MPInterstitialAdsAppOpen::didLoadAd);
        MPInterstitialAdsAppOpen.showAd();
        assertTrue(events.contains("InterstitialShown Admob Interstitial"));
    }

    private void fetchConfig(String expected) {
        // Clearing the list first keeps an earlier config event from satisfying this wait.
        events.clear();
        new GetMPConfiguration(activity, events).execute();
        await(() -> events.contains(expected));
    }

    /** Runs the main looper (and its clock) until done, for at most 10 s. */
    private static void await(BooleanSupplier done) {
        // Each step advances the looper clock by 100 ms and sleeps 10 ms of real time for
        // background threads. For example, a one-second library delay elapses after 10 steps.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // await declares no checked exception, so an interruption fails the test instead.
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    /** Every callback of the library, as "event name". */
    private static class Events extends ArrayList<String>
            implements LoadingAdsConfigurations, BannerCallbacks, RectCallbacks, InterstitialCallbacks {
        /**
         * The Boolean flags are concatenated as "true" or "false", or "null" if the library passes
         * none.
         */
        public void ConfigurationsLoaded(MPConfigurations c, Boolean minor, Boolean module) { add("config " + minor + " " + module); }
        public void NewAdsModuleLoaded() { add("module"); }
        public void LoadSucceeded(String name) { add("LoadSucceeded " + name); }
        public void LoadFailed(String name) { add("LoadFailed " + name); }
        public void AdClicked(String name) { add("AdClicked " + name); }
        public void AdRequested(String name) { add("AdRequested " + name); }
        /**
         * The rect and interstitial events carry their own prefixes, so they never match the plain
         * banner strings.
         */
        public void RectLoadSucceeded(String name) { add("RectLoadSucceeded " + name); }
        public void RectLoadFailed(String name) { add("RectLoadFailed " + name); }
        public void RectAdClicked(String name) { add("RectAdClicked " + name); }
        public void RectAdRequested(String name) { add("RectAdRequested " + name); }
        public void InterstitialLoadSucceeded(String name) { add("InterstitialLoadSucceeded " + name); }
        public void InterstitialLoadFailed(String name) { add("InterstitialLoadFailed " + name); }
        public void InterstitialAdClicked(String name) { add("InterstitialAdClicked " + name); }
        public void InterstitialAdRequested(String name) { add("InterstitialAdRequested " + name); }
        public void InterstitialShown(String name) { add("InterstitialShown " + name); }
        public void InterstitialClosed(String name) { add("InterstitialClosed " + name); }
    }
}
