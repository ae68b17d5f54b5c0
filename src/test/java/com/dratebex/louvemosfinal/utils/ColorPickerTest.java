/*
 * Tests the colour picker from the song screen and from the settings screen. escolheCor taps the
 * button that opens the picker, finds the swatch whose background colour equals the requested ARGB
 * int, taps it and checks that the dialog has closed. It then checks the picked colour in two
 * places: the song's HTML and the saved music settings.
 */
package com.dratebex.louvemosfinal.utils;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dratebex.louvemosfinal.Apoio;
import com.dratebex.louvemosfinal.R;
import com.dratebex.louvemosfinal.database.DaoGeral;
import com.dratebex.louvemosfinal.ui.activity.ExibeMusicaActivity;
import com.dratebex.louvemosfinal.ui.activity.ExibeOpcoesActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ColorPickerTest {

    private LouvemosApplication app;

    @Before
    public void prepara() throws Exception {
        app = (LouvemosApplication) RuntimeEnvironment.getApplication();
        Apoio.prepara(app, null);
    }

    /** Opens the picker behind the button and taps the swatch of this colour; the dialog closes. */
    private static void escolheCor(android.app.Activity tela, int botao, int cor) {
        tela.findViewById(botao).performClick();
        Dialog seletor = ShadowDialog.getLatestDialog();
        // The dialog's content frame holds one child, the grid of swatches.
        ViewGroup grade = (ViewGroup) seletor.findViewById(android.R.id.content);
        grade = (ViewGroup) grade.getChildAt(0);
        for (int i = 0; i < grade.getChildCount(); i++) {
            // Each swatch's GradientDrawable colour is compared with the requested int; Color.RED
            // is 0xFFFF0000.
            if (((android.graphics.drawable.GradientDrawable) grade.getChildAt(i).getBackground()).getColor().getDefaultColor() == cor) {
                grade.getChildAt(i).performClick();
                assertFalse(seletor.isShowing());
                return;
            }
        }
        // A colour with no swatch fails here.
        throw new AssertionError("cor ausente do seletor");
    }

    @Test
    public void corDoAcordeMudaOHtmlDaMusica() {
        // One copy of the first song is placed in the selected list, and the screen is then opened
        // at position 0.
        app.lista_musicas_selecionadas.add(app.Copia_musica(app.lista_musicas_louvemos.get(0)));
        Intent intent = new Intent(app, ExibeMusicaActivity.class).putExtra("posicao", 0);
        ExibeMusicaActivity tela = Robolectric.buildActivity(ExibeMusicaActivity.class, intent).setup().get();

        escolheCor(tela, R.id.em_btn_cor_acorde, Color.RED);

        // The HTML last loaded into the WebView must carry red, written #FF0000, in the acorde
        // rule.
        String html = shadowOf((WebView) tela.findViewById(R.id.em_webview_musica)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains(".acorde { color :#FF0000;"));
    }

    @Test
    public void configuracoesGuardamACorEscolhida() {
        Intent intent = new Intent(app, ExibeOpcoesActivity.class).putExtra(app.getString(R.string.param_tipo), R.string.submenu_configuracoes);
        ExibeOpcoesActivity tela = Robolectric.buildActivity(ExibeOpcoesActivity.class, intent).setup().get();

        escolheCor(tela, R.id.config_btn_cor_fundo, Color.BLUE);
        // The action bar's right button is tapped before the settings are read back.
        tela.findViewById(R.id.action_bar_fragment_imgbtn_direito).performClick();

        // Color.BLUE is stored as "#0000FF" in cor_fundo.
        assertEquals("#0000FF", new DaoGeral(app).Carrega_configuracao_musica(0, 0).cor_fundo);
    }
}
