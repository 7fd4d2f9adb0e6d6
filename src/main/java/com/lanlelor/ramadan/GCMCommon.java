package com.lanlelor.ramadan;

import android.content.Context;
import android.content.Intent;

/**
 * Common values for GCM messaging.
 */
public final class GCMCommon {
	
	/**
	 * Base URL of the server.
	 */
	static final String SERVER_URL = null;

	/**
	 * Google API project id registered to use GCM.
	 */
	static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	/**
	 * Tag used on log messages.
	 */
	static final String TAG = "GCMEmsakieh";

	/**
	 * Action sent by displayMessage. Receivers must register for this exact string and read the
	 * text from EXTRA_MESSAGE.
	 */
	static final String DISPLAY_MESSAGE_ACTION =
	        "com.lanlelor.ramadan.DISPLAY_MESSAGE";

	static final String EXTRA_MESSAGE = "message";

	/**
	 * Notifies UI to display a message.
	 *
	 * @param context application's context.
	 * @param message message to be displayed.
	 */
	static void displayMessage(Context context, String message) {
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		intent.putExtra(EXTRA_MESSAGE, message);
		context.sendBroadcast(intent);
	}
}
