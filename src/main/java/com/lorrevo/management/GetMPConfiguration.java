/*
 * Downloads the app's configuration in the background and decides whether the stored configuration
 * and the ad module must be refreshed. The downloaded MinorVersion and adsVersion are parsed as
 * integers and compared with the values in Constants.cdb, which must exist before execute.
 * Afterwards the callback receives the stored configs and two flags: whether the configuration was
 * replaced, and whether a new ad module should be fetched.
 */
package com.lorrevo.management;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.lorrevo.classes.AdConstants;
import com.lorrevo.classes.Constants;
import com.lorrevo.classes.LoadingAdsConfigurations;
import com.lorrevo.classes.MPConfigurations;

import java.net.HttpURLConnection;

public class GetMPConfiguration extends AsyncTask<Void, Void, Void> {

    private GetConfigurationsFromWCF getAppInfo;
    private NewConfigs addNewConfiguration;
    private Activity mContext;
    private boolean getNewAdsModule;
    private boolean minorVersionChanged;
    private LoadingAdsConfigurations configurationsLoaded;
    private String [] configUrls;



    public GetMPConfiguration(Activity context, LoadingAdsConfigurations ConfigurationsLoaded){
        mContext=context;
        getNewAdsModule = false;
        minorVersionChanged  =false;
        configUrls = new String[2];
        setServiceUrls();
        addNewConfiguration = new NewConfigs(mContext);
        getAppInfo = new GetConfigurationsFromWCF();
        configurationsLoaded = ConfigurationsLoaded;
    }

    public void setServiceUrls(){
        configUrls[0] = AdConstants.serviceUrl+"GetConfig/"+ Utility.getAppGuid(mContext)+"!!2";
        configUrls[1] = AdConstants.fallBackServiceUrl+"GetConfig/"+Utility.getAppGuid(mContext)+"!!2";
    }
    protected Void doInBackground(Void... voids) {
         // Offline, both flags stay false here, though onPostExecute may still set
         // getNewAdsModule.
         if(Utility.isConnectedToInternet(mContext)) {
             MPConfigurations configurations = new MPConfigurations(getAppInfo.SendHttpGet(configUrls[0]));
             if(getAppInfo.checkStatusCode()== HttpURLConnection.HTTP_OK){}else{
                 configurations = new MPConfigurations(getAppInfo.SendHttpGet(configUrls[1]));
             }
             if(!configurations.isEmpty()){
                 // No stored MinorVersion means the configuration is stored for the first time,
                 // and both flags are set.
                 if(Constants.cdb.findField("MinorVersion")== null){
                     addNewConfiguration.add(configurations);
                     getNewAdsModule = true;
                     minorVersionChanged = true;
                 }else{
                     if(configurations.getMinorVersion()!= null) {
                         try{
                             // Example: a stored value of 3 and a downloaded value of 5 store the
                             // new configuration and set both flags. Stored 5 and downloaded 5,
                             // with adsVersion stored as 2 and downloaded as 4, only request a new
                             // ad module and write 4 as adsVersion.
                             if (Integer.parseInt(Constants.cdb.findField("MinorVersion")) < Integer.parseInt(configurations.getMinorVersion())) {

                                 getNewAdsModule = true;
                                 minorVersionChanged = true;
                                 addNewConfiguration.add(configurations);

                             }
                             else{
                                 if(configurations.getAdsVersion()!= null) {
                                     if(Integer.parseInt(Constants.cdb.findField("adsVersion")) < Integer.parseInt( configurations.getAdsVersion())){
                                         Log.i("ADSSDK","l mafroud inno yinjab new ads module");
                                         getNewAdsModule =true;
                                         Constants.cdb.updateField("adsVersion",configurations.getAdsVersion());
                                     }
                                 }
                             }
                         }catch (NumberFormatException ex){}

                     }
                 }
             }
         }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        Log.i("ADSSDK","the minor vers.ion is: "+getNewAdsModule);
        // An ad module not marked as loaded is requested whatever the version check found.
        if(!Utility.GetBooleanInfo(mContext,Constants.LOADED_NEW_ADS_MODULE))
            getNewAdsModule = true;
        configurationsLoaded.ConfigurationsLoaded(Constants.cdb.getConfigs(),minorVersionChanged,getNewAdsModule);

    }
    public void stopCurrentTask(){

    }



}
