/*
 * Tests the categories screen of HomeActivity, opened offline with iniciar_na_pagina set to 1. A
 * spinner or checkbox change loads songs after a delay behind a progress dialog. aguarda advances
 * the main looper past that delay and waits for the dialog to close. musicas joins the song
 * numbers of the adapter rows into a space-separated string that the tests compare with expected
 * orders. The last two tests check that leaving the screen, or cancelling the dialog, keeps a
 * pending load from changing what is shown.
 */
package com.dratebex.louvemosfinal.ui.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dratebex.louvemosfinal.Apoio;
import com.dratebex.louvemosfinal.R;
import com.dratebex.louvemosfinal.ui.activity.ExibeMusicaActivity;
import com.dratebex.louvemosfinal.ui.activity.HomeActivity;
import com.dratebex.louvemosfinal.ui.activity.HomeActivityTest;
import com.dratebex.louvemosfinal.utils.LouvemosApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.dratebex.louvemosfinal.ui.fragment.MusicaFragmentTest.favoritaNoBanco;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CategoriaFragmentTest {

    private HomeActivity home;
    private ListView lista;

    /** Home opens on the categories (the start screen the settings name), offline, without a licence. */
    @Before
    public void abreAsCategorias() throws Exception {
        LouvemosApplication app = (LouvemosApplication) RuntimeEnvironment.getApplication();
        Apoio.prepara(app, null);
        // The start page is read when HomeActivity is set up, so it must be set before the build;
        // 1 opens the categories screen.
        app.configuracao_app.iniciar_na_pagina = 1;
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The dialog shown when home starts is dismissed, so the later steps act on the screen
        // beneath it.
        ShadowDialog.getLatestDialog().dismiss();
        lista = home.findViewById(R.id.frag_cat_listview_musicas);
        aguarda();
    }

    /** Lets the selection and the 350 ms timer run, then waits for the progress dialog to close. */
    private void aguarda() throws Exception {
        // 500 ms of looper time runs work posted with a delay of up to that, which covers the 350
        // ms timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The check passes when the latest dialog is not a progress dialog or is no longer
        // showing; without the idle above it could pass before any load started.
        assertTrue(Apoio.ate(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing()));
    }

    /** The numbers of the songs listed, in order. */
    private String musicas() {
        StringBuilder ids = new StringBuilder();
        // With no adapter the loop never runs, and the result is the empty string.
        for (int i = 0; lista.getAdapter() != null && i < lista.getAdapter().getCount(); i++) {
            TextView numero = lista.getAdapter().getView(i, null, lista).findViewById(R.id.adapter_musica_textview_numero);
            // Row numbers carry a " - " separator, which is stripped; for example "1 - ", "3 - "
            // and "9 - " give "1 3 9".
            ids.append(ids.length() > 0 ? " " : "").append(numero.getText().toString().replace(" - ", ""));
        }
        return ids.toString();
    }

    private void escolhe(int spinner, int posicao) throws Exception {
        ((Spinner) home.findViewById(spinner)).setSelection(posicao);
        // Every selection starts a delayed load, so the wait must follow each one.
        aguarda();
    }

    @Test
    public void categoriaESubcategoriaListamAsMusicasEmOrdem() throws Exception {
        // The default category lists songs 1 and 6; category 1 with its "Louvor" subcategory lists
        // 1, 3 and 9.
        assertEquals("1 6", musicas());
        escolhe(R.id.frag_cat_spinner_categoria, 1);
        assertEquals("Louvor", ((Spinner) home.findViewById(R.id.frag_cat_spinner_subcategoria)).getSelectedItem());
        assertEquals("1 3 9", musicas());
        ((CheckBox) home.findViewById(R.id.frag_cat_cb_ordenacao)).setChecked(true);
        // The ordering checkbox reverses the order, so "1 3 9" becomes "9 3 1".
        aguarda();
        assertEquals("9 3 1", musicas());

        lista.getChildAt(2).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The third row, song 1, starts the song screen with "posicao" 0, so that extra is not the
        // row index.
        assertEquals(0, intent.getIntExtra("posicao", -1));
        assertEquals(ExibeMusicaActivity.class.getName(), intent.getComponent().getClassName());
        // Song 9 is not among the free ones.
        lista.getChildAt(0).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        Dialog compra = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.musica_nao_disponivel), ((TextView) compra.findViewById(R.id.dialog_titulo)).getText().toString());
    }

    @Test
    public void estrelaDaLinhaEFiltroDeFavoritas() throws Exception {
        // Row 1 is song 6. favoritaNoBanco, from MusicaFragmentTest, reads the stored favourite
        // flag.
        lista.getChildAt(1).findViewById(R.id.adapter_musica_ic_favorito).performClick();
        assertTrue(favoritaNoBanco(6));
        CheckBox favoritas = home.findViewById(R.id.frag_cat_cb_favorito);
        favoritas.setChecked(true);
        aguarda();
        assertEquals("6", musicas());

        // A subcategory with no favourite says so.
        escolhe(R.id.frag_cat_spinner_subcategoria, 1);
        // An empty filtered result hides the list and shows the no-songs text instead.
        assertEquals(View.GONE, lista.getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.frag_cat_textview_sem_musica).getVisibility());

        escolhe(R.id.frag_cat_spinner_subcategoria, 0);
        // Back on subcategory 0 the only row is song 6, and its star now clears the favourite.
        lista.getChildAt(0).findViewById(R.id.adapter_musica_ic_favorito).performClick();
        assertFalse(favoritaNoBanco(6));
    }

    /** Leaving the screen before the 350 ms load of a new category stops that load. */
    @Test
    public void sairAntesDoCarregamentoNaoCarrega() throws Exception {
        ((Spinner) home.findViewById(R.id.frag_cat_spinner_categoria)).setSelection(1);
        // At 100 ms the 350 ms timer has not fired. The screen is then switched to songs, and the
        // idle runs past the timer; the fragment must still be MusicaFragment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        HomeActivityTest.clicaNoMenu(home, home.getString(R.string.menu_musicas));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof MusicaFragment);
    }

    /** Cancelling a second load while it runs keeps the songs already listed. */
    @Test
    public void cancelarOCarregamentoMantemAsMusicas() throws Exception {
        List<Runnable> carregamentos = new ArrayList<>();
        // Background work of AsyncTask is collected here instead of run, so the dialog can be
        // cancelled before the load does anything.
        ShadowPausedAsyncTask.overrideExecutor(carregamentos::add);
        ((CheckBox) home.findViewById(R.id.frag_cat_cb_favorito)).setChecked(true);
        // The user cancels the dialog while the load is still running.
        ShadowDialog.getLatestDialog().cancel();
        // get(0) assumes the checkbox change already submitted the load. Running it after the
        // cancel and idling delivers any result, and the list must still read "1 6".
        carregamentos.get(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1 6", musicas());
    }
}
