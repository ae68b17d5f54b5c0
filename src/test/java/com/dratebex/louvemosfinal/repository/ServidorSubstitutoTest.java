/*
 * Runs Home, Splash, activation and the news screen against the stub server, which each test
 * starts through Apoio with either its default data or a temporary copy in which some top-level
 * keys are swapped. dadosCom builds that copy and returns the server options. abreHome starts the
 * server, points the application at it and opens Home. The tests then act through menus, dialogs
 * and views, and read the results from toasts, dialogs, the database and the application's
 * in-memory song list.
 */
package com.dratebex.louvemosfinal.repository;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dratebex.louvemosfinal.Apoio;
import com.dratebex.louvemosfinal.R;
import com.dratebex.louvemosfinal.database.DaoAtualizacao;
import com.dratebex.louvemosfinal.database.DaoMusicas;
import com.dratebex.louvemosfinal.ui.activity.HomeActivity;
import com.dratebex.louvemosfinal.ui.activity.HomeActivityTest;
import com.dratebex.louvemosfinal.ui.activity.SplashActivity;
import com.dratebex.louvemosfinal.ui.activity.ViewWebviewPadraoActivity;
import com.dratebex.louvemosfinal.utils.Classes;
import com.dratebex.louvemosfinal.utils.DateUtils;
import com.dratebex.louvemosfinal.utils.LouvemosApplication;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app against stubs/server/servidor.py. Each request here gets a reply, so no test leans on
 * what Json kept from an earlier one.
 */
@RunWith(RobolectricTestRunner.class)
public class ServidorSubstitutoTest {

    /**
     * The application under test is fetched again before each test, and the DAOs and string
     * lookups all go through it.
     */
    private LouvemosApplication app;

    @Before
    public void prepara() {
        app = (LouvemosApplication) RuntimeEnvironment.getApplication();
    }

    /** A copy of the server's data file with these top-level keys replaced; returns --dados and its path. */
    private static String[] dadosCom(String trocas) throws Exception {
        // The path is relative to the working directory, so these tests must run from the folder
        // that holds stubs/server.
        JSONObject dados = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/dados.json")), StandardCharsets.UTF_8));
        JSONObject novos = new JSONObject(trocas);
        for (Iterator<String> chaves = novos.keys(); chaves.hasNext(); ) {
            String chave = chaves.next();
            // put replaces the whole value of a key instead of merging into it. For example,
            // {"versao": 60} changes only versao, while a "catalogo" object given here drops every
            // catalogue table it does not list.
            dados.put(chave, novos.get(chave));
        }
        // Each call gets its own temp directory, so two tests never share or overwrite one data
        // file.
        File arquivo = new File(Files.createTempDirectory("servidor").toFile(), "dados.json");
        Files.write(arquivo.toPath(), dados.toString().getBytes(StandardCharsets.UTF_8));
        // The pair is passed straight to Apoio.iniciaServidor's varargs, by abreHome and by the
        // version test.
        return new String[]{"--dados", arquivo.getPath()};
    }

    private HomeActivity abreHome(String... opcoes) throws Exception {
        // The server has to be running and set on the application before the activity is built,
        // because setup runs Home's creation at once.
        Apoio.prepara(app, Apoio.iniciaServidor(opcoes));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Apoio.espera();
        return home;
    }

    /**
     * Casts the view with this id to TextView. An id missing from the dialog fails here with an
     * exception rather than an assertion message.
     */
    private static String titulo(Dialog caixa, int id) {
        return ((TextView) caixa.findViewById(id)).getText().toString();
    }

    @Test
    public void atualizacaoDoMenuTrazAMusicaNovaParaABusca() throws Exception {
        HomeActivity home = abreHome();
        HomeActivityTest.clicaNoMenu(home, app.getString(R.string.submenu_atualizar));
        // Waits for the success toast in particular, so an earlier toast of another kind cannot
        // satisfy it.
        assertTrue(Apoio.ate(() -> app.getString(R.string.atualizacao_sucesso).equals(ShadowToast.getTextOfLatestToast())));

        View tela = home.getSupportFragmentManager().findFragmentById(R.id.frame_container).getView();
        ((EditText) tela.findViewById(R.id.musica_campo_busca)).setText("11");
        // Searching for "11" after the update must find the song the update brought in, which the
        // checks below expect as the first child of the first group.
        tela.findViewById(R.id.musica_btn_pesquisa).performClick();
        final ExpandableListView resultado = tela.findViewById(R.id.musica_expListview);
        assertTrue(Apoio.ate(() -> resultado.getVisibility() == View.VISIBLE));
        ExpandableListAdapter grupos = resultado.getExpandableListAdapter();
        // getChildView builds the row for group 0, child 0 straight from the adapter, so the check
        // does not depend on which rows are laid out on screen.
        View linha = grupos.getChildView(0, 0, false, null, resultado);
        assertEquals("Coração Aberto", ((TextView) linha.findViewById(R.id.adapter_musica_textview_musica)).getText().toString().trim());
        // Its artist came in the same update, after the song rows.
        assertEquals("Marta Calado", ((TextView) linha.findViewById(R.id.adapter_musica_textview_artista)).getText().toString().trim());
        // The check's date is kept, to be sent with the next one.
        assertTrue(new DaoAtualizacao(app).Data_ultima_atualizacao().startsWith(DateUtils.currentDateAndTime(false)));
    }

