/*
 * Shows a supplication text fetched from the service, logs an analytics event when the screen
 * opens, and shares the text as an image. onCreate sends the analytics event and then calls
 * LoadDoaa once. LoadDoaa either shows a no-connection dialog or asks the service for the text,
 * and its callback updates lblDouaa through douaaHandler. ShareDouaa calls GetDouaaImage to turn
 * douaa_wrapper into a JPEG file, then sends the file's provider URI in an ACTION_SEND intent.
 */
package com.lanlelor.ramadan;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mazenyouniss.mycarousel.MyUtility;
import com.lanlavex.emsakieh.billing.IabResult;
import com.lanlavex.emsakieh.billing.Inventory;
import com.lanlavex.emsakieh.dto.AnalyticsLoadCategory;
import com.lanlavex.emsakieh.dto.DoaaResponseDTO;
import com.lanlavex.emsakieh.service.AnalyticsAction;
import com.lanlavex.emsakieh.service.CallBack;
import com.lanlavex.emsakieh.service.EmsakiehServiceImplementer;
import com.lanlavex.emsakieh.service.EmsakiehServiceOutput;
import com.lanlavex.emsakieh.service.JSONJacksonHelper;
import com.lanlavex.emsakieh.service.ServiceCallBackHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;

public class DouaaActivity extends GeneralActivity {

	/**
	 * This Handler binds to the looper of the thread that builds the activity, which is the main
	 * thread. Posting to it moves the service callback's view update onto that thread.
	 */
	Handler douaaHandler = new Handler();
	/**
	 * Nothing in this class reassigns this field, so every GetDouaa request passes -1.
	 */
	int lastDoaaID = -1;

	@Override
	public void onResume() {
		super.onResume();
		
		Log.i("", "the density height " + MyUtility.getHeightInDP(this));

	}
	
	/**
	 * The View argument is never read. onCreate calls this with null, and a layout click handler
	 * can call it too.
	 */
	public void LoadDoaa (View v){
		
		if (!isInternetAvailable())
		{
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			String noInternetALertTxt = getResources().getString(R.string.no_internet);
			
	    	builder.setMessage(noInternetALertTxt)
	    	       .setCancelable(false)
	    	       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
	    	           public void onClick(DialogInterface dialog, int id) {
	    	               //Nothing to do on the button click
	    	           }
	    	       });
	    	// Create the AlertDialog object and show it
	    	AlertDialog alert = builder.create();
			
	    	alert.show();
			
		}	
		else
		{
		
		
			EmsakiehServiceImplementer emsakiehService = new EmsakiehServiceImplementer();
			emsakiehService.GetDouaa(lastDoaaID,  MyApplication.languageController.GetAppLanguageID(), new CallBack() {
				
				@Override
				public void run (Object ...results) {
					
					// The callback may run on a thread other than the UI thread, so the label is
					// updated only inside the posted Runnable.
					douaaHandler.post(new Runnable() {
						public void run() {
				
							DoaaResponseDTO dto = new DoaaResponseDTO();
							// The label changes only when the helper returns an object. A null
							// result leaves the text that was shown before.
							DoaaResponseDTO servObj = (DoaaResponseDTO) ServiceCallBackHelper.RunHandler((EmsakiehServiceOutput) results[0], dto, DouaaActivity.this);
							
							if (servObj != null)
							{
								TextView doaatextView = (TextView) findViewById(R.id.lblDouaa);
								// The body is HTML markup, so Html.fromHtml renders it instead of
								// showing the raw tags.
								doaatextView.setText(Html.fromHtml(servObj.GetIslamicCalendarDoaaItemsResult.Body));
							}
							
						}
					});
				}
			}, this);
		
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		EmsakiehServiceImplementer emsakiehService = new EmsakiehServiceImplementer();
		try {
			// If serialization fails, the stack trace is printed and the screen still loads. In
			// that case the analytics call is skipped.
			String loadCategoryJson = JSONJacksonHelper.SerializeObject(new AnalyticsLoadCategory("Douaa"));
			emsakiehService.RegisterAnalytics(GetLiveUserDTOForAnalytics(), AnalyticsAction.LOAD_CATEGORY, loadCategoryJson);
		} catch (JsonGenerationException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		}

		// The first load happens as soon as the screen is created, with no user action.
		LoadDoaa(null);

	}
	
	
	/**
	 * Captures douaa_wrapper as a JPEG in the app's external pictures folder and returns a
	 * provider URI. Returns null if the view or its drawing cache is missing, or the file can't be
	 * written.
	 */
	public Uri GetDouaaImage()
	{
		
		ImageView refreshImgButton = (ImageView) findViewById(R.id.refreshBtn);
		// The refresh button is hidden so it does not appear in the snapshot. It is shown again
		// right after getDrawingCache returns.
		refreshImgButton.setVisibility(View.GONE);
		
		View v = findViewById(R.id.douaa_wrapper);
		if (v != null) {
			v.setDrawingCacheEnabled(true);
			v.buildDrawingCache();
			Bitmap bmp = v.getDrawingCache();
			refreshImgButton.setVisibility(View.VISIBLE);
			if (bmp != null) {

					ByteArrayOutputStream jpegout = new ByteArrayOutputStream();
					// A quality of 50 keeps the shared file small.
					bmp.compress(Bitmap.CompressFormat.JPEG, 50, jpegout);

					byte[] byteJpeg = jpegout.toByteArray();
					
					// The file name is fixed, so each share overwrites the image from the previous
					// one.
					File imageFile = new File(this.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
							+ File.separator + "temporary_douaa.jpeg");

					FileOutputStream imageOutputStream;
					try {
						// createNewFile returns false when the file already exists. That is
						// harmless, because FileOutputStream truncates the file anyway.
						imageFile.createNewFile();
						imageOutputStream = new FileOutputStream(imageFile);
						imageOutputStream.write(byteJpeg);
						imageOutputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
						return null;
					}
					
					// A provider URI lets the receiving app read a file in this app's private
					// external folder.
					return MyApplication.getUriFromFileProvider(this, imageFile);
			}
			
	
		}
		return null;
		
	}
	
	public void ShareDouaa (View view){
		
		TextView doaatextView = (TextView) findViewById(R.id.lblDouaa);

		Intent i = new Intent();
		i.setAction(Intent.ACTION_SEND);
		// This flag gives the target app read access to the content URI attached below.
		i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		Uri uri = null;

		uri = GetDouaaImage();
		// If no image could be made, nothing is shared and no message is shown.
		if (uri == null) return;
		i.putExtra(Intent.EXTRA_STREAM, uri);

		MyApplication.grantUriPermission(i, uri);

		i.setType("image/jpeg");
		startActivity(i);
	}

	@Override
	protected Boolean autoBGChange (){
		return true;
	}
	
	@Override
	protected int getLayoutResourceId() {
		return R.layout.activity_douaa;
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

	public void HideThisForm (View v){
		
		
		finish();
	
	
		overridePendingTransition(R.anim.animation_fadein_lighten, R.animator.animation_slideout);
		
		
		
	}

	@Override
	void onAssertLanguageAction() {
		// recreate rebuilds the activity so its layout and strings are loaded again.
		recreate();
	}
	
}
