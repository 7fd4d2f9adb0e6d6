/*
 * A ViewPager adapter that builds one page per item in the Masbaha controller's list, showing
 * either a price panel for buying the item or a tagged use button for selecting it.
 * instantiateItem decides which to show from default status, the inventory's purchase records and
 * _currentlyBought, then wires the click handlers. The chosen item is stored under the
 * "Emsakieh_Masbaha" key through MyApplication, and ShowHideAll re-shows every tagged use button
 * before the clicked one hides. A purchase runs through the activity's IabHelper, and its token is
 * then registered with the server; only a positive transaction id counts as bought.
 */
package com.lanlelor.ramadan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.lanlavex.emsakieh.billing.IabHelper;
import com.lanlavex.emsakieh.billing.IabResult;
import com.lanlavex.emsakieh.billing.Inventory;
import com.lanlavex.emsakieh.billing.Purchase;
import com.lanlavex.emsakieh.dto.AndroidProductInAppRegisteration;
import com.lanlavex.emsakieh.dto.MasbahaDTO;
import com.lanlavex.emsakieh.lib.AnalyticsUtils;
import com.lanlavex.emsakieh.lib.Masbaha;
import com.lanlavex.emsakieh.service.AnalyticsAction;
import com.lanlavex.emsakieh.service.CallBack;
import com.lanlavex.emsakieh.service.EmsakiehServiceImplementer;
import com.lanlavex.emsakieh.service.EmsakiehServiceOutput;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

public class masbahaViewPagerAdapter extends PagerAdapter {
    Masbaha _masbahaConroller;
    /**
     * Assigned only in the constructor, so purchases made while the adapter lives are not
     * reflected here; _currentlyBought covers those.
     */
    Inventory _inventory;
    /**
     * SKUs whose server registration returned a positive transaction id, checked so that pages
     * rebuilt later still show the use button.
     */
    ArrayList<String> _currentlyBought = new ArrayList<>();
    /**
     * Cast to Activity and to GeneralActivity in the click handlers, so it must be a
     * GeneralActivity.
     */
    Context _context;

    /**
     * Leaves every field except _currentlyBought null, so getCount reports zero pages.
     */
    public masbahaViewPagerAdapter() {
        super();
    }

    public masbahaViewPagerAdapter(Masbaha masbaha, Inventory inventory, Context context) {
        this._masbahaConroller = masbaha;
        _context = context;
        this._inventory=inventory;
    }

