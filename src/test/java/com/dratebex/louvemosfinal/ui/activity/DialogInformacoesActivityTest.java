/*
 * Checks the help screen opened from the action bar's info button: its list of topics and the text
 * loaded for the selected topic. It covers the settings screen and the screen that Home's add-song
 * menu item opens. ajudaDe does the click and builds the help activity from the intent the screen
 * started, and each test then reads the spinner and the WebView content.
 */
package com.dratebex.louvemosfinal.ui.activity;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.Spinner;

import com.dratebex.louvemosfinal.Apoio;
import com.dratebex.louvemosfinal.R;
import com.dratebex.louvemosfinal.utils.LouvemosApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogInformacoesActivityTest {

    private LouvemosApplication app;

    @Before
    public void prepara() throws Exception {
        app = (LouvemosApplication) RuntimeEnvironment.getApplication();
        // No server address is set for these tests.
        Apoio.prepara(app, null);
    }

    /** Taps the screen's info button (the action bar's secondary button) and opens the help it starts. */
    private DialogInformacoesActivity ajudaDe(Activity tela) throws Exception {
        tela.findViewById(R.id.action_bar_fragment_imgbtn_direito_secundario).performClick();
        // getNextStartedActivity removes the intent it returns, so each help screen needs its own
        // click.
        DialogInformacoesActivity ajuda = Robolectric.buildActivity(DialogInformacoesActivity.class, shadowOf(tela).getNextStartedActivity()).setup().get();
        Apoio.espera();
        return ajuda;
    }

    private static Spinner temas(DialogInformacoesActivity ajuda) {
        return ajuda.findViewById(R.id.info_spinner);
    }

    private static String texto(DialogInformacoesActivity ajuda) {
        return shadowOf((WebView) ajuda.findViewById(R.id.info_webview)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void ajudaDasConfiguracoesTrocaOTextoPeloTemaEFecha() throws Exception {
        DialogInformacoesActivity ajuda = ajudaDe(Robolectric.buildActivity(ExibeOpcoesActivity.class).setup().get());
        // There is one topic per entry of the settings help array, and the first topic's text is
        // shown on opening.
        assertEquals(app.getResources().getStringArray(R.array.opcoes_info_configuracao).length, temas(ajuda).getCount());
        assertTrue(texto(ajuda).contains(app.getString(R.string.info_texto_acordes_visiveis)));

        // Topic 16 must load the underline text, which is read only after the wait.
        temas(ajuda).setSelection(16);
        Apoio.espera();
        assertTrue(texto(ajuda).contains(app.getString(R.string.info_texto_sublinhado)));
        // Acao_botao is called with a null view and finishes the screen.
        ajuda.Acao_botao(null);
        assertTrue(ajuda.isFinishing());
    }

    @Test
    public void ajudaDaTelaDeParceiros() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Home swaps in its add-song screen, so the info button opens help on that screen's
        // topics.
        HomeActivityTest.clicaNoMenu(home, app.getString(R.string.menu_adicionar_musica));
        Apoio.espera();
        DialogInformacoesActivity ajuda = ajudaDe(home);
        assertEquals(app.getResources().getStringArray(R.array.opcoes_info_adiciona_musica)[0], temas(ajuda).getSelectedItem());
        assertTrue(texto(ajuda).contains("clique no botão “+”"));
    }
}
