/*
 * Runs the prayer screens as the app starts them. The java and Joda default zones and Joda's clock
 * are fixed to Makkah before each test and restored after. Process state is reset: no language
 * controller, no cached prayer list, and help marked as seen. Most tests store makkah() settings,
 * open TodayActivity, read times from its list rows and compare them with the single alarm
 * AlarmManager holds. A settings change goes from Today to Settings to one row's screen;
 * backToToday then closes that screen and resumes the same Today controller, so the assertions
 * show that Today reflects the change once resumed.
 */
package com.lanlelor.ramadan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlavex.emsakieh.dto.PrayerDTO;
import com.lanlavex.emsakieh.lib.Alarms;
import com.lanlavex.emsakieh.lib.Azan;
import com.lanlavex.emsakieh.lib.LanguageController;
import com.lanlavex.emsakieh.lib.PrayTime;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import stubserver.StubServerRule;

/**
 * Today's prayer times, their alarms and the settings that change them, driven through the
 * screens as the app starts them. The clock stands at 10:00 on 2024-12-21 in Makkah's zone, so
 * Dhuhr is the next prayer and it is not Ramadan.
 */
@RunWith(RobolectricTestRunner.class)
public class PrayerScreensTest {
    /**
     * Asia/Riyadh is UTC+3 all year, with no daylight saving.
     */
    private static final DateTimeZone MAKKAH_ZONE = DateTimeZone.forID("Asia/Riyadh");
    @ClassRule
    public static final StubServerRule server = new StubServerRule(8089);
    private final TimeZone zone = TimeZone.getDefault();
    private final DateTimeZone jodaZone = DateTimeZone.getDefault();
    private final Locale locale = Locale.getDefault();
    private final Application app = RuntimeEnvironment.getApplication();
    private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    /**
     * fromSettings sets this field and backToToday reads it, so within a test fromSettings must
     * run first.
     */
    private Activity settings;

