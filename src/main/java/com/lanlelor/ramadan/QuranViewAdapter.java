/*
 * Feeds QuranDTO entries to a ListView and streams the selected entry's audio through one shared
 * MediaPlayer. Each row shows the description in the app language, plus play and pause icons
 * tagged play_button and pause_button. The row and both icons share one toggle: it pauses if the
 * pause icon is visible and otherwise plays. PlayingURL records which entry is playing, so rows
 * rebuilt by getView show pause again. play resets the icons of every row on screen by searching
 * the content view for those tags. The owning activity reads and clears the public mpPlayer field
 * when it closes.
 */
package com.lanlelor.ramadan;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lanlavex.emsakieh.dto.QuranDTO;

import java.io.IOException;
import java.util.ArrayList;

public class QuranViewAdapter extends BaseAdapter implements SectionIndexer {
    /**
     * Backing list read by getCount and getView, stored by reference as given.
     */
    private ArrayList<QuranDTO> QuranList;
    /**
     * Must be an Activity, because getView and ShowHideAll cast it to get the inflater and the
     * window.
     */
    private Context context;
    /**
     * Null after each pause, and replaced on every play. Outside code must read this field each
     * time rather than keep its own copy.
     */
    public  MediaPlayer mpPlayer;
    /**
     * An empty string means nothing is playing. Otherwise it holds the SourceURL of the entry
     * whose row shows its pause icon, so rows with an equal SourceURL would all show pause.
     */
    public  String PlayingURL;

    public QuranViewAdapter(Context context, ArrayList<QuranDTO> apps, MediaPlayer mpPlayer) {
        QuranList = apps;
        this.context = context;
        this.mpPlayer = mpPlayer;
        this.PlayingURL = "";
    }

