/*
 * Plays radio streams chosen from a carousel of stations. bindRadio loads the station list from
 * Radio, fills the carousel through RadioViewAdapter, and wires item clicks and scroll events. It
 * runs either from onCreate, when subscriptions are not supported, or from onLoadPurchases; a
 * guard on the carousel field makes it bind only once. The mediaPlayer field holds the current
 * stream: LoadMediaPlayer creates it and starts playback once asynchronous preparation finishes,
 * and stopStreaming releases it and sets it back to null, so null means no stream is loaded. The
 * play and pause icons are swapped alongside each start and stop.
 */
package com.lanlelor.ramadan;

import android.app.ProgressDialog;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mazenyouniss.mycarousel.MyCarousel;
import com.mazenyouniss.mycarousel.SliderItemScrollListener;
import com.lanlavex.emsakieh.billing.IabResult;
import com.lanlavex.emsakieh.billing.Inventory;
import com.lanlavex.emsakieh.dto.RadioDTO;
import com.lanlavex.emsakieh.lib.Radio;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class RadioActivity extends GeneralActivity implements SliderItemScrollListener {

    /**
     * Stations in carousel order; click positions and scroll positions index straight into this
     * list.
     */
    private ArrayList<RadioDTO> radiolist;
    private ImageView radio_play;
    private ImageView radio_pause;
    private TextView radio_description;
    private MyCarousel carousel;
    /**
     * Last position reported by sliderScrolled, which button2_click plays; it stays 0, the first
     * station, until the carousel scrolls.
     */
    private int currentPosition = 0;
    /**
     * Used only by LoadMediaPlayer2, which destroys and replaces it on each call.
     */
    private WebView my_webview;

    /**
     * Non-null while a stream is loading or playing; the item click handler uses this null check
     * to decide between stopping and playing.
     */
    MediaPlayer mediaPlayer;
    private static final ScheduledExecutorService worker =
            Executors.newSingleThreadScheduledExecutor();

    ProgressDialog progress;
    /**
     * Finishes the screen with a fade-in and slide-out transition; the single View parameter
     * matches the signature a layout onClick attribute needs.
     */
    public void HideThisForm(View v) {
        this.finish();
        this.overridePendingTransition(R.anim.animation_fadein_lighten,
                R.animator.animation_slideout);
    }

    @Override
    protected Boolean autoBGChange() {
        return false;
    }

    /**
     * Stops the player only if it is playing, then releases it and clears the field. It does
     * nothing harmful when mediaPlayer is already null. The catch branch also resets, releases and
     * nulls the player, so both paths end with mediaPlayer null, which the click handler relies on
     * to treat the next click as play.
     */
    protected void stopStreaming() {
        try {
            Log.i("PLAYERINFO", "stopping player");
            // A player that is still preparing is not playing, so it skips stop and goes straight
            // to the release below.
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    Log.i("PLAYERINFO", "stopping playing player");
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    mediaPlayer.release();
                }
            }

            if (mediaPlayer != null)
                mediaPlayer.release();
            mediaPlayer = null;
            Log.i("PLAYERINFO", "releasing player");
        }
        catch (Exception ex) {
            Log.i("PLAYERINFO", ex.getMessage());
            if (mediaPlayer != null) {
                mediaPlayer.reset();
                mediaPlayer.release();
            }
            mediaPlayer = null;
            Log.i("PLAYERINFO", "error stopping player");
        }
    }

    /**
     * Assigns a fresh player to mediaPlayer without touching any earlier one, so callers expect
     * the field to be null or already released. If setting the data source fails, the error is
     * only printed; prepareAsync then throws IllegalStateException, which is caught here, and
     * nothing plays.
     */
    protected void LoadMediaPlayer(String url) {

        mediaPlayer = new MediaPlayer();
        Log.i("PLAYERINFO", "source loaded ok");
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mediaPlayer.setDataSource(url);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // The prepared listener is registered before prepareAsync, so its callback cannot fire
            // before a listener exists.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    player.start();
                    Log.i("PLAYERINFO", "started");
                }
            });

            // Returns at once and buffers the stream in the background; playback starts only when
            // onPrepared runs.
            mediaPlayer.prepareAsync();


        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * WebView route to a stream. It builds a new WebView with JavaScript enabled and the RadioJS
     * bridge attached, then loads the page. When the page finishes, it injects the carouseljs.js
     * asset and calls the page function getAudioSrc(). RadioJS.getAudioSrcReturnValue is the entry
     * point through which a page script can hand back a stream URL to play.
     */
    protected void LoadMediaPlayer2(String url) {

        if (my_webview != null) {
            my_webview.destroy();
        }
        my_webview = null;
        my_webview = new WebView(this);

        my_webview.getSettings().setJavaScriptEnabled(true);
        // Page scripts reach the RadioJS object as window.myjava.
        my_webview.addJavascriptInterface(new RadioJS(), "myjava");
        my_webview.getSettings().setLoadWithOverviewMode(true);

        my_webview.clearView();
        my_webview.loadUrl(url);


        // make sure links open in the activity
        my_webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("PLAYERINFO", url);
                // Returning false lets this WebView load the navigated URL itself rather than
                // passing it to another app.
                return false;

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.i("PLAYERINFO", "error loading source:" + description + " - " + Integer.toString(errorCode));
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                injectScriptFile(view, "js/carouseljs.js");
                Log.i("PLAYERINFO", "loading source");
                view.loadUrl("javascript:getAudioSrc()");
                stopMessage();
            }
        });
    }

    /**
     * Binds at once only when subscriptions are unsupported; otherwise binding waits until
     * onLoadPurchases runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!super.mHelper.subscriptionsSupported()) {
            bindRadio();
        }
    }

    /**
     * Looks up the play, pause and description views, loads the stations and attaches the adapter
     * and listeners. It needs at least one station, because the posted description reads index 0.
     */
    protected void bindRadio() {
        if (carousel != null) return; // bound already: onCreate and onLoadPurchases both call this

        radio_play = (ImageView) findViewById(R.id.radio_play);
        radio_pause = (ImageView) findViewById(R.id.radio_pause);
        radio_description = (TextView) findViewById(R.id.radio_description);

        // radio from the data layer
        Radio radio = new Radio();
        radiolist = radio.GetRadioList();

        // Carousel items layout
        carousel = (MyCarousel) findViewById(R.id.my_carousel);
        carousel.setAdapter(new RadioViewAdapter(radiolist, this));

        // Posted to the UI message queue, so the size and text of the first station's description
        // are applied after the current setup has finished.
        radio_description.post(new Runnable() {
            public void run() {
        radio_description.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.radio_title_size));
        radio_description.setText(radiolist.get(0).GetDescription(MyApplication.languageController.GetAppLanguageID()));
           }
         });

        // when user select any radio
        carousel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Any click while a player exists stops it, whichever item was clicked. Only when no
            // player exists does the clicked position's station start loading.
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (mediaPlayer != null) {
                    Log.i("PLAYERINFO", "playing");

                    radio_play.setVisibility(View.VISIBLE);
                    radio_pause.setVisibility(View.GONE);

                    stopStreaming();

                } else {

                    Log.i("PLAYERINFO", "not playing");

                    RadioDTO radio = radiolist.get(position);

                    // The toast gives feedback while prepareAsync buffers, since nothing audible
                    // happens until onPrepared.
                    showMessage();
                    radio_play.setVisibility(View.GONE);
                    radio_pause.setVisibility(View.VISIBLE);

                    LoadMediaPlayer(radio.AudioSrc);

                }
            }
        });

        // event scroll
        carousel.setSliderScrollListener(this);

    }

    /**
     * Shows a long toast: Arabic text when the app language ID is 1, English text for any other
     * ID.
     */
    public void showMessage() {

        if (MyApplication.languageController.GetAppLanguageID() == 1) {
            Toast.makeText(getApplicationContext(),"يجري التحميل" , Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getApplicationContext(),"loading.." , Toast.LENGTH_LONG).show();
        }

    }

    public void stopMessage() {


    }

    /**
     * Play button: loads the station at currentPosition, the one last scrolled to, and swaps the
     * icon to pause.
     */
    public void button2_click(View v) {

        RadioDTO radio = radiolist.get(currentPosition);

        radio_play.setVisibility(View.GONE);
        radio_pause.setVisibility(View.VISIBLE);
        showMessage();

        LoadMediaPlayer(radio.AudioSrc);

    }

    /**
     * Pause button: shows the play icon again and releases the player through stopStreaming.
     */
    public void button1_click(View v) {
        radio_play.setVisibility(View.VISIBLE);
        radio_pause.setVisibility(View.GONE);
        stopStreaming();
    }


    public final class RadioJS {
        @JavascriptInterface
        public void getAudioSrcReturnValue(String value) {

            mediaPlayer = new MediaPlayer();
            Log.i("PLAYERINFO", "source loaded ok");
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                mediaPlayer.setDataSource(value);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer player) {
                        player.start();
                        Log.i("PLAYERINFO", "started");
                    }
                });

                mediaPlayer.prepareAsync();


            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Reads an asset script into memory, Base64-encodes it, and runs a javascript: URL. That URL
     * decodes the script with atob and appends it as a script element to the page head. An
     * IOException is printed and nothing is injected.
     */
    private void injectScriptFile(WebView view, String scriptFile) {
        try {


            InputStream input;
            input = getAssets().open(scriptFile);

            byte[] buffer = new byte[input.available()];
            input.read(buffer);
            input.close();

            // String-ify the script byte-array using BASE64 encoding
            String encoded = Base64.encodeToString(buffer, Base64.NO_WRAP);

            view.loadUrl(
                    "javascript:(function() {" +
                            "var parent = document.getElementsByTagName('head').item(0);" +
                            "var script = document.createElement('script');" +
                            "script.type = 'text/javascript';" +
                            // Tell the browser to Base64-decode the string into a script
                            "script.innerHTML = window.atob('" + encoded + "');" +
                            "parent.appendChild(script)" +
                            "})()");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Second entry point into binding; the carousel guard in bindRadio makes a repeat call after
     * onCreate do nothing.
     */
    @Override
    void onLoadPurchases(IabResult result, Inventory inventory) {

        bindRadio();

    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_radio;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Releases the stream so audio does not keep playing after the screen is destroyed.
     */
    @Override
    protected void onDestroy() {

        super.onDestroy();

        stopStreaming();
    }

    /**
     * Each scroll stops playback, resets the icons to play, records the position for button2_click
     * and shows the new station's description. Exceptions from stopStreaming are swallowed, so the
     * description still updates.
     */
    @Override
    public void sliderScrolled(int position) {

        currentPosition = position;

        try {
            stopStreaming();
        }
        catch (Exception ex){ }

        radio_play.setVisibility(View.VISIBLE);
        radio_pause.setVisibility(View.GONE);

        RadioDTO radio = radiolist.get(position);

        radio_description.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.radio_title_size));
        radio_description.setText(radio.GetDescription(MyApplication.languageController.GetAppLanguageID()));
    }

    /**
     * Recreating the activity runs onCreate, and with it bindRadio, on a fresh instance that uses
     * the newly chosen language.
     */
    @Override
    void onAssertLanguageAction() {
        // reload whole screen
        recreate();
    }

    @Override
    List<String> billingEngingQueryExtraSKUs() {
        return null;
    }

    @Override
    void billingEngineReady() {

    }

}
