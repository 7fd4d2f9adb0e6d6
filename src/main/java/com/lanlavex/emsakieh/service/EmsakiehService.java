/*
 * Runs one HTTP request to the JSON service on a background thread, shows a progress dialog when
 * given a context, and passes an EmsakiehServiceOutput to the callback on completion. Callers set
 * the base URL and method before execute. params[0] names the endpoint appended to the base, and
 * params[1] is either the JSON body or a suffix for GET.
 */
package com.lanlavex.emsakieh.service;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.lanlelor.ramadan.MyApplication;
import com.lanlelor.ramadan.R;

public class EmsakiehService extends AsyncTask<Object,Integer,EmsakiehServiceOutput>{
	private CallBack mCallBack;
	private ProgressDialog progressDialog;
	private Context mContext;
	private String serviceBaseURL;
	/**
	 * Null means POST; ExecuteGet and ExecuteWeirdGet set GET.
	 */
	private RequestMethod rm=null;
	
	public EmsakiehService(Context context,CallBack callBack){
		mContext = context;
		mCallBack = callBack;
		serviceBaseURL = MyApplication.getAppContext().getString(R.string.service_url);
	}
	
	public void SetServiceURL(String serviceURL){
		this.serviceBaseURL=serviceURL;
	}
	
	public void SetServiceMethodType(RequestMethod rm){
		this.rm = rm;
	}
	
	@Override
    public void onPreExecute() {
        if(mContext!=null){
                progressDialog = new ProgressDialog(mContext);
                progressDialog.setMessage("Loading");
                progressDialog.setTitle("Please wait");
                progressDialog.show();
        }
    }

    @Override
    protected void onPostExecute(EmsakiehServiceOutput result) {
        if(mContext!=null){
        	// Only reached when onPreExecute created the dialog, since both check the same
        	// context.
        	if (progressDialog.isShowing()) {
        		
        		try {
        			progressDialog.dismiss();
        		} catch (Exception e) {
        		e.printStackTrace();
        	}
          }
        }
        if(mCallBack!=null)
        	mCallBack.run(result);
    }

	@Override
	protected EmsakiehServiceOutput doInBackground(Object... params) {
		
		EmsakiehServiceOutput result = new EmsakiehServiceOutput();
		RestClient rc = new RestClient(serviceBaseURL+params[0].toString());
		rc.AddHeader("Content-type", "application/json");
		rc.AddHeader("Accept", "application/json");
		// Null or POST sends params[1] as the JSON body; GET appends it to the URL only when it is
		// non-empty; any other value adds neither.
		if(rm != null && rm != RequestMethod.POST){
			if(rm == RequestMethod.GET){
				if(params[1].toString().length()>0)
					rc.SetURL(serviceBaseURL+params[0].toString()+params[1].toString());
			}
		}else{
			rc.AddJsonBody(params[1].toString());
		}
		// The body may carry purchase receipts and push tokens, so only its size is logged
		Log.i("", "the post object length is: "+params[1].toString().length());
		
		try
		{
			// Anything but GET, including null, executes as POST.
			if(this.rm == RequestMethod.GET)
				rc.Execute(RequestMethod.GET);
			else
				rc.Execute(RequestMethod.POST);
		}
		catch (Exception e)
		{
			// On failure only message is set; the response code and body keep their defaults, and
			// the callback still runs.
			result.message=e.getMessage();
			e.printStackTrace();
			
			return result;
		}
		
		result.message = rc.getErrorMessage();
		result.responseCode = rc.getResponseCode();
		result.response = rc.getResponse();
		
		return result;
	}
}
