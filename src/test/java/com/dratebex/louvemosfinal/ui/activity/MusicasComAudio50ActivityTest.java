/*
 * Exercises the format fallback of the second audio screen against Robolectric's media player
 * shadow. A tap on a list row first tries the song's .ogg address, which abre makes fail in every
 * test, and then tries the .mp3. abre builds the screen and derives the shared address prefix from
 * the stored audio link and the number before " - " in the first list entry.
 */
package com.dratebex.louvemosfinal.ui.activity;

import android.widget.ListView;
import android.widget.TextView;

import com.dratebex.louvemosfinal.Apoio;
import com.dratebex.louvemosfinal.R;
import com.dratebex.louvemosfinal.database.DaoGeral;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MusicasComAudio50ActivityTest {

    private MusicasComAudio50Activity tela;
    private ListView lista;
    private String primeira, base;

    /** The screen, its first song and that song's audio address without the extension. */
    @Before
    public void abre() {
        tela = Robolectric.buildActivity(MusicasComAudio50Activity.class).setup().get();
        lista = tela.findViewById(R.id.musica_audio_listview_musicas);
        primeira = (String) lista.getAdapter().getItem(0);
        // For example, with an entry "7 - Title" and a stored audio link L, base is L + "7", so
        // the sources registered are L7.ogg and L7.mp3.
        base = new DaoGeral(tela).Carrega_link(tela.getString(R.string.link_audio)) + primeira.split(" - ")[0];
        ShadowMediaPlayer.addException(DataSource.toDataSource(base + ".ogg"), new IOException("formato"));
    }

    /** The chosen song streams as .ogg; when that source fails the screen retries it as .mp3. */
    @Test
    public void tocaOOggEDepoisTentaOMp3() throws Exception {
        // Only the .mp3 gets media info (60 000 ms), so playback can start only after the
        // fallback.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + ".mp3"), new ShadowMediaPlayer.MediaInfo(60000, 0));

        lista.performItemClick(lista.getAdapter().getView(0, null, lista), 0, 0);

        TextView titulo = tela.findViewById(R.id.musica_audio_textview_titulo);
        // Apoio.ate waits for the title. The equality is then asserted again so that a mismatch
        // reports the actual text.
        assertTrue(Apoio.ate(() -> primeira.equals(titulo.getText().toString())));
        assertEquals(primeira, titulo.getText().toString());
    }

    /** When the .mp3 fails too, the screen says so instead of asking for it again. */
    @Test
    public void mp3QueFalhaMostraOAviso() throws Exception {
        // Both sources now throw, so no playable address remains.
        ShadowMediaPlayer.addException(DataSource.toDataSource(base + ".mp3"), new IOException("404"));

        lista.performItemClick(lista.getAdapter().getView(0, null, lista), 0, 0);

        assertTrue(Apoio.ate(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        assertEquals(tela.getString(R.string.erro_executar_musica), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }
}
