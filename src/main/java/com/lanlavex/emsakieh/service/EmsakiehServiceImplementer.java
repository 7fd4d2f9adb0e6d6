/*
 * Turns app-level actions such as purchase validation, prayer-text lookup, analytics, push
 * registration and config fetches into service calls, and fills fixed app identifiers into the
 * request objects before handing them to the base class. Calls without a callback and context are
 * fire-and-forget: no dialog shows and the result is dropped.
 */
package com.lanlavex.emsakieh.service;

import android.content.Context;

import com.lanlavex.emsakieh.dto.AndroidProductInAppRegisteration;
import com.lanlavex.emsakieh.dto.ConfigRequestDTO;
import com.lanlavex.emsakieh.dto.DoaaRequestDTO;
import com.lanlavex.emsakieh.dto.LiveUser;
import com.lanlavex.emsakieh.dto.LanlaVexAnalytics;
import com.lanlavex.emsakieh.dto.ProductPurchaseTransactionLog;
import com.lanlavex.emsakieh.dto.iOSPushBundle;
import com.lanlavex.emsakieh.dto.iOSPushBundleDetails;
import com.lanlavex.emsakieh.dto.iOSPushRemoveItem;
import com.lanlelor.ramadan.MyApplication;
import com.lanlelor.ramadan.R;

public class EmsakiehServiceImplementer extends EmsakiehServiceImplementerBase{
	
	//1-Registeration
	public void RegisterAndroidSusbscription(AndroidProductInAppRegisteration aData,final CallBack callBack, Context context){
		// Overwrites whatever GUID and package name the caller set, so these fields must not be
		// relied on as inputs.
		aData.GUID =  "YOUR_APP_GUID";
		aData.PackageName = "com.lanlelor.ramadan";
		this.ExecutePost(EmsakiehServiceMethod.ValidateAndroidAppProductSubscription, aData, callBack, context);
	}
	public void RegisterAndroidInAppPurchase(AndroidProductInAppRegisteration aData,final CallBack callBack, Context context){
		aData.GUID =  "YOUR_APP_GUID";
		aData.PackageName = "com.lanlelor.ramadan";
		this.ExecutePost(EmsakiehServiceMethod.ValidateAndroidAppProductReceipt, aData, callBack, context);
	}
	public void GetDouaa(int DouaaId, int LanguageID,final CallBack callBack, Context context){
		DoaaRequestDTO dto = new DoaaRequestDTO();
		dto.DoaaID = DouaaId;
		dto.LanguageID = LanguageID;
		// Passes the same service_url resource EmsakiehService already loads by default; the DTO
		// becomes a path segment, not a query or a body.
		this.ExecuteWeirdGet(EmsakiehServiceMethod.GetDoaa, dto, callBack, context,context.getString(R.string.service_url));
	}
	public void RegisterLiveUser(LiveUser dto){
		this.ExecutePost(EmsakiehServiceMethod.RegisterLiveUser, dto, null, null);
	}
	public void RemoveLiveUser(LiveUser dto){
		this.ExecutePost(EmsakiehServiceMethod.RemoveLiveUser, dto, null, null);
	}
	public void SendContactUs(String data, final CallBack callBack){
		// A String argument picks the overload that sends the text as the body without JSON
		// serialization.
		this.ExecutePost(EmsakiehServiceMethod.SendContactUs, data, callBack, null);
	}
	
	public void RegisterAnalytics(LanlaVexAnalytics aData,AnalyticsAction analyticsAction, String params) {
		// toString yields the server string; MASBAHA, for example, becomes "Masbaha".
		aData.InAppAction=analyticsAction.toString();
		aData.Parameters = params;
		this.ExecutePost(EmsakiehServiceMethod.RegisterAnalytics, aData, null, null);
    }
	
	public void RegisterPurcahseTransaction(ProductPurchaseTransactionLog ppTransactionLog){
		this.ExecutePost(EmsakiehServiceMethod.RegisterProductTransaction, ppTransactionLog, null, null);
	}
	
	public void RegisterForPush(String deviceToken, Context context){
		iOSPushBundle bundle = new iOSPushBundle();
		bundle.BundleName = MyApplication.getAppContext().getPackageName(); 
		bundle.GUID="YOUR_APP_GUID";
		// The same platform value 2 is sent in config requests, and as the string "2" when
		// unregistering.
		bundle.PlatformId = 2;
		bundle.Token = deviceToken;
		
		// The callback is empty and the context null, so no dialog shows and the response is
		// ignored; the context parameter is not used.
		this.ExecutePost(EmsakiehServiceMethod.RegisterIOSPush, bundle, new CallBack() {
			
			@Override
			public void run(Object... obj) {
			}
		  },null);
	}
	public void RegisterForPush2(iOSPushBundleDetails iOSPushBundleDetails, Context context){
		this.ExecutePost(EmsakiehServiceMethod.RegisterIOSPushDetails, iOSPushBundleDetails, new CallBack() {
			
			@Override
			public void run(Object... obj) {
			}
		  },null);
	}
	public void UnRegisterFromPush(String deviceToken, Context context){
		iOSPushRemoveItem bundle = new iOSPushRemoveItem();
		bundle.BundleName = MyApplication.getAppContext().getPackageName();
		// This DTO takes the platform as a string, unlike iOSPushBundle.
		bundle.PlatformId = Integer.toString(2);
		bundle.Token = deviceToken;
		
		this.ExecutePost(EmsakiehServiceMethod.UnRegisterIOSPush, bundle, new CallBack() {
			
			@Override
			public void run(Object... obj) {
			}
		  },null);
	}
	public void GetMajorMinorVersions(final CallBack callBack){
		ConfigRequestDTO dto = new ConfigRequestDTO();
		dto.AppGuid =  "YOUR_APP_GUID";
		dto.PlatformID = 2;
		// A null URL keeps the default base; a null context means no progress dialog.
		this.ExecuteWeirdGet(EmsakiehServiceMethod.GetConfig, dto, callBack, null,null);
	}
	public void GetAdsModule(final CallBack callBack){
		ConfigRequestDTO dto = new ConfigRequestDTO();
		dto.AppGuid =  "YOUR_APP_GUID";
		dto.PlatformID = 2;
		this.ExecuteWeirdGet(EmsakiehServiceMethod.GetAdModule, dto, callBack, null,null);
	}

}