    @Before
    public void atTenInMakkah() {
        // Both defaults are set because Joda keeps its default zone apart from java.util.TimeZone,
        // and either may be read by the app.
        TimeZone.setDefault(MAKKAH_ZONE.toTimeZone());
        DateTimeZone.setDefault(MAKKAH_ZONE);
        // Freezes Joda's clock, so every new DateTime() in the app and in the test sees 10:00 in
        // Makkah.
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2024, 12, 21, 10, 0, MAKKAH_ZONE).getMillis());
        // A fresh process: no language controller, no cached prayer list; help already seen.
        MyApplication.languageController = null;
        Alarms.Clearplist();
        MyApplication.AddInfo("Emsakieh_Help_FirstRun", "true");
    }

    @After
    public void restore() {
        DateTimeUtils.setCurrentMillisSystem();
        TimeZone.setDefault(zone);
        DateTimeZone.setDefault(jodaZone);
        Locale.setDefault(locale);
    }

    @Test
    public void withNoManualLocationTheFixIsStoredAndUsed() throws Exception {
        // Grants location permissions and gives GPS a last known fix at Riyadh's coordinates, with
        // no manual location stored.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(24.7136);
        fix.setLongitude(46.6753);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        // The launcher intent starts SelectLanguageActivity as a tap on the app icon would.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SelectLanguageActivity language = Robolectric.buildActivity(SelectLanguageActivity.class, launcher).setup().get();
        language.PickEnglish(null);
        Activity splash = follow(language, MainActivity.class);
        // Polls until a country name has been stored by geocoding, then follows the splash on to
        // Today.
        waitUntil(() -> !MyApplication.GetInfo("Emsakieh_Geocoder_CountryName").isEmpty());
        Activity today = follow(splash, TodayActivity.class);

        assertEquals("24.7136", MyApplication.GetInfo("Emsakieh_Location_Lat"));
        assertEquals("Saudi Arabia, Riyadh Province", text(today, R.id.small_calendar_location));
        // The expected Dhuhr is computed separately with PrayTime for the same coordinates; index
        // 2 is Dhuhr in the order Fajr, Sunrise, Dhuhr.
        List<PrayerDTO> riyadh = PrayTime.GetPrayerTimes(new DateTime(), 24.7136, 46.6753, 3, 0, true);
        assertEquals(riyadh.get(2).PrayerTime, time(today, "Dhuhr"));
    }

    @Test
    public void todayShowsTheDayAndARowsSwitchTurnsItsAlarmOff() {
        makkah();
        TodayActivity today = Robolectric.buildActivity(TodayActivity.class).setup().get();
        assertEquals("Saudi Arabia, Makkah", text(today, R.id.small_calendar_location));
        assertEquals("Sat, 21 December 2024", text(today, R.id.small_calendar_gregorian_day) + " "
                + text(today, R.id.small_calendar_gregorian_month) + " " + text(today, R.id.small_calendar_gregorian_year));
        assertEquals("19 Jumada al-Akhirah 1446", text(today, R.id.small_calendar_hijri_day) + " "
                + text(today, R.id.small_calendar_hijri_month) + " " + text(today, R.id.small_calendar_hijri_year));
        // The time span shows the minutes until Dhuhr: Dhuhr's minute of the day minus 600, the
        // minute for 10:00. If Dhuhr read 12:05 PM (725), it would show 125.
        assertEquals(String.valueOf(minutes(time(today, "Dhuhr")) - 600), text(today, R.id.lblPrayerTimeSpan));
        // at() turns the displayed time into that day's instant in Makkah's zone, and the one
        // scheduled alarm must fire at Dhuhr.
        assertEquals(at(time(today, "Dhuhr")), alarmTime());

        // Tapping the name starts PrayerDetailsActivity, and next builds it from the recorded
        // intent.
        row(today, "Dhuhr").findViewById(R.id.lblPrayerName).performClick();
        ActivityController<?> screen = next(today);
        PrayerDetailsActivity details = (PrayerDetailsActivity) screen.get();
        assertEquals(time(today, "Dhuhr"), text(details, R.id.prayerdetails_time));
        CheckBox alarm = details.findViewById(R.id.chkPrayerTimeState);
        assertTrue(alarm.isChecked());
        // Turning Dhuhr's alarm off moves the single scheduled alarm on to Asr.
        alarm.performClick();
        assertEquals("Off", text(details, R.id.prayerdetails_alarmstate));
        assertEquals(at(time(today, "Asr")), alarmTime());
        // Closed, the details screen stops counting down the time left.
        screen.pause().stop().destroy();
        assertFalse(details.bgtimeSpanhandler.hasCallbacks(details.runCheckNextPrayerTimeSpan));

        // A row's own switch, then the row drawn again.
        ((CheckBox) row(today, "Isha").findViewById(R.id.chkPrayerTimeState)).performClick();
        // row() builds a fresh view with no convertView, so the checked state comes from what was
        // stored, not from the clicked view.
        assertFalse(((CheckBox) row(today, "Isha").findViewById(R.id.chkPrayerTimeState)).isChecked());
    }

    @Test
    public void aSplashLeftBeforeItsWaitOpensNothingUntilItIsBack() {
        makkah();
        ActivityController<MainActivity> splash = Robolectric.buildActivity(MainActivity.class).setup();
        // Stopped before its wait ends, the splash starts nothing in four seconds of looper time;
        // once resumed, four more seconds make it start the next screen.
        splash.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(splash.get()).peekNextStartedActivity());
        splash.start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNotNull(shadowOf(splash.get()).peekNextStartedActivity());
    }

    @Test
    public void theAlarmPostsANotificationWithTheChosenAzan() {
        makkah();
        // An azan other than the default, stored as the azan screen's "use" button stores it.
        MyApplication.AddInfoObject("Emsakieh_AlaramSound", new Azan().GetazanList().get(4));
        // Schedules the Dhuhr alarm; fireAlarm sends its PendingIntent, and settle runs the
        // receiver that posts notification 1.
        Alarms.ScheduleNextAlarm(false);
        ShadowAlarmManager shadow = shadowOf(alarms);
        shadow.fireAlarm(shadow.peekNextScheduledAlarm());
        settle();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(notifications).getNotification(1);
        assertTrue(posted.extras.getString(Notification.EXTRA_TEXT).startsWith("Dhuhr - "));
        // Entry 4 of the azan list is expected to be azan569021, and the channel's sound must be
        // that raw resource.
        assertEquals(raw(R.raw.azan569021), notifications.getNotificationChannel(posted.getChannelId()).getSound());
    }

    @Test
    public void aTimeZoneChangeReschedulesTheAlarmInTheNewZone() {
        makkah();
        Alarms.ScheduleNextAlarm(false);
        long dhuhr = alarmTime();
        // Only java.util's default moves to Dubai, and the broadcast makes the app reschedule. The
        // trigger instant must stay the same while the description is written in Dubai's clock
        // time.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Dubai"));
        app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        settle();
        // The same moment, now an hour later on the clock.
        assertEquals(dhuhr, alarmTime());
        // The description is read from the intent saved in the scheduled PendingIntent.
        String description = shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent().getStringExtra("ALARM_PRAYER_DES");
        assertEquals("Dhuhr - " + new DateTime(dhuhr, DateTimeZone.forID("Asia/Dubai")).toString("hh:mm aa", Locale.US), description);
    }

    @Test
    public void calculationMethodFromSettingsChangesToday() {
        makkah();
        ActivityController<TodayActivity> today = Robolectric.buildActivity(TodayActivity.class).setup();
        // Records Asr before the change; the Hanafi method must move it more than 30 minutes
        // later.
        int asr = minutes(time(today.get(), "Asr"));
        ActivityController<?> screen = fromSettings(today, R.id.settings_menu_calcmethod);
        screen.get().findViewById(R.id.asrmethod_hanafi).performClick();
        backToToday(screen, today);
        assertTrue(minutes(time(today.get(), "Asr")) > asr + 30);
    }

    @Test
    public void aCalibrationOfFiveMinutesShowsOnToday() throws Exception {
        makkah();
        ActivityController<TodayActivity> today = Robolectric.buildActivity(TodayActivity.class).setup();
        int dhuhr = minutes(time(today.get(), "Dhuhr"));
        ActivityController<?> screen = fromSettings(today, R.id.settings_menu_adjustprayertime);
        ListView rows = screen.get().findViewById(R.id.lsPrayerTimeAdjusts);
        // Builds Dhuhr's row off-screen from the adapter; its plus button is pressed five times.
        View row = rows.getAdapter().getView(2, null, rows); // Fajr, Sunrise, Dhuhr
        for (int i = 0; i < 5; i++)
            row.findViewById(R.id.btnclaplus).performClick();
        settle();
        // waitUntil does not assert, so if saving never finishes, the later equality is the check
        // that fails.
        waitUntil(() -> MyApplication.prayersCalibration.HasChanges); // saved on a thread of its own
        backToToday(screen, today);
        assertEquals(dhuhr + 5, minutes(time(today.get(), "Dhuhr")));
    }

    @Test
    public void aHijriOffsetOfOneMovesTheHijriDate() {
        makkah();
        ActivityController<TodayActivity> today = Robolectric.buildActivity(TodayActivity.class).setup();
        ActivityController<?> screen = fromSettings(today, R.id.settings_menu_hijricalibration);
        // An offset of +1 moves the Hijri day from 19 to 20.
        screen.get().findViewById(R.id.hijricalibration_plus_1).performClick();
        backToToday(screen, today);
        assertEquals("20", text(today.get(), R.id.small_calendar_hijri_day));
    }

    @Test
    public void arabicFromSettingsRestartsTheAppInArabic() {
        makkah();
        ActivityController<TodayActivity> today = Robolectric.buildActivity(TodayActivity.class).setup();
        ActivityController<?> screen = fromSettings(today, R.id.settings_menu_language);
        screen.get().findViewById(R.id.languagepage_arabic).performClick();
        // Picking Arabic restarts the app, and follow walks the started screens until it reaches
        // Today again.
        Activity arabic = follow(screen.get(), TodayActivity.class);
        // The row is still found by the name "Fajr" because PrayerDTO.Name is compared, while the
        // label shows the Arabic name.
        assertEquals("الفجر", ((TextView) row(arabic, "Fajr").findViewById(R.id.lblPrayerName)).getText().toString());
        assertEquals("ديسمبر جمادى الآخرة", text(arabic, R.id.small_calendar_gregorian_month) + " " + text(arabic, R.id.small_calendar_hijri_month));
        assertEquals("الصلاة القادمة بعد", ((TextView) ((ViewGroup) arabic.findViewById(R.id.lyoTimeSpan)).getChildAt(0)).getText().toString());
    }

    @Test
    public void todayWithNoLocationRestartsTheApp() {
        // Only the language is stored and no location, so Today finishes itself and starts
        // SelectLanguageActivity.
        MyApplication.AddInfo("Emsakieh_Language", "2");
        TodayActivity today = Robolectric.buildActivity(TodayActivity.class).setup().get();
        assertTrue(today.isFinishing());
        assertEquals(SelectLanguageActivity.class.getName(), shadowOf(today).getNextStartedActivity().getComponent().getClassName());
    }

    /** What CountryPicker stores for a returning English user who picked Makkah. */
    private void makkah() {
        MyApplication.AddInfo("Emsakieh_Language", "2");
        MyApplication.languageController = new LanguageController(app);
        // The manual flag, coordinates and geocoder names are what Today reads for its "Saudi
        // Arabia, Makkah" location line.
        MyApplication.AddInfo("Emsakieh_Location_Manual", "TRUE");
        MyApplication.AddInfo("Emsakieh_Location_Lat", "21.4225");
        MyApplication.AddInfo("Emsakieh_Location_Lng", "39.8262");
        MyApplication.AddInfo("Emsakieh_Geocoder_CountryName", "Saudi Arabia");
        MyApplication.AddInfo("Emsakieh_Geocoder_SubAdminArea_en", "Makkah");
    }

    /** Today's tab bar to Settings, then one of its rows. */
    private ActivityController<?> fromSettings(ActivityController<TodayActivity> today, int row) {
        today.get().findViewById(R.id.tabbar_settings_btn).performClick();
        // Today is paused and stopped as when Settings covers it, so backToToday can start and
        // resume it again.
        today.pause().stop();
        settings = next(today.get()).get();
        settings.findViewById(row).performClick();
        return next(settings);
    }

    /** Closes the screen, and Settings' tab bar brings Today back to the front. */
    private void backToToday(ActivityController<?> screen, ActivityController<TodayActivity> today) {
        screen.get().onBackPressed();
        screen.pause().stop().destroy();
        settings.findViewById(R.id.tabbar_today_btn).performClick();
        // The test only checks that Today was started from the tab; it resumes the existing
        // controller instead of building a new one, so the assertions read the same activity.
        assertEquals(TodayActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        today.start().resume();
        settle();
    }

    private ActivityController<?> next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            // Builds the started activity with the same intent and settles; an unknown class name
            // becomes an AssertionError.
            ActivityController<?> next = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            settle();
            return next;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Goes on through the screens the app starts (splash and app-open ad included) to the given one. */
    private Activity follow(Activity from, Class<?> to) {
        // Up to ten hops. When nothing has been started yet, six seconds of looper time cover the
        // splash wait, and any showing dialog, such as the app-open ad, is dismissed.
        for (int i = 0; i < 10 && !to.isInstance(from); i++) {
            settle();
            if (shadowOf(from).peekNextStartedActivity() == null) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
                Dialog ad = ShadowDialog.getLatestDialog();
                if (ad != null && ad.isShowing()) ad.dismiss();
                settle();
            }
            if (shadowOf(from).peekNextStartedActivity() != null) from = next(from).get();
        }
        assertTrue(to.isInstance(from));
        return from;
    }

    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds of 10 ms, about three seconds, each draining the main looper; it
        // returns quietly on timeout and leaves the failure to later assertions.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            settle();
        }
    }

    private long alarmTime() {
        // Exactly one alarm must be scheduled, so a duplicate schedule fails here.
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        return shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime;
    }

    private static View row(Activity today, String name) {
        ListView list = today.findViewById(R.id.lsPrayerTimes);
        for (int i = 0; i < list.getCount(); i++)
            if (((PrayerDTO) list.getItemAtPosition(i)).Name.equals(name)) return list.getAdapter().getView(i, null, list);
        throw new AssertionError(name);
    }

    private static String time(Activity today, String name) {
        return ((TextView) row(today, name).findViewById(R.id.lblPrayerTime)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int minutes(String time) {
        // Parses "hh:mm aa" in the US locale into minutes of the day; "01:15 PM" gives 795.
        return DateTimeFormat.forPattern("hh:mm aa").withLocale(Locale.US).parseLocalTime(time).getMillisOfDay() / 60000;
    }

    private static long at(String time) {
        // Midnight of the fixed day in Makkah's zone plus the minutes, giving the instant the
        // alarm is compared with.
        return new DateTime(2024, 12, 21, 0, 0, MAKKAH_ZONE).plusMinutes(minutes(time)).getMillis();
    }

    private Uri raw(int id) {
        // Builds the android.resource URI from the numeric id, the form the channel's sound is
        // compared against.
        return Uri.parse("android.resource://" + app.getPackageName() + "/" + id);
    }

    private static void settle() {
        // Runs only tasks already due on the main looper, without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
