/*
 * Shows one prayer received as the "PRAYER_DETAILS" intent extra: its display name, its time, its
 * alarm state and a countdown to it. The countdown is drawn once in onCreate, and that first call
 * starts a runnable that redraws it every minute on bgtimeSpanhandler until onDestroy removes it.
 * Toggling the checkbox stores the alarm flag through Alarms and sets
 * MyApplication.TodayNeedsRefresh. A language change recreates the screen, and the billing hooks
 * do nothing.
 */
package com.lanlelor.ramadan;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanlavex.emsakieh.billing.IabResult;
import com.lanlavex.emsakieh.billing.Inventory;
import com.lanlavex.emsakieh.dto.PrayerDTO;
import com.lanlavex.emsakieh.lib.Alarms;
import com.lanlavex.emsakieh.lib.DateTimeHelper;
import com.lanlavex.emsakieh.lib.PrayerNames;

import java.util.List;

import org.joda.time.DateTime;

public class PrayerDetailsActivity extends GeneralActivity {
	
	PrayerDTO prayer=null;
	@Override
	public void onBackPressed() {
		this.finish();
		overridePendingTransition(R.anim.animation_fadein_lighten, R.animator.animation_slideout);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra must hold a PrayerDTO; getSerializable returns it and the cast fails for any
        // other type.
        prayer = (PrayerDTO) getIntent().getExtras().getSerializable("PRAYER_DETAILS");
        TextView txtprayername = (TextView)findViewById(R.id.prayerdetails_name);
        TextView txtprayertime = (TextView)findViewById(R.id.prayerdetails_time);
        final TextView txtprayeralarm = (TextView)findViewById(R.id.prayerdetails_alarmstate);
        txtprayername.setText(PrayerNames.GetDisplayName(prayer.Name,MyApplication.languageController.GetAppLanguageID()));
        txtprayertime.setText(prayer.PrayerTime);
        // The On/Off label text is hard-coded, not taken from string resources.
        if(Alarms.GetAlarmForPrayer(prayer.Name)){
        	txtprayeralarm.setText("On");
        }else{
        	txtprayeralarm.setText("Off");
        }
        //Time left till prayer
        this.bindNextTime(true);
        
        //alarm checkbox functionality
        CheckBox chkPrayerTimeState = (CheckBox)findViewById(R.id.chkPrayerTimeState);
        chkPrayerTimeState.setChecked(Alarms.GetAlarmForPrayer(prayer.Name));
        chkPrayerTimeState.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CheckBox _chk=(CheckBox)v;
				if(_chk.isChecked()){
		        	txtprayeralarm.setText("On");
		        }else{
		        	txtprayeralarm.setText("Off");
		        }
				Alarms.SetAlarmForPrayer(prayer.Name, _chk.isChecked());
				// Only the stored alarm flag and the shared refresh flag change here;
				// prayer.AlarmSet on this copy of the DTO is left as it was.
				MyApplication.TodayNeedsRefresh=true;
			}
		});
        
    }
	/**
	 * Writes the time left as HH:MM followed by the "left till" string. For example, 125 minutes
	 * gives hour 2 and minute 5, shown as "02:05". Forty-five minutes gives "00:45", and 7 gives
	 * "00:07". When the prayer time is not after now, the label is hidden instead. The minute loop
	 * is never started then, and if it is already running it still reposts.
	 */
	private void bindNextTime(boolean isInitialCall){
		TextView txtprayertimeleft = (TextView)findViewById(R.id.prayerdetails_timeleft);
		//calculate the distance between 2 dates
		if(prayer.PrayerDateTime.isAfter(new DateTime())){
			int diffMin=DateTimeHelper.getDtimeDiffInMins(new DateTime(), prayer.PrayerDateTime);
			// From 60 minutes up, the total is split by integer division and remainder; a
			// single-digit part gets a leading zero, and 100 or more hours would show three
			// digits.
			if(diffMin>=60){
				int min = diffMin%60;
				int hour = diffMin/60;
				String fmnt = Integer.toString(min);
				if(Integer.toString(min).length()==1){
					fmnt = "0"+Integer.toString(min);
				}
				String fhour = Integer.toString(hour);
				if(Integer.toString(hour).length()==1){
					fhour = "0"+Integer.toString(hour);
				}
				txtprayertimeleft.setText(fhour+":"+fmnt+" "+getResources().getString(R.string.prayerdetails_lefttill));
				// Only the initial call starts the minute loop, and the loop calls back with false
				// so a second chain is never started.
				if(isInitialCall)
					this.runCheckNextPrayerTimeSpan.run();
			}else{
				String fmnt = Integer.toString(diffMin);
				if(Integer.toString(diffMin).length()==1){
					fmnt = "0"+Integer.toString(diffMin);
				}
				txtprayertimeleft.setText("00:"+fmnt+" "+getResources().getString(R.string.prayerdetails_lefttill));
				if(isInitialCall)
					this.runCheckNextPrayerTimeSpan.run();
			}
			
		}else{
			// Reached when the prayer time is now or already past.
			txtprayertimeleft.setVisibility(View.GONE);
		}
	}
	//##############################################################
	// Check loop for time span
	//##############################################################
	Handler bgtimeSpanhandler = new Handler();
	/**
	 * Re-binds the label and reposts itself every 60000 ms, until the screen is destroyed.
	 */
	Runnable runCheckNextPrayerTimeSpan = new Runnable() {
	 	 public void run() {
	 		// Passes false so this repeated call refreshes the text without starting a second
	 		// chain of posts.
	 		bindNextTime(false);
			 bgtimeSpanhandler.postDelayed(this, 60000);
	 	 }
	};
	//##############################################################
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the pending repost so the runnable does not touch this activity's views after it
		// is destroyed.
		bgtimeSpanhandler.removeCallbacks(runCheckNextPrayerTimeSpan);
	}
	@Override
	protected Boolean autoBGChange(){
		return false;
	}
	
	public void HideThisForm(View v) {
		this.finish();
		overridePendingTransition(R.anim.animation_fadein_lighten, R.animator.animation_slideout);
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
		// recreate runs onCreate again, so every label is rebuilt in the new language.
		recreate();
	}
	@Override
	void billingEngineReady() {
		
	}
	@Override
	protected int getLayoutResourceId(){
		return R.layout.activity_prayerdetails;
	}
}
