/*
 * Keeps one billing session's state in fields that every operation shares. mSetupDone and mService
 * gate each call, mAsyncInProgress lets only one purchase or inventory query run, and mRequestCode
 * with mPurchaseListener tie a started purchase to its later activity result. startSetup must
 * succeed before launchPurchaseFlow or queryInventoryAsync do more than report a failure. Service
 * replies arrive as Bundles whose RESPONSE_CODE getResponseCode reads, and purchase and SKU JSON
 * become Purchase and SkuDetails objects gathered in an Inventory. dispose unbinds and drops the
 * purchase listener, so a later activity result is ignored.
 */
package com.lanlavex.emsakieh.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * In-app billing through the billing service (API version 3) that the app's manifest declares
 * under the action com.android.vending.billing.InAppBillingService.BIND.
 * startSetup binds to it; the inventory query runs on a background thread and answers on the main
 * thread; a started purchase answers through handleActivityResult. Every failure reaches the
 * caller's listener as a failure IabResult and is never thrown. One operation runs at a time.
 */
public class IabHelper {
	/**
	 * Response codes of the billing service that the helper itself tests for.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	/**
	 * The negative codes are produced by this helper, not by the service, for failures it detects
	 * on its own side.
	 */
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE = -1009;
	public static final int IABHELPER_ASYNC_IN_PROGRESS = -1011;

	public static final String ITEM_TYPE_INAPP = "inapp";
	public static final String ITEM_TYPE_SUBS = "subs";

	/**
	 * Bundle keys of the billing service's requests and replies.
	 */
	static final int API_VERSION = 3;
	static final String RESPONSE_CODE = "RESPONSE_CODE";
	static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
	static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";
	static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	Context mContext;
	/**
	 * Bound to the main looper, so whatever thread posts to it, queued work runs on the main
	 * thread.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper());
	IInAppBillingService mService;
	ServiceConnection mServiceConn;
	boolean mSetupDone = false;
	boolean mSubscriptionsSupported = false;
	boolean mAsyncInProgress = false;
	int mRequestCode;
	OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context ctx) {
		// The application context outlives any Activity; the Activity a purchase needs is passed
		// to each launchPurchaseFlow call instead.
		mContext = ctx.getApplicationContext();
	}

	/**
	 * Binds to the billing service and checks that it supports in-app items (and whether it
	 * supports subscriptions). The listener hears success only when in-app billing is usable.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				if (mServiceConn == null) return; // disposed before the service answered
				mService = IInAppBillingService.Stub.asInterface(service);
				// Preset failure that stands when the binder yields no service or in-app billing
				// is not supported.
				IabResult result = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable.");
				try {
					String packageName = mContext.getPackageName();
					if (mService != null && mService.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_INAPP) == BILLING_RESPONSE_RESULT_OK) {
						// Subscriptions are asked about only after in-app items pass; their
						// refusal does not fail the setup.
						mSubscriptionsSupported = mService.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_SUBS) == BILLING_RESPONSE_RESULT_OK;
						mSetupDone = true;
						result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.");
					}
				} catch (RemoteException e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing.");
				}
				// ServiceConnection callbacks run on the main thread, so the listener hears
				// success or failure there.
				if (listener != null) listener.onIabSetupFinished(result);
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}
		};
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage(mContext.getPackageName());
		// When binding fails, the connection is cleared so dispose does not try to unbind it.
		if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
			mServiceConn = null;
			if (listener != null) listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
		}
	}

	/** Unbinds from the billing service. The helper cannot be used afterwards. */
	public void dispose() {
		// Clearing mPurchaseListener makes handleActivityResult return false for a purchase that
		// was still open.
		mSetupDone = false;
		if (mServiceConn != null) mContext.unbindService(mServiceConn);
		mServiceConn = null;
		mService = null;
		mPurchaseListener = null;
	}

	public boolean subscriptionsSupported() { return mSubscriptionsSupported; }

	public boolean shortcut_IsSetupDone() { return mSetupDone; }

