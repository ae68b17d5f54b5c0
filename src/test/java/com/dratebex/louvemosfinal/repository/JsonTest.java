/*
 * Drives Home's drawer item for updating content in Robolectric, once against the stub server and
 * once against a local port with nothing listening, and checks the toast each attempt ends with
 * and the stored date of the last update. atualiza is the step both tests share. It clicks the
 * item and waits for a toast newer than any shown before, so a test can call it more than once on
 * the same Home and still read that attempt's own result.
 */
package com.dratebex.louvemosfinal.repository;

import android.view.View;
import android.widget.ExpandableListView;

import com.dratebex.louvemosfinal.Apoio;
import com.dratebex.louvemosfinal.R;
import com.dratebex.louvemosfinal.database.DaoAtualizacao;
import com.dratebex.louvemosfinal.ui.activity.HomeActivity;
import com.dratebex.louvemosfinal.utils.LouvemosApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class JsonTest {

    /** "Atualizar conteúdo" in Home's drawer; returns the toast it ends with. */
    private String atualiza(HomeActivity home) throws Exception {
        // The toast count from before the click lets the wait below ignore toasts from earlier
        // attempts. Reading only the latest text would pass on a stale toast.
        final int toasts = ShadowToast.shownToastCount();
        ExpandableListView menu = home.findViewById(R.id.left_drawer);
        // The group and child are found by matching the visible strings against the menu arrays
        // with indexOf, so their positions come from the resources rather than fixed numbers.
        int grupo = Arrays.asList(home.getResources().getStringArray(R.array.opcoes_menu)).indexOf(home.getString(R.string.menu_opcoes));
        int item = Arrays.asList(home.getResources().getStringArray(R.array.opcoes_opcao)).indexOf(home.getString(R.string.submenu_atualizar));
        // A child has a flat list position only while its group is expanded. Without this,
        // getFlatListPosition would not point at the update item.
        menu.expandGroup(grupo);
        View atualizar = menu.getExpandableListAdapter().getChildView(grupo, item, false, null, menu);
        menu.performItemClick(atualizar, menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(grupo, item)), 0);
        assertTrue(Apoio.ate(() -> ShadowToast.shownToastCount() > toasts));
        return ShadowToast.getTextOfLatestToast();
    }

    /** After a good reply, a request the server never answers comes back as a failure. */
    @Test
    public void pedidoQueFalhaNaoRepeteARespostaAnterior() throws Exception {
        LouvemosApplication app = (LouvemosApplication) RuntimeEnvironment.getApplication();
        Apoio.prepara(app, Apoio.iniciaServidor());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertNotEquals(app.getString(R.string.falha_ao_conectar_servidor), atualiza(home));
        // Port 0 lets the system pick a free port. Closing the socket right away leaves that port
        // with no listener, so the app's request to it fails to connect.
        ServerSocket livre = new ServerSocket(0);
        livre.close();
        Apoio.prepara(app, "http://127.0.0.1:" + livre.getLocalPort() + "/");
        assertEquals(app.getString(R.string.falha_ao_conectar_servidor), atualiza(home));
    }

    /** A request the server never answers leaves the last update's date as it was. */
    @Test
    public void pedidoQueFalhaNaoAvancaADataDaUltimaAtualizacao() throws Exception {
        LouvemosApplication app = (LouvemosApplication) RuntimeEnvironment.getApplication();
        ServerSocket livre = new ServerSocket(0);
        livre.close();
        Apoio.prepara(app, "http://127.0.0.1:" + livre.getLocalPort() + "/");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The date is read before the attempt, so the comparison below shows whether the failed
        // request wrote a new one.
        String data = new DaoAtualizacao(app).Data_ultima_atualizacao();
        assertEquals(app.getString(R.string.falha_ao_conectar_servidor), atualiza(home));
        assertEquals(data, new DaoAtualizacao(app).Data_ultima_atualizacao());
    }
}
