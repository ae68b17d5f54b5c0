/*
 * Plays the recorded audio of songs that have one, streamed over HTTP with ExoPlayer. onCreate
 * filters the app-wide song list into two parallel lists of names and ids, fills a list view with
 * the names and creates an empty player so the controls show. Tapping a song builds its URL from a
 * stored base link, the song id and ".ogg", releases the old player and starts a new one. On a
 * source error the player retries once with ".mp3" before showing an alert. posicao and link are
 * shared between the click handler and the player callbacks.
 */
package com.dratebex.louvemosfinal.ui.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dratebex.louvemosfinal.R;
import com.dratebex.louvemosfinal.database.DaoGeral;
import com.dratebex.louvemosfinal.utils.Classes;
import com.dratebex.louvemosfinal.utils.LouvemosApplication;
import com.dratebex.louvemosfinal.utils.NetworkUtils;
import com.dratebex.louvemosfinal.utils.ScreenUtils;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.List;

public class MusicasComAudio50Activity extends Activity {

    /**
     * Holder of the screen's views: list, progress bar, name text and the player container.
     */
    private Classes.View_musicas_com_audio view_musica;
    private SimpleExoPlayer player;
    /**
     * Static, so every instance and every player created here share one bandwidth estimate.
     */
    private static final DefaultBandwidthMeter medidor_largura_banda = new DefaultBandwidthMeter();
    /**
     * userAgent is sent with every HTTP request; link is the URL of the audio now loaded or being
     * tried.
     */
    private String userAgent, link;
    private SimpleExoPlayerView playerView;
    private LouvemosApplication louvemosApplication;
    /**
     * Index into both lists of the chosen song, -1 until the first tap.
     */
    private int posicao = -1;
    /**
     * ids_musicas and nome_musicas are filled together, so the same index refers to the same song
     * in both.
     */
    private List<Integer> ids_musicas;
    private List<String> nome_musicas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_musicas_com_audio);
        louvemosApplication = ((LouvemosApplication) getApplicationContext());
        ids_musicas = new ArrayList<>();
        nome_musicas = new ArrayList<>();
        view_musica = new Classes.View_musicas_com_audio(this);
        view_musica.linear_exo.setVisibility(View.VISIBLE);
        playerView = findViewById(R.id.musica_audio_exoplayer);
        // A timeout of 0 keeps the playback controls visible instead of hiding them after a delay.
        playerView.setControllerShowTimeoutMs(0);
        userAgent = Util.getUserAgent(this, "LouvemosFinal");

        // Must run before the adapter is built, because toArray copies the names at that moment.
        Filtro_por_audio();

        view_musica.lista_musicas.setAdapter(new ArrayAdapter<>(this,
                R.layout.adapter_spinner_simples, R.id.spinner_simples_titulo,
                nome_musicas.toArray(new String[nome_musicas.size()])));

        view_musica.lista_musicas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                posicao = position;
                // With a stored base link and song id 12, the URL becomes the base followed by
                // "12.ogg".
                link = new DaoGeral(MusicasComAudio50Activity.this).Carrega_link(getResources().getString(R.string.link_audio));
                link += String.valueOf(ids_musicas.get(posicao)) + ".ogg";
                // The previous player is released before any new one, so only one plays at a time.
                Release_player();
                if (NetworkUtils.hasConnection(MusicasComAudio50Activity.this, false)) {
                    Inicia_player();
                } else {
                    // Offline, the old player has already been released and no new one is made
                    // until the next tap.
                    ScreenUtils.showToast(MusicasComAudio50Activity.this, getResources().getString(R.string.necessario_conexao));
                }
            }
        });

        ((TextView) findViewById(R.id.action_bar_fragment_titulo)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_back, 0, 0, 0);
        findViewById(R.id.action_bar_fragment_titulo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Applies the slide animation to the exit started by finish.
                overridePendingTransition(R.anim.right_in, R.anim.right_out);
            }
        });

        // posicao is still -1 here, so this creates a player with no source just to show the
        // controls.
        Inicia_player();
    }

    /**
     * Safe to call repeatedly: the null check skips an already released player.
     */
    private void Release_player() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Release_player();
    }

    /**
     * Creates a fresh player, attaches it to the view and loads link only when a song has been
     * chosen.
     */
    private void Inicia_player() {
        createPlayer();
        playerView.setPlayer(player);

        //só prepara o áudio se alguma música já foi escolhida
        if (posicao > -1) {
            preparePlayer();
        }
    }

    /**
     * Keeps songs whose audio field is nonzero; song 12 named "Hino" becomes "12 - Hino".
     */
    private void Filtro_por_audio() {

        for (Classes.Musica musica : louvemosApplication.lista_musicas_louvemos) {
            if (musica.audio != 0) {
                nome_musicas.add(musica.id_musica + " - " + musica.nome_musica);
                ids_musicas.add(musica.id_musica);
            }
        }
    }

    private void createPlayer() {
        // Adaptive track selection driven by the shared bandwidth meter.
        TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(medidor_largura_banda);
        TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector);
    }

    private void preparePlayer() {
        // Loads the current link and starts playback once enough is buffered.
        MediaSource mediaSource = buildMediaSource(Uri.parse(link));
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        // The listener is added after prepare on each new player, so every player gets exactly
        // one.
        player.addListener(new Player.EventListener() {
                               @Override
                               public void onTimelineChanged(Timeline timeline, Object manifest) {

                               }

                               @Override
                               public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

                               }

                               @Override
                               public void onLoadingChanged(boolean isLoading) {

                               }

                               @Override
                               public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                                   // Buffering shows the spinner and a loading message; once ready
                                   // the song's name replaces it.
                                   if (playbackState == Player.STATE_BUFFERING) {
                                       view_musica.progressBar.setVisibility(View.VISIBLE);
                                       view_musica.textview_nome_musica.setText(getResources().getString(R.string.carregando_audio));
                                   } else if (playbackState == Player.STATE_READY) {
                                       view_musica.progressBar.setVisibility(View.GONE);
                                       view_musica.textview_nome_musica.setText(nome_musicas.get(posicao));
                                   }
                               }

                               @Override
                               public void onRepeatModeChanged(int repeatMode) {

                               }

                               @Override
                               public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

                               }

                               @Override
                               public void onPlayerError(ExoPlaybackException error) {

                                   //erro na fonte: tenta de novo com o áudio em mp3
                                   String link_mp3 = new DaoGeral(MusicasComAudio50Activity.this).Carrega_link(getResources().getString(R.string.link_audio));
                                   link_mp3 += String.valueOf(ids_musicas.get(posicao)) + ".mp3";
                                   // A source error on the ".ogg" URL differs from the ".mp3" one,
                                   // so playback switches once; if the ".mp3" URL fails too, the
                                   // two match and the alert is shown, so retries cannot loop.
                                   if (error.type == ExoPlaybackException.TYPE_SOURCE && !link_mp3.equals(link)) {
                                       link = link_mp3;

                                       // The failing player is released before the new one.
                                       Release_player();
                                       // posicao is still set, so Inicia_player prepares the new
                                       // player with the ".mp3" link.
                                       Inicia_player();

                                   } else {
                                       ScreenUtils.showAlertMessage(MusicasComAudio50Activity.this, getResources().getString(R.string.erro_executar_musica),
                                               getResources().getString(R.string.erro_executar_musica_mensagem));
                                   }
                               }

                               @Override
                               public void onPositionDiscontinuity(int reason) {

                               }

                               @Override
                               public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

                               }

                               @Override
                               public void onSeekProcessed() {

                               }
                           }

        );
    }

    private MediaSource buildMediaSource(Uri uri) {
        // 30000 ms connect and read timeouts, no transfer listener, and redirects between HTTP and
        // HTTPS are not followed.
        return new ExtractorMediaSource.Factory(new DefaultHttpDataSourceFactory(userAgent, null, 30000, 30000, false)).
                createMediaSource(uri);
    }
}
