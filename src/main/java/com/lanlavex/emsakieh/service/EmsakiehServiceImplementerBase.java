/*
 * Serializes or templates request data and starts one EmsakiehService per call, choosing POST or
 * GET and optionally overriding the base URL. Each method returns as soon as the task is started;
 * results arrive only through the callback.
 */
package com.lanlavex.emsakieh.service;

import android.content.Context;

import java.io.IOException;

public class EmsakiehServiceImplementerBase {
	/**
	 * Chosen when data is statically an Object; a serialization failure is only printed, and then
	 * no request is made and no callback runs.
	 */
	protected void ExecutePost(EmsakiehServiceMethod method,Object data, final CallBack callback,Context context){
		String jsonData=null;
		try {
			// If serialization throws, jsonData stays null and no request is started.
			jsonData = JSONJacksonHelper.SerializeObject(data);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (jsonData == null) return;
		EmsakiehService service = new EmsakiehService(context,callback);
		service.execute(method,jsonData);

	}
	/**
	 * Sends the string as the body unchanged; callers must pass ready-made JSON or text.
	 */
	protected void ExecutePost(EmsakiehServiceMethod method,String jsonData, final CallBack callback,Context context){
		EmsakiehService service = new EmsakiehService(context,callback);
		service.execute(method,jsonData);

	}
	protected void ExecutePost(EmsakiehServiceMethod method,Object data, final CallBack callback,Context context, String serviceURL){
		String jsonData=null;
		try {
			jsonData = JSONJacksonHelper.SerializeObject(data);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (jsonData == null) return;
		EmsakiehService service = new EmsakiehService(context,callback);
		service.SetServiceURL(serviceURL);
		service.execute(method,jsonData);

	}
	protected void ExecuteGet(EmsakiehServiceMethod method,Object data,final CallBack callBack,Context context){
		// Stays empty when data is null, and the task appends nothing for an empty suffix.
		String queryString = "";
		if(data!=null)
			queryString = ReflectionHelper.ClassToQueryString(data);
		EmsakiehService service = new EmsakiehService(context,callBack);
		service.SetServiceMethodType(RequestMethod.GET);
		service.execute(method,queryString);
	}
	protected void ExecuteGet(EmsakiehServiceMethod method,Object data,final CallBack callBack, Context context,String serviceURL){
		String queryString = "";
		if(data!=null)
			queryString = ReflectionHelper.ClassToQueryString(data);
		EmsakiehService service = new EmsakiehService(context,callBack);
		service.SetServiceURL(serviceURL);
		service.SetServiceMethodType(RequestMethod.GET);
		service.execute(method,queryString);
	}
	protected void ExecuteWeirdGet(EmsakiehServiceMethod method,Object data,final CallBack callBack,Context context,String url){
		String queryString = "";
		if(data!=null)
			queryString = "/"+ReflectionHelper.ClassToWeirdURITemplate(data);
		EmsakiehService service = new EmsakiehService(context,callBack);
		// Null keeps the service_url default the task loaded in its constructor.
		if(url!=null)
			service.SetServiceURL(url);
		service.SetServiceMethodType(RequestMethod.GET);
		service.execute(method,queryString);
	}
}
