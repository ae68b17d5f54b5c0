package com.dratebex.louvemosfinal.ui.fragment;

import android.app.ProgressDialog;

import com.dratebex.louvemosfinal.Apoio;
import com.dratebex.louvemosfinal.ui.activity.HomeActivity;
import com.dratebex.louvemosfinal.utils.LouvemosApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MusicaFragmentTest {

    /** Back on the song search, the list reloads only when the simplified-search setting changed. */
    @Test
    public void recarregaQuandoBuscaSimplificadaMuda() throws Exception {
        LouvemosApplication app = (LouvemosApplication) RuntimeEnvironment.getApplication();
        Apoio.prepara(app, null);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        Apoio.espera();
        // The first resume changes nothing (the 500 ms start-up search waits on the clock).
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        app.configuracao_app.busca_simplificada = !app.configuracao_app.busca_simplificada;
        home.pause().resume();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    }
}
