/*
 * Stand-in for ExoPlayer 2.8 (no served version has this API): only the members the app calls,
 * and the surface hand-over of the stand-in's player view. Playback, picture included, is handed
 * on to android.media.MediaPlayer.
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer {

    private final Context context;
    /**
     * Listener calls are always posted to the main looper here, whereas ExoPlayer delivers them on
     * the looper of the thread that built the player.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private MediaPlayer mediaPlayer;
    private boolean playWhenReady;
    private int playbackState = Player.STATE_IDLE;
    private SurfaceHolder display;

    // The picture follows the display's surface as it is made and taken down.
    private final SurfaceHolder.Callback displayCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            attachDisplay();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(null);
            }
        }
    };

    SimpleExoPlayer(Context context) {
        this.context = context;
    }

    /** The MediaPlayer draws its picture on this holder's surface. */
    public void setVideoSurfaceHolder(SurfaceHolder holder) {
        // A null holder throws here, whereas ExoPlayer accepts null to clear the video surface.
        display = holder;
        display.addCallback(displayCallback);
        attachDisplay();
    }

    private void attachDisplay() {
        if (mediaPlayer != null && display != null && display.getSurface() != null && display.getSurface().isValid()) {
            mediaPlayer.setDisplay(display);
        }
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void prepare(MediaSource mediaSource) {
        releaseMediaPlayer();
        mediaPlayer = new MediaPlayer();
        attachDisplay();
        final MediaPlayer preparing = mediaPlayer;
        preparing.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (playWhenReady) {
                    mp.start();
                }
                changeState(Player.STATE_READY);
            }
        });
        preparing.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                changeState(Player.STATE_ENDED);
            }
        });
        preparing.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                fail(new IOException("MediaPlayer error " + what + "/" + extra));
                return true;
            }
        });
        changeState(Player.STATE_BUFFERING);
        try {
            preparing.setDataSource(context, mediaSource.getUri(), mediaSource.getHeaders());
            preparing.prepareAsync();
        } catch (IOException | RuntimeException e) {
            fail(e);
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        // ExoPlayer reports each change of playWhenReady to its listeners in any state, but this
        // stub reports it only once the player is ready.
        if (mediaPlayer == null || playbackState != Player.STATE_READY) {
            return;
        }
        if (playWhenReady) {
            mediaPlayer.start();
        } else if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        changeState(Player.STATE_READY);
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public void release() {
        listeners.clear();
        if (display != null) {
            display.removeCallback(displayCallback);
        }
        releaseMediaPlayer();
    }

    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        playbackState = Player.STATE_IDLE;
    }

    private void fail(Exception cause) {
        releaseMediaPlayer();
        // Each failure is reported as TYPE_SOURCE here, whereas ExoPlayer gives renderer and
        // unexpected errors their own types.
        final ExoPlaybackException error = new ExoPlaybackException(ExoPlaybackException.TYPE_SOURCE, cause);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (Player.EventListener listener : listeners) {
                    listener.onPlayerError(error);
                }
            }
        });
    }

    // Listeners hear the change on the main looper, so one added right after prepare() still
    // receives it.
    private void changeState(final int state) {
        playbackState = state;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (Player.EventListener listener : listeners) {
                    listener.onPlayerStateChanged(playWhenReady, state);
                }
            }
        });
    }
}
