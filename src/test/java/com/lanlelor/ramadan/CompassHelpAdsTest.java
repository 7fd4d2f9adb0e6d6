/*
 * Every test starts with an English-speaking user in London, with a stub server on port 8089. Each
 * test builds single screens directly with Robolectric. Time advances through settle and await,
 * which run the main looper clock in 100 ms steps and sleep 10 ms of real time per step. The
 * static billing paid map is cleared after each test, so only withAdsBoughtNoAdShows runs with ads
 * removed. angle and filledLeft read results off drawn views: a rotation from an image matrix, and
 * which half of a view holds more lit pixels.
 */
package com.lanlelor.ramadan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.vending.billing.PaidBilling;
import com.lanlavex.emsakieh.lib.GreetingsController;
import com.lanlavex.emsakieh.lib.LanguageController;
import com.lanlelor.gallery.GalleryActivity;
import com.lorrevo.management.MPINTERSTITIALADS;
import com.lorrevo.management.MPInterstitialAdsAppOpen;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServerRule;

/**
 * The compass, the help pages, the screens nothing in the app starts, and the ads on the screens,
 * for a user who picked English and London.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CompassHelpAdsTest {
    @ClassRule
    public static final StubServerRule server = new StubServerRule(8089);

    @Before
    public void englishInLondon() {
        Application app = RuntimeEnvironment.getApplication();
        MyApplication.languageController = new LanguageController(app);
        MyApplication.languageController.SetAppLanguageID(2, app);
        MyApplication.AddInfo("Emsakieh_Location_Lat", "51.5074");
        MyApplication.AddInfo("Emsakieh_Location_Lng", "-0.1278");
        MPINTERSTITIALADS.restart(); // a fresh process: no interstitial kept from another test
    }

    @After
    public void unpaid() {
        // Leaves no purchase behind for the next test.
        PaidBilling.reset();
    }

    @Test
    public void compassPointsTheQiblaArrowAtMakkahAsThePhoneTurns() {
        ActivityController<CompassActivity> controller = Robolectric.buildActivity(CompassActivity.class);
        // controller.get() returns the activity before any lifecycle call, so the orientation
        // sensor is registered before setup runs.
        SensorManager sensors = (SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE);
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sensors).addSensor(orientation);
        CompassActivity compass = controller.setup().get();
        ImageView rose = compass.findViewById(R.id.imgCompassBase);
        ImageView qibla = compass.findViewById(R.id.imgCompassQibla);
        // Great-circle initial bearing from London to the Kaaba (21.4225 N, 39.8262 E).
        double p1 = Math.toRadians(51.5074), p2 = Math.toRadians(21.4225), dl = Math.toRadians(39.8262 + 0.1278);
        // atan2 gives degrees in (-180, 180]; for these points the result is about 119 degrees
        // east of north.
        double bearing = Math.toDegrees(Math.atan2(Math.sin(dl) * Math.cos(p2),
                Math.cos(p1) * Math.sin(p2) - Math.sin(p1) * Math.cos(p2) * Math.cos(dl)));

        // At heading 30, the rose turns by -30 and the arrow by bearing - 30, about 89 degrees.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, new float[]{30, 0, 0}).setTimestamp(1).build());
        assertEquals(-30, angle(rose), 0.01);
        assertEquals(bearing - 30, angle(qibla), 1);

        // Held a quarter turn anticlockwise, the screen's top faces 90 degrees further round.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, new float[]{30, 0, 0}).setTimestamp(2).build());
        // Same heading 30, plus 90 for the rotated screen: the rose is at -120 and the arrow at
        // about 119 - 120 = -1.
        assertEquals(-120, angle(rose), 0.01);
        assertEquals(bearing - 120, angle(qibla), 1);
    }

    @Test
    public void helpPagesTurnAndTheDotsFollow() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        ViewPager pager = help.findViewById(R.id.help_viewpager);
        ViewGroup placeholder = help.findViewById(R.id.help_placeholder);
        // The dots are taken as the placeholder's last child.
        View dots = placeholder.getChildAt(placeholder.getChildCount() - 1);
        assertEquals(2, pager.getAdapter().getCount());
        // On page 0 more lit pixels fall in the left half. After turning to page 1 more fall in
        // the right half, so the drawing has shifted right.
        assertTrue(filledLeft(dots) > 0);
        pager.setCurrentItem(1);
        assertTrue(filledLeft(dots) < 0);
    }

    @Test
    public void settingsRemoveAdsIsRefusedUnpaidAndTheVideoOpensInTheBrowser() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // settle gives the screen 3 s of looper time, with its server replies, before the click.
        settle();
        settings.findViewById(R.id.settings_getridofads).performClick();
        settle();
        // Unpaid, the click leaves the remove-ads entry in the view tree and opens no dialog.
        assertNotNull(settings.findViewById(R.id.settings_getridofads));
        assertNull(ShadowDialog.getLatestDialog());

        settings.findViewById(R.id.settings_menu_video).performClick();
        // The video entry hands an ACTION_VIEW intent to another app instead of playing the video
        // inside settings.
        Intent video = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("www.youtube.com", video.getData().getHost());
    }

    @Test
    public void settingsShowsABannerAndAnInterstitialAfterSomeVisits() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The container the banner's view is added to.
        ViewGroup holder = settings.findViewById(R.id.adHolder);
        // No Play services here: the AdMob banner fails and the next network's placeholder shows.
        await(() -> holder.getChildAt(0) instanceof TextView);
        assertEquals("Ad", ((TextView) holder.getChildAt(0)).getText().toString());
        settle();
        // No interstitial appears yet, right after the banner.
        assertNull(ShadowDialog.getLatestDialog());

        View quran = settings.findViewById(R.id.settings_menu_quran);
        // Up to seven visits, stopping as soon as a dialog appears. If none comes, getLatestDialog
        // is null and the assert throws.
        for (int i = 0; i < 7 && ShadowDialog.getLatestDialog() == null; i++) {
            quran.performClick();
            settle();
        }
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aReturningUserSeesTheAppOpenAdAfterTheSplash() throws Exception {
        // A new process (no app-open ad loaded before); the language screen and the place picker
        // closed at once, so the splash comes first.
        Field appOpenAd = MPInterstitialAdsAppOpen.class.getDeclaredField("admobInterstitialManager");
        // The field is static and private, so it is opened by reflection and cleared with a null
        // target.
        appOpenAd.setAccessible(true);
        appOpenAd.set(null, null);
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The splash moves on by itself; await runs its timers for up to 10 s.
        await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(AdIntermediatActivity.class.getName(), next.getComponent().getClassName());
        // Building the ad screen with the splash's intent must lead to a dialog within 10 s.
        Robolectric.buildActivity(AdIntermediatActivity.class, next).setup();
        await(() -> ShadowDialog.getLatestDialog() != null);
    }

    @Test
    public void withAdsBoughtNoAdShows() {
        // The subscription is bought before the screen is built, so the screen sees ads removed
        // from the start.
        PaidBilling.buy("subs", "com.lanlelor.ramadan.removeadsmonthly");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settle();
        View quran = settings.findViewById(R.id.settings_menu_quran);
        // Eight visits, one more than the most the unpaid test needs to bring up an interstitial,
        // yet no dialog may appear.
        for (int i = 0; i < 8; i++) {
            quran.performClick();
            settle();
        }
        assertEquals(0, ((ViewGroup) settings.findViewById(R.id.adHolder)).getChildCount());
        // Paid, the remove-ads entry is gone from the view tree altogether.
        assertNull(settings.findViewById(R.id.settings_getridofads));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void screensNothingStartsOpenAndGreetingCardsShow() {
        // TestActivity only has to build and have a window.
        assertNotNull(Robolectric.buildActivity(TestActivity.class).setup().get().getWindow().getDecorView());
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        assertEquals(gallery.getString(R.string.gallery_title), gallery.getSupportActionBar().getTitle().toString());

        ViewPager pager = new ViewPager(gallery);
        GreetingsController greetings = new GreetingsController();
        // The greetings adapter is tried in a pager set as the gallery's content.
        pager.setAdapter(new GreetingsPagerAdapter(greetings, null, gallery));
        gallery.setContentView(pager);
        settle();
        // One page per greeting. After settle, the pager's child 0 is taken as the first page, and
        // its image must have a drawable.
        assertEquals(greetings.GetgreetingsList().size(), pager.getAdapter().getCount());
        ImageView card = pager.getChildAt(0).findViewById(R.id.row_greeting_storeimg);
        assertNotNull(card.getDrawable());
    }

    private static double angle(ImageView view) {
        float[] m = new float[9];
        view.getImageMatrix().getValues(m);
        // For a rotation by t scaled by s > 0, MSCALE_X is s cos t and MSKEW_Y is s sin t, so
        // atan2 gives t whatever the scale. For example, 0.5 and -0.866 give -60.
        return Math.toDegrees(Math.atan2(m[Matrix.MSKEW_Y], m[Matrix.MSCALE_X]));
    }

    /** Lit pixels in the left half of the drawn view less those in the right half. */
    private static int filledLeft(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int difference = 0;
        for (int x = 0; x < bitmap.getWidth(); x++)
            for (int y = 0; y < bitmap.getHeight(); y++)
                if (bitmap.getPixel(x, y) != 0) difference += x < bitmap.getWidth() / 2 ? 1 : -1;
        return difference;
    }

    /** Lets the stub server answer and the main looper run 3 s. */
    private static void settle() {
        // Thirty rounds of 100 ms of looper time. The 10 ms real sleep in each round gives the
        // stub server's thread time to answer.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep();
        }
    }

    /** Runs the main looper (and its clock) until done, for at most 10 s. */
    private static void await(BooleanSupplier done) {
        // done is checked before each round, and the loop stops early once it holds. The final
        // assertTrue fails the test if it never became true.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep();
        }
        assertTrue(done.getAsBoolean());
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            // Rethrown as an AssertionError so callers need no throws clause and the test fails.
            throw new AssertionError(e);
        }
    }
}
