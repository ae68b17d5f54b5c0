/*
 * Tests list management on the lists screen of HomeActivity, backed by DaoLista. criaListaCom
 * writes lists straight to the database, and abreListas then reloads the app's lists and starts
 * home on page 2. Actions are driven by the options panel positions that opcao names, and their
 * dialogs are answered through dialog_btn1 or digitaEConfirma. Results are checked in the database
 * through nomes and musicas rather than on screen. Two tests follow the add-songs button into the
 * search screen and, for "Alterar", on into AddMusicaListaActivity.
 */
package com.dratebex.louvemosfinal.ui.fragment;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dratebex.louvemosfinal.Apoio;
import com.dratebex.louvemosfinal.R;
import com.dratebex.louvemosfinal.database.DaoLista;
import com.dratebex.louvemosfinal.ui.activity.AddMusicaListaActivity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListasFragmentTest {

    private LouvemosApplication app;
    private DaoLista banco;
    /**
     * The controller is kept rather than just the activity, so a test can pause and resume home.
     */
    private ActivityController<HomeActivity> home;
    /**
     * The root view of the fragment in frame_container, set by abreListas; later lookups assume
     * the fragment stays the same.
     */
    private View tela;

    @Before
    public void prepara() throws Exception {
        app = (LouvemosApplication) RuntimeEnvironment.getApplication();
        Apoio.prepara(app, null);
        banco = new DaoLista(app);
    }

    /** Home opened on the lists screen, the third start screen of the settings. */
    private void abreListas() throws Exception {
        // Lists written by criaListaCom before home starts only show up after the app reloads its
        // lists here.
        app.Atualiza_listas();
        // Start page 2 opens the lists screen; it must be set before HomeActivity is built.
        app.configuracao_app.iniciar_na_pagina = 2;
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        Apoio.espera();
        tela = home.get().getSupportFragmentManager().findFragmentById(R.id.frame_container).getView();
    }

    /** Picks an entry of the options panel (0 add, 1 delete, 2 order lists, 3 rename, 4 add songs, 5 order songs). */
    private void opcao(int posicao) {
        // The shadow's performItemClick needs only a position, so no row has to be laid out.
        shadowOf((ListView) tela.findViewById(R.id.frag_lista_listview_opcoes)).performItemClick(posicao);
    }

    private void digitaEConfirma(String nome) {
        // The latest dialog is answered with the typed name and its first button.
        Dialog caixa = ShadowDialog.getLatestDialog();
        ((EditText) caixa.findViewById(R.id.dialog_edittext)).setText(nome);
        caixa.findViewById(R.id.dialog_btn1).performClick();
    }

    private String nomes() {
        List<String> nomes = new ArrayList<>();
        for (Classes.Listas lista : banco.Carregar_lista()) nomes.add(lista.nome_atual);
        // Names come in DaoLista order, giving strings such as "[B, A]" or "[]" when there are no
        // lists.
        return nomes.toString();
    }

    private String musicas(int id_lista) {
        List<Integer> ids = new ArrayList<>();
        // Song ids come in their stored order within the list, for example "[2, 1, 3]".
        for (Classes.Musica musica : banco.Carrega_musicas_de_uma_lista(id_lista)) ids.add(musica.id_musica);
        return ids.toString();
    }

    private void criaListaCom(String nome, int... ids) {
        banco.Criar_lista(nome);
        // The new list's id is taken to be the list count, which holds only while ids run from 1
        // with no gaps, as in a fresh database with no deletions.
        int id_lista = banco.Carregar_lista().size();
        for (int id : ids) {
            Classes.Musica musica = new Classes.Musica();
            musica.id_lista = id_lista;
            musica.id_musica = id;
            banco.Adicionar_musica_na_lista(musica, null);
        }
    }

    @Test
    public void criaRenomeiaERemoveLista() throws Exception {
        abreListas();
        tela.findViewById(R.id.frag_lista_button_add_lista).performClick();
        // With no lists the add button creates "Missa"; option 3 then renames it to "Culto", and
        // the spinner shows the new name.
        digitaEConfirma("Missa");
        opcao(3);
        digitaEConfirma("Culto");
        assertEquals("[Culto]", nomes());
        assertEquals("Culto", ((Spinner) tela.findViewById(R.id.frag_lista_spinner_listas)).getSelectedItem());

        opcao(1);
        // Delete asks for confirmation, and btn1 confirms it; afterwards the add-list button is
        // visible again.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn1).performClick();
        assertEquals("[]", nomes());
        assertEquals(app.getString(R.string.lista_removida), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, tela.findViewById(R.id.frag_lista_button_add_lista).getVisibility());
    }

    @Test
    public void nomeVazioOuRepetidoEOrdemSemItensSaoRecusados() throws Exception {
        criaListaCom("Missa");
        abreListas();
        opcao(0);
        // A refused name leaves a dialog to answer, so the second digitaEConfirma can try the
        // repeated name "Missa".
        digitaEConfirma("");
        assertEquals(app.getString(R.string.insira_nome_valido), ShadowToast.getTextOfLatestToast());
        digitaEConfirma("Missa");
        assertEquals(app.getString(R.string.lista_ja_existe), ShadowToast.getTextOfLatestToast());
        assertEquals("[Missa]", nomes());

        // With one list and no songs, ordering lists gives lista_vazia and ordering songs gives
        // lista_sem_musica.
        opcao(2);
        assertEquals(app.getString(R.string.lista_vazia), ShadowToast.getTextOfLatestToast());
        opcao(5);
        assertEquals(app.getString(R.string.lista_sem_musica), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The empty list "Missa" opens the search in selection mode (tipo 7); the third song is tapped
     * and the save dialog answered with this button (btn1 saves as is, btn2 "Alterar").
     */
    private ExibeOpcoesActivity escolheNaBusca(int botao) throws Exception {
        criaListaCom("Missa");
        abreListas();
        tela.findViewById(R.id.frag_lista_button_add_musica).performClick();
        // The intent started by the add-songs button is built into the search screen by hand.
        ExibeOpcoesActivity busca = Robolectric.buildActivity(ExibeOpcoesActivity.class, shadowOf(home.get()).getNextStartedActivity()).setup().get();
        // The search loads after a delay, so the looper is run 500 ms before waiting for its
        // adapter.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        final ExpandableListView resultado = busca.findViewById(R.id.musica_expListview);
        assertTrue(Apoio.ate(() -> resultado.getExpandableListAdapter() != null));
        // Child (0, 2) is the third song. The saved id is 3, in list 1, the only list created.
        resultado.getExpandableListAdapter().getChildView(0, 2, false, null, resultado).performClick();
        ShadowDialog.getLatestDialog().findViewById(botao).performClick();
        return busca;
    }

    /** The empty list's button opens the search in selection mode (tipo 7); a tap saves the song there. */
    @Test
    public void preencheListaPelaBusca() throws Exception {
        ExibeOpcoesActivity busca = escolheNaBusca(R.id.dialog_btn1);

        assertEquals(app.getString(R.string.musica_adicionada_a_lista), ShadowToast.getTextOfLatestToast());
        assertTrue(busca.isFinishing());
        assertEquals("[3]", musicas(1));
        // The row is read only after pausing and resuming home, which brings the new song into the
        // screen's list.
        home.pause().resume();
        ListView lista = tela.findViewById(R.id.frag_lista_listview_musicas);
        View linha = lista.getAdapter().getView(0, null, lista);
        // The title text is trimmed because its displayed form carries padding around the song
        // name.
        assertEquals(app.lista_musicas_louvemos.get(2).nome_musica, ((TextView) linha.findViewById(R.id.adapter_musica_textview_musica)).getText().toString().trim());
    }

    /** "Alterar" opens the add-to-list screen on the list being filled, with its own save button. */
    @Test
    public void alterarAntesDeSalvarAbreAListaQueSePreenche() throws Exception {
        ExibeOpcoesActivity busca = escolheNaBusca(R.id.dialog_btn2);

        // "Alterar" starts AddMusicaListaActivity. Its save button is visible and named after the
        // list, and pressing it stores song 3 as btn1 would.
        AddMusicaListaActivity ajustes = Robolectric.buildActivity(AddMusicaListaActivity.class, shadowOf(busca).getNextStartedActivity()).setup().get();
        TextView salvar = ajustes.findViewById(R.id.add_musica_btn_salvar);
        assertEquals(View.VISIBLE, salvar.getVisibility());
        assertEquals("Adicionar música à lista \"Missa\"", salvar.getText().toString());
        salvar.performClick();
        assertEquals("[3]", musicas(1));
    }

    @Test
    public void reordenaListasEMusicasERemoveUmaMusica() throws Exception {
        // List A gets id 1 with songs 1, 2 and 3, and list B gets id 2 with no songs.
        criaListaCom("A", 1, 2, 3);
        criaListaCom("B");
        abreListas();
        opcao(2);
        ListView listas = tela.findViewById(R.id.frag_lista_listview_listas);
        // The down arrow on the first row moves A below B, and finishing the edit stores the new
        // order, which nomes then reflects.
        listas.getAdapter().getView(0, null, listas).findViewById(R.id.adapter_edita_lista_btn_ordem_para_baixo).performClick();
        tela.findViewById(R.id.frag_lista_btn_finalizar_edicao).performClick();
        assertEquals("[B, A]", nomes());

        ((Spinner) tela.findViewById(R.id.frag_lista_spinner_listas)).setSelection(1);
        Apoio.espera();
        opcao(5);
        ListView musicas = tela.findViewById(R.id.frag_lista_listview_musicas);
        // Moving the first song down swaps songs 1 and 2.
        musicas.getAdapter().getView(0, null, musicas).findViewById(R.id.adapter_musica_imgButton_ordem_para_baixo).performClick();
        tela.findViewById(R.id.frag_lista_btn_finalizar_edicao).performClick();
        assertEquals("[2, 1, 3]", musicas(1));

        // A long press on the first row, now song 2, asks to remove it, and btn1 confirms.
        musicas.getAdapter().getView(0, null, musicas).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn1).performClick();
        assertEquals("[1, 3]", musicas(1));
    }

    /** Once the only list is removed, delete, rename and add songs say there is no list. */
    @Test
    public void semListaAsOpcoesDaListaAvisam() throws Exception {
        criaListaCom("Missa");
        abreListas();
        opcao(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn1).performClick();
        assertEquals("[]", nomes());

        for (int posicao : new int[]{1, 3, 4}) {
            // Toasts are reset before each option, so each check sees only the toast from its own
            // tap.
            ShadowToast.reset();
            opcao(posicao);
            assertEquals(app.getString(R.string.sem_lista), ShadowToast.getTextOfLatestToast());
        }
        // No activity was started, so option 4 did not open the search without a list.
        assertNull(shadowOf(home.get()).getNextStartedActivity());
    }
}
