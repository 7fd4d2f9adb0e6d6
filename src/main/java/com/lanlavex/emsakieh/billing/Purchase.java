package com.lanlavex.emsakieh.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as Google Play's billing service reports it (its JSON purchase data). A purchase
 * state of 0 means purchased. Data without a product id, state or token is refused.
 */
public class Purchase {
	String mSku;
	String mToken;
	int mPurchaseState;

	Purchase(String jsonPurchaseInfo) throws JSONException {
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		mSku = o.getString("productId");
		mPurchaseState = o.getInt("purchaseState");
		mToken = o.getString("purchaseToken");
	}

	public String getSku() { return mSku; }

	public String getToken() { return mToken; }

	public int getPurchaseState() { return mPurchaseState; }
}