	public boolean shortcut_AsyncInProgress() { return mAsyncInProgress; }

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		launchPurchaseFlow(act, sku, ITEM_TYPE_INAPP, requestCode, listener, extraData);
	}

	public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		launchPurchaseFlow(act, sku, ITEM_TYPE_SUBS, requestCode, listener, extraData);
	}

	/**
	 * Asks the service for the buy screen of the SKU and starts it for a result under requestCode.
	 * When the service refuses, or a check fails, the listener hears the failure at once.
	 */
	void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		// Checks run in order: setup, then a running operation, then subscription support. For
		// example, a subscription bought while subscriptions are unsupported fails with -1009
		// without calling the service.
		IabResult failure;
		if (!mSetupDone || mService == null) {
			failure = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "In-app billing is not set up.");
		} else if (mAsyncInProgress) {
			failure = new IabResult(IABHELPER_ASYNC_IN_PROGRESS, "Another billing operation is in progress.");
		} else if (itemType.equals(ITEM_TYPE_SUBS) && !mSubscriptionsSupported) {
			failure = new IabResult(IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE, "Subscriptions are not available.");
		} else {
			try {
				Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, itemType, extraData);
				int response = getResponseCode(buyIntentBundle);
				// The intent is read only from an OK reply; otherwise it stays null and the
				// reply's code is reported.
				PendingIntent pendingIntent = response == BILLING_RESPONSE_RESULT_OK ? (PendingIntent) buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT) : null;
				if (pendingIntent == null) {
					// An OK reply without an intent becomes -1002, and any other reply keeps its
					// own code, so a service code of 7 reaches the listener as 7.
					failure = new IabResult(response == BILLING_RESPONSE_RESULT_OK ? IABHELPER_BAD_RESPONSE : response, "Unable to buy item " + sku + ".");
				} else {
					// The request code, listener and busy flag are set before the buy screen
					// starts, so handleActivityResult can match the result and other operations
					// are refused meanwhile.
					mRequestCode = requestCode;
					mPurchaseListener = listener;
					mAsyncInProgress = true;
					act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
					// On success the listener is not called here; it hears the outcome through
					// handleActivityResult.
					return;
				}
			} catch (IntentSender.SendIntentException e) {
				// Undoes the state set just before the failed start, so the helper is not left
				// busy.
				mAsyncInProgress = false;
				mPurchaseListener = null;
				failure = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send the purchase intent.");
			} catch (RemoteException e) {
				// getBuyIntent is the only remote call, and it comes before any state is set, so
				// nothing needs undoing here.
				failure = new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while starting the purchase flow.");
			}
		}
		if (listener != null) listener.onIabPurchaseFinished(failure, null);
	}

	/**
	 * To be called from the activity's onActivityResult. Returns false when the result is not
	 * the one of the running purchase flow; otherwise hands the outcome to its listener.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// A foreign request code, or no purchase waiting, leaves the state untouched and lets the
		// caller handle the result.
		if (requestCode != mRequestCode || mPurchaseListener == null) return false;
		// The listener and busy flag are cleared before the listener runs, so it may start another
		// operation, and a repeated result returns false.
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;
		mAsyncInProgress = false;
		// A missing intent, or one without extras, counts as -1002; extras lacking RESPONSE_CODE
		// count as OK.
		int response = data == null ? IABHELPER_BAD_RESPONSE : getResponseCode(data.getExtras());
		String purchaseData = data == null ? null : data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
		IabResult result;
		Purchase purchase = null;
		// Cancelling is reported as code 1, whatever response code the intent carries.
		if (resultCode == Activity.RESULT_CANCELED) {
			result = new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled.");
		} else if (resultCode != Activity.RESULT_OK || response != BILLING_RESPONSE_RESULT_OK || purchaseData == null) {
			// For example, RESULT_OK with code 0 but no purchase data gives -1002, while code 7 is
			// passed on as 7.
			result = new IabResult(response == BILLING_RESPONSE_RESULT_OK ? IABHELPER_BAD_RESPONSE : response, "Problem purchasing item.");
		} else {
			try {
				// Purchase demands productId, purchaseState and purchaseToken, so data missing any
				// of them is reported as -1002.
				purchase = new Purchase(purchaseData);
				result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success.");
			} catch (JSONException e) {
				result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
			}
		}
		listener.onIabPurchaseFinished(result, purchase);
		return true;
	}

	/**
	 * Queries owned items and subscriptions and, when querySkuDetails is set, the details of the
	 * owned SKUs and of moreSkus (in-app items; may be null) on a background thread. The listener
	 * gets the result on the main thread, always with an inventory (empty when nothing was read).
	 */
	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus, final QueryInventoryFinishedListener listener) {
		// The service is copied to a local, so the background thread keeps using this reference
		// even if dispose clears mService.
		final IInAppBillingService service = mService;
		if (!mSetupDone || service == null || mAsyncInProgress) {
			// This early failure is delivered on the caller's thread, before the method returns,
			// with an empty inventory.
			listener.onQueryInventoryFinished(mAsyncInProgress
					? new IabResult(IABHELPER_ASYNC_IN_PROGRESS, "Another billing operation is in progress.")
					: new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "In-app billing is not set up."), new Inventory());
			return;
		}
		// Set on the calling thread before the worker starts, so a second call made meanwhile is
		// refused.
		mAsyncInProgress = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Filled only by the worker and handed over after it ends, so when a step fails
				// the listener still gets whatever was read before the failure.
				final Inventory inv = new Inventory();
				IabResult r;
				try {
					r = queryInventory(service, inv, querySkuDetails, moreSkus);
				} catch (RemoteException e) {
					r = new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while refreshing inventory.");
				} catch (JSONException e) {
					r = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
				}
				final IabResult result = r;
				// The busy flag is cleared and the listener called on the main thread, the same
				// thread that set the flag.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mAsyncInProgress = false;
						listener.onQueryInventoryFinished(result, inv);
					}
				});
			}
		}).start();
	}

	/**
	 * Runs on the worker thread and stops at the first failed reply, returning its code; a parse
	 * error is thrown for the caller to map to -1002.
	 */
	IabResult queryInventory(IInAppBillingService service, Inventory inv, boolean querySkuDetails, List<String> moreSkus) throws RemoteException, JSONException {
		String packageName = mContext.getPackageName();
		// Subscriptions are queried only when setup found them supported.
		String[] itemTypes = mSubscriptionsSupported ? new String[]{ITEM_TYPE_INAPP, ITEM_TYPE_SUBS} : new String[]{ITEM_TYPE_INAPP};
		for (String itemType : itemTypes) {
			// One getPurchases call per item type.
			Bundle ownedItems = service.getPurchases(API_VERSION, packageName, itemType, null);
			int response = getResponseCode(ownedItems);
			// A non-OK reply, or an OK one without the list, ends the whole query; purchases of
			// earlier item types stay in inv.
			ArrayList<String> purchaseDataList = response != BILLING_RESPONSE_RESULT_OK ? null : ownedItems.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
			if (response != BILLING_RESPONSE_RESULT_OK || purchaseDataList == null)
				return new IabResult(response == BILLING_RESPONSE_RESULT_OK ? IABHELPER_BAD_RESPONSE : response, "Error refreshing inventory (querying owned items).");
			ArrayList<String> skus = new ArrayList<String>();
			for (String purchaseData : purchaseDataList) {
				Purchase purchase = new Purchase(purchaseData);
				inv.addPurchase(purchase);
				// The owned SKUs become the first part of the detail request.
				skus.add(purchase.getSku());
			}
			// Without SKU details no getSkuDetails call is made, and the loop goes on to the next
			// item type.
			if (!querySkuDetails) continue;
			// moreSkus is merged only into the in-app request and without duplicates: owned ["a"]
			// with moreSkus ["a","b"] asks for ["a","b"].
			if (itemType.equals(ITEM_TYPE_INAPP) && moreSkus != null)
				for (String sku : moreSkus) if (!skus.contains(sku)) skus.add(sku);
			// Nothing owned and nothing extra means no detail request for this type.
			if (skus.isEmpty()) continue;
			Bundle querySkus = new Bundle();
			querySkus.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST, skus);
			Bundle skuDetails = service.getSkuDetails(API_VERSION, packageName, itemType, querySkus);
			response = getResponseCode(skuDetails);
			ArrayList<String> detailsList = response != BILLING_RESPONSE_RESULT_OK ? null : skuDetails.getStringArrayList(RESPONSE_GET_SKU_DETAILS_LIST);
			if (response != BILLING_RESPONSE_RESULT_OK || detailsList == null)
				return new IabResult(response == BILLING_RESPONSE_RESULT_OK ? IABHELPER_BAD_RESPONSE : response, "Error refreshing inventory (querying prices of items).");
			// Details are stored under their productId, so a repeated id replaces the earlier
			// entry.
			for (String details : detailsList) inv.addSkuDetails(new SkuDetails(details));
		}
		return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
	}

	/** The service leaves the code out when it is OK and may send it as an int or a long. */
	static int getResponseCode(Bundle b) {
		// A missing Bundle is -1002, a missing code is OK, a Long 7L becomes 7, and a non-number
		// such as a String is -1002.
		if (b == null) return IABHELPER_BAD_RESPONSE;
		Object o = b.get(RESPONSE_CODE);
		if (o == null) return BILLING_RESPONSE_RESULT_OK;
		return o instanceof Number ? ((Number) o).intValue() : IABHELPER_BAD_RESPONSE;
	}
}
