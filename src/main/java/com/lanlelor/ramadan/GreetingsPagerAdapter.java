/*
 * Pager adapter that shows one greeting card image per entry in the controller's list. Each page
 * inflates row_greeting and finds the drawable whose resource name equals the entry's CardName.
 * ShowHideAll and findViewWithTagRecursively work together to change the visibility of every
 * tagged view under a layout. When no layout is given, they use the activity's content view.
 */
package com.lanlelor.ramadan;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.lanlavex.emsakieh.billing.Inventory;
import com.lanlavex.emsakieh.dto.GreetingDTO;
import com.lanlavex.emsakieh.lib.GreetingsController;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

public class GreetingsPagerAdapter extends PagerAdapter {

	GreetingsController _greetingsConroller;
	Context _context;
	Inventory _inventory;

	ArrayList<String> _currentlyBought = new ArrayList<>();

	public GreetingsPagerAdapter (){

	}
	
	public GreetingsPagerAdapter(GreetingsController greetingsController, Inventory inv, Context context) {

		this._greetingsConroller = greetingsController;
		this._context = context;
		this._inventory = inv;
		
	}

	@Override
	public int getCount() {
		
		// The no-argument constructor leaves the controller null. This reports zero pages, so
		// instantiateItem, which needs the controller, is not asked for any page.
		if (this._greetingsConroller == null)
			return 0;
		else
			return this._greetingsConroller.GetgreetingsList().size();
	}

	@Override
	public boolean isViewFromObject(View v, Object obj) {
		// instantiateItem returns the page view itself as the key, so comparing identity is
		// enough.
		return v == obj;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
	
	/**
	 * new BigDecimal(double) keeps the exact binary value. So round(1.005, 2) gives 1.0, because
	 * 1.005 is stored as slightly less than 1.005. A negative places throws.
	 */
	public double round(double value, int places) {
		if (places < 0) throw new IllegalArgumentException();
		 
		BigDecimal bd = new BigDecimal(value);
		
		//Round half up to the requested number of places
		bd = bd.setScale(places, RoundingMode.HALF_UP); 
		return bd.doubleValue();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		LayoutInflater inflater = (LayoutInflater) container.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The page is inflated without a parent and attached to the container below.
		View vwLayout = inflater.inflate(R.layout.row_greeting, null);

		GreetingDTO greetingDTO = this._greetingsConroller.GetgreetingsList().get(position);

		// getIdentifier returns 0 when no drawable has this name, and the image view then gets no
		// image.
		int drawableResourceId = _context.getResources().getIdentifier(greetingDTO.CardName, "drawable", MyApplication.getAppContext().getPackageName());
		ImageView imageViewCardholder = (ImageView) vwLayout.findViewById(R.id.row_greeting_storeimg);
		
		imageViewCardholder.setImageResource(drawableResourceId);
		
		container.addView(vwLayout);
		return vwLayout;
	}

	public void ShowHideAll (String tag, int visibility, ViewGroup layoutToCheckAllChildren){
		
		ViewGroup _layoutToCheckAllChildren = null;
		
		if (layoutToCheckAllChildren == null){
			
			// With no layout given, the search starts at the activity's content view, which
			// requires the context to be an Activity.
			_layoutToCheckAllChildren = (ViewGroup) ((Activity)_context).getWindow().getDecorView().findViewById(android.R.id.content);
		}
		else{
			_layoutToCheckAllChildren = layoutToCheckAllChildren;
		}
		
		
		ArrayList<View> allViews = this.findViewWithTagRecursively(_layoutToCheckAllChildren, tag);
		
		for (View view : allViews) {
			view.setVisibility(visibility);
		}
		
	}
	
	/**
	 * Only leaf views are tested. A ViewGroup is searched through its children, but its own tag is
	 * never compared, so a tagged layout is not returned.
	 */
	public ArrayList<View> findViewWithTagRecursively(ViewGroup root, Object tag) {

	    ArrayList<View> allViews = new ArrayList<View>();
	    final int childCount = root.getChildCount();
	    for (int i = 0; i < childCount; i++) {
	        final View childView = root.getChildAt(i);

	        if (childView instanceof ViewGroup) {
	            allViews.addAll(findViewWithTagRecursively((ViewGroup) childView, tag));

	        }
	        else {
	            final Object rootTag = childView.getTag();
	            if (rootTag != null && rootTag.equals(tag))
	                allViews.add(childView);
	        }
	    }
	    return allViews;
	}
	
}
