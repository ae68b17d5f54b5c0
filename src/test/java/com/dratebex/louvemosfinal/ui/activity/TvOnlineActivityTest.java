package com.dratebex.louvemosfinal.ui.activity;

import com.dratebex.louvemosfinal.Apoio;
import com.dratebex.louvemosfinal.R;
import com.dratebex.louvemosfinal.database.DaoGeral;
import com.dratebex.louvemosfinal.utils.LouvemosApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TvOnlineActivityTest {

    private final LouvemosApplication app = (LouvemosApplication) RuntimeEnvironment.getApplication();
    private ShadowMediaPlayer player;

    /** The stream is the links row named like the menu entry. */
    @Test
    public void tocaOLinkDaTvOnline() throws Exception {
        Apoio.prepara(app, Apoio.iniciaServidor());
        String link = new DaoGeral(app).Carrega_link(app.getString(R.string.submenu_tv_online));
        assertTrue(link.startsWith("https://"));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(link), new ShadowMediaPlayer.MediaInfo(3600000, 0));
        ShadowMediaPlayer.setCreateListener((mediaPlayer, sombra) -> player = sombra);
        Robolectric.buildActivity(TvOnlineActivity.class).setup();
        Apoio.espera();
        assertEquals(DataSource.toDataSource(link), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
    }

    @Test
    public void semConexaoAvisa() throws Exception {
        Apoio.prepara(app, null);
        Robolectric.buildActivity(TvOnlineActivity.class).setup();
        assertEquals(app.getString(R.string.necessario_conexao), ShadowToast.getTextOfLatestToast());
    }
}
