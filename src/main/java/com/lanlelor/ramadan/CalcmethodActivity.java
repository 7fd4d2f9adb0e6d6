/*
 * Lets the user pick one of five prayer-time calculation methods and one of two Asr methods,
 * saving each choice as a string index through MyApplication.AddInfo. onCreate reads the stored
 * indices, writes defaults when they are absent, marks the matching buttons selected and wires the
 * click handlers. Each handler clears its group, stores the new index, sets
 * MyApplication.TodayNeedsRefresh and selects itself. The views' selected state is the only
 * on-screen record of the choice, and onPause rebuilds the alarm schedule from whatever was saved.
 */
package com.lanlelor.ramadan;

import android.os.Bundle;
import android.view.View;

import com.lanlavex.emsakieh.billing.IabResult;
import com.lanlavex.emsakieh.billing.Inventory;
import com.lanlavex.emsakieh.lib.Alarms;

import java.util.List;

public class CalcmethodActivity extends GeneralActivity {
    @Override
    protected Boolean autoBGChange() {
        return false;
    }

    /**
     * Back navigation and HideThisForm both close the screen with the same fade/slide transition
     * pair. The pair is applied right after finish(), which is where overridePendingTransition has
     * to be called to take effect.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.animation_fadein_lighten,R.animator.animation_slideout);
    }

    @Override
    void onAssertLanguageAction() {

    }

    @Override
    void onLoadPurchases(IabResult result, Inventory inventory) {

    }

    /**
     * Has the public void (View) signature Android requires for a handler named in a layout's
     * onClick attribute, and it behaves exactly like onBackPressed.
     */
    public void HideThisForm(View v)
    {
        finish();
        overridePendingTransition(R.anim.animation_fadein_lighten,R.animator.animation_slideout);
    }

    /**
     * Clears the selected state of all five calculation buttons. Every calculation handler calls
     * it before selecting its own view, so exactly one calculation button stays highlighted.
     */
    private void DeselectCalcMethods()
    {
        View btnCalcKarachi = findViewById(R.id.calcmethod_Karachi);
        View btnCalcISNA = findViewById(R.id.calcmethod_isna);
        View btnCalcMWL = findViewById(R.id.calcmethod_mwl);
        View btnCalcUMQura = findViewById(R.id.calcmethod_umqura);
        View btnCalcEgyptAuth = findViewById(R.id.calcmethod_egyptauth);

        btnCalcKarachi.setSelected(false);
        btnCalcISNA.setSelected(false);
        btnCalcMWL.setSelected(false);
        btnCalcUMQura.setSelected(false);
        btnCalcEgyptAuth.setSelected(false);
    }

