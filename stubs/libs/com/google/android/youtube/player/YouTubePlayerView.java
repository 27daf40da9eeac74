/*
 * Stand-in for the YouTube Android Player API (com.google.android.youtube.player.
 * YouTubePlayerView): no YouTube service. initialize() at once hands the listener a player that
 * plays nothing: it logs each video it is asked to load (android.util.Log, tag "YouTube",
 * "loadVideo <id>") and shows the video id as text on this view.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

public class YouTubePlayerView extends TextView implements YouTubePlayer.Provider {

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.BLACK);
        setTextColor(Color.WHITE);
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        // Calls back at once, ignoring developerKey; the library player initializes
        // asynchronously.
        listener.onInitializationSuccess(this, new YouTubePlayer() {
            @Override
            public void loadVideo(String videoId) {
                Log.i("YouTube", "loadVideo " + videoId);
                setText("YouTube : " + videoId);
            }

            @Override
            public void setFullscreen(boolean fullscreen) {
            }
        }, false);
    }
}