    @Test
    public void outraVersaoNoServidorAbreODialogoDeNovaVersao() throws Exception {
        // Only versao is swapped, to 60. The rest of the stub data stays as shipped, so the
        // reported version is the only change.
        Apoio.prepara(app, Apoio.iniciaServidor(dadosCom("{\"versao\": 60}")));
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Waits for a dialog that has the dialog_titulo view, not just any dialog, before reading
        // its title.
        assertTrue(Apoio.ate(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_titulo) != null));
        Dialog aviso = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.nova_versao_disponivel), titulo(aviso, R.id.dialog_titulo));

        // The notice's second button leads to the license dialog, whose title view is
        // validacao_titulo rather than dialog_titulo.
        aviso.findViewById(R.id.dialog_btn2).performClick();
        assertEquals(app.getString(R.string.titulo_validacao), titulo(ShadowDialog.getLatestDialog(), R.id.validacao_titulo));
    }

    @Test
    public void ativacaoPeloMenuEhRecusadaComAMensagemDoServidor() throws Exception {
        HomeActivity home = abreHome();
        HomeActivityTest.clicaNoMenu(home, app.getString(R.string.submenu_ativar_remover_licenca));
        // Right after the menu click, the activation dialog is already the latest dialog, so no
        // wait is needed.
        final Dialog ativacao = ShadowDialog.getLatestDialog();
        ((EditText) ativacao.findViewById(R.id.validacao_campo_email)).setText("ana@example.org");
        ((EditText) ativacao.findViewById(R.id.validacao_campo_senha)).setText("ABCD-1234-EFGH");
        ativacao.findViewById(R.id.validacao_btn_validar).performClick();

        // The activation dialog has no dialog_titulo view, so this wait ends only once another
        // dialog, the refusal, is on top.
        assertTrue(Apoio.ate(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_titulo) != null));
        Dialog recusa = ShadowDialog.getLatestDialog();
        // This title is a literal, not a resource, because it is the text the stub server sends
        // back.
        assertEquals("Não foi possível validar a chave informada.", titulo(recusa, R.id.dialog_titulo));
        assertEquals(app.getString(R.string.texto_chave_invalida), titulo(recusa, R.id.dialog_mensagem));
        // The key held by the application is still "0" after the refusal.
        assertEquals("0", app.Chave());
    }

    @Test
    public void mensagemNovaMostraOBotaoEAsNoticiasAListam() throws Exception {
        // The message list is replaced by a single active message with id 2.
        final HomeActivity home = abreHome(dadosCom("{\"mensagens\": [{\"id_mensagem\": 2, \"titulo\": \"Ensaio geral\","
                + " \"mensagem\": \"Sábado, às 16h.\", \"ativo\": 1, \"ordem\": 2, \"plataforma\": 0, \"data_envio\": \"2026-03-01 10:00:00\"}]}"));
        final View botao = home.findViewById(R.id.home_float_button_nova_mensagem);
        assertTrue(Apoio.ate(() -> botao.getVisibility() == View.VISIBLE));

        botao.performClick();
        // Tapping hides the button at once and starts the news screen, which is built below from
        // the intent Home started.
        assertEquals(View.GONE, botao.getVisibility());
        ViewWebviewPadraoActivity noticias = Robolectric.buildActivity(ViewWebviewPadraoActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        Spinner titulos = noticias.findViewById(R.id.view_padrao_spinner);
        // Two entries: the new message's title is at position 1.
        assertEquals(2, titulos.getCount());
        assertEquals("Ensaio geral", titulos.getItemAtPosition(1));
    }

    /** An update that rewrites a song the user marked as favourite (song 8, changed on the server) keeps it a favourite. */
    @Test
    public void atualizacaoDeUmaFavoritaAMantemFavorita() throws Exception {
        // Index 7 is the eighth catalogue entry, song 8. Giving it a new alterado_em marks it as
        // changed on the server.
        JSONObject oito = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/dados.json")), StandardCharsets.UTF_8))
                .getJSONObject("catalogo").getJSONArray("Musicas_louvemos").getJSONObject(7).put("alterado_em", "2026-02-01 12:00:00");
        // The whole catalogo is replaced by an object holding only that song, so the update
        // carries song 8 and nothing else.
        HomeActivity home = abreHome(dadosCom(new JSONObject().put("catalogo", new JSONObject().put("Musicas_louvemos", new JSONArray().put(oito))).toString()));
        // Favorito(8, false) is called on the database before the update, so the update has to
        // keep that flag when it rewrites the song.
        new DaoMusicas(app).Favorito(8, false);
        HomeActivityTest.clicaNoMenu(home, app.getString(R.string.submenu_atualizar));
        assertTrue(Apoio.ate(() -> app.getString(R.string.atualizacao_sucesso).equals(ShadowToast.getTextOfLatestToast())));

        // The result is read from the application's in-memory song list, not from the database.
        for (Classes.Musica musica : app.lista_musicas_louvemos) {
            if (musica.id_musica == 8) {
                assertTrue(musica.favorito);
            }
        }
    }
}
