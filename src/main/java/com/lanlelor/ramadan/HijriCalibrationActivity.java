/*
 * Lets the user shift the Hijri date by a whole number of days from -3 to 3, using seven
 * selectable buttons. onCreate reads the stored offset and highlights the matching button.
 * setHijriOffset clears all seven buttons, selects the one clicked, saves its offset as a string
 * and sets TodayNeedsRefresh.
 */
package com.lanlelor.ramadan;

import android.os.Bundle;
import android.view.View;

import com.lanlavex.emsakieh.billing.IabResult;
import com.lanlavex.emsakieh.billing.Inventory;

import java.util.List;

public class HijriCalibrationActivity extends GeneralActivity {

	@Override
	protected int getLayoutResourceId() {
		return R.layout.activity_hijricalibration;
	}

	@Override
	protected Boolean autoBGChange() {
		return false;
	}

	@Override
	public void onBackPressed()
	{
		finish();

		overridePendingTransition(R.anim.animation_fadein_lighten, R.animator.animation_slideout);
	}
	
	public void HideThisForm (View v){
		
		
		finish();
	
	
		overridePendingTransition(R.anim.animation_fadein_lighten, R.animator.animation_slideout);
		
		
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String offsetString = MyApplication.GetInfo(MyApplication.HIJRI_OFFSET_CALIBRATION);
		
		// A missing, empty or non-numeric stored value falls back to 0, which selects the zero
		// button.
		int offset = 0;
		
		if (offsetString != null && !offsetString.isEmpty()){
			
			try {
				offset = Integer.parseInt(offsetString);
			} catch (Exception e) {
				offset = 0;
			}
		}
		
		
	    // A stored value outside -3 to 3 matches no case, so no button is highlighted.
	    switch(offset) {
        case -3:
       	 	findViewById(R.id.hijricalibration_minus_3).setSelected(true);
            break;

        case -2:
        	findViewById(R.id.hijricalibration_minus_2).setSelected(true);
            break;

        case -1:
        	findViewById(R.id.hijricalibration_minus_1).setSelected(true);
            break;
        
        case 0:
        	findViewById(R.id.hijricalibration_zero).setSelected(true);
            break;

        case 1:
        	findViewById(R.id.hijricalibration_plus_1).setSelected(true);
            break;

        case 2:
        	findViewById(R.id.hijricalibration_plus_2).setSelected(true);
            break;

        case 3:
        	findViewById(R.id.hijricalibration_plus_3).setSelected(true);
            break;
	    }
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
		recreate();
	}

	@Override
	void onLoadPurchases(IabResult  iar, Inventory  inv) {

	}

	/**
	 * All seven buttons must exist in the layout, or one of the setSelected calls fails.
	 */
	protected void clearSelection(){
		View minus_1 = findViewById(R.id.hijricalibration_minus_1);	
		View minus_2 = findViewById(R.id.hijricalibration_minus_2);
		View minus_3 = findViewById(R.id.hijricalibration_minus_3);	
		
		View plus_1 = findViewById(R.id.hijricalibration_plus_1);
		View plus_2 = findViewById(R.id.hijricalibration_plus_2);
		View plus_3 = findViewById(R.id.hijricalibration_plus_3);	

		View zero = findViewById(R.id.hijricalibration_zero);	

		
		
		minus_1.setSelected(false);
		minus_2.setSelected(false);
		minus_3.setSelected(false);
		plus_1.setSelected(false);
		plus_2.setSelected(false);
		plus_3.setSelected(false);
		zero.setSelected(false);

	}
	
	/**
	 * Deselecting everything first keeps exactly one button selected after a click.
	 */
	public void setHijriOffset(View view) {
		
		
		clearSelection();
		
		view.setSelected(true);
		
		int offset = 0; 
		
		// Each line keeps the previous value unless the clicked id matches, so at most one line
		// changes it. For example, plus_2 gives 2, and any other view id keeps 0.
		offset = view.getId() == R.id.hijricalibration_minus_1 ? -1 : offset;
		offset = view.getId() == R.id.hijricalibration_minus_2 ? -2 : offset;
		offset = view.getId() == R.id.hijricalibration_minus_3 ? -3 : offset;

		offset = view.getId() == R.id.hijricalibration_plus_1 ? 1 : offset;
		offset = view.getId() == R.id.hijricalibration_plus_2 ? 2 : offset;
		offset = view.getId() == R.id.hijricalibration_plus_3 ? 3 : offset;
		
		offset = view.getId() == R.id.hijricalibration_zero ? 0 : offset;


		
		MyApplication.AddInfo(MyApplication.HIJRI_OFFSET_CALIBRATION, Integer.toString(offset));
		// This marks the day's data as needing a refresh so the new offset is used.
		MyApplication.TodayNeedsRefresh = true;
	}
}
