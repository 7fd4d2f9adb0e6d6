/*
 * Adapter that supplies exactly two full-width help images. Their order is reversed for language
 * id 1, and tapping either image closes the hosting activity with a slide-out animation. Each page
 * is a DynamicImageView, so its height follows the image's aspect ratio.
 */
package com.lanlelor.ramadan;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

public class HelpViewPagerAdapter extends PagerAdapter {
	
	Context _context;

	public HelpViewPagerAdapter (){
		
	}
	
	public HelpViewPagerAdapter(Context context) {

		this._context = context;
		
	}

	@Override
	public int getCount() {
		// The number of pages is fixed at two, matching the two help drawables used below.
		return 2;
	}

	@Override
	public boolean isViewFromObject(View v, Object obj) {
		return v == obj;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		
		DynamicImageView imageView = new DynamicImageView(_context);
		Resources resource = this._context.getResources();
		
		int imageResourceID;
		
		// A missing language controller is treated as id 2, which uses the non-reversed order.
		int currentLanguage = MyApplication.languageController != null ? MyApplication.languageController.GetAppLanguageID() :
			2;
		
		// For id 1, position 0 shows help_2 and position 1 shows help_1. For any other id,
		// position 0 shows help_1 and position 1 shows help_2.
		if (currentLanguage == 1){
			
	        if (position == 0)
				imageResourceID = resource.getIdentifier("help_2", "drawable", MyApplication.getAppContext().getPackageName());
			else
				imageResourceID = resource.getIdentifier("help_1", "drawable", MyApplication.getAppContext().getPackageName());
		}
		else {

			if (position == 1)
				imageResourceID = resource.getIdentifier("help_2", "drawable", MyApplication.getAppContext().getPackageName());
			else
				imageResourceID = resource.getIdentifier("help_1", "drawable", MyApplication.getAppContext().getPackageName());
		}
		
		
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setLayoutParams(lp);
		imageView.setOnClickListener(new View.OnClickListener() {
			// This assumes the adapter was built with an Activity as its context, or the cast
			// fails.
			public void onClick(View v) {
				
				((Activity) _context).finish();

				((Activity) _context).overridePendingTransition(R.anim.animation_fadein_lighten, 
							R.animator.animation_slideout);
			}
		}); 
		
		imageView.setImageResource(imageResourceID);
		container.addView(imageView);
		return imageView;
	}
	
}
