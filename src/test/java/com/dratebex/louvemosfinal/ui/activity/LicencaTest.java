/*
 * Checks that a user without a licence is stopped before any licence-gated request starts. The
 * activation form rejects bad input by itself, the sync dialog's actions answer with connection
 * toasts, and the create and edit buttons show the full-version notice. abreHome passes an
 * optional server address from Apoio.iniciaServidor to Apoio.prepara and then opens Home.
 * confereQueNenhumPedidoSaiu is the shared closing check that no request left.
 */
package com.dratebex.louvemosfinal.ui.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dratebex.louvemosfinal.Apoio;
import com.dratebex.louvemosfinal.R;
import com.dratebex.louvemosfinal.utils.LouvemosApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Full-version jobs of a free user (stored key "0") stop at the licence gate. */
@RunWith(RobolectricTestRunner.class)
public class LicencaTest {

    private LouvemosApplication app;

    @Before
    public void prepara() {
        app = (LouvemosApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * servidor goes straight to Apoio.prepara, and null opens Home with no server.
     */
    private HomeActivity abreHome(String servidor) throws Exception {
        Apoio.prepara(app, servidor);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Apoio.espera();
        return home;
    }

    private static String titulo(Dialog caixa) {
        return ((TextView) caixa.findViewById(R.id.dialog_titulo)).getText().toString();
    }

    private void confereQueNenhumPedidoSaiu() {
        // Any ProgressDialog shown during the test counts as a request that started and fails the
        // check. The key read through Chave must also be unchanged.
        for (Dialog caixa : ShadowDialog.getShownDialogs()) assertFalse(caixa instanceof ProgressDialog);
        assertEquals("0", app.Chave());
    }

    /** Online, against the replacement server: the form is checked before anything is sent. */
    @Test
    public void emailInvalidoOuCampoVazioSaoRecusadosAntesDoPedido() throws Exception {
        HomeActivity home = abreHome(Apoio.iniciaServidor());
        HomeActivityTest.clicaNoMenu(home, app.getString(R.string.submenu_ativar_remover_licenca));
        Dialog ativacao = ShadowDialog.getLatestDialog();
        ((EditText) ativacao.findViewById(R.id.validacao_campo_email)).setText("ana@");
        ((EditText) ativacao.findViewById(R.id.validacao_campo_senha)).setText("ABC-123");
        // First case: an address with nothing after @ must bring up the invalid e-mail dialog.
        ativacao.findViewById(R.id.validacao_btn_validar).performClick();
        assertEquals(app.getString(R.string.email_invalido), titulo(ShadowDialog.getLatestDialog()));

        ((EditText) ativacao.findViewById(R.id.validacao_campo_email)).setText("ana@example.org");
        ((EditText) ativacao.findViewById(R.id.validacao_campo_senha)).setText("");
        // Second case: a valid address with an empty password field must bring up the
        // incomplete-data dialog instead.
        ativacao.findViewById(R.id.validacao_btn_validar).performClick();
        assertEquals(app.getString(R.string.dados_incompletos), titulo(ShadowDialog.getLatestDialog()));
        // The wait comes before the final check, so a request started by either click would have
        // had time to show its progress dialog.
        Apoio.espera();
        confereQueNenhumPedidoSaiu();
    }

    @Test
    public void sincronizarRestaurarERemoverPedemALicenca() throws Exception {
        HomeActivity home = abreHome(Apoio.iniciaServidor());
        HomeActivityTest.clicaNoMenu(home, app.getString(R.string.submenu_sincronizar));
        Dialog sincronizar = ShadowDialog.getLatestDialog();
        // Toasts are counted from this point because Home may already have shown some while
        // opening.
        int avisos = ShadowToast.shownToastCount();
        sincronizar.findViewById(R.id.dialog_btn1).performClick();
        sincronizar.findViewById(R.id.dialog_btn2).performClick();
        sincronizar.findViewById(R.id.dialog_btn3).performClick();
        // The last click goes to btn1 of whichever dialog is newest after btn3. Across the four
        // clicks, exactly three toasts must appear, and the last one must ask for a connection.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn1).performClick();

        assertEquals(avisos + 3, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.necessario_conexao), ShadowToast.getTextOfLatestToast());
        Apoio.espera();
        confereQueNenhumPedidoSaiu();
    }

    @Test
    public void criarNosParceirosEEditarPedemAVersaoCompleta() throws Exception {
        HomeActivity home = abreHome(null);
        HomeActivityTest.clicaNoMenu(home, app.getString(R.string.menu_adicionar_musica));
        Apoio.espera();
        // The right-hand action bar button is the gated action on the add-song screen. For this
        // user it must show the full-version toast and start no activity.
        home.findViewById(R.id.action_bar_fragment_imgbtn_direito).performClick();
        assertEquals(app.getString(R.string.disponivel_versao_completa), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        // Toasts are reset so that the next assertion can only see a toast from the edit button.
        ShadowToast.reset();
        // A copy of the first bundled song is placed in lista_musicas_selecionadas, and the song
        // screen is opened with "posicao" 0.
        app.lista_musicas_selecionadas.add(app.Copia_musica(app.lista_musicas_louvemos.get(0)));
        ExibeMusicaActivity musica = Robolectric.buildActivity(ExibeMusicaActivity.class, new Intent(app, ExibeMusicaActivity.class).putExtra("posicao", 0)).setup().get();
        musica.findViewById(R.id.em_menu_btn_editar_musica).performClick();
        assertEquals(app.getString(R.string.disponivel_versao_completa), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(musica).getNextStartedActivity());
    }
}
