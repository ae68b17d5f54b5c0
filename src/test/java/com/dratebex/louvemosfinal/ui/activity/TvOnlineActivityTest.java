/*
 * Checks that the TV screen plays the stored stream, and that it shows only a connection toast
 * when the app was prepared without a server. The first test registers media info for the stream
 * address and installs the player capture before building the activity. The second test reaches
 * the screen through Home's drawer and builds it from the intent that Home started.
 */
package com.dratebex.louvemosfinal.ui.activity;

import android.content.Intent;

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
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TvOnlineActivityTest {

    /**
     * Read when the test instance is constructed, once per test.
     */
    private final LouvemosApplication app = (LouvemosApplication) RuntimeEnvironment.getApplication();
    private ShadowMediaPlayer player;

    /** The stream is the links row named like the menu entry (Robolectric's network is up). */
    @Test
    public void tocaOLinkDaTvOnline() throws Exception {
        // The stream address is the links row named by the TV drawer title text.
        String link = new DaoGeral(app).Carrega_link(app.getString(R.string.submenu_tv_online));
        assertTrue(link.startsWith("https://"));
        // Media info of 3 600 000 ms, one hour, lets the shadow player prepare and start for this
        // address.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(link), new ShadowMediaPlayer.MediaInfo(3600000, 0));
        // The listener must be set before the activity is built so that its player's shadow lands
        // in player.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, sombra) -> player = sombra);
        Robolectric.buildActivity(TvOnlineActivity.class).setup();
        Apoio.espera();
        assertEquals(DataSource.toDataSource(link), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
    }

    /** Opened from the drawer while offline, the screen says a connection is needed. */
    @Test
    public void semConexaoAvisa() throws Exception {
        Apoio.prepara(app, null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeActivityTest.clicaNoMenu(home, app.getString(R.string.submenu_tv_online));
        Intent tv = shadowOf(home).getNextStartedActivity();
        assertEquals(TvOnlineActivity.class.getName(), tv.getComponent().getClassName());
        Robolectric.buildActivity(TvOnlineActivity.class, tv).setup();
        // The latest toast must be the connection notice.
        assertEquals(app.getString(R.string.necessario_conexao), ShadowToast.getTextOfLatestToast());
    }
}
