/*
 * Drives the azan, masbaha, Quran and radio screens under Robolectric the way a user reaches them.
 * Each test builds SettingsActivity and waits until its helper reports setup done. It then taps a
 * row or tab and builds whatever activity that tap started, using the recorded intent. Audio goes
 * through the shadow MediaPlayer, fed by a provider set before each test, and streams come from a
 * stub server on port 8089 that the whole class shares. A test may mark one product bought with
 * PaidBilling before opening a screen, and teardown resets billing. Results posted from other
 * threads are polled with until, while settle only drains work already queued on the main looper.
 */
package com.lanlelor.ramadan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.vending.billing.PaidBilling;
import com.lanlavex.emsakieh.dto.AzanDTO;
import com.lanlavex.emsakieh.dto.MasbahaDTO;
import com.lanlavex.emsakieh.lib.Azan;
import com.lanlavex.emsakieh.lib.LanguageController;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServerRule;

/** The azan, masbaha, Quran and radio screens, opened from their Settings rows or tab, with billing unpaid. */
@RunWith(RobolectricTestRunner.class)
public class MediaScreensTest {
    /**
     * A class rule, so one stub server on port 8089 serves every test here; the Quran test expects
     * its stream URL on that port.
     */
    @ClassRule
    public static final StubServerRule server = new StubServerRule(8089);
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Before each test a fresh LanguageController is set to language ID 2, so the screens render
     * the English texts that the description and title assertions compare against.
     */
    @Before
    public void englishAndAudio() {
        MyApplication.languageController = new LanguageController(app);
        MyApplication.languageController.SetAppLanguageID(2, app);
        // The device's audio: every sound and stream prepares at once and lasts ten minutes.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
    }

    /**
     * Resets billing after every test so a product bought with PaidBilling.buy in one test does
     * not count as owned in the next.
     */
    @After
    public void unpaid() {
        PaidBilling.reset();
    }

    @Test
    public void theChosenAzanRingsAtTheNextAlarmAndBuyingEndsUnpaid() throws Exception {
        // Only this product is marked bought, which is why row 1 offers its use button while row 2
        // stays locked behind a buy button.
        PaidBilling.buy("inapp", "com.lanlelor.ramadan.athan199006");
        SettingsActivity settings = settings();
        // No azan chosen yet: Settings names the default one, which the alarm uses.
        assertEquals(new Azan().GetDefault().GetDescription(MyApplication.languageController.GetAppLanguageID()),
                ((TextView) settings.findViewById(R.id.settings_azan_set)).getText().toString());
        // Ringing once before any choice exercises the default-azan path; the returned
        // notification is not checked here.
        alarm(); // an alarm rings before the choice, with the default azan
        AzanActivity azan = (AzanActivity) open(settings, R.id.settings_menu_azansound);
        ListView list = azan.findViewById(R.id.lsAzanSound);
        // The list fills only after the billing answer comes back to the main thread, so the test
        // polls until at least three rows are laid out before reading rows 1 and 2.
        until(() -> list.getChildCount() > 2);
        assertEquals(15, list.getCount());
        View owned = list.getChildAt(1), locked = list.getChildAt(2);

        // Play and pause on one row both act on the adapter's single mpPlayer; because the media
        // info provider prepares at once, isPlaying is true right after the click.
        owned.findViewById(R.id.azan_azanplay).performClick();
        assertTrue(azan.adp.mpPlayer.isPlaying());
        owned.findViewById(R.id.azan_azanpause).performClick();
        assertFalse(azan.adp.mpPlayer.isPlaying());
        owned.findViewById(R.id.azan_azanuse).performClick();
        // After "use", the next alarm's notification channel must carry the chosen sound's URI,
        // built by raw() from the resource looked up by name.
        Notification next = alarm();
        assertEquals(raw("azan199006"), app.getSystemService(NotificationManager.class).getNotificationChannel(next.getChannelId()).getSound());

        // The price text sits inside the clickable buy container, so the click goes to its parent.
        View buy = (View) locked.findViewById(R.id.azan_buy_price).getParent();
        buy.performClick();
        azan.findViewById(R.id.azan_buy_all_price).performClick();
        // settle lets both purchase responses post; the test counts the two refusals by the two
        // Emsakieh_Billing log lines.
        settle();
        assertEquals(2, ShadowLog.getLogsForTag("Emsakieh_Billing").size()); // "Error purchasing": billing refused both
        assertEquals(View.VISIBLE, buy.getVisibility());
        assertEquals(View.GONE, locked.findViewById(R.id.azan_azanuse).getVisibility());
        assertEquals(View.VISIBLE, ((View) azan.findViewById(R.id.azan_buy_all_price).getParent()).getVisibility());
        // The stored alarm sound is still the owned azan chosen earlier, so refused purchases
        // leave the choice untouched.
        assertEquals("azan199006", ((AzanDTO) MyApplication.GetInfoObject("Emsakieh_AlaramSound", new AzanDTO())).RawID);
    }

