/*
 * Tests the settings screen, which is ExibeOpcoesActivity started with no tipo, against the values
 * stored through DaoGeral. Each test changes widgets, presses the right action-bar button through
 * salva, and then reopens the screen, reloads from DaoGeral, or starts HomeActivity to see what
 * was kept. The cases cover saving and reloading, restoring defaults on save, and refusing an
 * invalid e-mail or a blank name without storing anything.
 */
package com.dratebex.louvemosfinal.ui.fragment;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.dratebex.louvemosfinal.Apoio;
import com.dratebex.louvemosfinal.R;
import com.dratebex.louvemosfinal.database.DaoGeral;
import com.dratebex.louvemosfinal.ui.activity.ExibeOpcoesActivity;
import com.dratebex.louvemosfinal.ui.activity.HomeActivity;
import com.dratebex.louvemosfinal.utils.Classes;
import com.dratebex.louvemosfinal.utils.LouvemosApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConfiguracaoFragmentTest {

    private LouvemosApplication app;
    /**
     * Reads and writes the stored settings that the screen loads and saves, so tests can seed
     * values before opening the screen and inspect them after saving.
     */
    private DaoGeral banco;

    @Before
    public void prepara() throws Exception {
        app = (LouvemosApplication) RuntimeEnvironment.getApplication();
        Apoio.prepara(app, null);
        banco = new DaoGeral(app);
    }

    /** The options screen with no tipo opens the settings. */
    private ExibeOpcoesActivity abreConfiguracoes() throws Exception {
        ExibeOpcoesActivity tela = Robolectric.buildActivity(ExibeOpcoesActivity.class).setup().get();
        // Apoio.espera lets the screen finish loading before its widgets are touched.
        Apoio.espera();
        return tela;
    }

    private static CheckBox caixa(ExibeOpcoesActivity tela, int id) {
        return tela.findViewById(id);
    }

    private static Spinner lista(ExibeOpcoesActivity tela, int id) {
        return tela.findViewById(id);
    }

    private static void salva(ExibeOpcoesActivity tela) {
        // The right-hand action-bar button is the save action.
        tela.findViewById(R.id.action_bar_fragment_imgbtn_direito).performClick();
    }

    @Test
    public void configuracoesSalvasVoltamETelaInicialValeNoProximoInicio() throws Exception {
        ExibeOpcoesActivity tela = abreConfiguracoes();
        caixa(tela, R.id.config_cb_busca_titulo).setChecked(true);
        caixa(tela, R.id.config_cb_exibir_acordes).setChecked(false);
        // Start-screen index 2 makes the next HomeActivity open on ListasFragment, which the end
        // of this test checks.
        lista(tela, R.id.config_spinner_iniciar_em).setSelection(2);
        lista(tela, R.id.config_spinner_tamanho_fonte).setSelection(5);
        salva(tela);
        assertEquals(app.getString(R.string.configuracao_salva), ShadowToast.getTextOfLatestToast());
        // A good save shows the configuracao_salva toast and finishes the screen.
        assertTrue(tela.isFinishing());

        ExibeOpcoesActivity denovo = abreConfiguracoes();
        assertTrue(caixa(denovo, R.id.config_cb_busca_titulo).isChecked());
        assertFalse(caixa(denovo, R.id.config_cb_exibir_acordes).isChecked());
        assertEquals(5, lista(denovo, R.id.config_spinner_tamanho_fonte).getSelectedItemPosition());
        // The start screen takes effect at the next HomeActivity start, not in the screen that
        // saved it.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof ListasFragment);
    }

    @Test
    public void padraoRestauraOsValoresAoSalvar() throws Exception {
        // Non-default values are stored directly first: "3" added to buscar_por, page 1, chords
        // hidden and font size 7.
        Classes.Configuracao_geral geral = banco.Carrega_configuracao_geral();
        geral.buscar_por.add("3");
        geral.iniciar_na_pagina = 1;
        // The arguments (0, 0) select the song settings row; the same call later reloads that row
        // to check it.
        Classes.Configuracao_musica musica = banco.Carrega_configuracao_musica(0, 0);
        musica.acordes_visiveis = false;
        musica.tamanho_fonte = 7;
        banco.Salva_configuracao_geral(geral, null);
        banco.Salva_configuracao_musica(musica, null);

        ExibeOpcoesActivity tela = abreConfiguracoes();
        // Defaults are pressed and then saved. buscar_por then holds only "0" although "3" was
        // added, so the defaults replace the list rather than merge with it.
        tela.findViewById(R.id.config_btn_config_padrao).performClick();
        salva(tela);

        geral = banco.Carrega_configuracao_geral();
        musica = banco.Carrega_configuracao_musica(0, 0);
        assertEquals(Arrays.asList("0"), geral.buscar_por);
        assertEquals(0, geral.iniciar_na_pagina);
        assertTrue(musica.acordes_visiveis);
        assertEquals(0, musica.tamanho_fonte);
    }

    @Test
    public void emailInvalidoOuNomeEmBrancoNaoSalvam() throws Exception {
        ExibeOpcoesActivity tela = abreConfiguracoes();
        // Page 1 is picked before the bad fields, so the final check that page 0 is still stored
        // shows that neither refused save wrote anything.
        lista(tela, R.id.config_spinner_iniciar_em).setSelection(1);
        ((EditText) tela.findViewById(R.id.config_et_mail)).setText("ana@");
        salva(tela);
        assertEquals(app.getString(R.string.email_invalido), ShadowToast.getTextOfLatestToast());

        ((EditText) tela.findViewById(R.id.config_et_mail)).setText("ana@example.org");
        ((EditText) tela.findViewById(R.id.config_et_nome)).setText("   ");
        salva(tela);
        assertEquals(app.getString(R.string.nome_invalido), ShadowToast.getTextOfLatestToast());
        assertFalse(tela.isFinishing());
        assertEquals(0, banco.Carrega_configuracao_geral().iniciar_na_pagina);
    }
}
