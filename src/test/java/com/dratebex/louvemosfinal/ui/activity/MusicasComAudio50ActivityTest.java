package com.dratebex.louvemosfinal.ui.activity;

import android.widget.ListView;
import android.widget.TextView;

import com.dratebex.louvemosfinal.Apoio;
import com.dratebex.louvemosfinal.R;
import com.dratebex.louvemosfinal.database.DaoGeral;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MusicasComAudio50ActivityTest {

    /** The chosen song streams as .ogg; when that source fails the screen retries it as .mp3. */
    @Test
    public void tocaOOggEDepoisTentaOMp3() throws Exception {
        MusicasComAudio50Activity tela = Robolectric.buildActivity(MusicasComAudio50Activity.class).setup().get();
        ListView lista = tela.findViewById(R.id.musica_audio_listview_musicas);
        String primeira = (String) lista.getAdapter().getItem(0);
        String base = new DaoGeral(tela).Carrega_link(tela.getString(R.string.link_audio)) + primeira.split(" - ")[0];
        ShadowMediaPlayer.addException(DataSource.toDataSource(base + ".ogg"), new IOException("formato"));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + ".mp3"), new ShadowMediaPlayer.MediaInfo(60000, 0));

        lista.performItemClick(lista.getAdapter().getView(0, null, lista), 0, 0);

        TextView titulo = tela.findViewById(R.id.musica_audio_textview_titulo);
        assertTrue(Apoio.ate(() -> primeira.equals(titulo.getText().toString())));
        assertEquals(primeira, titulo.getText().toString());
    }
}
