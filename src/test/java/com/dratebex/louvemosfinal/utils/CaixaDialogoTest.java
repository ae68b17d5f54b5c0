/*
 * Tests two dialog flows. In the first, Back on Home brings up the rating dialog, and its second
 * button leads to the contact form. In the second, with the server from Apoio.iniciaServidor
 * running and no licence held, a song tapped on the list-selection screen is confirmed in a
 * dialog, then stored in the list. Each test calls Apoio.prepara itself because the two need
 * different server arguments, null in the first.
 */
package com.dratebex.louvemosfinal.utils;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dratebex.louvemosfinal.Apoio;
import com.dratebex.louvemosfinal.R;
import com.dratebex.louvemosfinal.database.DaoLista;
import com.dratebex.louvemosfinal.ui.activity.ExibeOpcoesActivity;
import com.dratebex.louvemosfinal.ui.activity.HomeActivity;
import com.dratebex.louvemosfinal.ui.fragment.ContatoFragment;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CaixaDialogoTest {

    private LouvemosApplication app;

    @Before
    public void prepara() {
        app = (LouvemosApplication) RuntimeEnvironment.getApplication();
    }

    /** Back on Home asks for a rating; the dialog's Contato button opens the contact form. */
    @Test
    public void avaliacaoLevaAoContato() throws Exception {
        Apoio.prepara(app, null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The Back key goes straight to onKeyDown; Home then shows the rating dialog as the latest
        // dialog.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog avaliacao = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.avalie_com_5_estrelas), ((TextView) avaliacao.findViewById(R.id.dialog_titulo)).getText().toString());
        avaliacao.findViewById(R.id.dialog_btn2).performClick();
        // The activity started by the button is rebuilt from the captured intent, which shows that
        // it hosts ContatoFragment in frame_container.
        ExibeOpcoesActivity opcoes = Robolectric.buildActivity(ExibeOpcoesActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertTrue(opcoes.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof ContatoFragment);
    }

    /** Online without a licence, a song picked for a list is stored and the screen closes, as offline. */
    @Test
    public void versaoGratuitaOnlineAdicionaMusicaNaLista() throws Exception {
        Apoio.prepara(app, Apoio.iniciaServidor());
        new DaoLista(app).Criar_lista("Culto");
        // Refreshing the cached lists makes the new list the first entry of app.listas.
        app.Atualiza_listas();
        int id_lista = app.listas.get(0).id_lista;
        // The extras give the screen type and the id of the list that receives the song.
        Intent selecao = new Intent(app, ExibeOpcoesActivity.class).putExtra(app.getString(R.string.param_tipo), 7)
                .putExtra(app.getString(R.string.campo_id_lista), id_lista);
        ExibeOpcoesActivity tela = Robolectric.buildActivity(ExibeOpcoesActivity.class, selecao).setup().get();
        // One second of looper time lets the delayed search start; the list then has to become
        // visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ExpandableListView resultado = tela.findViewById(R.id.musica_expListview);
        assertTrue(Apoio.ate(() -> resultado.getVisibility() == View.VISIBLE));
        // The first child is read before the tap, so its id can be checked in the database
        // afterwards.
        Classes.Musica musica = (Classes.Musica) resultado.getExpandableListAdapter().getChild(0, 0);
        resultado.getExpandableListAdapter().getChildView(0, 0, false, null, resultado).performClick();
        // The first dialog button confirms the addition.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn1).performClick();
        assertEquals(app.getString(R.string.musica_adicionada_a_lista), ShadowToast.getTextOfLatestToast());
        assertTrue(tela.isFinishing());
        // The toast, the finishing screen and the stored row together show the full path.
        assertTrue(new DaoLista(app).Verifica_se_existe_musica_na_lista(musica.id_musica, id_lista));
    }
}
