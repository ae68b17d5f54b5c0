/*
 * Shows a help screen whose text depends on which screen opened it: adding a song, editing a song,
 * or the settings. onCreate reads an int extra from the launching intent, picks the spinner's
 * topic array to match, and calls one of three private methods that install the spinner's
 * selection listener. Each listener maps the selected position to an HTML fragment and renders it
 * in the WebView inside the shared css wrapper. The listener is installed before the adapter is
 * attached, so it already exists when the spinner reports its first selection.
 */
package com.dratebex.louvemosfinal.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.dratebex.louvemosfinal.R;
import com.dratebex.louvemosfinal.utils.Classes;

/**
 * A plain Activity that holds its views through a helper object and closes itself from a button
 * handler.
 */
public class DialogInformacoesActivity extends Activity {
	
	/**
	 * Holds the spinner and WebView used by every listener; it is built in onCreate before any of
	 * them is installed.
	 */
	private Classes.View_informacoes view_informacoes;
	/**
	 * Holds the topic titles for the current mode; spinner positions index into the same string
	 * array that the matching listener's switch expects.
	 */
	private ArrayAdapter adapter;
	/**
	 * HTML prefix that opens html, head, style and body; every render appends the fragment plus
	 * "</body></html>" to it.
	 */
	private String css;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The layout must be set before the views helper is built from this activity.
        setContentView(R.layout.fragment_informacoes_config);

        view_informacoes = new Classes.View_informacoes(this);

        // A transparent WebView, together with the transparent body background in css, lets the
        // activity's own background show behind the white text.
        view_informacoes.webview.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        // Passing true also clears cached disk files, not just memory.
        view_informacoes.webview.clearCache(true);

        // Text is white at 15px for every topic, because the same prefix wraps every fragment in
        // all three modes.
        css = "<html><head></head>"
                + "<style>body {background: transparent; color: #FFFFFF; font-size:15px; }</style>"
                + "<body>";

        // The extra carries a string resource id that is used as a mode flag, not as text. If the
        // extra is missing, the default 0 matches neither id, because generated resource ids are
        // never 0, so the settings branch runs.
        if(getIntent().getIntExtra(getResources().getString(R.string.param_dados), 0) == R.string.adicionar_musica)
        {
            // Song-adding mode: the titles come from opcoes_info_adiciona_musica, and positions 0
            // to 2 have text in the listener.
            adapter = new ArrayAdapter( this, R.layout.adapter_titulo_spinner, R.id.spinner_simples_titulo, getResources().getStringArray(R.array.opcoes_info_adiciona_musica));

            Informacoes_sobre_adicionar_musica();
        }
        else if(getIntent().getIntExtra(getResources().getString(R.string.param_dados), 0) == R.string.editar_musica)
        {
            // Song-editing mode: positions 0 to 2 map to three info_editar_musica_* strings.
            adapter = new ArrayAdapter( this, R.layout.adapter_titulo_spinner, R.id.spinner_simples_titulo, getResources().getStringArray(R.array.opcoes_info_editar_musica));

            Informacoes_sobre_editar_musica();
        }
        else
        {
            // Settings mode is the fallback for any other value. Positions 0 to 16 map to
            // info_texto_* strings in the order of the switch.
            adapter = new ArrayAdapter( this, R.layout.adapter_titulo_spinner, R.id.spinner_simples_titulo, getResources().getStringArray(R.array.opcoes_info_configuracao));

            Informacoes_sobre_configuracao();
        }

