package com.dratebex.louvemosfinal.utils;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.TextView;

import com.dratebex.louvemosfinal.Apoio;
import com.dratebex.louvemosfinal.R;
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
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog avaliacao = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.avalie_com_5_estrelas), ((TextView) avaliacao.findViewById(R.id.dialog_titulo)).getText().toString());
        avaliacao.findViewById(R.id.dialog_btn2).performClick();
        ExibeOpcoesActivity opcoes = Robolectric.buildActivity(ExibeOpcoesActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertTrue(opcoes.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof ContatoFragment);
    }
}
