/*
 * Walks the first launch screen by screen. Each step takes the intent the previous screen started,
 * builds that activity with it, runs the main looper and saves a picture. A stub server on port
 * 8089 answers requests for the whole class. Activities built this way are not linked to each
 * other, so a result must be handed back by hand. Timed steps are reached by moving the looper
 * clock forward. The ad screen after the splash may or may not appear, and both routes are
 * accepted.
 */
package com.lanlelor.ramadan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;

import stubserver.StubServerRule;

/**
 * The app's start, from the launcher: English, a country, a region, the splash, then today's
 * prayer times; a second start with the language stored goes straight on. Each screen it passes
 * is saved as target/screens/NN-Name.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    @ClassRule
    public static final StubServerRule server = new StubServerRule(8089);
    /**
     * Counts saved pictures for the file names. save increments it before use, so the first file
     * is numbered 01.
     */
    private int shot = 0;

    @Test
    public void startsFromTheLauncherToTodaysPrayerTimes() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.lanlelor.ramadan");
        SelectLanguageActivity language = Robolectric.buildActivity(SelectLanguageActivity.class, launcher).setup().get();
        settle();
        save(language);
        language.PickEnglish(null);

        CountryPicker picker = (CountryPicker) next(language);
        ListView countries = picker.findViewById(R.id.myListView);
        // Row index found by scanning the adapter's CountryDTO items; it stays -1 if no row has
        // that name.
        int saudi = -1;
        for (int i = 0; i < countries.getCount(); i++)
            if (((CountryDTO) countries.getItemAtPosition(i)).CountryName.equals("Saudi Arabia")) saudi = i;
        countries.performItemClick(null, saudi, 0);

        RegionsActivity regions = (RegionsActivity) next(picker);
        ListView regionList = regions.findViewById(R.id.myListView);
        // Clicks the first region, which the location check at the end expects to be Jeddah.
        regionList.performItemClick(null, 0, 0);
        // The phone's task list: the picker alone, under the regions screen that just finished.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.numActivities = 1;
        task.topActivity = picker.getComponentName();
        shadowOf((ActivityManager) picker.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        // The regions activity was built on its own, so its result code and data are delivered to
        // the picker by hand. They are matched to the intent the picker started for a result.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent,
                shadowOf(regions).getResultCode(), shadowOf(regions).getResultIntent());
        settle();

        Activity splash = next(picker);
        assertTrue(splash instanceof MainActivity);
        // Moves the looper clock 4 s forward so the splash's timed step runs and starts the next
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Activity today = next(splash);
        // The splash leads either to the ad screen or straight to today's times; both routes must
        // end on today's screen.
        if (today instanceof AdIntermediatActivity) {
            // The app-open ad: closed as a user closes it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            Dialog ad = ShadowDialog.getLatestDialog();
            assertTrue(ad.isShowing());
            // Once the dialog is dismissed, settle lets the ad screen start today's screen.
            ad.dismiss();
            settle();
            today = next(today);
        }
        ListView times = today.findViewById(R.id.lsPrayerTimes);
        assertTrue(times.getCount() >= 6);
        // The picked country and the first region, joined by a comma.
        assertEquals("Saudi Arabia, Jeddah", ((android.widget.TextView) today.findViewById(R.id.small_calendar_location)).getText().toString());

        // A second start, with the language stored, goes on without asking.
        SelectLanguageActivity again = Robolectric.buildActivity(SelectLanguageActivity.class, launcher).setup().get();
        // With the language stored, this activity finishes during setup and goes straight to the
        // country picker.
        assertTrue(again.isFinishing());
        assertEquals(CountryPicker.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    private void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds the screen the given one started, and saves the given one's picture. */
    private Activity next(Activity from) throws Exception {
        // Consumes the pending intent. If the screen started nothing, the intent is null and the
        // class lookup throws, failing the test.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // Building with that same intent carries its extras into the new screen.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        save(activity);
        return activity;
    }

    private void save(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A decor view with no width has not been laid out, so nothing is drawn and no number is
        // used up.
        if (root.getWidth() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // Files are named 01-SelectLanguageActivity.png, 02-CountryPicker.png and so on.
        // try-with-resources closes the file even if compress throws.
        try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName())))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
