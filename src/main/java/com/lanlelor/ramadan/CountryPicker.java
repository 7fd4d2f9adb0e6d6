/*
 * Entry screen for choosing a location by hand. onCreate forwards straight to MainActivity when a
 * location is already known, unless the Show_Countries extra forces the list. Otherwise it fills a
 * ListView with countries read from plist assets and attaches a SideBar index to it. Tapping a
 * country opens RegionsActivity for a result. onActivityResult saves the returned region's
 * coordinates and names, marks the location as manual and reschedules alarms. It then leaves,
 * first starting MainActivity when this screen would otherwise leave the task empty. onStop stops
 * the location tracker that onCreate creates.
 */
package com.lanlelor.ramadan;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanlavex.emsakieh.billing.IabResult;
import com.lanlavex.emsakieh.billing.Inventory;
import com.lanlavex.emsakieh.lib.Alarms;
import com.lanlavex.emsakieh.lib.LocationTracker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CountryPicker extends GeneralActivity {

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_countrypicker;
    }
    @Override
    void onAssertLanguageAction() {

    }

    @Override
    void onLoadPurchases(IabResult result, Inventory inventory) {

    }
    @Override
    void billingEngineReady() {

    }
    @Override
    List<String> billingEngingQueryExtraSKUs() {
        return null;
    }

    @Override
    protected Boolean autoBGChange() {
        return false;
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.animation_fadein_lighten,R.animator.animation_slideout);
    }

    public void HideThisForm(View v)
    {
        finish();
        overridePendingTransition(R.anim.animation_fadein_lighten,R.animator.animation_slideout);
    }

    /**
     * Only request code 0, which is used when opening RegionsActivity, together with RESULT_OK is
     * handled, so a cancelled pick changes nothing. The result Intent must carry both the REGION
     * and COUNTRY extras, or reading their fields throws NullPointerException.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                // this is getting called when regions activity returns us the result when region & country is chosen.
                RegionDTO region = (RegionDTO) data.getSerializableExtra("REGION");
                CountryDTO country= (CountryDTO) data.getSerializableExtra("COUNTRY");

                // Records the choice as manual in two keys. It then stores the region's
                // coordinates in the same Lat/Lng keys that the compass and contact screens read.
                MyApplication.AddInfo("Emsakieh_Location_Manual","TRUE");
                MyApplication.AddInfo("Emsakieh_Location_Lat",String.valueOf(region.Lat));
                MyApplication.AddInfo("Emsakieh_Location_Lng",String.valueOf(region.Lng));
                MyApplication.AddInfo("Emsakieh_Location_Provider", "MANUAL");

                MyApplication.AddInfo("Emsakieh_Geocoder_CountryName", country.CountryName);
                MyApplication.AddInfo("Emsakieh_Geocoder_SubAdminArea", region.RegionName);
                MyApplication.AddInfo("Emsakieh_Geocoder_SubAdminArea_en", region.RegionName_en);
                MyApplication.AddInfo("Emsakieh_Geocoder_SubAdminArea_ar", region.RegionName_ar);
                MyApplication.AddInfo("Emsakieh_Geocoder_CountryCode", country.CountryCode);

                // Alarms are cleared and rescheduled only after all the location keys have been
                // written.
                MyApplication.TodayNeedsRefresh = true;
                Alarms.Clearplist();
                Alarms.ScheduleNextAlarm(false);


                // we need to check if we needed to load last activity on the stack.
                if (!isLastActivity()){
                    //finish
                    finish();
                    overridePendingTransition(R.anim.animation_fadein_lighten,R.animator.animation_slideout);
                }
                else{
                    //create a new mainactivity
                    Intent mainactivity = new Intent();
                    // When isLastActivity reports that nothing would remain below this screen,
                    // MainActivity is started before finishing so the task still has a screen.
                    mainactivity.setClass(CountryPicker.this, MainActivity.class);
                    startActivity(mainactivity);
                    finish();
                    overridePendingTransition(R.anim.animation_fadein_lighten,R.animator.animation_slideout);
                }
            }
        }
    }

    // isLastActivity - Used to return whether this activity is last in the stack.
    public boolean isLastActivity()
    {
        // Inspects only the first task returned by getRunningTasks, which is the most recent one.
        // It returns true in three cases: a single activity that is this picker, or two activities
        // with either RegionsActivity or this picker on top. Every other case returns false.
        ActivityManager mngr = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningTaskInfo> taskList = mngr.getRunningTasks(10);

        if(taskList.get(0).numActivities == 1 &&
                taskList.get(0).topActivity.getClassName().equals(this.getClass().getName())) {
            Log.i("Emsakieh", "This is last activity in the stack / CountryPicker");
            return true;
        }
        else if (taskList.get(0).numActivities == 2 &&
                taskList.get(0).topActivity.getClassName().equals(RegionsActivity.class.getName())){
            Log.i("Emsakieh", "This is last activity in the stack / CountryPicker");
            return true;
        }
        else if (taskList.get(0).numActivities == 2 &&
                taskList.get(0).topActivity.getClassName().equals(this.getClass().getName())){
            Log.i("Emsakieh", "This is last activity in the stack / CountryPicker");
            return true;
        }
        return false;
    }

    private LocationTracker gps;
    /**
     * Set from the Show_Countries extra. getBoolean yields false when the key is absent, so a
     * plain launch may skip the list.
     */
    private boolean showCountryList = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            showCountryList = extras.getBoolean("Show_Countries");
        }

        // Skip the picker when a location is already known
        gps = new LocationTracker(this);
        // Because && binds tighter than ||, the test reads: not forced, and a tracked fix, a
        // manual location or a non-empty stored latitude. For example, a first launch with no fix
        // and no stored keys falls through to the list, while a launch with Show_Countries true
        // always shows it.
        if(!showCountryList && (gps.canGetLocation() && gps.getLocation() != null || ManualLocationIsSet() ||
                (MyApplication.GetInfo("Emsakieh_Location_Lat")!= null && MyApplication.GetInfo("Emsakieh_Location_Lat").length()>0))) {
            Intent intentMainActivity = new Intent();
            intentMainActivity.setClass(CountryPicker.this, MainActivity.class);
            startActivity(intentMainActivity);
            // The picker finishes after forwarding, so pressing Back in MainActivity does not
            // return here.
            this.finish();
        }
        else{

            final ListView my_listview = (ListView) findViewById(R.id.myListView);

            ArrayList<CountryDTO> countries = InitListViewDataCountries();

            final MyListViewAdapter adapter = new MyListViewAdapter(this, countries);

            my_listview.setAdapter(adapter); // Assign adapter to ListView

            SideBar indexBar = (SideBar)findViewById(R.id.sideBar);
            indexBar.setListView(my_listview);

            my_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                    Intent intent = new Intent(getApplicationContext(), RegionsActivity.class);
                    // The clicked CountryDTO itself is passed, which works because it is
                    // Serializable.
                    intent.putExtra("COUNTRY",(Serializable) my_listview.getItemAtPosition(position));

                    // RegionsActivity returns the chosen region and country
                    startActivityForResult(intent, 0);
                }
            });

        }
    }

    /**
     * Reads the localized name file and Codes.plist, both as maps keyed by country code. Only
     * codes present in both with a non-null name are kept, and the code file's value is trimmed to
     * form the prefix. A HashMap has no order, so the list is sorted by name afterwards.
     */
    private ArrayList<CountryDTO> InitListViewDataCountries() {
        String filename = "files/Countries.plist";
        // Language ID 1 selects the Arabic name file; any other ID, or a null languageController,
        // keeps the default file.
        if (MyApplication.languageController!=null&&MyApplication.languageController.GetAppLanguageID()== 1)
            filename = "files/Countries_ar.plist";

        HashMap<String, String> default_lang_plist = new PListParser(getBaseContext(),filename).getHmPlist();
        HashMap<String, String> country_code_plist = new PListParser(getBaseContext(),"files/Codes.plist" ).getHmPlist();

        ArrayList<CountryDTO> countries = new ArrayList<CountryDTO>();
        //filter out all non-existing countries in code file
        String country_code;

        for (Map.Entry<String, String> entry : default_lang_plist.entrySet()) {
            // country_code is assigned inside the condition so that the same key is reused when
            // building the CountryDTO below.
            if (entry.getValue() != null && country_code_plist.get((country_code = entry.getKey()))!=null)
                countries.add(new CountryDTO(entry.getValue(), country_code,
                        country_code_plist.get(country_code).trim()));
        }

        // Sort countries by countryname so that list would look nice :-)
        Collections.sort(countries, new CountryDTOComparator());
        return countries;
    }

    public void onStart() {
        super.onStart();
    }

    /**
     * Releases the tracker created in onCreate whenever the screen stops.
     */
    protected void onStop()
    {
        super.onStop();
        // For gps tracker...
        if(gps != null)
            gps.stopUsingGPS();
    }

    /**
     * Replaces the stored Intent so that later getIntent() calls see the new extras. onCreate does
     * not run again, so showCountryList keeps its earlier value.
     */
    public void onNewIntent(Intent newintent) {
        setIntent(newintent);
    }

}
