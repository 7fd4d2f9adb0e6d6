package com.lanlavex.emsakieh.service;

import android.content.Context;
import android.widget.Toast;

import com.lanlavex.emsakieh.dto.ErrorReturn;

/**
 * Reads a service reply into an object of the template's class, on the main thread.
 */
public class ServiceCallBackHelper {

	/**
	 * Null when the reply is not a 200 with a readable body. A server fault's ErrorMessage is
	 * shown on the context.
	 */
	public static Object RunHandler(EmsakiehServiceOutput output, Object template, Context context) {
		if (output == null || output.response == null || output.response.trim().length() == 0)
			return null;
		try {
			if (output.responseCode == 200)
				return JSONJacksonHelper.Deserialize(output.response, template);
			ErrorReturn error = (ErrorReturn) JSONJacksonHelper.Deserialize(output.response, new ErrorReturn());
			if (context != null && error.ErrorMessage != null)
				Toast.makeText(context, error.ErrorMessage, Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
