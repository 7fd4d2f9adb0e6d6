/*
 * Shows the masbaha choices as swipeable pages once purchase data has loaded. onCreate shows a
 * blocking progress dialog, and billingEngingQueryExtraSKUs supplies the azan SKUs to look up.
 * When onLoadPurchases arrives with the inventory, the dialog is closed, the pager and its circle
 * indicator are built, and the start page is chosen by app language. Back and the close button
 * both finish the screen with the same slide-out animation.
 */
package com.lanlelor.ramadan;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.lanlavex.emsakieh.billing.IabResult;
import com.lanlavex.emsakieh.billing.Inventory;
import com.lanlavex.emsakieh.lib.Masbaha;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

public class MasbahaSettingsActivity extends GeneralActivity {
    private ProgressDialog progressDialog;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog stays up until onLoadPurchases runs; no other path in this class dismisses
        // it.
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setMessage("Loading");
        this.progressDialog.setTitle("Please wait");
        this.progressDialog.show();
    }

    protected int getLayoutResourceId() {
        return R.layout.activity_masbahasettings;
    }

    protected Boolean autoBGChange() {
        return Boolean.valueOf(false);
    }

    List<String> billingEngingQueryExtraSKUs() {
        return new Masbaha().GetAzanSKUs();
    }

    void onLoadPurchases(IabResult result, Inventory inv) {
        // Any exception from dismiss is printed, and the pages are still built afterwards.
        if (this.progressDialog.isShowing()) {
            try {
                this.progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        Masbaha curMasbaha = new Masbaha();
        // The inventory is handed to the adapter together with the masbaha list, so each page can
        // reflect what was bought.
        masbahaViewPagerAdapter fragmentAdapter = new masbahaViewPagerAdapter(curMasbaha, inv, this);

        ViewPager pager = (ViewPager) findViewById(R.id.masbaha_viewpager);
        pager.setAdapter(fragmentAdapter);
        CirclePageIndicator indi = new CirclePageIndicator(this);
        indi.setFillColor(Color.rgb(255, 255, 255));
        indi.setStrokeColor(Color.rgb(255, 255, 255));
        indi.setStrokeWidth(1.0f);

        int screendencity = getResources().getDisplayMetrics().densityDpi;
        // Only XXHIGH density screens get the larger radius of 15; every other density gets 9.
        if (screendencity == DisplayMetrics.DENSITY_XXHIGH)
            indi.setRadius(15);
        else
            indi.setRadius(9);

        RelativeLayout.LayoutParams cirlceParm = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        cirlceParm.addRule(RelativeLayout.CENTER_IN_PARENT);
        indi.setLayoutParams(cirlceParm);
        ((RelativeLayout) findViewById(R.id.masbahasettings_indicatorholder)).addView(indi);

        indi.setViewPager(pager);
        pager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Stops parent views from taking over the touch stream so that horizontal swipes
                // reach the pager; returning false still lets the pager handle the event.
                view.getParent().requestDisallowInterceptTouchEvent(true);

                return false;
            }
        });

        // For language ID 1 the pager starts on the last page (for example index 4 of 5); for any
        // other language it starts on the first page.
        if (MyApplication.languageController.GetAppLanguageID() == 1) {
            indi.setCurrentItem(curMasbaha.GetazanList().size() - 1);
        } else
            indi.setCurrentItem(0);
    }

    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.animation_fadein_lighten, R.animator.animation_slideout);
    }

    public void HideThisForm(View sender) {
        finish();
        overridePendingTransition(R.anim.animation_fadein_lighten, R.animator.animation_slideout);
    }

    void billingEngineReady() {
    }

    void onAssertLanguageAction() {
        // Recreating the activity reapplies the new language, and the billing and page setup then
        // run again.
        recreate();
    }
}
