/*
 * Checks the shared web-view screen for tips, news, history and about through three readings: the
 * action bar title, the spinner of entries and the HTML last loaded into the WebView. abre builds
 * the screen and waits. porTexto makes an intent whose "tipo" extra is the title text. titulo,
 * opcoes and html read back the three results. The HTML comes from the shadow's last
 * loadDataWithBaseURL call, so it reflects only the latest entry loaded.
 */
package com.dratebex.louvemosfinal.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Spinner;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewWebviewPadraoActivityTest {

    private LouvemosApplication app;

    @Before
    public void prepara() throws Exception {
        app = (LouvemosApplication) RuntimeEnvironment.getApplication();
        Apoio.prepara(app, null);
    }

    private ViewWebviewPadraoActivity abre(Intent intent) throws Exception {
        ViewWebviewPadraoActivity tela = Robolectric.buildActivity(ViewWebviewPadraoActivity.class, intent).setup().get();
        Apoio.espera();
        return tela;
    }

    private Intent porTexto(int titulo) {
        // "tipo" carries the title string itself, not its resource id. The news test checks that
        // the id form reaches the same screen.
        return new Intent(app, ViewWebviewPadraoActivity.class).putExtra("tipo", app.getString(titulo));
    }

    private String titulo(ViewWebviewPadraoActivity tela) {
        return ((TextView) tela.findViewById(R.id.action_bar_fragment_titulo)).getText().toString();
    }

    private Spinner opcoes(ViewWebviewPadraoActivity tela) {
        return tela.findViewById(R.id.view_padrao_spinner);
    }

    private String html(ViewWebviewPadraoActivity tela) {
        // If the screen never loaded anything through loadDataWithBaseURL, there is no record to
        // read and the test fails.
        return shadowOf((WebView) tela.findViewById(R.id.view_padrao_webview)).getLastLoadDataWithBaseURL().data;
    }

    /** From the second start on, Home offers the tip of the day; "Sim" shows it. */
    @Test
    public void dicaDoDiaAbreNoWebview() throws Exception {
        // firstrun set to false in this preferences file marks a later start. commit writes it
        // synchronously, before Home is built.
        app.getSharedPreferences("com.dratebex.louvemosfinal", Context.MODE_PRIVATE).edit().putBoolean("firstrun", false).commit();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Apoio.espera();
        // The song list's progress dialog may come later, so the tip dialog is found by its title.
        for (Dialog dialogo : ShadowDialog.getShownDialogs()) {
            TextView titulo = dialogo.findViewById(R.id.dialog_titulo);
            if (titulo != null && titulo.getText().toString().equals(app.getString(R.string.nova_dica_disponivel))) {
                // Only the tip dialog is clicked, so Home's next started intent is the one for the
                // tip screen.
                dialogo.findViewById(R.id.dialog_btn1).performClick();
            }
        }
        ViewWebviewPadraoActivity tela = abre(shadowOf(home).getNextStartedActivity());
        assertEquals(app.getString(R.string.submenu_dicas), titulo(tela));
        // In this data the tip screen's spinner holds exactly one entry.
        assertEquals(1, opcoes(tela).getCount());
        assertEquals("Afine antes de começar", opcoes(tela).getSelectedItem());
        assertTrue(html(tela).contains("Afine o instrumento antes de cada ensaio"));
    }

    /** The new-message button sends the title's resource id, the drawer its text: same screen. */
    @Test
    public void noticiasPorIdOuPorTextoMostramAMesmaTela() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Acao_botao is invoked directly with the new-message button view.
        home.Acao_botao(home.findViewById(R.id.home_float_button_nova_mensagem));
        ViewWebviewPadraoActivity porId = abre(shadowOf(home).getNextStartedActivity());
        // Each intent is taken right after the action that started it, because
        // getNextStartedActivity removes it from the queue.
        HomeActivityTest.clicaNoMenu(home, app.getString(R.string.submenu_noticias));
        ViewWebviewPadraoActivity porTexto = abre(shadowOf(home).getNextStartedActivity());
        for (ViewWebviewPadraoActivity tela : new ViewWebviewPadraoActivity[]{porId, porTexto}) {
            assertEquals(app.getString(R.string.submenu_noticias), titulo(tela));
            assertEquals("Bem-vindo!", opcoes(tela).getSelectedItem());
            assertTrue(html(tela).contains("Aqui você encontra letras e cifras"));
        }
    }

    /** Each title reads its own table; choosing another entry shows its text. */
    @Test
    public void historiaESobreMostramSeusTextos() throws Exception {
        ViewWebviewPadraoActivity historia = abre(porTexto(R.string.submenu_historia));
        assertEquals("Como tudo começou", opcoes(historia).getSelectedItem());
        // Index 1 is the second entry. The wait comes before the HTML is read, so the screen has
        // reloaded the WebView for the new selection.
        opcoes(historia).setSelection(1);
        Apoio.espera();
        assertTrue(html(historia).contains("Para cantores, instrumentistas"));
        // About lists by ordem, highest first.
        ViewWebviewPadraoActivity sobre = abre(porTexto(R.string.submenu_sobre_app));
        // The first entry shown for About is the one with the highest ordem.
        assertEquals("O aplicativo", opcoes(sobre).getSelectedItem());
        assertTrue(html(sobre).contains("Letras e cifras organizadas"));
    }
}
