package com.lanlavex.emsakieh.billing;

/**
 * The outcome of a billing operation: a response code (0 = OK, as in Google Play's billing
 * service) and a message that carries the code.
 */
public class IabResult {
	int mResponse;
	String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		mMessage = message + " (response: " + response + ")";
	}

	public String getMessage() { return mMessage; }

	public boolean isFailure() { return mResponse != IabHelper.BILLING_RESPONSE_RESULT_OK; }

	@Override
	public String toString() { return "IabResult: " + mMessage; }
}
