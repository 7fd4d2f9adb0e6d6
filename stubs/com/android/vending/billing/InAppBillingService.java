// Stand-in for Google Play's in-app billing service, declared in the app's manifest: it answers unpaid. Billing and subscriptions are supported, every SKU asked about has a price, nothing is owned, and every purchase is refused (3 BILLING_UNAVAILABLE; 7 ITEM_ALREADY_OWNED for an owned SKU). Only tests mark SKUs as bought (src/test).
package com.android.vending.billing;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InAppBillingService extends Service {
	/** Bought SKU to its item type ("inapp" or "subs"). Empty unless a test fills it. */
	static final Map<String, String> paid = new ConcurrentHashMap<String, String>();

	@Override
	public IBinder onBind(Intent intent) {
		return new IInAppBillingService.Stub() {
			@Override
			public int isBillingSupported(int apiVersion, String packageName, String type) {
				return apiVersion >= 3 && ("inapp".equals(type) || "subs".equals(type)) ? 0 : 3;
			}

			@Override
			public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
				ArrayList<String> details = new ArrayList<String>();
				for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST"))
					details.add(json("productId", sku, "type", type, "price", "subs".equals(type) ? "$1.99" : "$0.99"));
				return reply(0, "DETAILS_LIST", details);
			}

			@Override
			public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
				return reply(paid.containsKey(sku) ? 7 : 3, null, null);
			}

			@Override
			public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
				ArrayList<String> data = new ArrayList<String>();
				for (Map.Entry<String, String> e : paid.entrySet())
					if (e.getValue().equals(type))
						data.add(json("packageName", packageName, "productId", e.getKey(), "purchaseState", 0, "purchaseToken", "token." + e.getKey()));
				return reply(0, "INAPP_PURCHASE_DATA_LIST", data);
			}
		};
	}

	static Bundle reply(int responseCode, String listKey, ArrayList<String> list) {
		Bundle b = new Bundle();
		b.putInt("RESPONSE_CODE", responseCode);
		if (listKey != null) b.putStringArrayList(listKey, list);
		return b;
	}

	static String json(Object... keysAndValues) {
		Map<String, Object> m = new HashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
		return new JSONObject(m).toString();
	}
}
