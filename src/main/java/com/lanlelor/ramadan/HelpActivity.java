/*
 * Help screen that shows two help images in a swipeable pager, with a circle indicator placed over
 * their bottom edge. Opening it stores a first-run flag. It starts on page 1 for language id 1 and
 * on page 0 otherwise, which matches how HelpViewPagerAdapter orders the images for that language.
 * Tapping an image, pressing back or calling HideThisForm closes the screen with the same
 * slide-out animation.
 */
package com.lanlelor.ramadan;

import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.lanlavex.emsakieh.billing.IabResult;
import com.lanlavex.emsakieh.billing.Inventory;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

public class HelpActivity extends GeneralActivity {

	@Override
	protected int getLayoutResourceId() {
		return R.layout.activity_help;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Saved as soon as the screen opens, so the flag is set even if the user closes help right
		// away.
		MyApplication.AddInfo("Emsakieh_Help_FirstRun", "true");

		HelpViewPagerAdapter adapter = new HelpViewPagerAdapter(HelpActivity.this);
		ViewPager myPager = (ViewPager) findViewById(R.id.help_viewpager);
		myPager.setAdapter(adapter);

		CirclePageIndicator indicator = new CirclePageIndicator(this);
		indicator.setFillColor(Color.rgb(255, 255, 255));

		indicator.setStrokeColor(Color.rgb(255, 255, 255));
		indicator.setStrokeWidth(1);

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		
		// Only xxhdpi screens get the larger radius of 15. Every other density uses 9.
		if (metrics.densityDpi == DisplayMetrics.DENSITY_XXHIGH) {
			indicator.setRadius(15);
		}
		else {
			indicator.setRadius(9);
		}
		
		//Place circle indicator over the help image
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
        		RelativeLayout.LayoutParams.MATCH_PARENT,
        		RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.setMargins(0, 0, 0, 12);
        indicator.setLayoutParams(lp);
        
        RelativeLayout placeholder = (RelativeLayout)findViewById(R.id.help_placeholder);
        placeholder.addView(indicator);
        
        indicator.setViewPager(myPager);
        
        myPager.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View view, MotionEvent ev) {
            	// This stops parent views from taking over horizontal swipes. Returning false
            	// still lets the pager handle the touch itself.
            	view.getParent().requestDisallowInterceptTouchEvent(true);
            	return false;               
            }
    });

		//Arabic starts on the right image, otherwise the left one.
        if (MyApplication.languageController != null && 
        	MyApplication.languageController.GetAppLanguageID() == 1)
        	indicator.setCurrentItem(1);
        else
        	indicator.setCurrentItem(0);
	}
	
	@Override
	protected Boolean autoBGChange() {
		return false;
	}
	
	@Override
	public void onBackPressed()
	{
		// The slide-out animation must be set right after finish for it to apply to this close.
		finish();

		overridePendingTransition(R.anim.animation_fadein_lighten, R.animator.animation_slideout);
	}
	
	public void HideThisForm (View v){
		
		
		finish();
	
	
		overridePendingTransition(R.anim.animation_fadein_lighten, R.animator.animation_slideout);
		
		
		
	}
	
	@Override
	void billingEngineReady() {

	}

	@Override
	List<String> billingEngingQueryExtraSKUs() {
		return null;
	}

	@Override
	void onLoadPurchases(IabResult  iar, Inventory  inv) {

	}

	@Override
	void onAssertLanguageAction() {

	}
}
