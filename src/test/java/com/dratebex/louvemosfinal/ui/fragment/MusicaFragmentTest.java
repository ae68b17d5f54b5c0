/*
 * Robolectric tests of the song search on Home. Each test starts from a finished search, changes
 * the search field, a filter check box or a list row, then reads the results back through the
 * expandable list's adapter. The helpers pesquisa and marca each change one input and end in
 * aguardaBusca, so assertions only run once the search is over. grupo turns one titled group into
 * a space-separated id string that is easy to compare, and linha returns an on-screen row to tap.
 * The fields hold the application and Home's controller, shared by setup and every test body.
 */
package com.dratebex.louvemosfinal.ui.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dratebex.louvemosfinal.Apoio;
import com.dratebex.louvemosfinal.R;
import com.dratebex.louvemosfinal.database.DaoGeral;
import com.dratebex.louvemosfinal.database.DaoMusicas;
import com.dratebex.louvemosfinal.ui.activity.ExibeMusicaActivity;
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

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MusicaFragmentTest {

    private LouvemosApplication app;
    /**
     * Kept beyond setup so a test can drive Home's lifecycle further, as the pause and resume test
     * does.
     */
    private ActivityController<HomeActivity> controle;
    private HomeActivity home;

    /** Home opens on the song search, offline and without a licence; the welcome dialog is closed. */
    @Before
    public void abreAsMusicas() throws Exception {
        app = (LouvemosApplication) RuntimeEnvironment.getApplication();
        Apoio.prepara(app, null);
        controle = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controle.get();
        ShadowDialog.getLatestDialog().dismiss();
        // The search started by setup has to end before any test changes an input.
        aguardaBusca();
    }

    /** Lets the debounce timers fire, then waits for the search's progress dialog to close. */
    private void aguardaBusca() throws Exception {
        // The main looper is paused under Robolectric, so posted delayed tasks run only when time
        // is advanced; 1100 ms covers delays up to that length, and with less the check below
        // could run before the search has begun.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // The condition holds when the latest dialog is of another kind or is a ProgressDialog
        // already hidden; assertTrue fails the test if Apoio.ate returns false.
        assertTrue(Apoio.ate(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing()));
    }

    private void pesquisa(String texto) throws Exception {
        ((EditText) home.findViewById(R.id.musica_campo_busca)).setText(texto);
        // The explicit click starts the search at once, for the same text the field already holds.
        home.findViewById(R.id.musica_btn_pesquisa).performClick();
        aguardaBusca();
    }

    private void marca(int caixa, boolean marcada) throws Exception {
        ((CheckBox) home.findViewById(caixa)).setChecked(marcada);
        aguardaBusca();
    }

    /** The song ids listed under the group with this title, or null when the group is not shown. */
    private String grupo(int titulo) {
        ExpandableListView lista = home.findViewById(R.id.musica_expListview);
        ExpandableListAdapter adapter = lista.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            // A null convertView makes the adapter build a fresh header view, read here only for
            // its text.
            String cabecalho = ((TextView) adapter.getGroupView(g, false, null, lista).findViewById(R.id.celula_titulo)).getText().toString();
            // The header text begins with the group's title followed by " (", so a prefix match is
            // used; an exact comparison with the bare title would not match.
            if (cabecalho.startsWith(home.getString(titulo) + " (")) {
                // Children are read straight from the adapter, so collapsed groups are counted
                // too.
                StringBuilder ids = new StringBuilder();
                for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                    // The separator goes in only after the first id: children 3, 1 and 4 give "3 1
                    // 4", with no leading space.
                    ids.append(ids.length() > 0 ? " " : "").append(((Classes.Musica) adapter.getChild(g, c)).id_musica);
                }
                return ids.toString();
            }
        }
        // Tests use this null with assertNull to show that a filter's group is absent.
        return null;
    }

    /** The row of the song at this position of the first group, shown on screen. */
    private View linha(int posicao) {
        ExpandableListView lista = home.findViewById(R.id.musica_expListview);
        // Expanding group 0 and idling the looper lets the list lay out that group's child rows.
        lista.expandGroup(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Child 0 of the ListView is group 0's header, so row posicao of that group is child 1 +
        // posicao; only rows laid out on screen can be reached.
        return lista.getChildAt(1 + posicao);
    }

    @Test
    public void digitarOTituloListaAMusicaEOToqueAbreA() throws Exception {
        marca(R.id.musica_checkBox_titulo, true);
        ((EditText) home.findViewById(R.id.musica_campo_busca)).setText("clareia");
        // No button is clicked here, so the search runs from the typed text once the timers fire.
        aguardaBusca();
        assertEquals("1", grupo(R.string.titulo));
        // A non-numeric text gives no numero group.
        assertNull(grupo(R.string.numero));

        linha(0).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The intent carries the tapped row's position in the results, 0 for the only match.
        assertEquals(0, intent.getIntExtra("posicao", -1));
        // Building ExibeMusicaActivity from the captured intent shows that the opened screen
        // carries the song's number and title.
        ExibeMusicaActivity tela = Robolectric.buildActivity(ExibeMusicaActivity.class, intent).setup().get();
        assertEquals("1 - Clareia Meu Caminho", ((TextView) tela.findViewById(R.id.action_bar_exibe_musica_titulo)).getText().toString());
    }

    @Test
    public void cadaFiltroAchaAsSuasMusicas() throws Exception {
        // An own song: the saving call's result is not used (its insert check is being mended elsewhere).
        Classes.Musica propria = new Classes.Musica();
        propria.id_musica = 100001;
        propria.nome_musica = "Oração da Noite";
        propria.artista = "Eu";
        propria.cd = "[0]";
        propria.categoria.add("[5]");
        // The song is stored and the application's cached list of added songs is refreshed, so the
        // search can see it.
        new DaoMusicas(app).Salva_nova_musica(propria);
        app.Atualiza_lista_musicas_adicionadas();
        for (int caixa : new int[]{R.id.musica_checkBox_titulo, R.id.musica_checkBox_artista, R.id.musica_checkBox_trecho, R.id.musica_checkBox_album,
                R.id.musica_checkBox_minhas_musicas, R.id.musica_checkBox_audio, R.id.musica_checkBox_video}) {
            marca(caixa, true);
        }

        // An empty text lists every song in the group of each checked filter that has entries.
        pesquisa("");
        // Without a licence the free songs (ordem 0) come first, each part by title.
        assertEquals("3 1 4 5 2 10 7 8 9 6", grupo(R.string.titulo));
        assertEquals("1 4 2 7 9", grupo(R.string.audio));
        assertEquals("3 1 7", grupo(R.string.submenu_video));
        assertEquals("100001", grupo(R.string.minhas_musicas));
        // The artist group is absent for an empty text, while the title group lists all ten songs.
        assertNull(grupo(R.string.artista));
        pesquisa("Helena");
        // Songs 5 and 10 match the artist text, listed in the same order as in the title group.
        assertEquals("5 10", grupo(R.string.artista));
        pesquisa("orvalho");
        assertEquals("2", grupo(R.string.trecho));
        pesquisa("Canto da Manhã");
        assertEquals("3 8", grupo(R.string.album));
        // The text has no accent, yet it still finds "Oração"; no Louvemos title matches it, so
        // the title group is gone.
        pesquisa("oracao");
        assertEquals("100001", grupo(R.string.minhas_musicas));
        assertNull(grupo(R.string.titulo));
    }

    @Test
    public void numeroAPartirDeEmOrdemDecrescenteESemResultado() throws Exception {
        pesquisa("7");
        // A plain number matches only the song with that number.
        assertEquals("7", grupo(R.string.numero));
        marca(R.id.musica_checkBox_a_partir_de, true);
        // With the start-from box checked, 7 lists every song from 7 up to the last one, 10.
        assertEquals("7 8 9 10", grupo(R.string.numero));
        marca(R.id.musica_checkBox_ordem_decrescente, true);
        // The descending box reverses the same range.
        assertEquals("10 9 8 7", grupo(R.string.numero));

        // "7a" is not a number, so the error label replaces the list.
        pesquisa("7a");
        TextView erro = home.findViewById(R.id.musica_label_erro);
        assertEquals(View.VISIBLE, erro.getVisibility());
        assertEquals(home.getString(R.string.musica_nao_encontrada), erro.getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.musica_expListview).getVisibility());
    }

    @Test
    public void musicaForaDasLiberadasPedeALicenca() throws Exception {
        pesquisa("10");
        linha(0).performClick();
        // In the empty search's title order, 10 lies after the free part 3 1 4 5 2; without a
        // licence the tap starts no activity and opens the buy dialog.
        assertNull(shadowOf(home).getNextStartedActivity());
        Dialog compra = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.musica_nao_disponivel), ((TextView) compra.findViewById(R.id.dialog_titulo)).getText().toString());
        compra.findViewById(R.id.dialog_btn1).performClick();
        // The first button opens the licence link loaded from the database under the link_licenca
        // key, and the key stays "0", so the tap grants no licence.
        assertEquals(new DaoGeral(app).Carrega_link(home.getString(R.string.link_licenca)), shadowOf(home).getNextStartedActivity().getDataString());
        assertEquals("0", app.Chave());
    }

    @Test
    public void estrelaDaLinhaMarcaAFavorita() throws Exception {
        pesquisa("8");
        // favoritaNoBanco reads the flag from the database, not from the adapter, so this checks
        // that the tap was stored.
        linha(0).findViewById(R.id.adapter_musica_ic_favorito).performClick();
        assertTrue(favoritaNoBanco(8));
        marca(R.id.musica_checkBox_favorito, true);
        // With the favourites box checked, the new favourite shows in its own group.
        assertEquals("8", grupo(R.string.favorito));

        // A second tap on the same star clears the stored flag.
        linha(0).findViewById(R.id.adapter_musica_ic_favorito).performClick();
        assertFalse(favoritaNoBanco(8));
    }

    /** Back on the search (from the settings), the list reloads only when simplified search changed. */
    @Test
    public void voltarRecarregaSoSeABuscaSimplificadaMudou() throws Exception {
        Dialog antes = ShadowDialog.getLatestDialog();
        app.configuracao_app.carregar_musica = false;
        controle.pause().resume();
        // The latest dialog is still the same one, so this resume opened no progress dialog and
        // did not reload the list.
        assertSame(antes, ShadowDialog.getLatestDialog());
        app.configuracao_app.busca_simplificada = !app.configuracao_app.busca_simplificada;
        controle.pause().resume();
        // After simplified search is toggled, resume opens a new progress dialog, which marks the
        // reload.
        assertTrue(ShadowDialog.getLatestDialog() != antes && ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // The test waits for that search so that it leaves none running.
        aguardaBusca();
    }

    static boolean favoritaNoBanco(int id) {
        // Reads all Louvemos songs fresh from the database each call; an id not found fails with
        // AssertionError rather than giving false.
        for (Classes.Musica musica : new DaoMusicas(RuntimeEnvironment.getApplication()).Carrega_musicas_louvemos()) {
            if (musica.id_musica == id) {
                return musica.favorito;
            }
        }
        throw new AssertionError("sem a música " + id);
    }

    /** A start-from number too long for an int finds no song instead of stopping the search. */
    @Test
    public void numeroAPartirDeLongoDemaisNaoAchaNada() throws Exception {
        marca(R.id.musica_checkBox_a_partir_de, true);
        // 99999999999 exceeds Integer.MAX_VALUE (2147483647), so it cannot be read as an int; the
        // search must still end with the not-found label.
        pesquisa("99999999999");
        TextView erro = home.findViewById(R.id.musica_label_erro);
        assertEquals(View.VISIBLE, erro.getVisibility());
        assertEquals(home.getString(R.string.musica_nao_encontrada), erro.getText().toString());
    }
}
