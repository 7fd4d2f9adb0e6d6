/*
 * Drives IabHelper through setup, inventory queries and purchase flows against the billing service
 * class. Listeners store their results in fields, and tests poll those fields while idling the
 * main looper so that posted callbacks can run. The static paid map is cleared after each test, so
 * a SKU bought in one test never shows in the next.
 */
package com.lanlavex.emsakieh.billing;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.android.vending.billing.PaidBilling;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** IabHelper as the screens' base activity drives it, against the unpaid billing stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IabHelperTest {
	/**
	 * The SKU that both inventory tests look up; it stays unpaid unless a test buys it.
	 */
	static final String PACK = "com.lanlelor.ramadan.athanpack10";
	Activity activity;
	IabHelper helper;
	IabResult setupResult, queryResult;
	Inventory inventory;
	final List<IabResult> purchaseResults = new ArrayList<IabResult>();
	/**
	 * Collects every purchase result. A failed flow must hand the listener a null Purchase, which
	 * the listener checks itself.
	 */
	final IabHelper.OnIabPurchaseFinishedListener purchaseListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase info) {
			assertNull(info);
			purchaseResults.add(result);
		}
	};

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		helper = new IabHelper(activity);
		helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) { setupResult = result; }
		});
		// Runs what setup queued on the main looper so its listener has set setupResult before the
		// asserts. Without this, setupResult could still be null.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(setupResult.isFailure());
		assertTrue(helper.shortcut_IsSetupDone());
	}

	@After
	public void tearDown() {
		// The paid map is static, so without this reset a purchase would outlive its test.
		PaidBilling.reset();
		helper.dispose();
	}

	void startQuery(List<String> skus) {
		// true asks for SKU details as well, with skus as the extra SKUs to describe; null adds
		// none.
		helper.queryInventoryAsync(true, skus, new IabHelper.QueryInventoryFinishedListener() {
			public void onQueryInventoryFinished(IabResult result, Inventory inv) {
				queryResult = result;
				inventory = inv;
			}
		});
	}

	void awaitQuery() throws InterruptedException {
		// Polls at most 500 times at 10 ms, about 5 s, idling the main looper each round. The loop
		// ends as soon as the listener has set inventory.
		for (int i = 0; i < 500 && inventory == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(inventory);
		// After the query's listener has run, the helper must no longer report an async operation
		// in progress.
		assertFalse(helper.shortcut_AsyncInProgress());
	}

	@Test
	public void setupThenInventoryAnswersUnpaidWithPrices() throws Exception {
		assertTrue(helper.subscriptionsSupported());
		startQuery(Arrays.asList(PACK, "com.lanlelor.ramadan.athan199006"));
		awaitQuery();
		assertFalse(queryResult.isFailure());
		assertFalse(inventory.hasPurchase(PACK));
		assertNull(inventory.getPurchase(PACK));
		assertNotNull(inventory.getSkuDetails(PACK).getPrice());
		assertNotNull(inventory.getSkuDetails("com.lanlelor.ramadan.athan199006").getPrice());
		// A SKU not named in the query gets no details.
		assertNull(inventory.getSkuDetails("com.lanlelor.ramadan.removeadsmonthly"));
	}

	@Test
	public void everyPurchaseFlowEndsInAFailureTheListenerGets() {
		// Each launch calls the listener before returning. The four results are therefore counted
		// right after the calls, with no looper idling.
		helper.launchSubscriptionPurchaseFlow(activity, "com.lanlelor.ramadan.removeadsmonthly", 10001, purchaseListener, "");
		helper.launchPurchaseFlow(activity, "com.lanlelor.ramadan.athan199006", 10002, purchaseListener, "");
		helper.launchPurchaseFlow(activity, PACK, 10003, purchaseListener, "");
		// The masbaha page buys without checking shortcut_AsyncInProgress first.
		startQuery(null);
		helper.launchPurchaseFlow(activity, "com.lanlelor.ramadan.rosary1", 10003, purchaseListener, "");
		assertEquals(4, purchaseResults.size());
		for (IabResult r : purchaseResults) assertTrue(r.isFailure());
		// No failed flow leaves request 10003 pending, so handleActivityResult does not take the
		// result.
		assertFalse(helper.handleActivityResult(10003, Activity.RESULT_OK, null));
	}

	@Test
	public void paidStandInPutsTheBoughtSkuInTheInventory() throws Exception {
		PaidBilling.buy("inapp", PACK);
		startQuery(null);
		awaitQuery();
		assertFalse(queryResult.isFailure());
		// The query named no SKUs, yet the bought SKU has both a purchase in state 0 (purchased)
		// and details with a price.
		assertEquals(0, inventory.getPurchase(PACK).getPurchaseState());
		assertEquals(PACK, inventory.getPurchase(PACK).getSku());
		assertNotNull(inventory.getPurchase(PACK).getToken());
		assertNotNull(inventory.getSkuDetails(PACK).getPrice());
	}
}
