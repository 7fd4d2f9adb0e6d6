/*
 * A prayer-bead counter screen. onCreate loads the stored bead set, or stores a default one, then
 * adds two probe images so a pre-draw listener can measure them and build a column of large beads
 * and a bowed column of small beads. Dragging the middle large bead down past a threshold slides
 * it to its lower limit, then plays a click, increments the session and lifetime counters and
 * animates both columns. When an orientation sensor exists, its roll shifts the small beads
 * sideways. A repeating check re-stacks the small beads when the last one sits too high, and
 * onDestroy unregisters the sensor, stops that check and releases the player.
 */
package com.lanlelor.ramadan;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlavex.emsakieh.billing.IabResult;
import com.lanlavex.emsakieh.billing.Inventory;
import com.lanlavex.emsakieh.dto.AnalyticsLoadCategory;
import com.lanlavex.emsakieh.dto.MasbahaDTO;
import com.lanlavex.emsakieh.lib.Masbaha;
import com.lanlavex.emsakieh.service.AnalyticsAction;
import com.lanlavex.emsakieh.service.EmsakiehServiceImplementer;
import com.lanlavex.emsakieh.service.JSONJacksonHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;

public class MasbahaActivity extends GeneralActivity {

	/**
	 * The draggable large bead is lstBeads.get(mainBeadIndex - 1); the other methods index it the
	 * same way.
	 */
	int mainBeadIndex;
	/**
	 * Middle index of lstSmallBeads, where the sideways offset pattern turns back toward zero.
	 */
	int smallMainBeadIndex;
	/**
	 * counter_lifelong is persisted under "Emsakieh_Masbaha_Lifelong"; counter_temp is the session
	 * count and is reset to 0 in each onResume.
	 */
	int counter_lifelong = 0, counter_temp = 0;
	TextView tempcounter, lifelongcounter;
	/**
	 * Filled by the pre-draw listener and zero until then; fillBeads and fillSmallBeads divide by
	 * the heights.
	 */
	int bead_height = 0, bead_width = 0, small_bead_height = 0, small_bead_width = 0;
	/**
	 * rightmargin is in dp (set in onCreate) and is converted back to pixels wherever a margin is
	 * applied.
	 */
	int layout_height = 0, rightmargin;
	/**
	 * The pre-draw listener stays registered and runs before every draw, so this flag keeps the
	 * bead columns from being rebuilt.
	 */
	Boolean beadsFilled = false;
	int masbaha_bead_id;
	int masbaha_smallbead_id;
	RelativeLayout masbaha_holder, masbaha_small_holder;
	ArrayList<ImageView> lstBeads = new ArrayList<ImageView>();
	MasbahaDTO currentMasbaha;
	String prayersString;

	/**
	 * Drives the step-by-step slide and the counting step on the main thread.
	 */
	Handler beadMotionHandler = new Handler();
	float ty1, ty2;
	/**
	 * Top margin of the dragged bead while a drag is in progress, clamped to
	 * beadTopMin..beadTopMax.
	 */
	int lastpositionOfBead;
	/**
	 * beadTopMin is the bead's resting top, beadSlideThreshold is a third of a bead below it, and
	 * beadTopMax is two bead heights below it.
	 */
	int beadTopMin;
	int beadSlideThreshold;
	int beadTopMax;

	MediaPlayer mpBead;
	ArrayList<ImageView> lstSmallBeads = new ArrayList<ImageView>();

