/*
 * Fetches the app's ad module in the background, trying the primary service URL first and then the
 * fallback, and hands the JSON to a new Advertisement. The constructor clears the
 * LOADED_NEW_ADS_MODULE preference before any request is made. When the task finishes, the
 * LoadingAdsConfigurations callback runs unless stopCurrentTask was called first.
 */
package com.lorrevo.management;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.lorrevo.classes.AdConstants;
import com.lorrevo.classes.Advertisement;
import com.lorrevo.classes.Constants;
import com.lorrevo.classes.LoadingAdsConfigurations;

import org.json.JSONObject;

import java.net.HttpURLConnection;

public class GetAdsModule extends AsyncTask<Void, Void, Void> {

    private GetConfigurationsFromWCF getAdsModule;
    private LoadingAdsConfigurations gettingAdsModule;
    private boolean callAdsManager;
    private Context mContext;
    private String [] adsUrls;

    public GetAdsModule(Context context, LoadingAdsConfigurations configurations){
        mContext=context;
        adsUrls = new String[2];
        setServiceUrls();
        callAdsManager =true;
        getAdsModule = new GetConfigurationsFromWCF();
        gettingAdsModule= configurations;
        Utility.AddBooleanInfo(mContext, Constants.LOADED_NEW_ADS_MODULE,false);
    }

    public void setServiceUrls(){
        adsUrls[0] = AdConstants.serviceUrl+"GetAdModule/"+ Utility.getAppGuid(mContext)+"!!2";
        adsUrls[1] = AdConstants.fallBackServiceUrl+"GetAdModule/"+Utility.getAppGuid(mContext)+"!!2";
    }
    protected Void doInBackground(Void... voids) {
        JSONObject jo= getAdsModule.SendHttpGet(adsUrls[0]);
        // Fall back to the second service when the first one does not answer with 200
        if(getAdsModule.checkStatusCode()== HttpURLConnection.HTTP_OK){}else{
            jo= getAdsModule.SendHttpGet(adsUrls[1]);
        }
        // When no JSON arrives, no Advertisement is built, yet the callback below still runs.
        if(jo!=null){
            new Advertisement(mContext,jo);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        Log.i("ADSSDK","the ads manager is getting new rect module");
        if(callAdsManager)
        gettingAdsModule.NewAdsModuleLoaded();

    }
    public void stopCurrentTask(){
        // Only suppresses the callback; the HTTP requests still run to completion.
        callAdsManager = false;
    }
}
