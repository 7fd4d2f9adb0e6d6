package com.android.vending.billing;

/** Test-only: sets the billing stand-in to paid for a SKU, or back to unpaid. */
public class PaidBilling {
	public static void buy(String itemType, String sku) { InAppBillingService.paid.put(sku, itemType); }

	public static void reset() { InAppBillingService.paid.clear(); }
}
