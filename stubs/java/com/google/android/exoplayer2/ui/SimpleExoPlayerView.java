/*
 * Stand-in for ExoPlayer 2.8 (no served version has this API): only the members the app calls.
 * Playback is handed on to android.media.MediaPlayer.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

/** The player's picture on a surface, under a plain play/pause control bound to the player it is given. */
public class SimpleExoPlayerView extends FrameLayout {

    private final SurfaceView surface;
    private final Button playPause;
    private SimpleExoPlayer player;

    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surface = new SurfaceView(context);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        playPause = new Button(context);
        playPause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.setPlayWhenReady(!player.getPlayWhenReady());
                }
            }
        });
        addView(playPause, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        updateButton();
    }

    /** The controls here are always shown, so the timeout has nothing to hide. */
    public void setControllerShowTimeoutMs(int timeoutMs) {
    }

    /**
     * An earlier player keeps this view's listener and surface here, unlike ExoPlayer's view,
     * which detaches them from the old player.
     */
    public void setPlayer(SimpleExoPlayer player) {
        this.player = player;
        updateButton();
        if (player == null) {
            return;
        }
        player.setVideoSurfaceHolder(surface.getHolder());
        player.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                updateButton();
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                updateButton();
            }
        });
    }

    private void updateButton() {
        boolean playing = player != null && player.getPlayWhenReady() && player.getPlaybackState() == Player.STATE_READY;
        playPause.setText(playing ? "Pausar" : "Tocar");
        playPause.setEnabled(player != null && player.getPlaybackState() == Player.STATE_READY);
    }
}
