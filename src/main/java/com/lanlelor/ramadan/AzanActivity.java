/*
 * Lists the azan sounds and sells a pack that unlocks them all. onCreate shows a progress dialog.
 * When purchase data arrives, onLoadPurchases dismisses it, builds the row adapter from the azan
 * list and the inventory, and either hides the buy-all row or shows its price. BuyAll runs the
 * billing purchase flow for the pack and has the server confirm the token. On confirmation it
 * relaunches the screen, which rebuilds everything. The back handler and HideThisForm both stop
 * the adapter's preview player before finishing with the same transition.
 */
package com.lanlelor.ramadan;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlavex.emsakieh.billing.IabHelper;
import com.lanlavex.emsakieh.billing.IabResult;
import com.lanlavex.emsakieh.billing.Inventory;
import com.lanlavex.emsakieh.billing.Purchase;
import com.lanlavex.emsakieh.dto.AndroidProductInAppRegisteration;
import com.lanlavex.emsakieh.lib.AnalyticsUtils;
import com.lanlavex.emsakieh.lib.Azan;
import com.lanlavex.emsakieh.service.AnalyticsAction;
import com.lanlavex.emsakieh.service.CallBack;
import com.lanlavex.emsakieh.service.EmsakiehServiceImplementer;
import com.lanlavex.emsakieh.service.EmsakiehServiceOutput;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen listing the azan sounds with per-sound and all-sounds purchase state. The all-sounds pack
 * SKU "com.lanlelor.ramadan.athanpack10" appears in several places below and must match in each.
 */
public class AzanActivity extends GeneralActivity {

