package com.dratebex.louvemosfinal.ui.activity;

import com.dratebex.louvemosfinal.Apoio;
import com.dratebex.louvemosfinal.R;
import com.dratebex.louvemosfinal.database.DaoLista;
import com.dratebex.louvemosfinal.utils.LouvemosApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddMusicaListaActivityTest {

    private LouvemosApplication app;
    private AddMusicaListaActivity tela;

    /** The song screen's "add to list" with one list saved, offline. */
    @Before
    public void abreTela() throws Exception {
        app = (LouvemosApplication) RuntimeEnvironment.getApplication();
        Apoio.prepara(app, null);
        new DaoLista(app).Criar_lista("Culto");
        app.Atualiza_listas();
        app.musica_em_aberto = app.Copia_musica(app.lista_musicas_louvemos.get(0));
        tela = Robolectric.buildActivity(AddMusicaListaActivity.class).setup().get();
    }

    private String tituloDoSeletor(int botao) {
        tela.findViewById(botao).performClick();
        return shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString();
    }

    @Test
    public void seletoresDeCorTemSeusTitulos() {
        assertEquals(app.getString(R.string.cor_letra), tituloDoSeletor(R.id.add_musica_cor_letra));
        assertEquals(app.getString(R.string.cor_acorde), tituloDoSeletor(R.id.add_musica_cor_acorde));
    }
}
