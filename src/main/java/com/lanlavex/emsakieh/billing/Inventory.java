package com.lanlavex.emsakieh.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * What an inventory query found: the owned purchases and the SKU details, both by SKU. An empty
 * inventory means nothing is owned and no prices are known.
 */
public class Inventory {
	Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();
	Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	/** Null when the SKU was not queried or is unknown to the store. */
	public SkuDetails getSkuDetails(String sku) { return mSkuMap.get(sku); }

	/** Null when the SKU is not owned. */
	public Purchase getPurchase(String sku) { return mPurchaseMap.get(sku); }

	public boolean hasPurchase(String sku) { return mPurchaseMap.containsKey(sku); }

	void addSkuDetails(SkuDetails d) { mSkuMap.put(d.mSku, d); }

	void addPurchase(Purchase p) { mPurchaseMap.put(p.getSku(), p); }
}
