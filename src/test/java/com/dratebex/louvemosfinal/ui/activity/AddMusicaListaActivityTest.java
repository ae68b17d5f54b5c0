package com.dratebex.louvemosfinal.ui.activity;

import android.view.ViewGroup;
import android.widget.ListView;

import com.dratebex.louvemosfinal.Apoio;
import com.dratebex.louvemosfinal.R;
import com.dratebex.louvemosfinal.database.DaoGeral;
import com.dratebex.louvemosfinal.database.DaoLista;
import com.dratebex.louvemosfinal.utils.LouvemosApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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

    /** A background colour alone changed is saved with the song in the list picked. */
    @Test
    public void corDeFundoAlteradaESalva() {
        tela.findViewById(R.id.add_musica_cor_fundo).performClick();
        ViewGroup amostras = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        amostras.getChildAt(0).performClick(); // black
        ListView listas = tela.findViewById(R.id.add_musica_listview_listas);
        listas.getAdapter().getView(0, null, listas).findViewById(R.id.celula_titulo).performClick();
        assertEquals(app.getString(R.string.musica_adicionada_a_lista), ShadowToast.getTextOfLatestToast());
        assertEquals("#000000", new DaoGeral(app).Carrega_configuracao_musica(app.listas.get(0).id_lista, app.lista_musicas_louvemos.get(0).id_musica).cor_fundo);
    }
}
