/*
 * Lists the regions of a country passed in as the "COUNTRY" extra and returns the user's choice.
 * onCreate reads the CountryDTO and builds the region list from the Regions.plist asset in the
 * current language. The list is sorted by name and shown through RegionsListViewAdapter. Tapping a
 * row sets RESULT_OK with both "REGION" and "COUNTRY" and finishes. Without the extra, no adapter
 * is attached and the list stays empty.
 */
package com.lanlelor.ramadan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanlavex.emsakieh.billing.IabResult;
import com.lanlavex.emsakieh.billing.Inventory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RegionsActivity extends GeneralActivity {

    /**
     * Set in onCreate before InitListViewDataRegions runs, which reads its CountryCode.
     */
    CountryDTO tempCountry;
    /**
     * Finishes with the same transition as HideThisForm; no result is set, so the caller receives
     * RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {

        this.finish();
        this.overridePendingTransition(R.anim.animation_fadein_lighten,
                R.animator.animation_slideout);
    }

    public void HideThisForm(View v) {
        this.finish();
        this.overridePendingTransition(R.anim.animation_fadein_lighten,
                R.animator.animation_slideout);
    }
    @Override
    protected Boolean autoBGChange() {
        return false;
    }

    @Override
    void onLoadPurchases(IabResult result, Inventory inventory) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();

        if (extras != null) {

            if(extras.getSerializable("COUNTRY") != null) {

                tempCountry = (CountryDTO) extras.getSerializable("COUNTRY");
                final ListView list =  (ListView) findViewById(R.id.myListView);

                // Must run after tempCountry is assigned just above.
                ArrayList<RegionDTO> regionsList = InitListViewDataRegions();
                RegionsListViewAdapter adapter = new RegionsListViewAdapter(this ,regionsList);
                list.setAdapter(adapter);

                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        Object clickItemObj = list.getItemAtPosition(position);
                        RegionDTO regionDTO = (RegionDTO) clickItemObj;

                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("REGION", regionDTO);
                        // The country is returned with the region, so the caller gets both from
                        // one result.
                        resultIntent.putExtra("COUNTRY", tempCountry);
                        setResult(Activity.RESULT_OK, resultIntent);
                        finish();
                    }
                });
            }
        }
    }


    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_regions;
    }

    @Override
    void billingEngineReady() {
    }

    @Override
    List<String> billingEngingQueryExtraSKUs() {
        return null;
    }

    @Override
    void onAssertLanguageAction() {
    }

    /**
     * Language defaults to 2 and becomes 1 only when a language controller exists and reports 1. A
     * null controller therefore gets language 2. The parsed regions are sorted alphabetically by
     * RegionName.
     */
    private ArrayList<RegionDTO> InitListViewDataRegions(){

        int lang = 2;
        if (MyApplication.languageController != null) {
            if (MyApplication.languageController.GetAppLanguageID() == 1) {
                lang = 1;
            }
        }
        PListParser plistparser = new PListParser(getBaseContext(), "files/Regions.plist");

        ArrayList<RegionDTO> regionsDTO = plistparser.getRegionsHmPlist( tempCountry.CountryCode, lang);

        Collections.sort(regionsDTO, new RegionDTOComparator());

        return regionsDTO;
    }
}
