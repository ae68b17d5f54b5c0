/*
 * Tests the chord list on the options screen that tipo acordes opens. The acordes helper reads the
 * chord name of each row and asserts that both diagram views of that row have the given
 * visibility. The first test reaches the screen through a song's menu button and passes on the
 * intent the song screen started. The second builds the intent itself with an "acordes" extra
 * naming one chord that has no diagrams.
 */
package com.dratebex.louvemosfinal.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratebex.louvemosfinal.Apoio;
import com.dratebex.louvemosfinal.R;
import com.dratebex.louvemosfinal.ui.activity.ExibeMusicaActivity;
import com.dratebex.louvemosfinal.ui.activity.ExibeOpcoesActivity;
import com.dratebex.louvemosfinal.utils.LouvemosApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AcordesFragmentTest {

    private LouvemosApplication app;

    @Before
    public void prepara() throws Exception {
        app = (LouvemosApplication) RuntimeEnvironment.getApplication();
        // Offline setup with no server; every test starts here.
        Apoio.prepara(app, null);
    }

    /** Names shown, in order; asserts each row's two diagrams are shown (or hidden). */
    private List<String> acordes(ExibeOpcoesActivity tela, int diagramas) {
        // The rows are direct children of a LinearLayout, not adapter items, so getChildCount is
        // the row count.
        LinearLayout lista = tela.findViewById(R.id.acordes_linear_lista);
        List<String> nomes = new ArrayList<>();
        for (int i = 0; i < lista.getChildCount(); i++) {
            View celula = lista.getChildAt(i);
            nomes.add(((TextView) celula.findViewById(R.id.adapter_acorde_nome)).getText().toString());
            // diagramas is a View visibility constant compared with each view: VISIBLE for the
            // chords of the song, GONE for "C#7".
            assertEquals(diagramas, celula.findViewById(R.id.adapter_acorde_violao).getVisibility());
            assertEquals(diagramas, celula.findViewById(R.id.adapter_acorde_teclado).getVisibility());
        }
        return nomes;
    }

    @Test
    public void botaoDaMusicaListaSeusAcordes() {
        // A copy of the first built-in song goes into the selected list, so the intent's "posicao"
        // of 0 points at it.
        app.lista_musicas_selecionadas.add(app.Copia_musica(app.lista_musicas_louvemos.get(0)));
        ExibeMusicaActivity musica = Robolectric.buildActivity(ExibeMusicaActivity.class,
                new Intent(app, ExibeMusicaActivity.class).putExtra("posicao", 0)).setup().get();

        // Acao_botao_menu is called directly with the chord button, and the intent it starts is
        // then used to build the options screen.
        musica.Acao_botao_menu(musica.findViewById(R.id.em_menu_btn_acordes));
        ExibeOpcoesActivity tela = Robolectric.buildActivity(ExibeOpcoesActivity.class, shadowOf(musica).getNextStartedActivity()).setup().get();

        assertEquals("Acordes da música \"Clareia Meu Caminho\"", ((TextView) tela.findViewById(R.id.action_bar_fragment_titulo)).getText().toString());
        // Names are compared as an ordered list, so any change in row order fails this check.
        assertEquals(Arrays.asList("G", "D", "Em", "C", "D4", "G/B", "Am"), acordes(tela, View.VISIBLE));
    }

    @Test
    public void acordeForaDoDicionarioMostraSoONome() {
        // A chord the dictionary lacks still gets a row with its name, but both diagram views are
        // GONE.
        Intent intent = new Intent(app, ExibeOpcoesActivity.class).putExtra("tipo", R.string.acordes).putExtra("acordes", "C#7");
        assertEquals(Arrays.asList("C#7"), acordes(Robolectric.buildActivity(ExibeOpcoesActivity.class, intent).setup().get(), View.GONE));
    }
}
