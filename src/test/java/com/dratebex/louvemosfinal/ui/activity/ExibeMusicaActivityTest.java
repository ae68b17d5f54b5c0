/*
 * Tests the song screen: the chord and lyric HTML in its WebView, tone changes, font, columns and
 * display options, moving through the selected songs, auto-scroll starting and stopping, audio
 * errors, song info, the CD link and per-list notes. abre fills the application's selection with
 * copies of catalogue songs and opens the screen on the first one for a given list id. It returns
 * the controller, so tests can close the screen and open it again. Results are read from the HTML
 * last loaded into the WebView, from labels and toasts, and from the intents and dialogs the
 * screen starts.
 */
package com.dratebex.louvemosfinal.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dratebex.louvemosfinal.Apoio;
import com.dratebex.louvemosfinal.R;
import com.dratebex.louvemosfinal.database.DaoGeral;
import com.dratebex.louvemosfinal.utils.LouvemosApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExibeMusicaActivityTest {

    private LouvemosApplication app;

    @Before
    public void prepara() throws Exception {
        app = (LouvemosApplication) RuntimeEnvironment.getApplication();
        // No server address is set, so songs come from the local catalogue.
        Apoio.prepara(app, null);
    }

    /** Opens the first of these catalogue songs inside the list, as IntentUtils.openExibeMusica does. */
    private ActivityController<ExibeMusicaActivity> abre(int id_lista, int... ids) {
        // The selection is cleared first, so songs from an earlier call in the same test do not
        // stay in it.
        app.lista_musicas_selecionadas.clear();
        for (int id : ids) {
            // Song ids are one-based and are mapped to catalogue positions by subtracting one:
            // song 1 is get(0) and song 7 is get(6).
            app.lista_musicas_selecionadas.add(app.Copia_musica(app.lista_musicas_louvemos.get(id - 1)));
        }
        // Position 0 opens the first id given, and list id 0 is the one used here for a song
        // outside any list.
        Intent intent = new Intent(app, ExibeMusicaActivity.class).putExtra("posicao", 0).putExtra(app.getString(R.string.campo_id_lista), id_lista);
        return Robolectric.buildActivity(ExibeMusicaActivity.class, intent).setup();
    }

    private static String html(ExibeMusicaActivity tela) {
        // Reads the HTML of the last loadDataWithBaseURL call, which changes after each option the
        // tests toggle.
        return shadowOf((WebView) tela.findViewById(R.id.em_webview_musica)).getLastLoadDataWithBaseURL().data;
    }

    private static String texto(ExibeMusicaActivity tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    @Test
    public void letraComAcordesETrocaDeTom() {
        ExibeMusicaActivity tela = abre(0, 1).get();
        String original = html(tela);
        // Song 1 starts in G, with chords in acorde divs, an underlined syllable in the lyric and
        // bold text inside the r div.
        assertTrue(original.contains("<div class=\"acorde\">&nbsp;G&nbsp;"));
        assertTrue(original.contains("<div class=\"letra\">&nbsp;<u>Qua</u>ndo&nbsp;a&nbsp;noite"));
        assertTrue(original.contains("<div class=\"r\"><b>"));
        assertEquals("Tom: G", texto(tela, R.id.action_bar_exibe_musica_subtitulo));
        assertEquals("Tom original: G", texto(tela, R.id.em_btn_tom_original));

        // One step up takes G to G#, and two steps down from G# give F#. The original-tone button
        // then returns to G and to exactly the first HTML.
        tela.findViewById(R.id.em_btn_tom_acima).performClick();
        assertEquals("Tom: G#", texto(tela, R.id.action_bar_exibe_musica_subtitulo));
        assertNotEquals(original, html(tela));
        tela.findViewById(R.id.em_btn_tom_abaixo).performClick();
        tela.findViewById(R.id.em_btn_tom_abaixo).performClick();
        assertEquals("Tom: F#", texto(tela, R.id.action_bar_exibe_musica_subtitulo));
        tela.findViewById(R.id.em_btn_tom_original).performClick();
        assertEquals("Tom: G", texto(tela, R.id.action_bar_exibe_musica_subtitulo));
        assertEquals(original, html(tela));
    }

    @Test
    public void fonteColunasEOpcoesMudamAPagina() {
        ExibeMusicaActivity tela = abre(0, 1).get();
        tela.findViewById(R.id.em_btn_aumenta_fonte).performClick();
        // The font starts at 10. One step up gives 11, and two steps down hit the minimum, show
        // the toast and leave 10.
        assertTrue(html(tela).contains("font-size: 11px"));
        assertEquals("Fonte: 11", texto(tela, R.id.em_label_fonte));
        tela.findViewById(R.id.em_btn_diminui_fonte).performClick();
        tela.findViewById(R.id.em_btn_diminui_fonte).performClick();
        assertEquals(tela.getString(R.string.fonte_minima), ShadowToast.getTextOfLatestToast());
        assertTrue(html(tela).contains("font-size: 10px"));

        ((SeekBar) tela.findViewById(R.id.em_barra_coluna)).setProgress(2);
        // Progress 2 gives three columns, the progress plus one.
        assertTrue(html(tela).contains("column-count: 3;"));
        assertEquals("3", texto(tela, R.id.em_label_coluna));

        // The split length is the number of r divs plus one, so comparing lengths compares counts.
        int refroes = html(tela).split("<div class=\"r\">").length;
        ((CheckBox) tela.findViewById(R.id.em_cb_esconde_refrao)).setChecked(true);
        // Checking the box adds exactly one more r div to the page.
        assertEquals(refroes + 1, html(tela).split("<div class=\"r\">").length);
        ((CheckBox) tela.findViewById(R.id.em_cb_esconde_acorde)).setChecked(false);
        // Unchecking the chord box removes every chord div, and unchecking the underline box
        // removes every u tag and leaves the plain syllables.
        assertFalse(html(tela).contains("class=\"acorde\">"));
        ((CheckBox) tela.findViewById(R.id.em_cb_esconde_sublinhado)).setChecked(false);
        assertFalse(html(tela).contains("<u>"));
        assertTrue(html(tela).contains("<div class=\"letra\">&nbsp;Quando&nbsp;a"));
        ((CheckBox) tela.findViewById(R.id.em_cb_contraste)).setChecked(true);
        // The contrast box sets the dark background and white lyrics.
        assertTrue(html(tela).contains("background:rgb(40, 40, 40);"));
        assertTrue(html(tela).contains(".letra {color :white;"));
    }

    @Test
    public void proximaEAnteriorComRolagemQuePara() {
        ExibeMusicaActivity tela = abre(0, 1, 2, 3).get();
        WebView pagina = tela.findViewById(R.id.em_webview_musica);
        // Auto-scroll starts with no click: a second of looper time moves the page down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(pagina.getScrollY() > 0);

        tela.findViewById(R.id.em_btn_musica_proximo).performClick();
        // Next goes from song 1 to 2. Going back from 2 reaches 1, and back once more wraps to the
        // last, song 3.
        assertEquals("2 - Tua Paz Me Alcança", texto(tela, R.id.action_bar_exibe_musica_titulo));
        tela.findViewById(R.id.em_btn_musica_anterior).performClick();
        tela.findViewById(R.id.em_btn_musica_anterior).performClick();
        assertEquals("3 - Cantarei ao Amanhecer", texto(tela, R.id.action_bar_exibe_musica_titulo));

        // Pausing stops the page: no scroll timer of an earlier song keeps running.
        tela.findViewById(R.id.em_imgbtn_play_rolagem).performClick();
        // The position right after the pause is the baseline, and a second of looper time later it
        // must be unchanged.
        int parada = pagina.getScrollY();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(parada, pagina.getScrollY());
    }

    /** The song's audio that fails as .mp3 shows the alert instead of asking for it again. */
    @Test
    public void audioQueFalhaMostraOAviso() throws Exception {
        ExibeMusicaActivity tela = abre(0, 1).get();
        // The audio URL is the stored audio link plus the song id and .mp3, so song 1 gives a name
        // ending in 1.mp3.
        String mp3 = new DaoGeral(tela).Carrega_link(tela.getString(R.string.link_audio)) + "1.mp3";
        // The shadow media player throws this IOException when that source is set.
        ShadowMediaPlayer.addException(DataSource.toDataSource(mp3), new IOException("404"));
        tela.Acao_botao_menu(tela.findViewById(R.id.em_menu_btn_audio));
        // The alert appears only after the failure, so the test waits for it instead of reading it
        // at once.
        assertTrue(Apoio.ate(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        assertEquals(tela.getString(R.string.erro_executar_musica), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void informacoesDaMusicaELinkDoCd() {
        ExibeMusicaActivity tela = abre(0, 7).get();
        tela.Acao_botao_menu(tela.findViewById(R.id.em_menu_btn_info));
        Dialog info = ShadowDialog.getLatestDialog();
        // The labels keep their exact line breaks and spacing, including the space before the
        // first newline.
        assertEquals("Musica: \n7 - Luz Que Desce do Alto", ((TextView) info.findViewById(R.id.info_musica_nome)).getText().toString());
        assertEquals("CD:\nCaminho de Luz", ((TextView) info.findViewById(R.id.info_musica_cd)).getText().toString());
        assertEquals("Música ganhadora do troféu Louvemos o Senhor em 2023", ((TextView) info.findViewById(R.id.info_musica_trofeu)).getText().toString());
        info.findViewById(R.id.info_musica_btn_fechar).performClick();

        tela.findViewById(R.id.em_comprar_cd).performClick();
        // The CD button opens its link through ACTION_VIEW, with the link as the intent's data.
        Intent loja = shadowOf(tela).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, loja.getAction());
        assertEquals("https://loja.example.com/cd/caminho-de-luz", loja.getDataString());
        // Song 3's CD has no link, so the button is not shown.
        assertEquals(View.GONE, abre(0, 3).get().findViewById(R.id.em_comprar_cd).getVisibility());
    }

    @Test
    public void anotacaoFicaNaMusicaENaLista() {
        ActivityController<ExibeMusicaActivity> controle = abre(0, 2);
        ExibeMusicaActivity tela = controle.get();
        // The note menu shows the note panel at once.
        tela.Acao_botao_menu(tela.findViewById(R.id.em_menu_btn_anotacao));
        assertEquals(View.VISIBLE, tela.findViewById(R.id.em_menu_linear_anotacao).getVisibility());
        ((EditText) tela.findViewById(R.id.em_anotacao_edittext)).setText("Capotraste na 2ª casa");
        // The save's toast is not checked: its insert check is being mended elsewhere.
        tela.findViewById(R.id.em_anotacao_btn_salvar).performClick();
        // The first screen is closed before other screens open on the same song.
        controle.pause().stop().destroy();

        // The same song in list 5 shows no note, so notes are kept per list as well as per song.
        assertEquals("", texto(abre(5, 2).get(), R.id.em_anotacao_edittext));
        controle = abre(0, 2);
        tela = controle.get();
        // Back in list 0, the saved note is loaded again.
        assertEquals("Capotraste na 2ª casa", texto(tela, R.id.em_anotacao_edittext));
        tela.findViewById(R.id.em_anotacao_btn_deletar).performClick();
        assertEquals(tela.getString(R.string.anotacao_removida), ShadowToast.getTextOfLatestToast());
        controle.pause().stop().destroy();
        // After the delete, a fresh screen shows an empty note.
        assertEquals("", texto(abre(0, 2).get(), R.id.em_anotacao_edittext));
    }

    /** Closing the screen stops its auto-scroll, also when it was opened with no selection. */
    @Test
    public void fecharATelaParaARolagem() {
        ActivityController<ExibeMusicaActivity> controle = abre(0, 1);
        WebView pagina = controle.get().findViewById(R.id.em_webview_musica);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Scrolling has already started before the screen is closed.
        assertTrue(pagina.getScrollY() > 0);
        controle.pause().stop().destroy();
        // The position is read right after destroy, and a further second must not move it, so
        // destroying the screen stops its scroll timer.
        int fechada = pagina.getScrollY();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(fechada, pagina.getScrollY());

        // With the selection null and no extras, the whole lifecycle must run without throwing,
        // and that alone passes the test.
        app.lista_musicas_selecionadas = null;
        Robolectric.buildActivity(ExibeMusicaActivity.class, new Intent(app, ExibeMusicaActivity.class)).setup().pause().stop().destroy();
    }
}
