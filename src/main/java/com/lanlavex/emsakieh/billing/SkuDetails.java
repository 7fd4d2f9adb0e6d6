package com.lanlavex.emsakieh.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The store listing of one SKU as Google Play's billing service reports it (JSON): its id and
 * its formatted price text.
 */
public class SkuDetails {
	String mSku;
	String mPrice;

	SkuDetails(String jsonSkuDetails) throws JSONException {
		JSONObject o = new JSONObject(jsonSkuDetails);
		mSku = o.getString("productId");
		mPrice = o.optString("price", null);
	}

	public String getPrice() { return mPrice; }
}
