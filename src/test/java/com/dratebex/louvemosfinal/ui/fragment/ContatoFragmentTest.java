/*
 * Drives the contact form on the options screen, opened with tipo submenu_contato, against a
 * server started with a copy of its data file. Empty fields and a malformed e-mail are refused
 * with toasts and send nothing. A valid send finishes the screen. The test then reads the single
 * line the server wrote to emails.log and checks the title and the escaped message.
 */
package com.dratebex.louvemosfinal.ui.fragment;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dratebex.louvemosfinal.Apoio;
import com.dratebex.louvemosfinal.R;
import com.dratebex.louvemosfinal.ui.activity.ExibeOpcoesActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ContatoFragmentTest {

    /**
     * TemporaryFolder gives each test a new folder and deletes it afterwards, so the server's log
     * starts empty on every run.
     */
    @Rule
    public TemporaryFolder pasta = new TemporaryFolder();

    private ExibeOpcoesActivity tela;

    private void preenche(int id, String texto) {
        ((EditText) tela.findViewById(id)).setText(texto);
    }

    private String enviaEAviso() {
        tela.findViewById(R.id.action_bar_fragment_imgbtn_direito).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void recusaCampoVazioEEmailInvalidoEEnviaOValido() throws Exception {
        // The server logs the e-mails it receives beside its data file: a copy in a folder of our own.
        File dados = new File(pasta.getRoot(), "dados.json");
        // The source path is relative to the working directory the tests run from.
        Files.copy(new File("stubs/server/dados.json").toPath(), dados.toPath());
        Apoio.prepara(RuntimeEnvironment.getApplication(), Apoio.iniciaServidor("--dados", dados.getPath()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExibeOpcoesActivity.class).putExtra("tipo", R.string.submenu_contato);
        tela = Robolectric.buildActivity(ExibeOpcoesActivity.class, intent).setup().get();

        preenche(R.id.contato_EditNome, "Ana");
        preenche(R.id.contato_EditMail, "ana@exemplo.org");
        // The clear button empties the name field, which is then filled again.
        tela.findViewById(R.id.contato_btn_apaga_texto_nome).performClick();
        assertEquals("", ((EditText) tela.findViewById(R.id.contato_EditNome)).getText().toString());
        preenche(R.id.contato_EditNome, "Ana");
        // With the message still empty the send is refused with necessario_todos_os_campos.
        assertEquals(tela.getString(R.string.necessario_todos_os_campos), enviaEAviso());

        preenche(R.id.contato_EditMensagem, "Gostaria de ver <mais> músicas.");
        // An address with no dot after the @ is refused with insira_email_valido.
        preenche(R.id.contato_EditMail, "ana@exemplo");
        assertEquals(tela.getString(R.string.insira_email_valido), enviaEAviso());

        preenche(R.id.contato_EditMail, "ana@exemplo.org");
        ((CheckBox) tela.findViewById(R.id.contato_cb_sugestao)).setChecked(true);
        tela.findViewById(R.id.action_bar_fragment_imgbtn_direito).performClick();
        // The send finishes later, so the test polls until the screen is finishing.
        assertTrue(Apoio.ate(tela::isFinishing));
        assertEquals(tela.getString(R.string.email_enviado_com_sucesso), ShadowToast.getTextOfLatestToast());

        List<String> linhas = Files.readAllLines(new File(pasta.getRoot(), "emails.log").toPath(), StandardCharsets.UTF_8);
        // Exactly one line is logged, so neither refused attempt reached the server.
        assertEquals(1, linhas.size());
        JSONObject email = new JSONObject(linhas.get(0));
        assertEquals("Fale conosco: Sugestão", email.getString("titulo"));
        assertTrue(email.getString("assunto").contains("ana@exemplo.org"));
        // The characters "<" and ">" arrive as &lt; and &gt;, so the message is HTML-escaped
        // before it is sent.
        assertTrue(email.getString("assunto").contains("Gostaria de ver &lt;mais&gt; músicas."));
    }
}
