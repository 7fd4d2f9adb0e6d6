/*
 * Application class that sets up crash reporting, analytics, deep links and ads once per process.
 * It also keeps static shared state, such as the app context, the language controller, prayer
 * calibration and the original locale, for use by activities. Its static helpers wrap one private
 * SharedPreferences file, stored as strings or as Jackson JSON for objects, and they handle
 * permission prompts, FileProvider URIs, keyboard hiding, e-mail checks, root checks and free
 * memory. Every preference helper uses the context saved in onCreate, so those helpers work only
 * after the application has been created.
 */
package com.lanlelor.ramadan;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.multidex.MultiDex;

import com.flurry.android.FlurryAgent;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lanlavex.emsakieh.lib.CheckInternetConnection;
import com.lanlavex.emsakieh.lib.JSONJacksonHelper;
import com.lanlavex.emsakieh.lib.LanguageController;
import com.lanlavex.emsakieh.lib.PrayerTimeCalibration;
import com.lorrevo.classes.AdConstants;
import com.lorrevo.management.LORREVO;
import com.lorrevo.management.MPADSSDK;

import io.branch.referral.Branch;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;

public class MyApplication extends Application {
    /**
     * Captured in onCreate before any language change, so it keeps the device's own locale.
     */
    public static Locale OriginalLocale;
    private static Context context;
    public static GeneralActivity currentActivity;
    /**
     * Null until a language has been chosen, because onCreate builds it only in that case.
     */
    public static LanguageController languageController;
    public static PrayerTimeCalibration prayersCalibration;
    public static Boolean TodayNeedsRefresh;
    public static String HIJRI_OFFSET_CALIBRATION;

    static {
        TodayNeedsRefresh = Boolean.valueOf(false);
        HIJRI_OFFSET_CALIBRATION = "Emsakieh_HijriOffest_41";
    }

    public void onCreate() {
        super.onCreate();
        // Crash collection is turned on first, so failures in the setup steps below are reported.
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        context = getApplicationContext();
        FirebaseApp.initializeApp(context);
        AdConstants.setServiceUrls(getString(R.string.service_url),getString(R.string.fallback_service_url));
        FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");
        OriginalLocale = Locale.getDefault();
        Branch.getAutoInstance(this).disableTracking(false);
        if (LanguageController.HasSetLanguage()) {
            languageController = new LanguageController(getApplicationContext());
        }
        prayersCalibration = new PrayerTimeCalibration();

        MPADSSDK.initializeAdmob(context);
        LORREVO.initialize(getBaseContext());

        // Makes sure the Hijri offset key always holds a number; a missing or empty value is set
        // to "0".
        String calibration= GetInfo(HIJRI_OFFSET_CALIBRATION);
        if (calibration==null|| ((calibration!=null)&& calibration.isEmpty()))
            AddInfo(HIJRI_OFFSET_CALIBRATION,Integer.toString(0));

    }

    public static void setLocale(Context context) {
        // Does nothing until a language is chosen and the controller exists.
        if (languageController != null && LanguageController.HasSetLanguage()) {
            languageController.setLocale(languageController.GetLanguage(), context);
        }
    }

