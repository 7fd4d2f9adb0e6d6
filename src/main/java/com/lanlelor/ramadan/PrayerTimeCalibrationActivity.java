/*
 * Shows the calibration list and re-arms alarms when the screen leaves the foreground. onCreate
 * binds a PrayerTimeCalibrationViewAdapter to the rows from
 * MyApplication.prayersCalibration.GetDataForUIBinding(), and the adapter stores each offset
 * change itself. onPause then calls Alarms.Clearplist and Alarms.ScheduleNextAlarm(false), in that
 * order. Back and HideThisForm both finish with the same fade and slide transition.
 */
package com.lanlelor.ramadan;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lanlavex.emsakieh.billing.IabResult;
import com.lanlavex.emsakieh.billing.Inventory;
import com.lanlavex.emsakieh.lib.Alarms;

import java.util.List;

public class PrayerTimeCalibrationActivity extends GeneralActivity {
	private PrayerTimeCalibrationViewAdapter grvAdapter=null;
	
	
	@Override
	protected Boolean autoBGChange(){
		return false;
	}
	
	@Override
	public void onBackPressed() {
		this.finish();
		overridePendingTransition(R.anim.animation_fadein_lighten, R.animator.animation_slideout);
	}
	public void HideThisForm(View v) {
		this.finish();
		overridePendingTransition(R.anim.animation_fadein_lighten, R.animator.animation_slideout);
	}
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		
        ListView grdAdjust = (ListView)findViewById(R.id.lsPrayerTimeAdjusts);
		
		// The adapter keeps this list and reads and changes each row's offset through it.
		grvAdapter = new PrayerTimeCalibrationViewAdapter(this, MyApplication.prayersCalibration.GetDataForUIBinding());
        grdAdjust.setAdapter(grvAdapter);
		
       
    }
	
	@Override
	protected void onPause() {
		//reschedule alarms with the calibrated offsets
		super.onPause();
		// onPause runs every time the screen leaves the foreground, not only when it closes, so
		// alarms are re-armed on each pause.
		Alarms.Clearplist();
		Alarms.ScheduleNextAlarm(false);
	}
	
	@Override
	List<String> billingEngingQueryExtraSKUs() {
		return null;
	}
	@Override
	void onLoadPurchases(IabResult result,Inventory inventory) {
	}
	@Override
	void onAssertLanguageAction() {
		recreate();
	}
	@Override
	void billingEngineReady() {
		
	}
	@Override
	protected int getLayoutResourceId(){
		return R.layout.activity_prayertimecalibration;
	}
}
