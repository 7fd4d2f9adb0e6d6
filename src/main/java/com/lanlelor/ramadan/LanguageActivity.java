/*
 * Language picker with two buttons, language id 1 for Arabic and 2 for English. onCreate selects
 * the button for the current language. A click applies the new language through the language
 * controller and, only if that succeeds, moves the selection and restarts the app.
 */
package com.lanlelor.ramadan;

import android.os.Bundle;
import android.view.View;

import com.lanlavex.emsakieh.billing.IabResult;
import com.lanlavex.emsakieh.billing.Inventory;

import java.util.List;

public class LanguageActivity extends GeneralActivity {

	@Override
	protected int getLayoutResourceId() {
		return R.layout.activity_language;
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
	
	private void DeselectOtherLanguages (){
		
		View language_english = findViewById(R.id.languagepage_english);	
		View language_arabic = findViewById(R.id.languagepage_arabic);
		
		language_english.setSelected(false);
		language_arabic.setSelected(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		final View language_english = findViewById(R.id.languagepage_english);	
		final View language_arabic = findViewById(R.id.languagepage_arabic);	

		// This assumes MyApplication.languageController is already set, because it is used without
		// a null check. Any id other than 1 or 2 leaves both buttons unselected.
		int currentLanguage = MyApplication.languageController.GetAppLanguageID();
		
		
		// 1 is Arabic, 2 is English
		switch (currentLanguage){
		
			case 1:
				language_arabic.setSelected(true);
				break;
				
			case 2:
				language_english.setSelected(true);
				break;
		}
		
		
		language_english.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// If SetAppLanguageID returns false, the selection stays as it was and the app is
				// not restarted.
				if (MyApplication.languageController.SetAppLanguageID(2, getBaseContext()) == true){
			
					DeselectOtherLanguages ();
					
					
					view.setSelected(true);
					
					// The restart is done by GeneralActivity's RestartApp.
					RestartApp();
				}
			}
		});
		
	
		language_arabic.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Arabic uses the same steps as English, with language id 1.
				if (MyApplication.languageController.SetAppLanguageID(1, getBaseContext()) == true){
			
					DeselectOtherLanguages ();
					
					
					view.setSelected(true);
					
					RestartApp();
				}
			}
		});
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
