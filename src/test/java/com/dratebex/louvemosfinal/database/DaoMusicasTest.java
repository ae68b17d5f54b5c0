/*
 * A Robolectric test builds ExibeMusicaActivity on a preview copy of the first catalogue song. It
 * clicks the notes button, then the first button of the dialog that opens, then saves a typed
 * note, and after each save it checks the text of the latest toast.
 */
package com.dratebex.louvemosfinal.database;

import android.content.Intent;
import android.widget.EditText;

import com.dratebex.louvemosfinal.Apoio;
import com.dratebex.louvemosfinal.R;
import com.dratebex.louvemosfinal.ui.activity.ExibeMusicaActivity;
import com.dratebex.louvemosfinal.utils.Classes;
import com.dratebex.louvemosfinal.utils.LouvemosApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DaoMusicasTest {

    /**
     * A previewed song (demonstração) opened on the song screen: saving it, then its first note,
     * each the first row of an empty table, report success.
     */
    @Test
    public void primeirasInsercoesDaoCerto() throws Exception {
        LouvemosApplication app = (LouvemosApplication) RuntimeEnvironment.getApplication();
        // Passing null keeps the app offline, and prepara returns before it reads or writes the
        // links table.
        Apoio.prepara(app, null);
        Classes.Musica catalogo = app.lista_musicas_louvemos.get(0);
        // The song's content is loaded from the database by the catalogue entry's id into the
        // object that Copia_musica returns.
        Classes.Musica previa = new DaoMusicas(app).Carrega_conteudo_da_musica(catalogo.id_musica, false, app.Copia_musica(catalogo));
        previa.demonstracao = true;
        // The activity takes its song from lista_musicas_selecionadas at the posicao extra, 0
        // here, so the preview must be added before the activity is built.
        app.lista_musicas_selecionadas.add(previa);
        ExibeMusicaActivity tela = Robolectric.buildActivity(ExibeMusicaActivity.class, new Intent().putExtra("posicao", 0)).setup().get();
        tela.findViewById(R.id.em_menu_btn_anotacao).performClick();
        // getLatestDialog returns the dialog opened by the click just before it.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn1).performClick();
        assertEquals(app.getString(R.string.musica_salva), ShadowToast.getTextOfLatestToast());
        ((EditText) tela.findViewById(R.id.em_anotacao_edittext)).setText("Repetir o refrão no fim");
        tela.findViewById(R.id.em_anotacao_btn_salvar).performClick();
        assertEquals(app.getString(R.string.anotacao_salva), ShadowToast.getTextOfLatestToast());
    }
}