        // The closed spinner uses adapter_titulo_spinner, while the open list uses this separate
        // row layout.
        adapter.setDropDownViewResource(R.layout.dropdown_spinner_simples);
        // Attaching the adapter makes the spinner select position 0, which triggers the listener
        // installed above and loads the first topic.
        view_informacoes.info_spinner.setAdapter(adapter);

	}
	
	/**
	 * The public signature taking a View is the form an android:onClick attribute needs. It
	 * ignores the view and closes the activity.
	 */
	public void Acao_botao(View view) {
		finish();
	}
	
	/**
	 * Help for adding songs uses inline HTML literals instead of string resources, so these texts
	 * do not take part in resource-based localisation.
	 */
	private void Informacoes_sobre_adicionar_musica()
	{
	    // Setting a new listener replaces any earlier one, so only one of the three helpers should
	    // run per creation.
	    view_informacoes.info_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // It starts empty so that an unmatched position still renders a valid, blank body.
                String conteudo = "";

                // Case 2 embeds a sample chord sheet. Its chord and lyric lines are split by br
                // tags and its stanzas are wrapped in p tags, so HTML shows the line breaks.
                switch (position)
                {
                    case 0:
                        //Adicionar nova musica
                        conteudo = "1 – Para adicionar uma música nova no app, clique no botão “+”.<br/>" +
                                   "2 – Na página seguinte é necessário inserir os dados da música e seu conteúdo.<br/>" +
                                   "3 - Após salvar a música, ela ficará disponível na opção “Minhas músicas”.</p>";
                        break;

                    case 1:
                        //Adicionar musicas de colaboradores
                        conteudo = "1 – Se houver conexão com a internet, será exibida uma lista com as músicas de parceiros.<br/>" +
                                   "2 – Clique no nome do parceiro para exibir todas as músicas disponíveis.<br/>" +
                                   "3 - Clicando sobre o nome da música, é possível conferir seu conteúdo<br/>" +
                                   "4 – Clique na caixa de selecão “Adicionar música” para adicionar a música no aplicativo. Ela ficará disponível no item “Minhas músicas”.<br/>" +
                                   "5 - No caso de músicas já adicionadas, a caixa “Adicionar música” será alterada para “Remover música”. Clicando na caixa a música será removida do aplicativo<br/>" +
                                   "6 – Algumas algumas músicas estão disponíveis na versão gratuita do aplicativo.</p>";
                        break;

                    case 2:
                        //como adicionar corretamente a musica
                        conteudo = "1 – Digite a letra e as cifras da música no seu computador.<br/>" +
                                   "2 – Grave o arquivo com o formato txt em seu computador (somente este formato é aceito)<br/>" +
                                   "3 – Copie o arquivo para a pasta App_louvemos (criada automaticamente na memória interna de seu aparelho)<br/>" +
                                   "4 - Para que o aplicativo entenda a separação de cada estrofe, é necessário adicionar uma linha vazia entre elas<br/>" +
                                   "5 - Para que o aplicativo reconheça o refrão, adicione ** (2 asteriscos) em qualquer parte do bloco correspondente ao refrão;<br/>" +
                                   "<p>Exemplo:</p>" +
                                   "<p>" +
                                   "     A   B     C    D<br/>" +
                                   "    Esta é a 1ª estrofe</p>" +
                                   "<p>     D   E     F    G<br/>" +
                                   "    Esta é a 2ª estrofe</p>" +
                                   "<p>   ** F#m     Gb    Em<br/>" +
                                   "    Este é o 1º refrão<br/>" +
                                   "     A   B     C    D<br/>" +
                                   "    Continuação do 1ª refrão</p>" +
                                   "<p>      Fm     Ab    Cm<br/>" +
                                   "    Este é o 2º refrão **<br/>" +
                                   "     A   B     C    D<br/>" +
                                   "    Continuação do 2ª refrão</p></p>" +
                                   "6 – Prossiga com a inserção de dados referentes à música (título, autor, categoria etc.) e formatação de estrofes e refrãos com suas repetições.</p>";
                        break;

                    // Any position past 2 leaves the content empty, and the page shows only the
                    // styled blank body.
                    default:
                        break;
                }

                // With a null base URL the page has no origin to resolve relative links against.
                // For example, position 1 loads css, then the partner-songs list, then
                // "</body></html>".
                view_informacoes.webview.loadDataWithBaseURL(null, css + conteudo + "</body></html>", "text/html", "utf-8", null);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
	}
	
	/**
	 * The editing help reads its text from string resources, so the content can follow the device
	 * locale.
	 */
	private void Informacoes_sobre_editar_musica()
	{
        view_informacoes.info_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String conteudo = "";

                switch (position)
                {
                    case 0:
                        // This string is inserted as raw HTML, so any markup inside the resource
                        // is rendered rather than shown as text.
                        conteudo = getResources().getString(R.string.info_editar_musica_texto_informacao_musica);
                        break;

                    case 1:
                        conteudo = getResources().getString(R.string.info_editar_musica_texto_digitacao_musica);
                        break;

                    case 2:
                        conteudo = getResources().getString(R.string.info_editar_musica_texto_montagem);
                        break;

                    // An out-of-range position renders an empty page, as in the song-adding
                    // listener.
                    default:
                        break;
                }

                // Each selection replaces the whole WebView document instead of appending to it.
                view_informacoes.webview.loadDataWithBaseURL(null, css + conteudo + "</body></html>", "text/html", "utf-8", null);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
	}
    
    /**
     * Settings help uses a 17-way switch. Its order must stay aligned with
     * opcoes_info_configuracao, or the titles and the texts will be paired wrongly.
     */
    private void Informacoes_sobre_configuracao()
	{

        // This listener is also installed before the adapter, so the initial position-0 selection
        // loads info_texto_acordes_visiveis.
        view_informacoes.info_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String conteudo = "";

                switch (position)
                {
                    case 0:
                        conteudo = getResources().getString(R.string.info_texto_acordes_visiveis);
                        break;

                    case 1:
                        conteudo = getResources().getString(R.string.info_texto_habilitar_busca_automatica);
                        break;

                    case 2:
                        conteudo = getResources().getString(R.string.info_texto_simplificar_busca);
                        break;

                    case 3:
                        conteudo = getResources().getString(R.string.info_texto_carregar_musicas);
                        break;

                    case 4:
                        conteudo = getResources().getString(R.string.info_texto_configuracao_padrao);
                        break;

                    case 5:
                        conteudo = getResources().getString(R.string.info_texto_contraste);
                        break;

                    case 6:
                        conteudo = getResources().getString(R.string.info_texto_cor);
                        break;

                    case 7:
                        conteudo = getResources().getString(R.string.info_texto_fonte);
                        break;

                    case 8:
                        conteudo = getResources().getString(R.string.info_texto_iniciar_na_aba);
                        break;

                    case 9:
                        conteudo = getResources().getString(R.string.info_texto_modelo_fonte);
                        break;

                    case 10:
                        conteudo = getResources().getString(R.string.info_texto_modelo_rolagem);
                        break;

                    case 11:
                        conteudo = getResources().getString(R.string.info_texto_nome_email);
                        break;

                    case 12:
                        conteudo = getResources().getString(R.string.info_texto_rolagem);
                        break;

                    case 13:
                        conteudo = getResources().getString(R.string.info_texto_rolagem_automatica);
                        break;

                    case 14:
                        conteudo = getResources().getString(R.string.info_texto_remover_espaco);
                        break;

                    case 15:
                        conteudo = getResources().getString(R.string.info_texto_repete_refrao);
                        break;

                    case 16:
                        conteudo = getResources().getString(R.string.info_texto_sublinhado);
                        break;

                    // Positions above 16 fall through here and render a blank page.
                    default:
                        break;
                }

                // The same wrapper and call as the other modes, so styling changes in css apply to
                // all three.
                view_informacoes.webview.loadDataWithBaseURL(null, css + conteudo + "</body></html>", "text/html", "utf-8", null);
            }

            // Nothing is rendered when the selection clears; the last loaded page stays visible.
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
	}
}
