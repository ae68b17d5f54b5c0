/*
 * Checks the three-row adapter of the contact dialog: the text of row 0 and the intent each row
 * starts when tapped. toca opens a new dialog through CaixaDialogo.Contato, taps row i, and takes
 * the next started intent from the activity's shadow. Taking that intent removes it from the
 * queue, so each call sees only the intent from its own tap.
 */
package com.dratebex.louvemosfinal.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.dratebex.louvemosfinal.Apoio;
import com.dratebex.louvemosfinal.R;
import com.dratebex.louvemosfinal.ui.activity.ExibeOpcoesActivity;
import com.dratebex.louvemosfinal.utils.CaixaDialogo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OpcoesContatoAdapterTest {

    /** Taps row i of a fresh contact dialog; returns what it started. */
    private Intent toca(Activity tela, int i) {
        new CaixaDialogo(tela).Contato();
        Dialog dialogo = ShadowDialog.getLatestDialog();
        ListView lista = dialogo.findViewById(R.id.dialog_contato_listview);
        // The row view passed in is freshly inflated with position i and id i, so the tap needs no
        // layout pass.
        lista.performItemClick(lista.getAdapter().getView(i, null, lista), i, i);
        return shadowOf(tela).getNextStartedActivity();
    }

    @Test
    public void linhasLevamAoFormularioAoWhatsappEAoAtendimento() throws Exception {
        // Setup runs offline with a null server, and a bare Activity hosts the adapter and the
        // dialog.
        Apoio.prepara(RuntimeEnvironment.getApplication(), null);
        Activity tela = Robolectric.buildActivity(Activity.class).setup().get();

        OpcoesContatoAdapter adapter = new OpcoesContatoAdapter(tela);
        assertEquals(3, adapter.getCount());
        assertEquals(tela.getString(R.string.contato_formulario), adapter.getItem(0));

        Intent formulario = toca(tela, 0);
        assertEquals(ExibeOpcoesActivity.class.getName(), formulario.getComponent().getClassName());
        // The form row opens the options screen with tipo submenu_contato, the same screen that
        // ContatoFragmentTest fills in.
        assertEquals(R.string.submenu_contato, formulario.getIntExtra("tipo", 0));

        Intent whatsapp = toca(tela, 1);
        // The second row aims its intent at a messaging app package with smsto data, and the third
        // opens a web page with ACTION_VIEW.
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertEquals("smsto:5511999990000", whatsapp.getDataString());

        Intent atendimento = toca(tela, 2);
        assertEquals(Intent.ACTION_VIEW, atendimento.getAction());
        assertEquals("https://atendimento.example.org/chat", atendimento.getDataString());
    }
}
