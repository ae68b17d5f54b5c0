/*
 * Tests the chord dictionary screen, opened offline in @Before. Typing in the search field filters
 * the list, a tap on a result shows its name and image, an unknown chord shows the not-found
 * message and hides the image block, and the clear button empties the field and restores the whole
 * list.
 */
package com.dratebex.louvemosfinal.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dratebex.louvemosfinal.Apoio;
import com.dratebex.louvemosfinal.R;
import com.dratebex.louvemosfinal.ui.activity.ExibeOpcoesActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class DicionarioAcordesFragmentTest {

    private ExibeOpcoesActivity tela;

    @Before
    public void abreDicionario() throws Exception {
        Apoio.prepara(RuntimeEnvironment.getApplication(), null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExibeOpcoesActivity.class)
                .putExtra("tipo", R.string.submenu_dicionario_acordes);
        tela = Robolectric.buildActivity(ExibeOpcoesActivity.class, intent).setup().get();
    }

    private int visibilidade(int id) {
        return tela.findViewById(id).getVisibility();
    }

    @Test
    public void encontraOAcordeENaoEncontraODesconhecido() {
        EditText busca = tela.findViewById(R.id.dicionario_campo_pesquisa);
        ListView lista = tela.findViewById(R.id.dicionario_lista_acordes);

        // Lower-case "am" finds both "Am" and "Am7", so matching ignores case; "Am7" is second.
        busca.setText("am");
        assertEquals(2, lista.getCount());
        assertEquals("Am7", lista.getItemAtPosition(1));
        // No row view is passed, only position 0, which shows "Am".
        lista.performItemClick(null, 0, 0);
        assertEquals("Am", ((TextView) tela.findViewById(R.id.dicionario_nome_acorde)).getText().toString());
        assertEquals(View.VISIBLE, visibilidade(R.id.dicionario_imagem_acorde));
        assertNotNull(((ImageView) tela.findViewById(R.id.dicionario_imagem_acorde)).getDrawable());
        assertEquals(View.GONE, visibilidade(R.id.dicionario_acorde_nao_encontrado));

        // "H7" matches nothing: the list is empty, the not-found text shows, and the image block
        // is hidden.
        busca.setText("H7");
        assertEquals(0, lista.getCount());
        assertEquals(View.VISIBLE, visibilidade(R.id.dicionario_acorde_nao_encontrado));
        assertEquals(View.GONE, visibilidade(R.id.dicionario_linear_img_acorde));

        tela.findViewById(R.id.dicionario_imgButton_limpa_campo).performClick();
        assertEquals("", busca.getText().toString());
        // With the field cleared, all 35 dictionary entries are listed again.
        assertEquals(35, lista.getCount());
        assertEquals(View.GONE, visibilidade(R.id.dicionario_acorde_nao_encontrado));
    }

}
