/*
 * Holds the app's language as an integer id (1 Arabic, 2 English), persisted through MyApplication
 * under "Emsakieh_Language", and pushes the matching locale into Android resources. The
 * constructor must call init before initAppLanguage. init loads or seeds the id into current, and
 * initAppLanguage then reads it back through GetLanguage and compares it with the resources'
 * language. AssertLanguageSelection repeats that comparison against a configuration handed in
 * later. SetAppLanguageID switches, saves and applies a new id, and the locale field keeps the
 * last locale derived from the saved id.
 */
package com.lanlavex.emsakieh.lib;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.util.Log;

import com.lanlelor.ramadan.MyApplication;

import java.util.Locale;

public class LanguageController {

    public int Arabic = 1;
    public int English = 2;
    /**
     * Stays -1 only until init runs; GetLanguageOfID would map -1 to "en".
     */
    private int current = -1;
    private Context mContext;
    private Locale locale = null;

    public LanguageController(Context ctx) {
        this.mContext = ctx;
        Log.d("LanguageController", "Init");

        init();
        initAppLanguage();
    }

    private void initAppLanguage () {
        String cur_lang = GetLanguage();
        locale = new Locale(cur_lang);

        Log.d("LanguageController", "Init - Current(internal lang) : " + cur_lang);

        Resources res = mContext.getResources();
        Configuration config = res.getConfiguration();
        String locale_lang = config.locale.getLanguage();

        Log.d("LanguageController", "Init - Current(Locale lang) : " + locale_lang);

        // The saved locale is applied only when the resources currently report a different
        // language, so a matching configuration is left untouched.
        if (!"".equals(cur_lang) && !config.locale.getLanguage().equals(cur_lang)) {
            Log.d("LanguageController", "Init - Setting lang : " + cur_lang);
            setLocale(cur_lang, mContext);
        }
    }

    /**
     * Returns true only when the passed configuration's language differs from the saved one and
     * the locale was just reapplied to ctx, letting the caller react to the change; otherwise it
     * returns false and changes nothing.
     */
    public boolean AssertLanguageSelection(Configuration newConfig, Context ctx) {
        String cur_lang = GetLanguage();
        locale = new Locale(cur_lang);

        Log.d("LanguageController", "Checking - Current(internal lang) : " + cur_lang);
        Log.d("LanguageController", "Checking - Current(Locale lang) : " + newConfig.locale.getLanguage());

        if (!"".equals(cur_lang) && !newConfig.locale.getLanguage().equals(cur_lang)) {
            Log.d("LanguageController", "Init - Setting lang : " + cur_lang);
            setLocale(cur_lang,ctx);
            return true;
        }

        return false;
    }

    public void setLocale(String lang, Context ctx) {
        // A null ctx falls back to the context given to the constructor.
        if (ctx == null) {
            ctx = this.mContext;
        }

        Resources res = ctx.getResources();
        Configuration config = res.getConfiguration();

        Locale locale = new Locale(lang);

        // API 24 and up also replaces the process-wide default LocaleList with a single-entry
        // list. The context returned by createConfigurationContext is not kept, so the change
        // reaches the app through the updateConfiguration calls on res.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocale(locale);
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            config.setLocales(localeList);

            ctx.createConfigurationContext(config);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale);
            ctx.createConfigurationContext(config);
            config.locale = locale;
            res.updateConfiguration(config, res.getDisplayMetrics());
        }

        // Runs on every API level, including below 17 where neither branch applies, so
        // config.locale and the resources are always updated.
        config.locale = locale;
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    public Locale getLocale() {
        // Returns an "en" locale while locale is still null.
        return (locale == null) ? new Locale("en") : locale;
    }

    /**
     * Static so it can be asked before any controller exists. Once a controller has been
     * constructed, init has stored English, so this returns true from then on.
     */
    public static Boolean HasSetLanguage()
    {
        String id = MyApplication.GetInfo("Emsakieh_Language");
        Log.d("LanguageController", "Checking - Has set language");

        if (id != null && !id.isEmpty())
        {
            return true;
        }

        return false;
    }

    private void init()
    {
        String id = MyApplication.GetInfo("Emsakieh_Language");
        Log.d("LanguageController", "Init - checking saved lang : " + id);

        // First run: nothing saved yet, so English (2) is stored and used. A non-numeric stored
        // value would make Integer.parseInt below throw NumberFormatException.
        if (id == null || id.isEmpty())
        {
            id = Integer.toString(English);
            Log.d("LanguageController", "Init - saving lang id : " + id);
            MyApplication.AddInfo("Emsakieh_Language", id);
        }

        Log.d("LanguageController", "Init - current : " + id);
        current = Integer.parseInt(id);
    }

    public int GetAppLanguageID()
    {
        return current;
    }

    public Boolean SetAppLanguageID(int id, Context ctx)
    {
        // Ids other than 1 or 2 are rejected with false.
        if (!(id == English || id == Arabic)) return false;

        // Also returns false when id already equals current. True therefore means the locale was
        // applied, then saved, then cached in current, in that order.
        if (id != GetAppLanguageID())
        {
            Log.d("LanguageController","UI setting: " + id);
            setLocale(GetLanguageOfID(id),ctx);

            MyApplication.AddInfo("Emsakieh_Language", Integer.toString(id));
            current = id;
            return true;
        }

        return false;
    }

    public String GetLanguage()
    {
        return GetLanguageOfID(GetAppLanguageID());
    }

    public String GetLanguageDisplay()
    {
        return GetLanguageDisplayOfID(GetAppLanguageID());
    }

    /**
     * Gives each language's name in its own script; unknown ids give an empty string.
     */
    public String GetLanguageDisplayOfID(int id)
    {
        switch (id)
        {
            case 1: return "العربية";
            case 2: return "English";
        }

        return "";
    }

    public String GetLanguageOfID(int id)
    {
        // Any id other than 1, including the initial -1, maps to "en".
        switch (id)
        {
            case 1: return "ar";
            default: return "en";
        }
    }
}