    /**
     * Does the same for the two Asr buttons, so only one of them stays highlighted.
     */
    private void DeselectAsrMethods()
    {
        View btnShaafi = findViewById(R.id.asrmethod_shaafi);
        View btnHanafi = findViewById(R.id.asrmethod_hanafi);

        btnShaafi.setSelected(false);
        btnHanafi.setSelected(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the pending alarm list and then schedules the next alarm. This runs on every
        // pause, whether or not anything was changed on this screen.
        Alarms.Clearplist();
        Alarms.ScheduleNextAlarm(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View btnCalcKarachi = findViewById(R.id.calcmethod_Karachi);
        View btnCalcISNA = findViewById(R.id.calcmethod_isna);
        View btnCalcMWL = findViewById(R.id.calcmethod_mwl);
        View btnCalcUMQura = findViewById(R.id.calcmethod_umqura);
        View btnCalcEgyptAuth = findViewById(R.id.calcmethod_egyptauth);

        View btnShaafi = findViewById(R.id.asrmethod_shaafi);
        View btnHanafi = findViewById(R.id.asrmethod_hanafi);

        // Calculation methods: 1 Karachi, 2 ISNA, 3 MWL (default), 4 Umm al-Qura, 5 Egypt
        String cm = MyApplication.GetInfo("Emsakieh_CalculationMethod");
        int CalculationMethod;
        // A missing or empty value falls back to 3 and is written back, so later reads find a
        // stored default. A non-numeric stored value would make Integer.parseInt throw
        // NumberFormatException.
        if (cm==null||cm.isEmpty()){
            CalculationMethod = 3;
            MyApplication.AddInfo("Emsakieh_CalculationMethod", Integer.toString(CalculationMethod));
        }
        else{
            CalculationMethod =Integer.parseInt(cm);
        }

        // Asr methods: 0 Shaafi (default), 1 Hanafi
        String asrm = MyApplication.GetInfo("Emsakieh_AsrMethod");
        int AsrCalculationMethod;
        // Uses the same fallback pattern with an Asr default of 0. For example, a fresh install
        // stores "0" and highlights the Shaafi button.
        if (asrm==null||asrm.isEmpty()){
            AsrCalculationMethod = 0;
            MyApplication.AddInfo("Emsakieh_AsrMethod", Integer.toString(AsrCalculationMethod));
        }
        else{
            AsrCalculationMethod =Integer.parseInt(asrm);
        }

        // There is no default branch, so a stored index outside 1 to 5 leaves every calculation
        // button unselected until the user taps one. The Asr switch behaves the same for any value
        // other than 0 or 1.
        switch (CalculationMethod){
            case 1:btnCalcKarachi.setSelected(true);
                break;
            case 2:btnCalcISNA.setSelected(true);
                break;
            case 3:btnCalcMWL.setSelected(true);
                break;
            case 4:btnCalcUMQura.setSelected(true);
                break;
            case 5:btnCalcEgyptAuth.setSelected(true);
                break;
        }

        switch (AsrCalculationMethod){
            case 0:btnShaafi.setSelected(true);
                break;
            case 1:btnHanafi.setSelected(true);
                break;
        }

        // setup all click handlers
        btnShaafi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The group is deselected first because the tapped view belongs to it. Selecting
                // the view before the clear would undo its own highlight.
                DeselectAsrMethods();
                MyApplication.AddInfo("Emsakieh_AsrMethod", Integer.toString(0));
                // Sets the application-wide TodayNeedsRefresh flag; nothing in this activity
                // resets it.
                MyApplication.TodayNeedsRefresh = true;
                //update itself
                view.setSelected(true);
            }
        });
        btnHanafi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeselectAsrMethods();
                MyApplication.AddInfo("Emsakieh_AsrMethod", Integer.toString(1));
                MyApplication.TodayNeedsRefresh = true;
                view.setSelected(true);
            }
        });


        // Each calculation button stores its fixed index, from 1 Karachi to 5 Egypt as listed
        // above. It repeats the same deselect, save, flag and select sequence as the Asr handlers.
        btnCalcKarachi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeselectCalcMethods();
                MyApplication.AddInfo("Emsakieh_CalculationMethod", Integer.toString(1));
                MyApplication.TodayNeedsRefresh = true;
                view.setSelected(true);
            }
        });
        btnCalcISNA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeselectCalcMethods();
                MyApplication.AddInfo("Emsakieh_CalculationMethod", Integer.toString(2));
                MyApplication.TodayNeedsRefresh = true;
                view.setSelected(true);
            }
        });
        btnCalcMWL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeselectCalcMethods();
                MyApplication.AddInfo("Emsakieh_CalculationMethod", Integer.toString(3));
                MyApplication.TodayNeedsRefresh = true;
                view.setSelected(true);
            }
        });
        btnCalcUMQura.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeselectCalcMethods();
                MyApplication.AddInfo("Emsakieh_CalculationMethod", Integer.toString(4));
                MyApplication.TodayNeedsRefresh = true;
                view.setSelected(true);
            }
        });
        btnCalcEgyptAuth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeselectCalcMethods();
                MyApplication.AddInfo("Emsakieh_CalculationMethod", Integer.toString(5));
                MyApplication.TodayNeedsRefresh = true;
                view.setSelected(true);
            }
        });
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_calcmethod;
    }
    @Override
    void billingEngineReady() {

    }
    @Override
    List<String> billingEngingQueryExtraSKUs() {
        return null;
    }
}
