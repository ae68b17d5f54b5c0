/*
 * Robolectric tests for the expandable list of partner songs on the options screen, loaded online
 * from a server that Apoio.iniciaServidor starts. abreMusicasDisponiveis builds the activity,
 * waits until the list has an adapter, and stores the activity and list in fields that caixa
 * reads, so it must run first in every test. Group and child views are taken straight from the
 * adapter rather than from laid-out rows. One test checks the grouping and row titles. The other
 * drives the row checkboxes and a row tap, then checks the song table and the app's shared
 * selected-songs list.
 */
package com.dratebex.louvemosfinal.ui.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dratebex.louvemosfinal.Apoio;
import com.dratebex.louvemosfinal.R;
import com.dratebex.louvemosfinal.database.DaoMusicas;
import com.dratebex.louvemosfinal.ui.activity.ExibeMusicaActivity;
import com.dratebex.louvemosfinal.ui.activity.ExibeOpcoesActivity;
import com.dratebex.louvemosfinal.utils.Classes.Musica;
import com.dratebex.louvemosfinal.utils.LouvemosApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MusicasParceirosAdapterTest {

    private LouvemosApplication app;
    /**
     * Both fields are set only by abreMusicasDisponiveis and stay null until it runs.
     */
    private ExibeOpcoesActivity tela;
    private ExpandableListView lista;

    @Before
    public void prepara() {
        // The test application is a LouvemosApplication, so the cast gives direct access to its
        // shared fields, such as lista_musicas_selecionadas.
        app = (LouvemosApplication) RuntimeEnvironment.getApplication();
    }

    /** The partner songs screen, online against the replacement server; returns its adapter. */
    private ExpandableListAdapter abreMusicasDisponiveis() throws Exception {
        // The started server is passed in, unlike the offline calls with null elsewhere in these
        // tests, so this screen reads its songs over the network.
        Apoio.prepara(app, Apoio.iniciaServidor());
        // The "tipo" extra holds a string resource id, and that id picks the screen that
        // ExibeOpcoesActivity shows.
        Intent intent = new Intent(app, ExibeOpcoesActivity.class).putExtra("tipo", R.string.menu_adicionar_musica);
        tela = Robolectric.buildActivity(ExibeOpcoesActivity.class, intent).setup().get();
        lista = tela.findViewById(R.id.parceiros_lista);
        // The adapter only appears once the load has finished, so Apoio.ate polls for it, and the
        // test fails if that call reports false.
        assertTrue(Apoio.ate(() -> lista.getExpandableListAdapter() != null));
        return lista.getExpandableListAdapter();
    }

    private String texto(View celula) {
        // Group headers and song rows both put their text in celula_titulo, so this one reader
        // serves both.
        return ((TextView) celula.findViewById(R.id.celula_titulo)).getText().toString();
    }

    private CheckBox caixa(int grupo, int musica) {
        // Each call inflates a fresh child view with no view to reuse, so a checkbox fetched
        // before a click does not show the state after it; the tests call caixa again after every
        // click.
        return lista.getExpandableListAdapter().getChildView(grupo, musica, false, null, lista).findViewById(R.id.celula_checkbox);
    }

    @Test
    public void mostraAsMusicasDoServidorPorTitulo() throws Exception {
        ExpandableListAdapter adapter = abreMusicasDisponiveis();

        // Each header count in parentheses matches its number of children: 2 in group 0 and 1 in
        // group 1.
        assertEquals(2, adapter.getGroupCount());
        assertEquals("Compositores parceiros (2)", texto(adapter.getGroupView(0, false, null, lista)));
        assertEquals("Novos talentos (1)", texto(adapter.getGroupView(1, false, null, lista)));
        assertEquals("Semente Boa - Ministério Semente", texto(adapter.getChildView(0, 0, false, null, lista)));
        assertEquals("Luz no Vale - Ministério Semente", texto(adapter.getChildView(0, 1, false, null, lista)));
        assertEquals("Oração da Tarde - Rafael Antunes", texto(adapter.getChildView(1, 0, false, null, lista)));
    }

    /** Free version: a paid song goes up to the licence dialog, a free one is added and removed; a tap previews. */
    @Test
    public void versaoGratuitaAdicionaSoAsGratuitasEOToqueExibeADemonstracao() throws Exception {
        abreMusicasDisponiveis();
        DaoMusicas db_musicas = new DaoMusicas(app);

        // Child (0,1) is the paid song 200002: its checkbox opens the dialog titled
        // musica_nao_disponivel and does not store the song.
        caixa(0, 1).performClick();
        assertEquals(tela.getString(R.string.musica_nao_disponivel),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_titulo)).getText().toString());
        assertFalse(db_musicas.Verifica_se_musica_ja_foi_adicionada(200002));

        // Child (0,0) is the free song 200001: the first click stores it and flips the label to
        // remover_musica, and the second click deletes it and restores adicionar_musica.
        caixa(0, 0).performClick();
        assertTrue(db_musicas.Verifica_se_musica_ja_foi_adicionada(200001));
        assertEquals(tela.getString(R.string.remover_musica), caixa(0, 0).getText().toString());
        assertTrue(caixa(0, 0).isChecked());

        caixa(0, 0).performClick();
        assertFalse(db_musicas.Verifica_se_musica_ja_foi_adicionada(200001));
        assertEquals(tela.getString(R.string.adicionar_musica), caixa(0, 0).getText().toString());

        // A tap on the row itself, not its checkbox, starts ExibeMusicaActivity for song 200003 as
        // a preview; reading index 0 assumes the selected list was empty before the tap.
        lista.getExpandableListAdapter().getChildView(1, 0, false, null, lista).performClick();
        assertEquals(ExibeMusicaActivity.class.getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
        Musica demonstracao = app.lista_musicas_selecionadas.get(0);
        assertEquals(200003, demonstracao.id_musica);
        assertTrue(demonstracao.demonstracao);
    }
}