	public void GotoMasbahaSettings(View view) {
		// Without a finished billing setup, only an OK dialog is shown and the settings screen is
		// not opened.
		if(!(this.mHelper.shortcut_IsSetupDone())){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getResources().getString(R.string.no_billing))
			.setCancelable(false)
			.setPositiveButton("OK",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {	
				}
			});
			AlertDialog alert = builder.create();
			alert.show(); 
			return;

		}
		Intent intent = new Intent(getApplicationContext(), MasbahaSettingsActivity.class);
		startActivity(intent);
		overridePendingTransition(R.animator.animation_slidein, R.anim.animation_fadeout_darken);

	}

	/**
	 * Each count writes the lifetime value to storage, and bindCounters then reads it back, so the
	 * stored value is what gets displayed.
	 */
	protected void  incrementCounters(){
		counter_lifelong++;
		counter_temp++;
		// Vibrates on every 33rd count of the session, for example at 33, 66 and 99.
		if (counter_temp % 33 == 0) {
			Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			v.vibrate(75);
		}
		MyApplication.AddInfo("Emsakieh_Masbaha_Lifelong", Integer.toString(counter_lifelong));
		bindCounters();
	}

	protected void bindCounters(){
		// A missing or empty stored value is written back as 0 so that later reads find a number.
		String counter = MyApplication.GetInfo("Emsakieh_Masbaha_Lifelong");
		if (counter != null && !counter.isEmpty()) {
			counter_lifelong = Integer.parseInt(counter);
		} else {
			MyApplication.AddInfo("Emsakieh_Masbaha_Lifelong", Integer.toString(0));
			counter_lifelong = 0;			
		}
		tempcounter.setText(Integer.toString(counter_temp));
		lifelongcounter.setText(Integer.toString(counter_lifelong) + " " + prayersString);
	}

	protected void startInjectingBead(){
		Resources res = getResources();	
		// Drawable ids are resolved by the resource names held in currentMasbaha, so the chosen
		// bead set decides the images.
		masbaha_bead_id = res.getIdentifier(currentMasbaha.MasbahaBead, "drawable", MyApplication.getAppContext().getPackageName());
		masbaha_smallbead_id = res.getIdentifier(currentMasbaha.MasbahaSmallBead, "drawable", MyApplication.getAppContext().getPackageName());
		masbaha_holder = (RelativeLayout) findViewById(R.id.masbaha_holder);
		masbaha_small_holder = (RelativeLayout) findViewById(R.id.masbaha_small_holder);

		// The two probe images are added without layout params only so they get measured; the
		// listener removes them once it has read their sizes.
		View viewbead = new ImageView(getBaseContext());
		final ImageView image = new ImageView(viewbead.getContext());
		image.setImageDrawable(viewbead.getResources().getDrawable(masbaha_bead_id));

		View viewsmallbead = new ImageView(getBaseContext());
		final ImageView imageSmallBead = new ImageView(viewsmallbead.getContext());
		imageSmallBead.setImageDrawable(viewsmallbead.getResources().getDrawable(masbaha_smallbead_id));

		ViewTreeObserver.OnPreDrawListener onPredraw = new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw(){
				// Reads measured sizes here because the holder and probes have not been measured
				// when startInjectingBead returns.
				bead_height = image.getMeasuredHeight();
				bead_width = image.getMeasuredWidth();
				small_bead_height = imageSmallBead.getMeasuredHeight();
				small_bead_width = imageSmallBead.getMeasuredWidth();

				layout_height = masbaha_holder.getMeasuredHeight();


				Log.i("Masbaha", "Large bead height: " + String.valueOf(bead_height));
				Log.i("Masbaha", "Small bead height: " + String.valueOf(small_bead_height));

				
				
				if(!beadsFilled){
					fillBeads();
					fillSmallBeads();
				}
				masbaha_holder.removeView(image);
				masbaha_holder.removeView(imageSmallBead);

				return true;
			}
		};
		// The listener is registered before the probes are added, so the first draw after layout
		// already sees their measured size.
		masbaha_holder.getViewTreeObserver().addOnPreDrawListener(onPredraw);
		masbaha_holder.addView(image);
		image.requestLayout();

		masbaha_holder.addView(imageSmallBead);
		imageSmallBead.requestLayout();

	}

	protected void fillBeads(){
		lstBeads = new ArrayList<ImageView>();

		beadsFilled = true;
		int beadsCount;
		// Enough beads to cover the holder height. For example, a height of 1000 with beads 120
		// high gives ceil(8.33) = 9 beads and mainBeadIndex = ceil(4.5) = 5.
		beadsCount = (int) Math.ceil((double)layout_height/bead_height);

		mainBeadIndex = (int) Math.ceil((double) beadsCount / 2.0);
		int top = 0;
		Resources res = getResources();
		// Subtracting half the bead width from the pixel right margin centres each bead on a line
		// rightmargin dp from the parent's right edge.
		int calculated_right_for_bead = (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightmargin, res.getDisplayMetrics())) - bead_width / 2;

		for(int i = 0; i<beadsCount; i++){
			// Beads up to the draggable one start one bead above the top. With height 120, index 0
			// sits at -120 and index 4 at 360, and index 5 jumps to 720, leaving room for the drag
			// travel.
			top =   bead_height * (i -1);
			if(i > mainBeadIndex - 1){
				top = bead_height * i + bead_height;
			}
			ImageView image = new ImageView(getBaseContext());
			image.setImageDrawable(getResources().getDrawable(masbaha_bead_id));

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.setMargins(0, top, calculated_right_for_bead, 0);
			Log.i("Masbaha", "Setting Beads Margins (top): " + String.valueOf(top));		
			image.setLayoutParams(params);
			masbaha_holder.addView(image);
			lstBeads.add(image);

			if(i == mainBeadIndex - 1){
				beadTopMin = top;
				// With a top of 360 and a height of 120, the threshold is ceil(400) = 400 and the
				// maximum is 600, where the bead just touches the next bead at 720.
				beadSlideThreshold = (int) Math.ceil((top + bead_height  * 0.3333333333333333));  
				beadTopMax = beadTopMin + bead_height * 2;   
				Log.i("Masbaha_Bead_Setting", "ymax: " + Integer.toString(beadTopMax));
				Log.i("Masbaha_Bead_Setting", "y1: " + Integer.toString(beadSlideThreshold));
				Log.i("Masbaha_Bead_Setting", "y0: " + Integer.toString(beadTopMin));
				Log.i("Masbaha_Bead_Setting", "bead_height: " + Integer.toString(bead_height));
				image.setOnTouchListener(new View.OnTouchListener() {
					// DOWN records the touch Y and the bead's top. Each MOVE adds the offset from
					// that Y to lastpositionOfBead, clamps it and applies it as the top margin.
					public boolean onTouch(View v, MotionEvent event) {
						float yval = event.getY();
						if (event.getAction() == MotionEvent.ACTION_DOWN) {		
							ty1 = yval;// primary starting point
							lastpositionOfBead = v.getTop();
						}
						if (event.getAction() == MotionEvent.ACTION_MOVE) {
							ty2 = yval;
							float my = (ty2 - ty1);
							RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)v.getLayoutParams();
							lastpositionOfBead = lastpositionOfBead + (int)Math.ceil(my); // final position where the view moved
							if(lastpositionOfBead < beadTopMin)
								lastpositionOfBead = beadTopMin;

							if(lastpositionOfBead > beadTopMax)
								lastpositionOfBead = beadTopMax;

							params.setMargins(0, lastpositionOfBead, calculated_right_for_bead, 0);
							v.setLayoutParams(params);  
						}
						if (event.getAction() == MotionEvent.ACTION_UP) {
							// Released at or past the threshold, the bead moves 20 px per posted
							// run, capped at beadTopMax. For example, released at 410 it steps
							// 430, 450 … 590 and then stops at 600, where the counting step is
							// posted.
							if (v.getTop() >= beadSlideThreshold) {
								beadMotionHandler.post(new Runnable() {
									public void run() {
										RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
										int movingtop = v.getTop() + 20;
										if (movingtop > beadTopMax) {
											movingtop = beadTopMax;
										}
										params.setMargins(0, movingtop, calculated_right_for_bead, 0);
										v.setLayoutParams(params);
										v.invalidate();
										Log.i("Masbaha_Bead_", "movingtop : " + Integer.toString(movingtop));
										Log.i("Masbaha_Bead_Sliding", "ymax: " + Integer.toString(beadTopMax));
										Log.i("Masbaha_Bead_Sliding", "y1: " + Integer.toString(beadSlideThreshold));
										Log.i("Masbaha_Bead_Sliding", "movingtop: " + Integer.toString(movingtop));
										if (movingtop < beadTopMax) {
											Log.i("Masbaha_Bead_Sliding", "post this");
											beadMotionHandler.post(this);
										} else {
											Log.i("Masbaha_Bead_Sliding", "post runnable");
											beadMotionHandler.post(new Runnable() {
												public void run() {
													playBeadSound();
													incrementCounters();
													animateFrontBeads();
													animatebackgroundBeads();
											
												}
											});

										}
									}
								});
							} else {
								// Below the threshold, a count happens only if the drag already
								// left the bead exactly at beadTopMax.
								if (lastpositionOfBead == beadTopMax) {

									beadMotionHandler.post(new Runnable() {
										public void run() {
											playBeadSound();
											incrementCounters();
										animateFrontBeads();
											animatebackgroundBeads();

										}
									});

								}
							}

						}
						return true;
					}});
}		
}
}

	protected void playBeadSound() {
    // A single player is reused: a click still playing is reset first, and each call sets the raw
    // resource again and prepares it synchronously. Exceptions are printed and start is still
    // attempted.
    if (mpBead != null && mpBead.isPlaying()) {
      stop();
    }
    if (mpBead == null)
      mpBead = new MediaPlayer();

    try {
      mpBead.setAudioStreamType(AudioManager.STREAM_MUSIC);
      mpBead.setDataSource(this, Uri.parse("android.resource://" + MyApplication.getAppContext().getPackageName() + "/" + R.raw.bead));
    } catch (IllegalArgumentException e) {

      e.printStackTrace();
    } catch (SecurityException e) {

      e.printStackTrace();
    } catch (IllegalStateException e) {

      e.printStackTrace();
    } catch (IOException e) {

      e.printStackTrace();
    }


    try {
      mpBead.prepare();
    } catch (IllegalStateException e) {

      e.printStackTrace();
    } catch (IOException e) {

      e.printStackTrace();
    }

    mpBead.start();
  }

  protected void stop() {
    // reset returns the player to its idle state, where a new data source can be set.
    if (mpBead != null)
      mpBead.reset();
  }

	/**
	 * Every large bead runs bead_animation. Only the draggable one gets a listener, because it
	 * must go back to its resting position afterwards.
	 */
	protected void animateFrontBeads(){

		for(int i = 0; i < lstBeads.size(); i++){
			Animation anim = AnimationUtils.loadAnimation(this, R.anim.bead_animation);
			if(i == mainBeadIndex - 1 ){
				anim.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						
						// The bead is hidden while its top margin goes back to beadTopMin and is
						// shown again 10 ms later, so the jump back is not seen.
						lstBeads.get(mainBeadIndex - 1).setVisibility(View.GONE);
						Resources res = getResources();
						int calculated_right_for_bead = (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightmargin, res.getDisplayMetrics()))  - bead_width / 2;
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)lstBeads.get(mainBeadIndex - 1).getLayoutParams();
						params.setMargins(0, beadTopMin, calculated_right_for_bead, 0);
						beadMotionHandler.postDelayed(new Runnable() {
							public void run() {
								lstBeads.get(mainBeadIndex - 1).setVisibility(View.VISIBLE);
								
							}
						}, 10);

					}
				});
			}
			lstBeads.get(i).startAnimation(anim);
		}
	}

	protected void animatebackgroundBeads(){
		Resources res = getResources();
		int calculated_right_for_bead = (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightmargin, res.getDisplayMetrics()));

		// Each small bead moves up one small-bead height over 300 ms while shifting sideways by
		// the offset difference between its row and the row above, so it appears to take the upper
		// bead's place. setFillAfter(false) lets it snap back afterwards.
		for(int i = 0; i < lstSmallBeads.size(); i++){ 
			TranslateAnimation anim;
			// Without a sensor, the offsets follow the fixed bow built in fillSmallBeads, steps of
			// floor(width × 0.125). With a sensor, they follow the roll formula from
			// onSensorChanged.
			if (sensor == null) {		
				int prevalpha = 0, currentalpha = 0;
				if(i - 1 < smallMainBeadIndex){
					prevalpha = -(i - 1);
					prevalpha = prevalpha *  (int)Math.floor(small_bead_width * 0.125);					
				}
				else{
					prevalpha = -(lstSmallBeads.size() - i - 1);
					prevalpha = prevalpha *  (int)Math.floor(small_bead_width * 0.125);	
				}

				if(i  < smallMainBeadIndex){
					currentalpha = -(i );
					currentalpha = currentalpha *  (int)Math.floor(small_bead_width * 0.125);					
				}
				else{
					currentalpha = -(lstSmallBeads.size() - i);
					currentalpha = currentalpha *  (int)Math.floor(small_bead_width * 0.125);			
				}
				int difference =  currentalpha - prevalpha;
				// Past the middle, the difference is reversed because the offsets there shrink
				// toward the bottom.
				if(i > smallMainBeadIndex){
					difference = prevalpha - currentalpha;
				}

				anim = new TranslateAnimation(0,  difference, 0, -small_bead_height);

			} else {
				double d = Math.sin(Math.toRadians(sensor_roll)) - 0.2;
				int prevalpha = 0, currentalpha = 0;
				if (i - 1 < smallMainBeadIndex) {
					prevalpha = (int) Math.ceil((((float) (i - 1) / (float) lstSmallBeads.size() * 3) + 1) * d * small_bead_width);

				} else {
					prevalpha = (int) Math.ceil((((float) (lstSmallBeads.size() - i - 1) / (float) lstSmallBeads.size() * 3) + 1) * d * small_bead_width);
				}

				if (i < smallMainBeadIndex) {
					currentalpha = (int) Math.ceil((((float) (i) / (float) lstSmallBeads.size() * 3) + 1) * d * small_bead_width);

				} else {
					currentalpha = (int) Math.ceil((((float) (lstSmallBeads.size() - i) / (float) lstSmallBeads.size() * 3) + 1) * d * small_bead_width);
				}

				int difference = currentalpha - prevalpha;
				if (i > smallMainBeadIndex) {
					difference = prevalpha - currentalpha;
				}
				anim = new TranslateAnimation(0, difference, 0, -small_bead_height);
			}
			anim.setDuration(300);
			anim.setFillAfter(false); 

			lstSmallBeads.get(i).startAnimation(anim);
		}
	}



	/**
	 * Roll in degrees from the last sensor event; animatebackgroundBeads also reads it.
	 */
	protected float sensor_roll = 0;
	private SensorEventListener mySensorEventListener = new SensorEventListener() {

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
			// An accuracy change only forces the small beads to redraw.
			for (int i = 0; i < lstSmallBeads.size(); i++) {
				lstSmallBeads.get(i).invalidate();
			}
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			Display display = ((WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			int rotation = display.getRotation();

			// In the natural rotation, the third orientation value (roll) is used. Otherwise the
			// second (pitch) is negated and used in its place.
			if(rotation != 0){
				sensor_roll = event.values[1] * -1;
			}
			else{
				sensor_roll = event.values[2];
			}

			Log.i("Masbaha Activity", "Roll : " + sensor_roll );


			// d = sin(roll) - 0.2, so at a roll of 0 the beads lean by -0.2 of their width scale.
			// A roll of 30 gives d = 0.3.
			double d = Math.sin(Math.toRadians(sensor_roll)) - 0.2;

			Resources res = getResources();
			Float rightmargin_px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightmargin, res.getDisplayMetrics());
			int calculated_right_for_bead =  (int) Math.ceil(rightmargin_px) - small_bead_width;
			int alpha;
			for (int i = 0; i < lstSmallBeads.size(); i++) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lstSmallBeads.get(i).getLayoutParams();
				if (i < smallMainBeadIndex) {

					// The offset grows with distance from the nearest end. For example, with a
					// width of 64, 10 beads, i = 5 and d = 0.3: the position is 5, giving
					// ceil((1.5 + 1) × 0.3 × 64) = 48, added to the right margin.
					alpha = (int) Math.ceil((((float) i / (float)lstSmallBeads.size() * 3) + 1) * d * small_bead_width);
				} else {
					alpha = (int) Math.ceil((((float) (lstSmallBeads.size() - i) / (float)lstSmallBeads.size() * 3) + 1) * d * small_bead_width);

				}
				alpha = calculated_right_for_bead + alpha;

				// Keeps each bead's current layout top and changes only its right margin.
				int top = lstSmallBeads.get(i).getTop();
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				params.setMargins(0, top, alpha, 0);
				lstSmallBeads.get(i).setLayoutParams(params);
			}
		}
	};

	protected void fillSmallBeads(){
		lstSmallBeads = new ArrayList<ImageView>();

		int beadscount;


		// One extra bead beyond full coverage. For example, 1000 / 64 gives 16 + 1 = 17 beads with
		// smallMainBeadIndex = 9, stacked from top 0 without gaps.
		beadscount = (int) Math.ceil((double)layout_height/small_bead_height) + 1;
		smallMainBeadIndex = (int) Math.ceil((double)beadscount / 2.0);
		Resources res = getResources();
		Float rightmargin_px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightmargin, res.getDisplayMetrics());
		int calculated_right_for_bead =  (int) Math.ceil(rightmargin_px) - small_bead_width;
		int top = 0;
		for(int i = 0; i < beadscount; i++){
			ImageView image = new ImageView(getBaseContext());
			image.setImageDrawable(getResources().getDrawable(masbaha_smallbead_id));

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			top = small_bead_height * i;
			int alpha = 0;
			// Bow offsets rise by floor(width × 0.125) per row toward the middle and fall again.
			// With a width of 64 and 10 beads they are 0, 8, 16, 24, 32, 32, 24, 16, 8, 0,
			// subtracted from the right margin.
			if (i < smallMainBeadIndex) {
				alpha = (int) Math.floor(small_bead_width * 0.125) * i;
			} else {
				alpha = (int) Math.floor(small_bead_width * 0.125) * (beadscount - i - 1);
			}

			params.setMargins(0, top, calculated_right_for_bead - alpha, 0);
			Log.i("Masbaha", "Setting Small Beads Margins (top): " + String.valueOf(top));
			masbaha_small_holder.addView(image, params);
			image.requestLayout();
			masbaha_small_holder.requestLayout();
			lstSmallBeads.add(image);

		}

		// The sensor is looked up after the beads exist; a null sensor selects the fixed-offset
		// branch in animatebackgroundBeads.
		sensorService  = (SensorManager) getSystemService(SENSOR_SERVICE);
		sensor = sensorService.getDefaultSensor(Sensor.TYPE_ORIENTATION); 
		if(sensor != null){
			sensorService.registerListener(mySensorEventListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
			Log.i("Masbaha Activity", "Registerered for ORIENTATION Sensor");
		}
		else{
			Log.e("Masbaha Activity", "Failed to Register for ORIENTATION Sensor");
		}
 
	}


	private static SensorManager sensorService;
	/**
	 * Non-null only when a sensor was found; onDestroy checks it before unregistering.
	 */
	private Sensor sensor;

	@Override
	protected void onDestroy() {
		
		super.onDestroy();

		if (sensor != null)
			sensorService.unregisterListener(mySensorEventListener);
		// Stops the repeating error check so it no longer reposts after the activity is gone.
		tempCheck.removeCallbacks(errorCheckRunnable);
		if (mpBead != null)
			mpBead.release();

	}


	@Override
	public void onResume(){      
		super.onResume();
		DeselectAllMenu();
		findViewById(R.id.tabbar_masbaha_btn).setSelected(true);

		tempcounter = (TextView) findViewById(R.id.masbaha_counter);
		lifelongcounter = (TextView) findViewById(R.id.masbaha_counter_lifelong);
		prayersString = getResources().getString(R.string.masbaha_prayers);

		// The session count starts over on every resume, while the lifetime count is reloaded from
		// storage.
		counter_temp = 0;
		bindCounters();
		if(this.currentMasbaha != null && currentMasbaha.ProductID != null )  {
			
			MasbahaDTO checkSame= (MasbahaDTO) MyApplication.GetInfoObject("Emsakieh_Masbaha", new MasbahaDTO());
			// If the stored bead set's ProductID differs from the one this screen was built with,
			// the activity finishes and starts again with the same intent, so the new beads are
			// loaded.
			if(!this.currentMasbaha.ProductID.equals(checkSame.ProductID)){
				Intent intent = getIntent();
				finish();
				startActivity(intent);
			}
		}
	}


	/**
	 * Adds the view's top to each parent's top up to the root. For example, a bead at 900 in a
	 * holder at 150 under the root gives 1050.
	 */
	private int getRelativeTop(View myView) {
		if (myView.getParent() == myView.getRootView())
			return myView.getTop();
		else
			return myView.getTop() + getRelativeTop((View) myView.getParent());

	}

	protected void checkForError(){
		int top = 0;
		if(lstSmallBeads.size() > 0){
			top = getRelativeTop(lstSmallBeads.get(lstSmallBeads.size() - 1));
			// A last small bead whose top, measured from the root, is less than one small-bead
			// height counts as mis-positioned.
			if(top < small_bead_height){
				Log.e("Masbaha", "Error Occured: Last Bead Top is " + String.valueOf(top) + " - Reseting");
				clearresetMasbaha();
			}
		}

	}

	Handler tempCheck = new Handler();
	/**
	 * Reposts itself every second until onDestroy. The first run is 500 ms after onCreate.
	 */
	final Runnable errorCheckRunnable = new Runnable() {
		@Override
		public void run() {

			checkForError();
			tempCheck.postDelayed(errorCheckRunnable, 1000);
		}
	};

	protected void clearresetMasbaha(){
		// setTop exists only from Honeycomb on; below that, nothing is re-stacked. It sets each
		// bead's top bound to i × height directly, not its margins.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			for(int i = 0; i < lstSmallBeads.size(); i++){
				lstSmallBeads.get(i).setTop(small_bead_height * i);
			}
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// The pixel dimension is divided by density and truncated to whole dp. For example, 48 px
		// at density 2 gives 24.
		rightmargin = (int)( getResources().getDimension(R.dimen.masbaha_marginright) / getResources().getDisplayMetrics().density);

		EmsakiehServiceImplementer serviceImplementer = new EmsakiehServiceImplementer();

		try {
			// Records an analytics event for opening this category; JSON serialisation errors are
			// only printed.
			serviceImplementer.RegisterAnalytics(this.GetLiveUserDTOForAnalytics(), AnalyticsAction.LOAD_CATEGORY, JSONJacksonHelper.SerializeObject(new AnalyticsLoadCategory("Masbaha")));
		} catch (JsonGenerationException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		}


		currentMasbaha = (MasbahaDTO) MyApplication.GetInfoObject("Emsakieh_Masbaha", new MasbahaDTO());
		// A stored object with no ProductID is replaced by the default bead set, which is also
		// written back.
		if(currentMasbaha != null  && currentMasbaha.ProductID == null ){
			currentMasbaha = new Masbaha().GetDefault();
			MyApplication.AddInfoObject("Emsakieh_Masbaha", currentMasbaha);
		}
		startInjectingBead();
		// The first error check runs 500 ms after creation.
		tempCheck.postDelayed(errorCheckRunnable, 500);

	}




	@Override  protected int getLayoutResourceId(){
		return R.layout.activity_masbaha;
	}
	@Override
	protected Boolean autoBGChange(){
		return false;
	}
	@Override
	protected void billingEngineNotAvailable() {
		
		super.billingEngineNotAvailable();
	}
	@Override
	void onLoadPurchases(IabResult result, Inventory inv) {
		
		
	}

	@Override
	void onAssertLanguageAction() {
		// A language change rebuilds the activity so resources are reloaded.
		this.recreate();
	}

	@Override
	void billingEngineReady() {
		
		
	}

	@Override
	List<String> billingEngingQueryExtraSKUs() {
		
		// Returns null, so no extra SKUs are queried for this screen.
		return null;
	}

}
