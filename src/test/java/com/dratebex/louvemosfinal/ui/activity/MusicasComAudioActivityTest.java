/*
 * Plays songs on the first audio screen against Robolectric's media player shadow. The create
 * listener set in prepara captures the shadow of each player the screen makes, so the tests can
 * read its data source and state. audio builds a song's expected address as the stored audio link
 * plus the song number and ".mp3". escolhe clicks a list row by position and waits.
 */
package com.dratebex.louvemosfinal.ui.activity;

import android.widget.ListView;
import android.widget.TextView;

import com.dratebex.louvemosfinal.Apoio;
import com.dratebex.louvemosfinal.R;
import com.dratebex.louvemosfinal.database.DaoGeral;
import com.dratebex.louvemosfinal.utils.LouvemosApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MusicasComAudioActivityTest {

    private LouvemosApplication app;
    private ShadowMediaPlayer player;
    private MusicasComAudioActivity tela;

    @Before
    public void prepara() throws Exception {
        // Robolectric's network is up, so the screen plays.
        app = (LouvemosApplication) RuntimeEnvironment.getApplication();
        // The listener is set before the activity is built, so a player created during setup is
        // captured too. player holds the most recent one.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, sombra) -> player = sombra);
        tela = Robolectric.buildActivity(MusicasComAudioActivity.class).setup().get();
    }

    private String audio(int id) {
        return new DaoGeral(app).Carrega_link(app.getString(R.string.link_audio)) + id + ".mp3";
    }

    private void escolhe(int posicao) throws Exception {
        ListView lista = tela.findViewById(R.id.musica_audio_listview_musicas);
        // In this data, row position n holds song n + 1, so escolhe(0) plays audio(1) and
        // escolhe(1) plays audio(2).
        lista.performItemClick(null, posicao, posicao);
        Apoio.espera();
    }

    @Test
    public void tocaAMusicaEscolhida() throws Exception {
        // 212 000 ms of media info is 212 s, which is 3 minutes and 32 seconds, so the total time
        // must read "03:32".
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio(1)), new ShadowMediaPlayer.MediaInfo(212000, 0));
        ListView lista = tela.findViewById(R.id.musica_audio_listview_musicas);
        assertEquals(5, lista.getCount());
        assertEquals("1 - Clareia Meu Caminho", lista.getItemAtPosition(0));
        escolhe(0);
        assertEquals(DataSource.toDataSource(audio(1)), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertEquals("03:32", ((TextView) tela.findViewById(R.id.musica_audio_textview_tempo_total)).getText().toString());
        // The play button toggles, so one click on a started player pauses it.
        tela.findViewById(R.id.musica_audio_btn_play).performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
    }

    @Test
    public void audioQueNaoAbreAvisaOErro() throws Exception {
        // An IOException on song 2's source makes opening fail, and the screen must show the error
        // alert.
        ShadowMediaPlayer.addException(DataSource.toDataSource(audio(2)), new IOException("sem arquivo"));
        escolhe(1);
        assertEquals(app.getString(R.string.erro_executar_musica), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
