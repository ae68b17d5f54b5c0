/*
 * Builds the options screen under Robolectric with a type extra and checks the screen name that
 * the application's tracker recorded.
 */
package com.dratebex.louvemosfinal.ui.activity;

import android.content.Intent;

import com.dratebex.louvemosfinal.Apoio;
import com.dratebex.louvemosfinal.R;
import com.dratebex.louvemosfinal.utils.LouvemosApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ExibeOpcoesActivityTest {

    /** Each options screen tells analytics (in dry run here) which screen was opened. */
    @Test
    public void registraONomeDaTelaNoRastreador() throws Exception {
        LouvemosApplication app = (LouvemosApplication) RuntimeEnvironment.getApplication();
        Apoio.prepara(app, null);
        // The extra is keyed by the param_tipo string and carries the resource id of the submenu
        // title, not its text.
        Intent intent = new Intent(app, ExibeOpcoesActivity.class).putExtra(app.getString(R.string.param_tipo), R.string.submenu_configuracoes);
        Robolectric.buildActivity(ExibeOpcoesActivity.class, intent).setup();
        // The tracker's "&cd" value must equal the text of that same title resource.
        assertEquals(app.getString(R.string.submenu_configuracoes), app.getDefaultTracker().get("&cd"));
    }
}