    @Test
    public void fiftyPullsOfTheBeadCountFifty() throws Exception {
        SettingsActivity settings = settings();
        MasbahaActivity masbaha = (MasbahaActivity) open(settings, R.id.tabbar_masbaha_btn);
        // The bead the user pulls is the one just before mainBeadIndex in lstBeads.
        View bead = masbaha.lstBeads.get(masbaha.mainBeadIndex - 1);
        for (int i = 0; i < 50; i++) {
            // Each pull is a down at y 10, a move two bead heights lower and an up there; touch
            // settles after each event, and half a second of looper time then lets the bead's
            // motion finish before the next pull.
            touch(bead, MotionEvent.ACTION_DOWN, 10);
            touch(bead, MotionEvent.ACTION_MOVE, 10 + 2 * masbaha.bead_height);
            touch(bead, MotionEvent.ACTION_UP, 10 + 2 * masbaha.bead_height);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertEquals("50", ((TextView) masbaha.findViewById(R.id.masbaha_counter)).getText().toString());
        // The vibrator shadow keeps the length of the last vibration, expected here to be 75 ms.
        assertEquals(75, shadowOf(masbaha.getSystemService(Vibrator.class)).getMilliseconds());
        assertTrue(masbaha.mpBead.isPlaying());
        // After the fiftieth pull the bead must be back at its resting top, beadTopMin.
        assertEquals(masbaha.beadTopMin, bead.getTop());

        // A second, fresh MasbahaActivity: its session counter starts at 0 while the lifelong
        // counter starts with 50, so only the lifelong count carries across activities.
        ActivityController<MasbahaActivity> screen = Robolectric.buildActivity(MasbahaActivity.class).setup();
        MasbahaActivity again = screen.get();
        assertEquals("0", ((TextView) again.findViewById(R.id.masbaha_counter)).getText().toString());
        assertTrue(((TextView) again.findViewById(R.id.masbaha_counter_lifelong)).getText().toString().startsWith("50 "));
        // Closed, it stops checking its beads.
        screen.pause().stop().destroy();
        assertFalse(again.tempCheck.hasCallbacks(again.errorCheckRunnable));
    }

    @Test
    public void aFreeMasbahaIsChosenAndAPaidOneStaysLocked() throws Exception {
        // Only rosary1a is owned: page 1 can be used, page 0 is free, and page 2 stays locked.
        PaidBilling.buy("inapp", "com.lanlelor.ramadan.rosary1a");
        MasbahaSettingsActivity store = (MasbahaSettingsActivity) open(settings(), R.id.settings_menu_masbaha);
        ViewPager pager = store.findViewById(R.id.masbaha_viewpager);
        // Pager pages appear only after the billing answer reaches the main thread.
        until(() -> pager.getChildCount() > 1);
        assertEquals(17, pager.getAdapter().getCount());
        // Using page 1 stores its ProductID; using page 0 afterwards replaces the stored masbaha,
        // which the test checks by its bead name.
        pager.getChildAt(1).findViewById(R.id.masbaharow_use).performClick();
        assertEquals("com.lanlelor.ramadan.rosary1a", stored().ProductID);
        pager.getChildAt(0).findViewById(R.id.masbaharow_use).performClick();
        assertEquals("masbaha_1_bead", stored().MasbahaBead);

        // Moving to item 1 makes the pager lay out its neighbour on the right, giving the third
        // child that is tapped as the locked page.
        pager.setCurrentItem(1);
        settle();
        View locked = pager.getChildAt(2);
        View buy = (View) locked.findViewById(R.id.masbaharow_buy_price).getParent();
        buy.performClick();
        settle();
        // The buy container is still attached and visible, the use button stays gone and the
        // stored bead is unchanged, so a refused purchase leaves both the row and the choice as
        // they were.
        assertTrue(buy.getParent() != null && buy.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, locked.findViewById(R.id.masbaharow_use).getVisibility());
        assertEquals("masbaha_1_bead", stored().MasbahaBead);
    }

    @Test
    public void aRecitationPlaysAndPauses() throws Exception {
        QuranActivity quran = (QuranActivity) open(settings(), R.id.settings_menu_quran);
        ListView list = quran.findViewById(R.id.lsQuran);
        // The Quran list has seven rows.
        assertEquals(7, list.getCount());
        View row = list.getChildAt(0);
        // The first click on a row starts streaming that row's URL from the stub server; settle
        // lets the prepared callback run before isPlaying is read.
        row.performClick();
        settle();
        assertTrue(quran.adp.mpPlayer.isPlaying());
        assertEquals("http://localhost:8089/quran/001.mp3", quran.adp.PlayingURL);
        // A second click on the playing row leaves mpPlayer null and brings the play icon back.
        row.performClick();
        assertNull(quran.adp.mpPlayer);
        assertEquals(View.VISIBLE, row.findViewById(R.id.azan_azanplay).getVisibility());

        // Another recitation while one plays: only the new one is left.
        row.performClick();
        settle();
        // The first player is kept so that, once another row starts, its shadow state can be
        // checked as END, the state a released player reaches.
        MediaPlayer first = quran.adp.mpPlayer;
        list.getChildAt(1).performClick();
        settle();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertTrue(quran.adp.mpPlayer.isPlaying());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void aStationPlaysAndStops() throws Exception {
        RadioActivity radio = (RadioActivity) open(settings(), R.id.settings_menu_radio);
        // The carousel holds 22 stations.
        assertEquals(22, ((AdapterView<?>) radio.findViewById(R.id.my_carousel)).getCount());
        radio.findViewById(R.id.radio_play).performClick();
        settle();
        assertTrue(radio.mediaPlayer.isPlaying());
        TextView title = radio.findViewById(R.id.radio_description);
        assertEquals("Main Radio", title.getText().toString());
        assertEquals(radio.getResources().getDimension(R.dimen.radio_title_size), title.getTextSize(), 0.5);
        radio.findViewById(R.id.radio_pause).performClick();
        // Pausing leaves mediaPlayer null, not merely paused.
        assertNull(radio.mediaPlayer);
    }

    /**
     * Builds Settings and polls until its helper reports setup done, so that rows are tapped only
     * after setup has finished.
     */
    private SettingsActivity settings() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        until(() -> settings.mHelper.shortcut_IsSetupDone());
        return settings;
    }

    /** Taps the row or tab, then builds the screen it started. */
    private Activity open(Activity from, int id) throws Exception {
        // Builds whichever activity the tap started and passes it the same intent, so its extras
        // reach the new screen; if the tap started nothing, the intent is null and the call fails.
        from.findViewById(id).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    /**
     * Calls TimeAlarm's receiver directly with a Fajr description instead of firing a scheduled
     * alarm, then returns the notification posted with id 1; each call replaces the previous one
     * with that id.
     */
    private Notification alarm() {
        new TimeAlarm().onReceive(app, new Intent(app, TimeAlarm.class).putExtra("ALARM_PRAYER_DES", "Fajr"));
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
    }

    /**
     * Builds the android.resource URI from the package name and the numeric id looked up by name,
     * the form the channel's sound is compared against.
     */
    private Uri raw(String name) {
        return Uri.parse("android.resource://" + app.getPackageName() + "/" + app.getResources().getIdentifier(name, "raw", app.getPackageName()));
    }

    private static MasbahaDTO stored() {
        return (MasbahaDTO) MyApplication.GetInfoObject("Emsakieh_Masbaha", new MasbahaDTO());
    }

    /**
     * One MotionEvent at x 10 with down and event times both 0 goes straight to the view, and the
     * main looper is drained before the next event.
     */
    private void touch(View v, int action, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
        settle();
    }

    /**
     * idle runs only tasks already due on the main looper and does not move its clock forward,
     * which is why the bead loop uses idleFor.
     */
    private void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the billing thread's answer to reach the main thread. */
    private void until(BooleanSupplier done) {
        // Up to 500 rounds of 10 ms, about five seconds, each followed by draining the looper so
        // posted results land; the final assert turns a timeout into a failure instead of a silent
        // return.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
            settle();
        }
        assertTrue(done.getAsBoolean());
    }
}