    /**
     * Created and shown in onCreate, dismissed in onLoadPurchases, so onLoadPurchases relies on
     * onCreate having run first.
     */
    private ProgressDialog progressDialog;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_azan;
    }

    @Override
    protected Boolean autoBGChange() {
        return false;
    }


    @Override
    void onAssertLanguageAction() {

    }

    /**
     * Adds the pack SKU to the per-sound SKUs, so the pack's ownership and price can be read from
     * the inventory in onLoadPurchases.
     */
    @Override
    List<String> billingEngingQueryExtraSKUs() {
        ArrayList<String> azanSKU = new Azan().GetAzanSKUs();
        azanSKU.add("com.lanlelor.ramadan.athanpack10");
        return azanSKU;
    }

    /**
     * Stays null until onLoadPurchases runs, which is why both closing paths check it before
     * touching the player.
     */
    protected AzansoundViewAdapter adp;
    /**
     * Handed to the adapter as its starting player; after that the adapter replaces its own
     * mpPlayer field, and the closing code reads that field, not this one.
     */
    public MediaPlayer azanPlayer;
    @Override
    void onLoadPurchases(IabResult result, Inventory inventory) {
        // A dismiss failure is only printed, so the list below is still built.
        if (progressDialog.isShowing()){
            try {
                progressDialog.dismiss();
            }catch (Exception exp){
                exp.printStackTrace();
            }
        }
        Azan azn = new Azan();
        adp = new AzansoundViewAdapter(this, azn.GetazanList(), inventory,azanPlayer);
        ListView listView = (ListView) findViewById(R.id.lsAzanSound);
        listView.setAdapter(adp);
        final TextView vbuyPrice = (TextView)findViewById(R.id.azan_buy_all_price);
        // The pack counts as owned only when a purchase exists with state 0; then the whole
        // buy-all row (the price view's parent) is hidden.
        if (inventory.hasPurchase("com.lanlelor.ramadan.athanpack10") && inventory.getPurchase("com.lanlelor.ramadan.athanpack10").getPurchaseState()==0){

            View v = (View) vbuyPrice.getParent();
            v.setVisibility(View.GONE);

        }else{
            // The price is set only when SKU details came back; otherwise the layout's text stays.
            if (inventory.getSkuDetails("com.lanlelor.ramadan.athanpack10") != null)
                vbuyPrice.setText(inventory.getSkuDetails("com.lanlelor.ramadan.athanpack10").getPrice());
        }

    }



    /**
     * Click handler for the buy-all control; the clicked view's parent is the row hidden once the
     * server confirms the purchase.
     */
    public void BuyAll(final View vbuyall) {



        // With no connection, a modal alert whose OK button only dismisses it is shown, and no
        // purchase flow starts.
        if (!isInternetAvailable()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(AzanActivity.this);
            builder.setMessage(getResources().getString(R.string.no_internet))
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
            return;
        }

        // Returns early while the helper reports an operation in progress, so repeated taps start
        // only one flow.
        if (mHelper.shortcut_AsyncInProgress()) return;

        final IabHelper.OnIabPurchaseFinishedListener tempListener = new IabHelper.OnIabPurchaseFinishedListener() {
            public void onIabPurchaseFinished(final IabResult tempResult, final Purchase tempInfo) {
                // The purchase result can arrive after the helper is gone; nothing is done then.
                if (mHelper == null) return;

                final EmsakiehServiceImplementer esi = new EmsakiehServiceImplementer();

                // A failed or cancelled purchase is only logged and never sent to the server.
                if (tempResult.isFailure()) {
                    Log.d("Emsakieh_Billing", "Error purchasing: " + tempResult);
                    return;
                }
                AndroidProductInAppRegisteration inApp = new AndroidProductInAppRegisteration();
                inApp.Token = tempInfo.getToken();
                inApp.ProductId = tempInfo.getSku();
                // Sends the purchase token and SKU to the server; only its callback decides
                // whether the purchase counts.
                esi.RegisterAndroidInAppPurchase(inApp, new CallBack() {
                    @Override
                    public void run(final Object... serviceData) {


                        // checkid stays -1 unless a 200 reply parses as an integer: the body
                        // "1234\n" becomes 1234, while "ok" throws, is caught, and leaves -1.
                        int checkid = -1;
                        if (serviceData != null) {
                            try {
                                if (serviceData.length > 0) {
                                    EmsakiehServiceOutput output = (EmsakiehServiceOutput) serviceData[0];
                                    if (output != null && output.responseCode == 200) {
                                        checkid = Integer.parseInt(output.response.replace("\n", "").trim());
                                    }
                                }
                            } catch (Exception e) {
                                // an unreadable response leaves the purchase unconfirmed
                            }
                        }

                        // A positive id confirms the purchase: the row is hidden, analytics and a
                        // "succeeded" transaction carrying the id are recorded, and the screen
                        // restarts.
                        if (checkid > 0) {
                            Log.d("Emsakieh_Billing", "Azan Purchased: " + String.valueOf(tempResult));
                            View v = (View) vbuyall.getParent();
                            v.setVisibility(View.GONE);
                            AnalyticsUtils.sendPurchaseEvent(AnalyticsAction.BUY_AZAN.toString(), tempInfo.getSku());
                            esi.RegisterAnalytics(GetLiveUserDTOForAnalytics(), AnalyticsAction.BUY_AZAN, "");
                            esi.RegisterPurcahseTransaction(GetTransactionLogDTO((short) 2, tempInfo.getSku(), "7", "succeeded",checkid));
                            // Relaunching with the same intent re-runs onCreate, so the progress
                            // dialog and list are rebuilt from fresh purchase data.
                            Intent i = getIntent();
                            finish();
                            startActivity(i);

                        } else {

                            // An unconfirmed purchase still sends the same analytics event, and
                            // logs a transaction marked "failed" with checkid -1.
                            AnalyticsUtils.sendPurchaseEvent(AnalyticsAction.BUY_AZAN.toString(), tempInfo.getSku());
                            esi.RegisterAnalytics(GetLiveUserDTOForAnalytics(), AnalyticsAction.BUY_AZAN, "");
                            esi.RegisterPurcahseTransaction(GetTransactionLogDTO((short) 2, tempInfo.getSku(), "7", "failed",checkid));
                            Log.d("Emsakieh_Billing", "Ads Purchased: " + String.valueOf(tempResult));
                            Log.d("Emsakieh_Billing_Validation", String.valueOf(checkid));
                            Log.d("Emsakieh_Billing_Validation", String.valueOf(serviceData[0]));
                        }
                    }
                }, null);
            }
        };
        // Starts the flow for the pack with request code 10003; single sounds in the adapter use
        // 10002.
        mHelper.launchPurchaseFlow(this, "com.lanlelor.ramadan.athanpack10", 10003, tempListener, "");
    }

    @Override
    public void onBackPressed() {
        try {
        // Stops and releases the preview before leaving; any exception, such as from a player
        // already released, is ignored so finish still runs.
        if (adp != null && adp.mpPlayer != null) {
            adp.mpPlayer.stop();
            adp.mpPlayer.release();

        }}catch(Exception e){

        }
        finish();
        overridePendingTransition(R.anim.animation_fadein_lighten, R.animator.animation_slideout);
    }


    /**
     * Close-button handler that does the same cleanup and exit transition as the back key.
     */
    public void HideThisForm(View v) {
        try {
            if (adp != null && adp.mpPlayer != null) {
                adp.mpPlayer.stop();
                adp.mpPlayer.release();

            }
        }catch(Exception e){

        }
        finish();
        overridePendingTransition(R.anim.animation_fadein_lighten, R.animator.animation_slideout);
    }

    @Override
    protected void onStop(){
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shown until onLoadPurchases dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading");
        progressDialog.setTitle("Please wait");
        progressDialog.show();
    }

    @Override
    void billingEngineReady() {

    }

}
