/*
 * Hosts the Quran list screen. On creation it loads entries from a plist asset through
 * QuranPlistParser and binds them to a ListView via QuranViewAdapter, which owns the audio player.
 * The adapter's public mpPlayer field is the player that actually plays. onDestroy, onBackPressed
 * and HideThisForm each repeat the same stop-and-release sequence on it and set it to null; the
 * last two then finish the activity with a fade and slide transition. The billing callbacks
 * required by GeneralActivity do nothing, and a language change recreates the activity.
 */
package com.lanlelor.ramadan;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.lanlavex.emsakieh.billing.IabResult;
import com.lanlavex.emsakieh.billing.Inventory;
import com.lanlavex.emsakieh.dto.QuranDTO;

import java.util.ArrayList;
import java.util.List;

public class QuranActivity extends GeneralActivity {

    /**
     * Kept as a field so the teardown paths can reach the adapter's current player. The adapter
     * replaces its mpPlayer on every play, so that field, not quranPlayer, is the one to release.
     */
    protected QuranViewAdapter adp;

    public MediaPlayer quranPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Rows are parsed synchronously on the main thread here. A missing or unreadable asset
        // yields an empty list, so the screen shows no rows instead of failing.
        adp = new QuranViewAdapter(QuranActivity.this, InitListViewDataQuran(), quranPlayer);
        // The lookup needs the layout from getLayoutResourceId to be in place. This class never
        // sets content itself, so super.onCreate must run first.
        ListView quranList = (ListView) findViewById(R.id.lsQuran);
        quranList.setAdapter(adp);
    }

    private ArrayList<QuranDTO> InitListViewDataQuran() {

        // The path is relative to the app's assets folder, since the parser opens it through the
        // AssetManager.
        QuranPlistParser QuranhmPlist = new QuranPlistParser(getBaseContext(),"files/QuranPlist.plist");

        return QuranhmPlist.getQuranHmPlist();


    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_quran;
    }

    @Override
    protected Boolean autoBGChange() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
         try {
             if (null != adp) {
                 try {
                     Log.i("PLAYERINFO", "stopping player");
                     // Only a playing player is stopped and reset first; a paused or
                     // still-preparing one goes straight to the release below.
                     if (adp.mpPlayer != null) {
                         if (adp.mpPlayer.isPlaying()) {
                             Log.i("PLAYERINFO", "stopping playing player");
                             adp.mpPlayer.stop();
                             adp.mpPlayer.reset();
                             adp.mpPlayer.release();
                         }
                     }

                     if (adp.mpPlayer != null) adp.mpPlayer.release();
                     // Clearing the reference lets a later teardown path skip the player, because
                     // each path checks for null. For example, onBackPressed followed by onDestroy
                     // releases the player only once through this block.
                     adp.mpPlayer = null;
                     Log.i("PLAYERINFO", "releasing player");

                 } catch (Exception ex) {
                     // On failure the reset and release are retried and the reference is dropped.
                     // The outer catch swallows anything these calls throw, so destruction still
                     // completes.
                     Log.i("PLAYERINFO", ex.getMessage());
                     if (adp.mpPlayer != null) {
                         adp.mpPlayer.reset();
                         adp.mpPlayer.release();
                     }
                     adp.mpPlayer = null;
                     Log.i("PLAYERINFO", "error stopping player");
                 }
             }
         } catch (Exception ex) {

         }
    }

    /**
     * Stops and releases the player before finishing, so audio does not keep playing while the
     * screen closes. The sequence is the same as in onDestroy.
     */
    @Override
    public void onBackPressed() {
        try {
            if (null != adp) {
                try {
                    Log.i("PLAYERINFO", "stopping player");
                    if (adp.mpPlayer != null) {
                        if (adp.mpPlayer.isPlaying()) {
                            Log.i("PLAYERINFO", "stopping playing player");
                            adp.mpPlayer.stop();
                            adp.mpPlayer.reset();
                            adp.mpPlayer.release();
                        }
                    }

                    if (adp.mpPlayer != null) adp.mpPlayer.release();
                    adp.mpPlayer = null;
                    Log.i("PLAYERINFO", "releasing player");

                } catch (Exception ex) {
                    Log.i("PLAYERINFO", ex.getMessage());
                    if (adp.mpPlayer != null) {
                        adp.mpPlayer.reset();
                        adp.mpPlayer.release();
                    }
                    adp.mpPlayer = null;
                    Log.i("PLAYERINFO", "error stopping player");
                }
            }
        } catch (Exception ex) {

        }
        finish();
        // Called right after finish() so the exit uses these animations instead of the default
        // transition.
        overridePendingTransition(R.anim.animation_fadein_lighten, R.animator.animation_slideout);
    }

    /**
     * Same teardown and close as onBackPressed. The View parameter is unused, which lets the
     * method be bound as a click handler.
     */
    public void HideThisForm(View v){
        try {
            if (null != adp) {
                try {
                    Log.i("PLAYERINFO", "stopping player");
                    if (adp.mpPlayer != null) {
                        if (adp.mpPlayer.isPlaying()) {
                            Log.i("PLAYERINFO", "stopping playing player");
                            adp.mpPlayer.stop();
                            adp.mpPlayer.reset();
                            adp.mpPlayer.release();
                        }
                    }

                    if (adp.mpPlayer != null) adp.mpPlayer.release();
                    adp.mpPlayer = null;
                    Log.i("PLAYERINFO", "releasing player");

                } catch (Exception ex) {
                    Log.i("PLAYERINFO", ex.getMessage());
                    if (adp.mpPlayer != null) {
                        adp.mpPlayer.reset();
                        adp.mpPlayer.release();
                    }
                    adp.mpPlayer = null;
                    Log.i("PLAYERINFO", "error stopping player");
                }
            }
        } catch (Exception ex) {

        }
        this.finish();
        overridePendingTransition(R.anim.animation_fadein_lighten, R.animator.animation_slideout);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    void billingEngineReady() {

    }

    @Override
    List<String> billingEngingQueryExtraSKUs() {
        // No extra SKUs are requested; null is returned rather than an empty list.
        return null;
    }

    @Override
    void onAssertLanguageAction() {
        // Recreating destroys this instance, so its onDestroy releases the player. onCreate then
        // runs again, rebuilding the adapter, and each row's description is chosen again from the
        // current language ID.
        recreate();
    }

    @Override
    void onLoadPurchases(IabResult result, Inventory inventory) {

    }
}
