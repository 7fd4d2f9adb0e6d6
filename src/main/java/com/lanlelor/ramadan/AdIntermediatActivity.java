package com.lanlelor.ramadan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.lanlavex.emsakieh.lib.LanguageController;
import com.lorrevo.classes.InterstitialCallbacks;
import com.lorrevo.management.MPInterstitialAdsAppOpen;

/**
 * Shown between the splash and the next screen while the app-open ad loads: the ad shows as soon
 * as it is ready, and its close, a failure or a time-out goes on as MainActivity.GotoNextScreen
 * does.
 */
public class AdIntermediatActivity extends AppCompatActivity implements InterstitialCallbacks {
    private static final int WAIT_FOR_AD = 5000;
    private final Handler handler = new Handler();
    private boolean movedOn = false;

    private final Runnable timeOut = new Runnable() {
        public void run() {
            GotoNextScreen();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        MPInterstitialAdsAppOpen.setListener(this);
        if (MPInterstitialAdsAppOpen.didLoadAd()) {
            MPInterstitialAdsAppOpen.showAd();
        } else {
            // A returning user's language screen closes before billing answers, so nothing asked for the ad yet.
            MPInterstitialAdsAppOpen.start(this);
            MPInterstitialAdsAppOpen.loadNewAd(this);
            handler.postDelayed(timeOut, WAIT_FOR_AD);
        }
    }

    protected void GotoNextScreen() {
        if (movedOn) return;
        movedOn = true;
        handler.removeCallbacks(timeOut);
        Intent intent = new Intent();
        if (LanguageController.HasSetLanguage()) {
            intent.setClass(this, TodayActivity.class);
            intent.putExtra("disableAppOpenInterstitial", true);
        } else {
            intent.setClass(this, SelectLanguageActivity.class);
        }
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.animation_fadein, R.anim.animation_fadeout);
    }

    @Override
    public void InterstitialLoadSucceeded(String mAdname) {
        if (!movedOn) {
            handler.removeCallbacks(timeOut);
            MPInterstitialAdsAppOpen.showAd();
        }
    }

    @Override
    public void InterstitialLoadFailed(String mAdname) {
        GotoNextScreen();
    }

    @Override
    public void InterstitialClosed(String mAdname) {
        GotoNextScreen();
    }

    @Override
    public void InterstitialAdClicked(String mAdname) {
    }

    @Override
    public void InterstitialAdRequested(String mAdname) {
    }

    @Override
    public void InterstitialShown(String mAdname) {
    }
}
