/*
 * Reads the stream link from DaoGeral in onCreate. Only when a connection exists does it build a
 * SimpleExoPlayer, which plays the link over HTTP as soon as it has buffered. The player's
 * listener drives the loading spinner and shows an alert on failure, and onDestroy releases the
 * player. Because nothing is built offline, the player may still be null in onDestroy, which the
 * release step checks.
 */
package com.dratebex.louvemosfinal.ui.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dratebex.louvemosfinal.R;
import com.dratebex.louvemosfinal.database.DaoGeral;
import com.dratebex.louvemosfinal.utils.NetworkUtils;
import com.dratebex.louvemosfinal.utils.ScreenUtils;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

/**
 * Plays the online TV stream, whose link the links table holds under the menu title.
 */
public class TvOnlineActivity extends Activity {

    /**
     * Null until Inicia_player runs, and null again after onDestroy releases it.
     */
    private SimpleExoPlayer player;
    /**
     * Static, so every instance of this screen shares one bandwidth estimate, which the adaptive
     * track selection reads to choose a stream quality.
     */
    private static final DefaultBandwidthMeter medidor_largura_banda = new DefaultBandwidthMeter();
    private String userAgent, link;
    private SimpleExoPlayerView playerView;
    private View progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_online);
        progressBar = findViewById(R.id.tv_online_progressBar);
        playerView = findViewById(R.id.tv_online_exoplayer);
        // A timeout of 0 keeps the playback controls on screen instead of hiding them after a
        // delay.
        playerView.setControllerShowTimeoutMs(0);
        // Sent as the User-Agent header on each request of the HTTP data source built in
        // Inicia_player.
        userAgent = Util.getUserAgent(this, "LouvemosFinal");
        // The links table is keyed by the menu title, the same string that the action bar shows.
        link = new DaoGeral(this).Carrega_link(getResources().getString(R.string.submenu_tv_online));

        ((TextView) findViewById(R.id.action_bar_fragment_titulo)).setText(getResources().getString(R.string.submenu_tv_online));
        ((TextView) findViewById(R.id.action_bar_fragment_titulo)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_back, 0, 0, 0);
        findViewById(R.id.action_bar_fragment_titulo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.right_in, R.anim.right_out);
            }
        });

        // Without a connection the player stays null.
        if (NetworkUtils.hasConnection(this, false)) {
            Inicia_player();
        } else {
            ScreenUtils.showToast(this, getResources().getString(R.string.necessario_conexao));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            // Releasing frees the player's decoders and its connection to the stream.
            player.release();
            player = null;
        }
    }

    private void Inicia_player() {
        TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(medidor_largura_banda);
        TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector);
        playerView.setPlayer(player);

        // Connect and read timeouts are 30 seconds each, no transfer listener is passed, and
        // redirects that switch between http and https are not followed.
        MediaSource mediaSource = new ExtractorMediaSource.Factory(new DefaultHttpDataSourceFactory(userAgent, null, 30000, 30000, false)).
                createMediaSource(Uri.parse(link));
        player.prepare(mediaSource);
        // Playback starts by itself once enough data is buffered, with no tap on play.
        player.setPlayWhenReady(true);
        player.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // The spinner shows only while the player is buffering; the ready, ended and idle
                // states all hide it.
                progressBar.setVisibility(playbackState == Player.STATE_BUFFERING ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                progressBar.setVisibility(View.GONE);
                // The error is only reported; nothing here prepares the player again.
                ScreenUtils.showAlertMessage(TvOnlineActivity.this, getResources().getString(R.string.erro_tv_online),
                        getResources().getString(R.string.erro_tv_online_mensagem));
            }
        });
    }
}
