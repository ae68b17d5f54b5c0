package com.dratebex.louvemosfinal.ui.activity;

import android.content.Intent;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private HomeActivity home;

    @Before
    public void abreHome() throws Exception {
        Apoio.prepara(RuntimeEnvironment.getApplication(), null);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Apoio.espera();
    }

    /** Taps the drawer entry with this title, a group or a child, as the user does. */
    static void clicaNoMenu(HomeActivity home, String titulo) {
        ExpandableListView menu = home.findViewById(R.id.left_drawer);
        ExpandableListAdapter adapter = menu.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            if (titulo.equals(adapter.getGroup(g))) {
                menu.performItemClick(adapter.getGroupView(g, false, null, menu), menu.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g)), g);
                return;
            }
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                if (titulo.equals(adapter.getChild(g, c))) {
                    menu.expandGroup(g);
                    menu.performItemClick(adapter.getChildView(g, c, false, null, menu), menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), c);
                    return;
                }
            }
        }
        throw new AssertionError("sem entrada no menu: " + titulo);
    }

    @Test
    public void menuAbreATelaDoTitulo() throws Exception {
        clicaNoMenu(home, home.getString(R.string.menu_categoria));
        Apoio.espera();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof CategoriaFragment);
    }

    @Test
    public void linkDoMenuAbreONavegadorComOEnderecoDoBanco() {
        String radio = home.getString(R.string.rs21);
        clicaNoMenu(home, radio);
        Intent navegador = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navegador.getAction());
        assertEquals(new DaoGeral(home).Carrega_link(radio), navegador.getDataString());
        assertTrue(navegador.getDataString().startsWith("https://"));
    }
}