    @Override
    public int getCount() {
    	if(_masbahaConroller==null)
    		return 0;
        return _masbahaConroller.GetazanList().size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {

        // instantiateItem returns the inflated view itself as the page key, so an identity check
        // is enough.
        return (arg0 == arg1);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * HALF_UP rounds ties away from zero: round(2.5, 0) gives 3.0 and round(-2.5, 0) gives -3.0.
     */
    public double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) container.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // For language 1 the page index is mirrored: with 5 items, page 0 shows item 4 and page 4
        // shows item 0.
        MasbahaDTO tempMasbaha;

        // Language 1 shows the list in reverse order
        if (MyApplication.languageController.GetAppLanguageID() == 1)
            tempMasbaha = (MasbahaDTO) _masbahaConroller.GetazanList().get(_masbahaConroller.GetazanList().size() - 1 - position);
        else
            tempMasbaha = (MasbahaDTO) _masbahaConroller.GetazanList().get(position);

        View viewLayout = inflater.inflate(R.layout.row_masbaha, null);
        TextView name = (TextView) viewLayout.findViewById(R.id.masbaharow_name);
        name.setText(tempMasbaha.GetDescription(MyApplication.languageController.GetAppLanguageID()));

        Resources resources = _context.getResources();

        // getIdentifier looks the drawable up by the MasbahaStore string and yields 0 when no
        // drawable has that name.
        int drawbleResourceId = resources.getIdentifier(tempMasbaha.MasbahaStore, "drawable",
                MyApplication.getAppContext().getPackageName());
        // Masbaha icon
        ImageView icon = (ImageView) viewLayout.findViewById(R.id.masbaharow_storeimg);
        icon.setImageResource(drawbleResourceId);

        ImageView useButton = (ImageView) viewLayout.findViewById(R.id.masbaharow_use);
        // In the ownership test below, && binds tighter than ||, so an item is owned if it is the
        // default, has an inventory purchase with state 0, or is in _currentlyBought.
        TextView priceTextView = (TextView) viewLayout.findViewById(R.id.masbaharow_buy_price);
        //  Layout management
        if (Masbaha.IsDefault(tempMasbaha)
                || (_inventory.hasPurchase(tempMasbaha.ProductID)) && (_inventory.getPurchase(tempMasbaha.ProductID)
                .getPurchaseState() == 0) || _currentlyBought.contains(tempMasbaha.ProductID)) {
            ((View) priceTextView.getParent()).setVisibility(View.GONE);
            // The tag is what ShowHideAll and findViewWithTagRecursively match on; unowned rows
            // never get it.
            useButton.setTag("use_button");
            useButton.setVisibility(View.VISIBLE);
        } else {
            useButton.setVisibility(View.GONE);
            // Long price strings shrink the text: a 9-character price gets the small size, and a
            // 12-character price passes both checks, so the very small size wins.
            if (_inventory.getSkuDetails(tempMasbaha.ProductID) != null)
                priceTextView.setText(_inventory.getSkuDetails(tempMasbaha.ProductID).getPrice());
            if (_inventory.getSkuDetails(tempMasbaha.ProductID) != null
                    && _inventory.getSkuDetails(tempMasbaha.ProductID).getPrice() != null) {
                if (_inventory.getSkuDetails(tempMasbaha.ProductID).getPrice().length() >= 8)
                    priceTextView.setTextSize(resources.getDimension(R.dimen.masbaha_store_small_price));
                if (_inventory.getSkuDetails(tempMasbaha.ProductID).getPrice().length() >= 11)
                    priceTextView.setTextSize(resources.getDimension(R.dimen.masbaha_store__very_small_price));
            }
        }
        // Reads the stored selection, with a fresh MasbahaDTO as the fallback value.
        MasbahaDTO masbahaDTO = (MasbahaDTO) MyApplication.GetInfoObject("Emsakieh_Masbaha",
                new MasbahaDTO());
        // Layout mangement
        if (masbahaDTO != null && masbahaDTO.ProductID != null && masbahaDTO.ProductID.equals(tempMasbaha.ProductID)) {
            // This item is already the selection, so it needs no use button.
            useButton.setVisibility(View.GONE);
        } else if (masbahaDTO != null && masbahaDTO.ProductID == null) {
            // A stored selection without a ProductID is replaced by the controller's default, and
            // the default item's page is treated as selected.
            MyApplication.AddInfoObject("Emsakieh_Masbaha", new Masbaha().GetDefault());
            if (Masbaha.IsDefault(tempMasbaha))
                useButton.setVisibility(View.GONE);
        }

        // Create final instance to be used in the anonymous class below
        final MasbahaDTO masbahaItem = tempMasbaha;

        // Events
        useButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Showing all tagged buttons first and then hiding the clicked one leaves only the
                // newly chosen item without a use button.
                ShowHideAll("use_button", View.VISIBLE, null);
                v.setVisibility(View.GONE);
                MyApplication.AddInfoObject("Emsakieh_Masbaha", masbahaItem);

            }
        });
        ((View) priceTextView.getParent()).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                    // Without internet an alert with a no-op OK button is shown, and the method
                    // returns before any purchase flow starts.
                    if(!((GeneralActivity)_context).isInternetAvailable()){

                        AlertDialog.Builder builder = new AlertDialog.Builder(_context);
                        builder
                                .setMessage(_context.getResources().getString(R.string.no_internet))
                                .setCancelable(false)
                                .setPositiveButton("OK",  new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                    }
                                })
                        ;
                        // Create the AlertDialog object and show it
                        AlertDialog alert=  builder.create();

                        alert.show();
                        return;
                    }

                    ((GeneralActivity) _context).mHelper
                            .launchPurchaseFlow((Activity) _context, masbahaItem.ProductID, 10003,
									new IabHelper.OnIabPurchaseFinishedListener() {
										public void onIabPurchaseFinished(IabResult result, Purchase tempInfo) {
											// if we were disposed of in the meantime, quit.
											if (((GeneralActivity) _context).mHelper == null)
												return;

											final EmsakiehServiceImplementer esi = new EmsakiehServiceImplementer();
											// On failure only a log line is written; no server
											// registration, analytics or transaction log happens.
											if (result.isFailure()) {
												Log.d("Emsakieh_Billing", "Error purchasing: " + result);
												return;
											}

											// The purchase token and SKU go to the server, which
											// decides whether the purchase counts.
											AndroidProductInAppRegisteration obj = new AndroidProductInAppRegisteration();
											obj.Token = tempInfo.getToken();
											obj.ProductId = tempInfo.getSku();

											esi.RegisterAndroidInAppPurchase(obj, new CallBack() {

												@Override
												public void run(Object... obj) {
													// The id stays -1 unless the response code is 200
													// and the body parses as an integer once newlines
													// are removed and it is trimmed: a body "42\n" gives
													// 42, a non-200 code gives -1, and a body "ok", a
													// missing output or a null body throw and leave -1.
													int transactionID=-1;
													try {
														transactionID = (Integer.parseInt((((EmsakiehServiceOutput) obj[0]).responseCode !=200 ) ? "-1" : ((EmsakiehServiceOutput) obj[0]).response.replace("\n", "").trim()));
													} catch (Exception ex) {
														// missing or malformed response keeps the failed transaction id
													}

													// Zero and negative ids are both treated as
													// failures.
													if (transactionID > 0) {
														_currentlyBought.add(tempInfo.getSku());
														// Layout mangement
														ViewGroup parent = (ViewGroup) ((View) priceTextView.getParent()).getParent();
														// Removing the price panel means this page can no
														// longer start another purchase; the use button is
														// then shown and tagged so later selections include
														// it.
														parent.removeView((View) priceTextView.getParent());
														useButton.setVisibility(View.VISIBLE);
														useButton.setTag("use_button");
														AnalyticsUtils.sendPurchaseEvent(AnalyticsAction.BUY_MASBAHA.toString(),tempInfo.getSku());
														esi.RegisterAnalytics(((GeneralActivity) _context).GetLiveUserDTOForAnalytics(),AnalyticsAction.BUY_MASBAHA,"");
														// The transaction log uses type 2 with status
														// "succeeded"; the failure branch sends the same
														// analytics but logs "failed" with the non-positive
														// id.
														esi.RegisterPurcahseTransaction(((GeneralActivity) _context).GetTransactionLogDTO((short) 2,tempInfo.getSku(),masbahaItem.Price.toString(),"succeeded",transactionID));
													} else {
														AnalyticsUtils.sendPurchaseEvent(AnalyticsAction.BUY_MASBAHA.toString(),tempInfo.getSku());
														esi.RegisterAnalytics(((GeneralActivity) _context).GetLiveUserDTOForAnalytics(),AnalyticsAction.BUY_MASBAHA,"");
														esi.RegisterPurcahseTransaction(((GeneralActivity) _context).GetTransactionLogDTO((short) 2,tempInfo.getSku(),masbahaItem.Price.toString(),"failed",transactionID));
													}

												}
											}, null);
										}
									}, "");
            }
        });

        // PagerAdapter requires instantiateItem to add the page to the container itself;
        // destroyItem removes it again.
        container.addView(viewLayout);

        return viewLayout;
    }

    public void ShowHideAll(String tag, int visibility, ViewGroup vg) {
        // With no group given, the search covers the activity's whole content view, so it reaches
        // tagged buttons on every attached page.
        if (vg == null)
            vg = (ViewGroup) ((Activity) _context).getWindow().getDecorView().findViewById(android.R.id.content);
        ArrayList<View> allViewsWithXTag = findViewWithTagRecursively(vg, tag);
        for (View v : allViewsWithXTag) {
            v.setVisibility(visibility);
        }
    }

    /**
     * Only non-ViewGroup children are compared with the tag: groups are searched but never added
     * themselves, and the root's own tag is never checked. An empty group yields an empty list.
     */
    public ArrayList<View> findViewWithTagRecursively(ViewGroup root, Object tag) {

        ArrayList<View> allViews = new ArrayList<View>();
        int childCount = root.getChildCount();

        for (int i = 0; i < childCount; i++) {

            View childView = root.getChildAt(i);

            if (childView instanceof ViewGroup) {

                allViews.addAll(findViewWithTagRecursively((ViewGroup) childView, tag));
            } else {
                final Object rootTag = childView.getTag();

                if (rootTag != null && rootTag.equals(tag)) {

                    allViews.add(childView);
                }
            }
        }
        return allViews;
    }
}
