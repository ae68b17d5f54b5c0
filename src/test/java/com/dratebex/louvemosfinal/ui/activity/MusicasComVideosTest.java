/*
 * Opens the list of songs with a video from the dialog that CaixaDialogo.caixaVideos shows on a
 * bare activity, then taps a row and checks the resulting browser intent. The list activity is
 * built from the intent that the dialog's btn1 started, so it receives whatever extras the dialog
 * put on it.
 */
package com.dratebex.louvemosfinal.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dratebex.louvemosfinal.Apoio;
import com.dratebex.louvemosfinal.R;
import com.dratebex.louvemosfinal.utils.CaixaDialogo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MusicasComVideosTest {

    /** "Sim" on the no-video dialog lists the songs with a video; a row opens its link. */
    @Test
    public void listaAsMusicasComVideoEAbreOLink() throws Exception {
        Apoio.prepara(RuntimeEnvironment.getApplication(), null);
        Activity origem = Robolectric.buildActivity(Activity.class).setup().get();
        new CaixaDialogo(origem).caixaVideos();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn1).performClick();
        MusicasComVideos tela = Robolectric.buildActivity(MusicasComVideos.class, shadowOf(origem).getNextStartedActivity()).setup().get();
        Apoio.espera();
        RecyclerView lista = tela.findViewById(R.id.musicas_videos_lista);
        // In the test data, three songs have a video, and position 1 is the second of them.
        assertEquals(3, lista.getAdapter().getItemCount());
        View linha = lista.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("3 - Cantarei ao Amanhecer", ((TextView) linha.findViewById(R.id.adapter_musica_com_video_titulo)).getText().toString());
        // Clicking the row view itself must start a VIEW intent carrying that song's video link.
        linha.performClick();
        Intent video = shadowOf(tela).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("https://videos.example.com/watch?v=cancioneiro-003", video.getDataString());
    }
}
