/*
 * Exercises the add-to-list screen, opened either from the search list or from the song screen.
 * The song's tone, font, contrast and colour choices go with it into the list it is added to, and
 * the screen asks before replacing a song already in that list. Each test starts with two fresh
 * lists, which rows 0 and 1 show and which the reads use as list ids 1 and 2. Results are read
 * back through DaoLista and DaoGeral by list id and song id, or by opening the song screen on that
 * list.
 */
package com.dratebex.louvemosfinal.ui.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dratebex.louvemosfinal.Apoio;
import com.dratebex.louvemosfinal.R;
import com.dratebex.louvemosfinal.database.DaoGeral;
import com.dratebex.louvemosfinal.database.DaoLista;
import com.dratebex.louvemosfinal.utils.Classes;
import com.dratebex.louvemosfinal.utils.LouvemosApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddMusicaListaActivityTest {

    private LouvemosApplication app;
    /**
     * The DAO both creates the two lists and reads back the tone stored for a song in a list.
     */
    private DaoLista listas;

    /** Two lists made beforehand (lists are created on their own screen). */
    @Before
    public void prepara() throws Exception {
        app = (LouvemosApplication) RuntimeEnvironment.getApplication();
        // No server address is set, so everything here runs on the local database.
        Apoio.prepara(app, null);
        listas = new DaoLista(app);
        listas.Criar_lista("Missa de domingo");
        listas.Criar_lista("Ensaio");
        // Runs after both inserts, so the application's lists include them before any screen is
        // built.
        app.Atualiza_listas();
    }

    private static void idle() {
        // Runs the work posted to the main looper, such as spinner selections, before the test
        // reads the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the title of the list at this position, which adds the open song to it. */
    private static void escolheLista(AddMusicaListaActivity tela, int posicao) {
        ((ListView) tela.findViewById(R.id.add_musica_listview_listas)).getChildAt(posicao).findViewById(R.id.celula_titulo).performClick();
    }

    /** Whether the row of this list marks the song as already there. */
    private static boolean jaNaLista(AddMusicaListaActivity tela, int posicao) {
        // getChildAt counts the rows laid out on screen. That works here because both lists fit; a
        // position past them would give null.
        return ((CheckBox) ((ListView) tela.findViewById(R.id.add_musica_listview_listas)).getChildAt(posicao).findViewById(R.id.celula_checkbox)).isChecked();
    }

    @Test
    public void adicionaComTomEAjustesQueAMusicaUsaNaLista() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Closes the dialog Home has shown at startup, so the search list behind it can be used.
        ShadowDialog.getLatestDialog().dismiss();
        // Lets 600 ms of posted work run, then waits until no progress dialog is still showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(Apoio.ate(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing()));
        ExpandableListView busca = home.findViewById(R.id.musica_expListview);
        // Expanding group 0 lays out its songs. View 0 of the list is the group row, so
        // getChildAt(1) is the first song under it.
        busca.expandGroup(0);
        idle();
        busca.getChildAt(1).findViewById(R.id.adapter_musica_ic_add_lista).performClick();

        AddMusicaListaActivity tela = Robolectric.buildActivity(AddMusicaListaActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The title is the number, a dash and the name of the song whose row was tapped.
        assertEquals("1 - Clareia Meu Caminho", ((TextView) tela.findViewById(R.id.action_bar_fragment_titulo)).getText().toString());
        ((Spinner) tela.findViewById(R.id.add_musica_spinner_tom)).setSelection(9);
        ((Spinner) tela.findViewById(R.id.add_musica_spinner_fonte)).setSelection(4);
        // Both spinner selections take effect only after idling.
        idle();
        ((CheckBox) tela.findViewById(R.id.add_musica_checkbox_contraste)).setChecked(true);
        // Row 0 is list id 1, which is why the stored tone below is read for list 1, song 1.
        escolheLista(tela, 0);
        assertEquals(tela.getString(R.string.musica_adicionada_a_lista), ShadowToast.getTextOfLatestToast());
        assertTrue(tela.isFinishing());
        // Tone spinner position 9 is stored as 9, and the song screen below shows it as "Tom: A".
        assertEquals(9, listas.Carrega_tom_de_uma_musica_da_lista(1, 1, -1));

        // The song screen reads the song at "posicao" from lista_musicas_selecionadas, so the copy
        // is added first. The list id extra makes it load that list's settings.
        app.lista_musicas_selecionadas.add(app.Copia_musica(app.lista_musicas_louvemos.get(0)));
        Intent intent = new Intent(app, ExibeMusicaActivity.class).putExtra("posicao", 0).putExtra(app.getString(R.string.campo_id_lista), 1);
        ExibeMusicaActivity musica = Robolectric.buildActivity(ExibeMusicaActivity.class, intent).setup().get();
        assertEquals("Tom: A", ((TextView) musica.findViewById(R.id.action_bar_exibe_musica_subtitulo)).getText().toString());
        String html = shadowOf((WebView) musica.findViewById(R.id.em_webview_musica)).getLastLoadDataWithBaseURL().data;
        // Font spinner position 4 comes out as 14px, and the contrast box as the dark background.
        assertTrue(html.contains("font-size: 14px"));
        assertTrue(html.contains("background:rgb(40, 40, 40);"));
    }

    @Test
    public void musicaJaNaListaPedeParaSubstituir() {
        // The song is put in list 1 straight through the DAO with its own tone, so the screen
        // opens with the song already there.
        Classes.Musica na_lista = app.Copia_musica(app.lista_musicas_louvemos.get(0));
        na_lista.id_lista = 1;
        listas.Adicionar_musica_na_lista(na_lista, null);
        // Built without an intent, the screen takes its song from musica_em_aberto.
        app.musica_em_aberto = app.Copia_musica(app.lista_musicas_louvemos.get(0));
        AddMusicaListaActivity tela = Robolectric.buildActivity(AddMusicaListaActivity.class).setup().get();
        // Row 0's box is checked because the song is in list 1, while row 1 (list 2) is not.
        assertTrue(jaNaLista(tela, 0));
        assertFalse(jaNaLista(tela, 1));
        ((Spinner) tela.findViewById(R.id.add_musica_spinner_tom)).setSelection(2);
        idle();

        // Choosing list 1 again asks whether to replace the song instead of adding it.
        escolheLista(tela, 0);
        Dialog pergunta = ShadowDialog.getLatestDialog();
        assertEquals(tela.getString(R.string.musica_ja_adicionada_na_lista), ((TextView) pergunta.findViewById(R.id.dialog_titulo)).getText().toString());
        // The second button cancels: the dialog closes, the screen stays open and list 1 keeps
        // tone 7, the G the song was added with.
        pergunta.findViewById(R.id.dialog_btn2).performClick();
        assertFalse(pergunta.isShowing());
        assertFalse(tela.isFinishing());
        assertEquals(7, listas.Carrega_tom_de_uma_musica_da_lista(1, 1, -1));

        escolheLista(tela, 0);
        // The first button confirms: the screen finishes and the row now holds tone 2, the one
        // picked in the spinner.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn1).performClick();
        assertTrue(tela.isFinishing());
        assertEquals(2, listas.Carrega_tom_de_uma_musica_da_lista(1, 1, -1));
    }

    @Test
    public void tomEAjustesDaTelaDaMusicaVaoParaALista() {
        app.lista_musicas_selecionadas.add(app.Copia_musica(app.lista_musicas_louvemos.get(0)));
        // The intent has no list id, so the song is shown on its own.
        ExibeMusicaActivity musica = Robolectric.buildActivity(ExibeMusicaActivity.class, new Intent(app, ExibeMusicaActivity.class)).setup().get();
        // Two steps up from the song's G give A, which the list screen must preselect and which is
        // stored as 9.
        musica.findViewById(R.id.em_btn_tom_acima).performClick();
        musica.findViewById(R.id.em_btn_tom_acima).performClick();
        ((CheckBox) musica.findViewById(R.id.em_cb_contraste)).setChecked(true);
        // The song screen's list button starts the add-to-list screen, built here from the intent
        // it started, with the current tone and contrast.
        musica.Acao_botao_menu(musica.findViewById(R.id.em_menu_btn_lista));

        AddMusicaListaActivity tela = Robolectric.buildActivity(AddMusicaListaActivity.class, shadowOf(musica).getNextStartedActivity()).setup().get();
        assertEquals("A", ((Spinner) tela.findViewById(R.id.add_musica_spinner_tom)).getSelectedItem());
        assertTrue(((CheckBox) tela.findViewById(R.id.add_musica_checkbox_contraste)).isChecked());
        // Row 1 is list id 2, so both reads below use list 2, song 1.
        escolheLista(tela, 1);
        assertEquals(9, listas.Carrega_tom_de_uma_musica_da_lista(2, 1, -1));
        assertTrue(new DaoGeral(app).Carrega_configuracao_musica(2, 1).contraste);
    }

    /** The song opened from the song screen, on the add-to-list screen. */
    private AddMusicaListaActivity abreTela() {
        // The song comes from musica_em_aberto with no intent extras, the same as when the screen
        // is opened from the song screen.
        app.musica_em_aberto = app.Copia_musica(app.lista_musicas_louvemos.get(0));
        return Robolectric.buildActivity(AddMusicaListaActivity.class).setup().get();
    }

    private static String tituloDoSeletor(AddMusicaListaActivity tela, int botao) {
        // Clicks the colour button, then reads the title of the picker dialog it opened, which is
        // the latest dialog.
        tela.findViewById(botao).performClick();
        return shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString();
    }

    @Test
    public void seletoresDeCorTemSeusTitulos() {
        AddMusicaListaActivity tela = abreTela();
        assertEquals(app.getString(R.string.cor_letra), tituloDoSeletor(tela, R.id.add_musica_cor_letra));
        assertEquals(app.getString(R.string.cor_acorde), tituloDoSeletor(tela, R.id.add_musica_cor_acorde));
    }

    /** A background colour alone changed is saved with the song in the list picked. */
    @Test
    public void corDeFundoAlteradaESalva() {
        AddMusicaListaActivity tela = abreTela();
        tela.findViewById(R.id.add_musica_cor_fundo).performClick();
        // The picker's content view holds the colour swatches as one group in its first child, and
        // swatch 0 is black.
        ViewGroup amostras = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        amostras.getChildAt(0).performClick(); // black
        escolheLista(tela, 0);
        assertEquals(app.getString(R.string.musica_adicionada_a_lista), ShadowToast.getTextOfLatestToast());
        // Only the background was changed, and it is stored as a hex string for list 1, song 1.
        assertEquals("#000000", new DaoGeral(app).Carrega_configuracao_musica(1, 1).cor_fundo);
    }
}
