/*
 * Drives the Home activity through its side drawer, the back key and its dialogs, and checks the
 * fragment, intents and dialogs that each action produces. Before each test, abreHome calls
 * Apoio.prepara with no server and builds a fresh Home. The static clicaNoMenu finds a drawer
 * entry by its visible title, and the other activity tests in this package reuse it. voltar sends
 * a full back press and returns the newest dialog. Started intents are read with
 * getNextStartedActivity, which takes them off Robolectric's queue in order, so each one is read
 * right after the action that starts it.
 */
package com.dratebex.louvemosfinal.ui.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Layout;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.dratebex.louvemosfinal.Apoio;
import com.dratebex.louvemosfinal.R;
import com.dratebex.louvemosfinal.database.DaoGeral;
import com.dratebex.louvemosfinal.ui.fragment.CategoriaFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Rebuilt before every test by abreHome.
     */
    private HomeActivity home;

    @Before
    public void abreHome() throws Exception {
        Apoio.prepara(RuntimeEnvironment.getApplication(), null);
        // setup() runs the whole create, start, resume and visible sequence, so the drawer and its
        // adapter exist before any test clicks.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Apoio.espera();
    }

    /** Taps the drawer entry with this title, a group or a child, as the user does. */
    public static void clicaNoMenu(HomeActivity home, String titulo) {
        ExpandableListView menu = home.findViewById(R.id.left_drawer);
        ExpandableListAdapter adapter = menu.getExpandableListAdapter();
        // Groups are searched in order, each group's own title before its children, so if a title
        // repeats, the first match in that order is clicked.
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            if (titulo.equals(adapter.getGroup(g))) {
                // A group is clicked at its flat list position, derived from its packed position,
                // with the group index as the id.
                menu.performItemClick(adapter.getGroupView(g, false, null, menu), menu.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g)), g);
                return;
            }
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                if (titulo.equals(adapter.getChild(g, c))) {
                    // The group is expanded first because a child has a flat list position only
                    // while its group is open.
                    menu.expandGroup(g);
                    // For a child, the child index is passed as the id.
                    menu.performItemClick(adapter.getChildView(g, c, false, null, menu), menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), c);
                    return;
                }
            }
        }
        // A title that is in no group and no child fails the calling test at once and names the
        // title in the message.
        throw new AssertionError("sem entrada no menu: " + titulo);
    }

    @Test
    public void menuAbreATelaDoTitulo() throws Exception {
        clicaNoMenu(home, home.getString(R.string.menu_categoria));
        Apoio.espera();
        // The fragment in frame_container shows which screen the drawer entry opened.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof CategoriaFragment);
    }

    @Test
    public void linkDoMenuAbreONavegadorComOEnderecoDoBanco() {
        // The rs21 title is used twice: once to click the drawer entry, and once as the key whose
        // stored link the browser intent must carry exactly.
        String radio = home.getString(R.string.rs21);
        clicaNoMenu(home, radio);
        Intent navegador = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navegador.getAction());
        assertEquals(new DaoGeral(home).Carrega_link(radio), navegador.getDataString());
        assertTrue(navegador.getDataString().startsWith("https://"));
    }

    @Test
    public void recomendarCompartilhaOLinkDaLoja() {
        clicaNoMenu(home, home.getString(R.string.submenu_recomendar));
        // Recommending opens a chooser, and the intent that does the sending is wrapped in its
        // EXTRA_INTENT.
        Intent seletor = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, seletor.getAction());
        Intent envio = seletor.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, envio.getAction());
        // The shared text must end with a space followed by the link stored under the
        // link_playstore title, so any message text comes before the link.
        assertTrue(envio.getStringExtra(Intent.EXTRA_TEXT).endsWith(" " + new DaoGeral(home).Carrega_link(home.getString(R.string.link_playstore))));
    }

    /** Facebook opens in its own app once installed, in the browser before. */
    @Test
    public void redeSocialAbreNoAppNativoQuandoInstalado() {
        String facebook = home.getString(R.string.facebook);
        clicaNoMenu(home, facebook);
        Intent navegador = shadowOf(home).getNextStartedActivity();
        // Before the social app is present, the intent names no package, so any handler of the
        // address can take it.
        assertNull(navegador.getPackage());
        assertEquals(new DaoGeral(home).Carrega_link(home.getString(R.string.link_facebook)), navegador.getDataString());

        // An activity of that package with a MAIN/LAUNCHER filter is registered in the shadow
        // package manager, which makes the app look installed to Home.
        ComponentName app = new ComponentName("com.facebook.katana", "com.facebook.katana.Principal");
        shadowOf(home.getPackageManager()).addActivityIfNotPresent(app);
        IntentFilter lancador = new IntentFilter(Intent.ACTION_MAIN);
        lancador.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(home.getPackageManager()).addIntentFilterForActivity(app, lancador);
        clicaNoMenu(home, facebook);
        // The second click, with the package now present, must target that package by name.
        assertEquals("com.facebook.katana", shadowOf(home).getNextStartedActivity().getPackage());
    }

    /**
     * Both DOWN and UP are dispatched because an activity handles back on the key up that follows
     * a tracked key down. The newest dialog is returned.
     */
    private Dialog voltar() {
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        return ShadowDialog.getLatestDialog();
    }

    /** Back asks for a rating while Home stays open; once rated, it only asks whether to close. */
    @Test
    public void voltarPedeAvaliacaoDepoisSoConfirmaASaida() {
        Dialog avaliacao = voltar();
        // The rating dialog is recognised by its title text.
        assertEquals(home.getString(R.string.avalie_com_5_estrelas), ((TextView) avaliacao.findViewById(R.id.dialog_titulo)).getText().toString());
        assertFalse(home.isFinishing());
        // btn3 on the rating dialog must open the link stored for the store title.
        avaliacao.findViewById(R.id.dialog_btn3).performClick();
        assertEquals(new DaoGeral(home).Carrega_link(home.getString(R.string.link_playstore)), shadowOf(home).getNextStartedActivity().getDataString());

        // After rating, the same back press shows the close confirmation instead of the rating
        // request.
        Dialog saida = voltar();
        assertEquals(home.getString(R.string.deseja_fechar_aplicativo), ((TextView) saida.findViewById(R.id.dialog_titulo)).getText().toString());
        // btn2 on the close confirmation only dismisses it, and Home keeps running.
        saida.findViewById(R.id.dialog_btn2).performClick();
        assertFalse(saida.isShowing());
        assertFalse(home.isFinishing());
    }

    /** At 360dp wide no label of the rating or the sync dialog's four buttons breaks inside a word. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-hdpi")
    public void botoesDaAvaliacaoNaoPartemPalavras() throws Exception {
        Dialog avaliacao = voltar();
        Apoio.espera();
        // The rating dialog is dismissed so that the drawer can be clicked. Its buttons are still
        // checked afterwards.
        avaliacao.dismiss();
        clicaNoMenu(home, home.getString(R.string.submenu_sincronizar));
        Dialog sincronizar = ShadowDialog.getLatestDialog();
        Apoio.espera();
        for (Dialog dialogo : new Dialog[]{avaliacao, sincronizar}) {
            for (int id : new int[]{R.id.dialog_btn1, R.id.dialog_btn2, R.id.dialog_btn3, R.id.dialog_btn4}) {
                TextView botao = dialogo.findViewById(id);
                Layout linhas = botao.getLayout();
                // Every line except the last must end in a space. getLineEnd(i) is the index just
                // past line i, so charAt(end - 1) is that line's last character. For example,
                // "Avaliar agora" split as "Avaliar " / "agora" passes, but "Avali" / "ar agora"
                // fails, and the failure message shows the button text.
                for (int i = 0; i < linhas.getLineCount() - 1; i++) {
                    assertEquals(botao.getText().toString(), ' ', botao.getText().charAt(linhas.getLineEnd(i) - 1));
                }
            }
        }
    }
}