    @Override
    public int getCount() {
        return QuranList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return QuranList.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    /**
     * With a null parent the activity's content view is searched, which covers only rows that
     * currently exist. Rows scrolled off screen get their icons from PlayingURL when getView
     * rebuilds them.
     */
    public void ShowHideAll( String tag, int VisibilityState, ViewGroup  ParentCrotol){
        ArrayList<View> allpauses=null;
        ViewGroup parentViewGroup = null;
        if (null !=   ParentCrotol )
            parentViewGroup  = ParentCrotol;
        else
            parentViewGroup = (ViewGroup) ((Activity) this.context).getWindow().getDecorView().findViewById(android.R.id.content);
        allpauses = findViewWithTagRecursively(parentViewGroup, tag);
        for ( View v :  allpauses ) {

            v.setVisibility(VisibilityState);
        }
    }
    /**
     * Depth-first search that tests only leaf views. A ViewGroup is descended into but never
     * matched itself, even if it carries the tag. Results are in layout order, and the list is
     * empty when nothing matches.
     */
    public ArrayList<View> findViewWithTagRecursively(ViewGroup parentViewGroup, Object tag)
    {
        ArrayList<View> allViews = new ArrayList<View>();
        for (int i = 0, lLength = parentViewGroup.getChildCount(); i < lLength; ++i)
        {
            View v = parentViewGroup.getChildAt(i);
            if ( v instanceof  ViewGroup)
            {
                allViews.addAll(findViewWithTagRecursively((ViewGroup) v, tag));
            }
            else
            {
                Object thisTag = v.getTag();
                if (thisTag != null && thisTag.equals(tag))
                    allViews.add(v);
            }
        }
        return allViews;
    }
    @Override
    public View getView(int arg0, View arg1, ViewGroup arg2) {
        final QuranDTO tempC;
        View row = null;
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        // A new row is inflated on every call and arg1 is ignored, so no view is reused and
        // listeners from an earlier binding never carry over.
        row = inflater.inflate(R.layout.row_quran, null);
        // A null list or an out-of-range position returns the inflated row unbound.
        if (null != QuranList)
            if (QuranList.size() > arg0) {
                tempC = QuranList.get(arg0);
                TextView TextViewDescription = (TextView) row.findViewById(R.id.azan_azandescription);
                TextViewDescription.setText(tempC.GetDescription(MyApplication.languageController.GetAppLanguageID()));

                final ImageView vPause = (ImageView) row.findViewById(R.id.azan_azanpause);
                 vPause .setVisibility(View.GONE);
                vPause.setTag("pause_button");
                final ImageView vPlay = (ImageView) row.findViewById(R.id.azan_azanplay);
                vPlay.setTag("play_button");
                // Restores the pause icon for the playing entry when its row is rebuilt, for
                // example after scrolling back to it.
                if (PlayingURL.equals(tempC.SourceURL)){
                    vPause.setVisibility(View.VISIBLE);
                    vPlay .setVisibility(View.GONE);
                }

                // The row, the play icon and the pause icon all run the same toggle. It is keyed
                // on the pause icon's visibility, not on the player's state, so a tap anywhere on
                // the row switches it.
                row.setOnClickListener(
                        new View.OnClickListener() {
                            public void onClick(View v) {
                                if (vPause.getVisibility()==View.VISIBLE) {
                                    pause(vPlay , vPause);
                                }
                                else
                                {
                                    play(vPlay , vPause , tempC);
                                }

                            }

                        }
                );
                vPlay.setOnClickListener(
                        new View.OnClickListener() {
                            public void onClick(View v) {
                                if (vPause.getVisibility()==View.VISIBLE) {
                                    pause(vPlay , vPause);
                                }
                                else
                                {
                                    play(vPlay , vPause , tempC);
                                }

                            }

                        }
                );
                vPause.setOnClickListener(
                        new View.OnClickListener() {
                            public void onClick(View v) {
                                if (vPause.getVisibility()==View.VISIBLE) {
                                    pause( vPlay , vPause);
                                }
                                else
                                {
                                    play(vPlay , vPause , tempC);
                                }

                            }

                        }
                );
            }
        return row;
    }
    /**
     * Releases the player, clears PlayingURL and shows play again. It is also the recovery path
     * when preparation or playback fails.
     */
    private void pause(View vPlay   , View vPause ){
        vPause.setVisibility(View.GONE);
        PlayingURL = "";
        try {
            Log.i("PLAYERINFO", "stopping player");
            if (mpPlayer != null) {
                // Only a playing player is stopped and reset first; a paused or still-preparing
                // player goes straight to release.
                if (mpPlayer.isPlaying()) {
                    Log.i("PLAYERINFO", "stopping playing player");
                    mpPlayer.stop();
                    mpPlayer.reset();
                    mpPlayer.release();
                }
            }

            if (mpPlayer != null) mpPlayer.release();
            mpPlayer = null;
            Log.i("PLAYERINFO", "releasing player");

        } catch (Exception ex) {
            Log.i("PLAYERINFO", ex.getMessage());
            if (mpPlayer != null) {
                mpPlayer.reset();
                mpPlayer.release();
            }
            mpPlayer = null;
            Log.i("PLAYERINFO", "error stopping player");
        }
        vPlay.setVisibility(View.VISIBLE);
    }
    private void play(final View vPlay    ,  final View vPause , QuranDTO tempC ){
        // Only one entry plays at a time, so every on-screen row is reset to its play icon before
        // this row switches to pause.
        ShowHideAll("pause_button", View.GONE , null);
        ShowHideAll("play_button", View.VISIBLE , null);
        PlayingURL = tempC.SourceURL;
        vPlay .setVisibility(View.GONE);
        // The current player, playing or still preparing, is released before the reference is
        // replaced by a new player.
        if(mpPlayer!=null)mpPlayer.release();
        vPause.setVisibility(View.VISIBLE);

        // A fresh player is made for each play, because setDataSource is allowed only on an idle
        // player and a released one cannot be used again.
        mpPlayer = new MediaPlayer();
        mpPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC );
        try {
            mpPlayer.setDataSource( tempC.SourceURL);

        } catch (IllegalArgumentException e) {

            e.printStackTrace();

        } catch (SecurityException e) {

            e.printStackTrace();

        } catch (IllegalStateException e) {

            e.printStackTrace();

        } catch (IOException e) {

            // Source errors are printed. Preparation is still attempted afterwards, and its
            // failure puts the row back to play.
            e.printStackTrace();

        }

        try {
            mpPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
            {
                public void onPrepared(MediaPlayer arg0)
                {
                    arg0.start();
                    Log.i("PLAYERINFO", "started");
                }
            });
            mpPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    pause(vPlay, vPause);
                    // Returning true marks the error as handled, so no completion callback
                    // follows. pause has already released the player and restored the row.
                    return true;
                }
            });


            // prepareAsync returns at once, and the prepared listener starts playback when the
            // stream is ready, so the UI thread does not wait on the network.
            mpPlayer.prepareAsync();

        } catch (IllegalStateException e) {
            e.printStackTrace();
            pause(vPlay, vPause);
        }
    }
    /**
     * No sections are provided: every position maps to section 0 and getSections returns null.
     */
    @Override
    public int getSectionForPosition(int sectionIndex) {
        return 0;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        return 0;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

}
