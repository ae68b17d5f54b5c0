/*
 * Follows a start from the splash screen to Home with no licence. The activation dialog appears,
 * its close button starts Home and finishes the splash, and Home opens on the start screen set in
 * the configuration. entraNaVersaoGratuita runs that path and returns a Home built from the
 * splash's own intent, so the two tests differ only in the configuration set beforehand.
 */
package com.dratebex.louvemosfinal.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.dratebex.louvemosfinal.Apoio;
import com.dratebex.louvemosfinal.R;
import com.dratebex.louvemosfinal.ui.fragment.CategoriaFragment;
import com.dratebex.louvemosfinal.ui.fragment.MusicaFragment;
import com.dratebex.louvemosfinal.utils.LouvemosApplication;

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
public class SplashActivityTest {

    private LouvemosApplication app;

    @Before
    public void prepara() throws Exception {
        app = (LouvemosApplication) RuntimeEnvironment.getApplication();
        Apoio.prepara(app, null);
    }

    /** Offline, with no licence: the activation dialog's demo button leads to Home on the chosen start screen. */
    private HomeActivity entraNaVersaoGratuita() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Apoio.espera();
        Dialog ativacao = ShadowDialog.getLatestDialog();
        // The activation dialog is identified by its title.
        assertEquals(app.getString(R.string.titulo_validacao), ((TextView) ativacao.findViewById(R.id.validacao_titulo)).getText().toString());
        // The close button must start Home and finish the splash.
        ativacao.findViewById(R.id.validacao_btn_fechar).performClick();
        Intent proxima = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), proxima.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Home is built from the intent the splash started, so it gets any extras the splash set.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, proxima).setup().get();
        Apoio.espera();
        return home;
    }

    private Fragment fragmentoAberto(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    @Test
    public void versaoGratuitaAbreAsMusicas() throws Exception {
        HomeActivity home = entraNaVersaoGratuita();
        assertTrue(fragmentoAberto(home) instanceof MusicaFragment);
        assertEquals(app.getString(R.string.menu_musicas), ((TextView) home.findViewById(R.id.action_bar_fragment_titulo)).getText().toString());
    }

    @Test
    public void telaInicialVemDaConfiguracao() throws Exception {
        // Set before the splash runs. Value 1 must open the categories fragment, while the first
        // test, which leaves the setting as it is, gets the songs fragment.
        app.configuracao_app.iniciar_na_pagina = 1;
        assertTrue(fragmentoAberto(entraNaVersaoGratuita()) instanceof CategoriaFragment);
    }
}