    /**
     * Gives read and write access on the URI to every package that can handle the intent, so
     * whichever app the user picks can write its output there; if none match, nothing is granted.
     */
    public static void grantUriPermission(Intent qrCropIntent, Uri outFileUri) {
        List<ResolveInfo> listCroppers = MyApplication.getAppContext().getPackageManager().queryIntentActivities(qrCropIntent, PackageManager.MATCH_DEFAULT_ONLY);
        Iterator<ResolveInfo> it = listCroppers.iterator();
        while (it.hasNext()) {
            MyApplication.getAppContext().grantUriPermission(it.next().activityInfo.packageName, outFileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }

    public static Uri getUriFromFileProvider(Context context, File file) {
        // The authority comes from the file_provider string resource, so it must match the
        // provider declared for the app.
        return FileProvider.getUriForFile(context, context.getString(R.string.file_provider), file);
    }

    public static void askForLocation(final Activity mContext, final int requestCode) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
        alertDialogBuilder.setMessage(mContext.getString(R.string.location_text));
        alertDialogBuilder.setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                ActivityCompat.requestPermissions(mContext, new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"}, requestCode);
            }
        });
        alertDialogBuilder.setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                // Cancel sends a denial straight to the activity's permission handler, so it
                // follows the same path as a refused system prompt; the permissions array is null
                // in this case.
                if (mContext instanceof GeneralActivity) {
                    ((GeneralActivity) mContext).onRequestPermissionsResult(requestCode, null, new int[]{PackageManager.PERMISSION_DENIED});
                }
                dialogInterface.dismiss();
            }
        });
        // The dialog can't be dismissed by touching outside it, so the user has to choose OK or
        // Cancel.
        alertDialogBuilder.setCancelable(false);
        TextView messageText = (TextView) alertDialogBuilder.show().findViewById(android.R.id.message);
        messageText.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = (int) mContext.getResources().getDimension(R.dimen.splash_major_update_text_padding);
        messageText.setPadding(0, padding, 0, padding);
    }

    public static boolean checkLocationPermissionGranted(Activity mContext) {
        // Reports true only when both fine and coarse location are granted.
        return ContextCompat.checkSelfPermission(mContext, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(mContext, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkStoragePermissionsGranted(Activity mContext) {
        return ContextCompat.checkSelfPermission(mContext, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestStoragePermission(Activity mContext, int requestCode) {
        ActivityCompat.requestPermissions(mContext, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, requestCode);
    }

    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so secondary dex files are loaded before onCreate runs.
        MultiDex.install(this);
    }

    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }
    public static Context getAppContext() {
        return context;
    }

    public static void AddInfoObject(String Key, Object objectToSave) {
        try {
            // If serialization fails, the stack trace is printed and nothing is stored under the
            // key.
            AddInfo(Key, JSONJacksonHelper.SerializeObject(objectToSave));
        } catch (JsonGenerationException e) {
            e.printStackTrace();
        } catch (JsonMappingException e2) {
            e2.printStackTrace();
        }
    }

    public static Object GetInfoObject(String Key, Object DefaultObject) {
        // A missing key reads as "", which falls through to return DefaultObject.
        String res = context.getSharedPreferences("Emsakieh_Preferences", Context.MODE_PRIVATE).getString(Key, "");
        if (res != null && res.length() > 0) {
            try {
                return JSONJacksonHelper.Deserialize(res, DefaultObject);
            } catch (JsonParseException e) {
                e.printStackTrace();
            } catch (JsonMappingException e2) {
                e2.printStackTrace();
            }
        }
        // Also returned when the stored JSON can't be parsed.
        return DefaultObject;
    }

    public static void EmptyUserData() {
        SharedPreferences.Editor settings = context.getSharedPreferences("Emsakieh_Preferences", Context.MODE_PRIVATE).edit();
        // Removes every key in the preference file, including the saved OpenUDID, location and
        // Hijri offset; commit writes synchronously.
        settings.clear();
        settings.commit();
    }

    public static void AddInfo(String Key, String value) {
        SharedPreferences.Editor prefEditor = context.getSharedPreferences("Emsakieh_Preferences", Context.MODE_PRIVATE).edit();
        prefEditor.putString(Key, value);
        // commit blocks until the value is written, so a GetInfo that follows sees it.
        prefEditor.commit();
    }

    public static String GetInfo(String Key) {
        // Returns "" for a key that was never stored.
        return context.getSharedPreferences("Emsakieh_Preferences", Context.MODE_PRIVATE).getString(Key, "");
    }

    public static boolean isNetworkAvailable(Activity context) {
        return new CheckInternetConnection(context).isNetworkAvailable();
    }

    public static void hideSoftKeyboard(Activity activity) {
        // Any failure, for example when no view has focus, is silently ignored.
        try {
            ((InputMethodManager) activity.getSystemService("input_method")).hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    public static final boolean isValidEmail(CharSequence target) {
        // Null or empty input returns false before the platform e-mail pattern is used.
        if (TextUtils.isEmpty(target)) {
            return false;
        }
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    public static void showToast(String msg) {
        // Uses the application context, so it can be called without an activity.
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Returns true on the first hit: test-keys in the build tags, a Superuser.apk file, or any
     * "which su" command that finds su.
     */
    public static boolean isRooted() {
        boolean isRooted = false;
        String buildTags = Build.TAGS;
        if (buildTags != null && buildTags.contains("test-keys")) {
            return true;
        }
        try {
            // Errors while checking the file are ignored and treated as "not found".
            if (new File("/system/app/Superuser.apk").exists()) {
                isRooted = true;
            }
        } catch (Exception e) {
        }
        // The checks stop at the first command that finds su.
        if (isRooted || canExecuteCommand("/system/xbin/which su") || canExecuteCommand("/system/bin/which su") || canExecuteCommand("which su")) {
            return true;
        }
        return false;
    }

    /**
     * True when the command runs and exits with 0, as "which" does only when it finds the program.
     */
    private static boolean canExecuteCommand(String command) {
        boolean executedSuccesfully;
        try {
            Process process = Runtime.getRuntime().exec(command);
            // waitFor blocks the calling thread until the command ends.
            executedSuccesfully = process.waitFor() == 0;
            process.destroy();
        } catch (Exception e) {
            executedSuccesfully = false;
        }
        return executedSuccesfully;
    }

    public static String getAvailableMemory(Activity context) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService("activity")).getMemoryInfo(mi);
        // Bytes are converted to whole MiB with integer division, for example 1610612736 bytes
        // gives "1536".
        return String.valueOf(mi.availMem / 1048576);
    }
}
