/*
 * Groups the app's widget bundles and plain data records as static nested classes of one holder.
 * Each widget bundle's constructor looks up a fixed set of resource ids once and exposes the
 * widgets as public fields for callers to wire up. The ids are searched in one of three places: an
 * Activity's content view, a root View the caller passes in, or a Dialog the constructor creates
 * and fills itself. A few constructors also set up what they find: spinner adapters, WebView zoom
 * settings, and hidden dialog fields. The data records have no logic, and their fields keep Java
 * defaults except the list fields, which are created when the object is made.
 */
package com.dratebex.louvemosfinal.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.dratebex.louvemosfinal.R;

import java.util.ArrayList;

/**
 * Acts only as a namespace: it has no fields or methods of its own, and every nested type is
 * static, so callers write Classes.Name and never need an outer instance.
 */
public class Classes {

    /**
     * Gathers the widgets of an Activity screen and fills its three spinners. The font, scroll and
     * tom choices are ready as soon as the constructor returns.
     */
    public static class View_add_musica_lista {
        public AppCompatImageButton btn_cor_acorde, btn_cor_fundo, btn_cor_letra;
        public AppCompatButton btn_salvar;
        public AppCompatCheckBox cb_acordes, cb_contraste, cb_refrao, cb_rolagem, cb_sublinhado;
        public LinearLayoutCompat linear_cor_fundo;
        public ListView lista;
        public ScrollView scrollView;
        public AppCompatSpinner spinner_fonte, spinner_rolagem, spinner_tom;
        public AppCompatTextView txt_nota, txt_top, demonstrativo_cor_acorde, demonstrativo_cor_letra;

        /**
         * The context must be an Activity whose content view is already set to a layout holding
         * all these ids. Otherwise the lookups return null, and the setAdapter calls at the end
         * throw a NullPointerException.
         */
        public View_add_musica_lista(Context context, int tom) {
            // The cast throws ClassCastException when a non-Activity context, such as an
            // application context, is passed in.
            Activity act = (Activity) context;
            // findViewById is generic, so the return type is inferred from each field. If the view
            // with that id is of a different class, the assignment throws ClassCastException at
            // runtime.
            btn_cor_acorde = act.findViewById(R.id.add_musica_cor_acorde);
            btn_cor_fundo = act.findViewById(R.id.add_musica_cor_fundo);
            btn_cor_letra = act.findViewById(R.id.add_musica_cor_letra);
            btn_salvar = act.findViewById(R.id.add_musica_btn_salvar);
            cb_acordes = act.findViewById(R.id.add_musica_checkbox_acordes);
            cb_contraste = act.findViewById(R.id.add_musica_checkbox_contraste);
            cb_refrao = act.findViewById(R.id.add_musica_checkbox_refrao);
            cb_rolagem = act.findViewById(R.id.add_musica_checkbox_rolagem_auto);
            cb_sublinhado = act.findViewById(R.id.add_musica_checkbox_sublinhado);
            linear_cor_fundo = act.findViewById(R.id.add_musica_linear_demostrativo_fundo);
            lista = act.findViewById(R.id.add_musica_listview_listas);
            scrollView = act.findViewById(R.id.add_musica_scrollview);
            spinner_fonte = act.findViewById(R.id.add_musica_spinner_fonte);
            spinner_rolagem = act.findViewById(R.id.add_musica_spinner_rolagem);
            spinner_tom = act.findViewById(R.id.add_musica_spinner_tom);
            txt_nota = act.findViewById(R.id.add_musica_nota_original);
            txt_top = act.findViewById(R.id.add_musica_txt_top);
            demonstrativo_cor_acorde = act.findViewById(R.id.add_musica_textview_demonstrativo_acorde);
            demonstrativo_cor_letra = act.findViewById(R.id.add_musica_textview_demonstrativo_letra);

            // font sizes 10..49 and scroll speeds 1..6
            String[] fonte = new String[40];
            // Both arrays are filled by the single loop below, which runs over the larger fonte
            // array.
            String[] rolagem = new String[6];
            // The loop runs 40 times for fonte. The guard a < rolagem.length writes rolagem only
            // for a = 0..5 and stops before index 6, which would be out of bounds. For example, at
            // a = 3 the loop sets fonte[3] = "13" and rolagem[3] = "4", and at a = 6 it writes
            // only fonte[6] = "16".
            for(int a = 0; a < fonte.length; a++){
                fonte[a] = String.valueOf(a + 10);
                if(a < rolagem.length)rolagem[a] = String.valueOf(a + 1);
            }

            // This ArrayAdapter constructor inflates adapter_titulo_spinner for the closed spinner
            // and puts each string into the TextView spinner_simples_titulo inside it. That layout
            // must contain that id or the adapter fails when it draws a row.
            ArrayAdapter<String> adapter_fonte = new ArrayAdapter<>(act, R.layout.adapter_titulo_spinner, R.id.spinner_simples_titulo, fonte);
            ArrayAdapter<String> adapter_rolagem = new ArrayAdapter<>(act, R.layout.adapter_titulo_spinner, R.id.spinner_simples_titulo, rolagem);
            Resources resources = act.getResources();
            // The threshold picks which string array fills the tom spinner. A tom of 12 or more
            // uses tom_secundario, while 0 through 11, and any negative value, use tom_primario.
            // For example, tom 11 gives tom_primario and tom 12 gives tom_secundario.
            String[] string_array = tom > 11 ? resources.getStringArray(R.array.tom_secundario) : resources.getStringArray(R.array.tom_primario);
            ArrayAdapter<String> adapter_tom =  new ArrayAdapter<>(act, R.layout.adapter_titulo_spinner, R.id.spinner_simples_titulo, string_array);

            // Sets the separate layout used for rows in the open dropdown list. Without it, each
            // adapter would reuse the closed-item layout for the dropdown rows.
            adapter_fonte.setDropDownViewResource(R.layout.dropdown_spinner_simples);
            adapter_rolagem.setDropDownViewResource(R.layout.dropdown_spinner_simples);
            adapter_tom.setDropDownViewResource(R.layout.dropdown_spinner_simples);

            // Spinner positions map back to values by the loop's offsets. Font position p is size
            // p + 10, so selecting size 18 means position 8. Scroll position p is speed p + 1. Tom
            // positions follow the order of whichever string array was chosen.
            spinner_fonte.setAdapter(adapter_fonte);
            spinner_tom.setAdapter(adapter_tom);
            spinner_rolagem.setAdapter(adapter_rolagem);
        }
    }

    /**
     * Gathers widgets found under a caller-supplied root view, so it works with any inflated
     * hierarchy that holds these ids.
     */
    public static class View_categoria {
        public Button btn_fechar;
        public CheckBox cb_favorito, cb_ordenacao;
        public LinearLayout menu_opcoes;
        public ListView lista_musicas;
        public Spinner spinner_categoria, spinner_subcategoria;
        public TextView textView_sem_musica;

        /**
         * View.findViewById searches v and its descendants and returns null for an id that is not
         * there. The constructor does nothing but look up views, so null fields only fail later
         * when used.
         */
        public View_categoria(View v) {
            btn_fechar = v.findViewById(R.id.frag_cat_button_fechar);
            cb_favorito = v.findViewById(R.id.frag_cat_cb_favorito);
            cb_ordenacao = v.findViewById(R.id.frag_cat_cb_ordenacao);
            menu_opcoes = v.findViewById(R.id.frag_cat_menu_opcoes);
            lista_musicas = v.findViewById(R.id.frag_cat_listview_musicas);
            spinner_categoria = v.findViewById(R.id.frag_cat_spinner_categoria);
            spinner_subcategoria = v.findViewById(R.id.frag_cat_spinner_subcategoria);
            textView_sem_musica = v.findViewById(R.id.frag_cat_textview_sem_musica);

        }
    }

    /**
     * Holds the six child views of one list row, looked up under that row's root view. A caller
     * can then reach them again through these fields without repeating the search.
     */
    public static class View_celula {
        public ImageView icone, icone_seta;
        public LinearLayout linear_menu;
        public TextView titulo, categoria;
        public CheckBox checkBox;
        public View_celula(View v){
            icone = v.findViewById(R.id.celula_icone);
            icone_seta = v.findViewById(R.id.celula_icone_seta_para_baixo);
            linear_menu = v.findViewById(R.id.celula_linear);
            titulo = v.findViewById(R.id.celula_titulo);
            categoria = v.findViewById(R.id.celula_categoria);
            checkBox = v.findViewById(R.id.celula_checkbox);
        }
    }

    /**
     * Row bundle with 16 lookups. All of them are searched under v, so v must be the inflated row
     * itself and not its parent list.
     */
    public static class View_celula_musica{
        public ImageButton add_lista, btn_order_abaixo, btn_order_acima, favorito;
        public TextView artista, id, musica;
        public ImageView ic_categoria, ic_musica, ic_audio, ic_trofeu, ic_video;
        public LinearLayout linear_categoria, linear_grupo_artista, linear_grupo_categoria, linear_icones;
        /**
         * The lookup order does not follow the field order; each assignment stands alone, so
         * reordering the lines changes nothing.
         */
        public View_celula_musica(View v) {
            add_lista = v.findViewById(R.id.adapter_musica_ic_add_lista);
            artista = v.findViewById(R.id.adapter_musica_textview_artista);
            btn_order_abaixo = v.findViewById(R.id.adapter_musica_imgButton_ordem_para_baixo);
            btn_order_acima = v.findViewById(R.id.adapter_musica_imgButton_ordem_para_cima);
            ic_categoria = v.findViewById(R.id.adapter_musica_ic_categoria);
            ic_musica = v.findViewById(R.id.adapter_musica_ic_nome_musica);
            id = v.findViewById(R.id.adapter_musica_textview_numero);
            favorito = v.findViewById(R.id.adapter_musica_ic_favorito);
            ic_audio = v.findViewById(R.id.adapter_musica_ic_audio);
            ic_trofeu = v.findViewById(R.id.adapter_musica_ic_trofeu);
            ic_video = v.findViewById(R.id.adapter_musica_ic_video);
            linear_categoria = v.findViewById(R.id.adapter_musica_linear_categoria);
            linear_grupo_artista = v.findViewById(R.id.adapter_musica_linear_grupo_artista);
            linear_grupo_categoria = v.findViewById(R.id.adapter_musica_linear_grupo_categoria);
            linear_icones = v.findViewById(R.id.adapter_musica_linear_icones);
            musica = v.findViewById(R.id.adapter_musica_textview_musica);
        }
    }

    /**
     * Gathers a search field, its clear button, a list, two radio buttons, a checkbox and an image
     * area from one root view. No listeners or adapters are attached here.
     */
    public static class View_dicionario_acordes {
        public CheckBox checkbox_canhoto;
        public EditText et_campo_busca;
        public ImageButton btn_limpa_campo;
        public ImageView img_acorde;
        public LinearLayout linear_img_acorde;
        public ListView lista_acordes;
        public RadioButton radio_violao, radio_teclado;
        public TextView tv_acorde_nao_encontrado, tv_nome_acorde;

        public View_dicionario_acordes(View v) {
            checkbox_canhoto = v.findViewById(R.id.dicionario_checkbox_canhoto);
            et_campo_busca = v.findViewById(R.id.dicionario_campo_pesquisa);
            btn_limpa_campo = v.findViewById(R.id.dicionario_imgButton_limpa_campo);
            img_acorde = v.findViewById(R.id.dicionario_imagem_acorde);
            linear_img_acorde = v.findViewById(R.id.dicionario_linear_img_acorde);
            lista_acordes = v.findViewById(R.id.dicionario_lista_acordes);
            radio_violao = v.findViewById(R.id.dicionario_radio_violao);
            radio_teclado = v.findViewById(R.id.dicionario_radio_teclado);
            tv_acorde_nao_encontrado = v.findViewById(R.id.dicionario_acorde_nao_encontrado);
            tv_nome_acorde = v.findViewById(R.id.dicionario_nome_acorde);
        }
    }

    /**
     * Builds a Dialog in one of three layouts and exposes its controls. The constructor neither
     * shows the dialog nor sets any text.
     */
    public static class View_dialog {
        public Button btn1, btn2, btn3, btn4;
        public EditText edit_text;
        public TextView titulo, mensagem;
        public Dialog caixa;

        /**
         * If edicao is true it takes priority, and quatro_botoes is ignored. For example, (true,
         * true) still gives the edit layout with no btn3 or btn4.
         */
        public View_dialog(Context context, boolean edicao, boolean quatro_botoes) {
            // The dialog uses the Custom_Dialog style, so its look comes from that theme and not
            // from the context's default dialog theme.
            caixa = new Dialog(context, R.style.Custom_Dialog);
            // setContentView must run before any caixa.findViewById. Before it runs, the dialog
            // has no view hierarchy and every lookup returns null.
            if (edicao) {
                caixa.setContentView(R.layout.dialog_mensagem_edicao);
                // edit_text stays null in both other layouts, so callers must check edicao before
                // using it.
                edit_text = caixa.findViewById(R.id.dialog_edittext);
            } else if (quatro_botoes) {
                caixa.setContentView(R.layout.dialog_4_botoes);
                // btn3 and btn4 are assigned only in this branch and stay null for the edit and
                // simple layouts.
                btn3 = caixa.findViewById(R.id.dialog_btn3);
                btn4 = caixa.findViewById(R.id.dialog_btn4);
            } else {
                caixa.setContentView(R.layout.dialog_mensagem_simples);
            }
            // These four lookups run for every branch. Each of the three layouts therefore has to
            // define dialog_btn1, dialog_btn2, dialog_titulo and dialog_mensagem, or the matching
            // field is null.
            btn1 = caixa.findViewById(R.id.dialog_btn1);
            btn2 = caixa.findViewById(R.id.dialog_btn2);
            titulo = caixa.findViewById(R.id.dialog_titulo);
            mensagem = caixa.findViewById(R.id.dialog_mensagem);
        }
    }

    /**
     * Builds one fixed dialog with three buttons, three text fields and a checkbox. Two of them
     * start hidden.
     */
    public static class  View_dialog_ativa_usuario {
        public Button btn1, btn2, btn3;
        public CheckBox checkBox;
        public EditText editText_chave, editText_email, editText_nome;
        public TextView titulo, mensagem;
        public Dialog caixa;

        public View_dialog_ativa_usuario(Context context){
            // Same style and order as View_dialog: create the dialog, set the layout, then look up
            // its children.
            caixa = new Dialog(context, R.style.Custom_Dialog);
            caixa.setContentView(R.layout.dialog_validacao);
            titulo = caixa.findViewById(R.id.validacao_titulo);
            mensagem = caixa.findViewById(R.id.validacao_mensagem);
            checkBox = caixa.findViewById(R.id.validacao_checkbox);
            editText_email = caixa.findViewById(R.id.validacao_campo_email);
            editText_chave = caixa.findViewById(R.id.validacao_campo_senha);
            editText_nome = caixa.findViewById(R.id.validacao_campo_usuario);
            btn1 = caixa.findViewById(R.id.validacao_btn_validar);
            btn2 = caixa.findViewById(R.id.validacao_btn_comprar);
            btn3 = caixa.findViewById(R.id.validacao_btn_fechar);
            // GONE hides the name field and the checkbox and also frees their layout space. A
            // caller must set them to VISIBLE to show them again. Both ids must exist in
            // dialog_validacao, or these calls throw NullPointerException.
            editText_nome.setVisibility(View.GONE);
            checkBox.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a dialog holding a list, a title, a message and a close button. It is not shown here,
     * and no adapter or listener is attached.
     */
    public static class View_dialog_contato {
        public Button btn_fechar;
        public ListView lista;
        public TextView titulo, texto;
        public Dialog caixa;

        public View_dialog_contato(Context context){
            caixa = new Dialog(context, R.style.Custom_Dialog);
            // The dialog_contatos layout must hold all four ids used below, since each is looked
            // up straight after this call.
            caixa.setContentView(R.layout.dialog_contatos);
            btn_fechar = caixa.findViewById(R.id.dialog_contato_button_cancelar);
            lista = caixa.findViewById(R.id.dialog_contato_listview);
            texto = caixa.findViewById(R.id.dialog_contato_mensagem);
            titulo = caixa.findViewById(R.id.dialog_contato_titulo);
        }
    }

    /**
     * Builds a dialog of read-only text fields plus a close button. Callers fill the texts and
     * decide whether to show linear_categoria.
     */
    public static class View_dialog_musica_info {
        public Button btn_fechar;
        public LinearLayout linear_categoria;
        public TextView textview_autor, textview_categoria, textview_cd, textview_nome, textview_trofeu;
        public Dialog caixa;

        /**
         * Every field is looked up under caixa and not under an activity. The dialog's views are
         * separate from the screen that opens it.
         */
        public View_dialog_musica_info(Context context) {
            caixa = new Dialog(context, R.style.Custom_Dialog);
            caixa.setContentView(R.layout.dialog_info_musica);
            btn_fechar = caixa.findViewById(R.id.info_musica_btn_fechar);
            linear_categoria = caixa.findViewById(R.id.info_musica_linear_categoria);
            textview_autor = caixa.findViewById(R.id.info_musica_cantor);
            textview_categoria = caixa.findViewById(R.id.info_musica_categ);
            textview_cd = caixa.findViewById(R.id.info_musica_cd);
            textview_nome = caixa.findViewById(R.id.info_musica_nome);
            textview_trofeu = caixa.findViewById(R.id.info_musica_trofeu);
        }
    }

    /**
     * Two-field bundle found under a given root view; it holds just a button and a container
     * layout.
     */
    public static class View_edita_musica {
        public LinearLayout linear_conteudo;
        public Button btn_nova;
        public View_edita_musica(View v){
            btn_nova = v.findViewById(R.id.edita_conteudo_btn_nova);
            linear_conteudo = v.findViewById(R.id.edita_conteudo_linear_conteudo);
        }
    }

    /**
     * Gathers three text inputs and four spinners from a root view. Unlike View_add_musica_lista,
     * it sets no adapters, so the spinners stay empty until a caller gives them one.
     */
    public static class View_edita_musica_info {
        public EditText editText_nome, editText_autor, editText_cd;
        public Spinner spinner_cat1, spinner_cat2, spinner_cat3, spinner_tom;
        public TextView textView_cd;
        public View_edita_musica_info(View v){
            editText_nome = v.findViewById(R.id.edita_info_et_nome);
            editText_autor = v.findViewById(R.id.edita_info_et_autor);
            editText_cd = v.findViewById(R.id.edita_info_et_cd);
            spinner_cat1 = v.findViewById(R.id.edita_info_spinner_categoria1);
            spinner_cat2 = v.findViewById(R.id.edita_info_spinner_categoria2);
            spinner_cat3 = v.findViewById(R.id.edita_info_spinner_categoria3);
            spinner_tom = v.findViewById(R.id.edita_info_spinner_tom);
            textView_cd = v.findViewById(R.id.edita_info_label_cd);
        }
    }

    /**
     * Holds three container layouts and an example text view under one root. It sets no content of
     * its own.
     */
    public static class View_edita_musica_sequencia {
        public LinearLayout linear_conteudo_sequencia, linear_estrofe, linear_refrao;
        public TextView textView_exemplo;
        public View_edita_musica_sequencia(View v) {
            linear_conteudo_sequencia = v.findViewById(R.id.edita_sequencia_linear_conteudo);
            linear_estrofe = v.findViewById(R.id.edita_sequencia_linear_estrofe);
            linear_refrao = v.findViewById(R.id.edita_sequencia_linear_refrao);
            textView_exemplo = v.findViewById(R.id.edita_sequencia_textview_conteudo_exemplo);
        }
    }

    /**
     * Gathers the widgets of one Activity screen, including its action-bar controls, and sets up
     * the WebView that displays content.
     */
    public static class View_exibe_musica {
        public Button btn_fecha_menu, btn_fonte_mais, btn_fonte_menos, btn_tom_original;
        public CheckBox cb_acordes, cb_contraste, cb_refrao, cb_sublinhado;
        public EditText editext_anotacao;
        public ImageButton btn_comprar_cd, btn_cor_acorde, btn_cor_fundo, btn_cor_letra, btn_inicia_rolagem,
                btn_inicia_musica, btn_musica_anterior, btn_musica_proxima, btn_salva_anotacao, btn_deleta_anotacao;
        public LinearLayout menu_audio_40, menu_audio_50, menu_opcoes;
        public ProgressBar progressBar;
        public RadioGroup radio_group_rolagem;
        public ScrollView scrollView_opcoes;
        public SeekBar barra_coluna, barra_fonte, barra_musica, barra_rolagem;
        public TextView btn_troca_musica, label_fonte, label_tom, titulo, textview_nome_musica,
                textview_tempo_atual, textview_tempo_total;
        public ImageButton btn_voltar;
        public WebView webview_musica;

        /**
         * The context must be an Activity whose content view, including the action bar layout with
         * the action_bar_exibe_musica ids, is already in place. Those ids are searched in the same
         * activity hierarchy as the em_ ids.
         */
        public View_exibe_musica(Context context){
            // ClassCastException here means a non-Activity context was passed in.
            Activity act = (Activity) context;
            barra_coluna = act.findViewById(R.id.em_barra_coluna);
            barra_fonte = act.findViewById(R.id.em_barra_fonte);
            barra_musica = act.findViewById(R.id.em_barra_duracao_musica);
            barra_rolagem = act.findViewById(R.id.em_barra_rolagem);
            btn_comprar_cd = act.findViewById(R.id.em_comprar_cd);
            btn_cor_acorde = act.findViewById(R.id.em_btn_cor_acorde);
            btn_cor_fundo = act.findViewById(R.id.em_btn_cor_fundo);
            btn_cor_letra = act.findViewById(R.id.em_btn_cor_letra);
            btn_fecha_menu = act.findViewById(R.id.em_button_fechar_menu);
            btn_fonte_mais = act.findViewById(R.id.em_btn_aumenta_fonte);
            btn_fonte_menos = act.findViewById(R.id.em_btn_diminui_fonte);
            btn_inicia_rolagem = act.findViewById(R.id.em_imgbtn_play_rolagem);
            btn_inicia_musica = act.findViewById(R.id.em_imgbtn_play_audio);
            btn_musica_anterior = act.findViewById(R.id.em_btn_musica_anterior);
            btn_musica_proxima = act.findViewById(R.id.em_btn_musica_proximo);
            btn_tom_original = act.findViewById(R.id.em_btn_tom_original);
            // btn_troca_musica is declared as a TextView, so whatever view this id names must be a
            // TextView or a subclass of it. Otherwise the assignment throws ClassCastException.
            btn_troca_musica = act.findViewById(R.id.action_bar_exibe_musica_btn_opcoes_esquerda);
            btn_voltar = act.findViewById(R.id.action_bar_exibe_musica_btn_voltar);
            btn_salva_anotacao = act.findViewById(R.id.em_anotacao_btn_salvar);
            btn_deleta_anotacao = act.findViewById(R.id.em_anotacao_btn_deletar);
            cb_acordes = act.findViewById(R.id.em_cb_esconde_acorde);
            cb_contraste = act.findViewById(R.id.em_cb_contraste);
            cb_refrao = act.findViewById(R.id.em_cb_esconde_refrao);
            cb_sublinhado = act.findViewById(R.id.em_cb_esconde_sublinhado);
            editext_anotacao = act.findViewById(R.id.em_anotacao_edittext);
            label_fonte = act.findViewById(R.id.em_label_fonte);
            label_tom = act.findViewById(R.id.action_bar_exibe_musica_subtitulo);
            progressBar = act.findViewById(R.id.em_menu_audio_progressBar);
            menu_opcoes = act.findViewById(R.id.em_scrollview_menu_opcoes);
            menu_audio_40 = act.findViewById(R.id.em_menu_linear_audio_4_0);
            menu_audio_50 = act.findViewById(R.id.em_menu_linear_audio_5_0);
            radio_group_rolagem = act.findViewById(R.id.em_rolagem_radio);
            scrollView_opcoes = act.findViewById(R.id.em_scrollview_opcoes);
            textview_nome_musica = act.findViewById(R.id.em_menu_audio_titulo);
            textview_tempo_atual = act.findViewById(R.id.em_tempo_musica_atual);
            textview_tempo_total = act.findViewById(R.id.em_tempo_musica_total);
            titulo = act.findViewById(R.id.action_bar_exibe_musica_titulo);
            webview_musica = act.findViewById(R.id.em_webview_musica);

            // The settings are applied only after the WebView lookup. A missing em_webview_musica
            // id makes this line throw NullPointerException.
            webview_musica.getSettings().setSupportZoom(true);
            // setSupportZoom and setBuiltInZoomControls together enable pinch-to-zoom. If either
            // is dropped, the user can no longer zoom the page.
            webview_musica.getSettings().setBuiltInZoomControls(true);
            // Keeps pinch zoom but hides the on-screen zoom buttons that built-in controls would
            // otherwise draw over the content.
            webview_musica.getSettings().setDisplayZoomControls(false);
            // A wide viewport makes the WebView honour the page's viewport width.
            // Load-with-overview then starts zoomed out so the page's full width fits the screen.
            webview_musica.getSettings().setUseWideViewPort(true);
            webview_musica.getSettings().setLoadWithOverviewMode(true);
        }
    }

    /**
     * Bundles a settings screen from a root view: two tab buttons, a reset button, 19 checkboxes,
     * two text inputs with clear buttons, colour buttons, five spinners and two sample text views.
     */
    public static class View_configuracao {
        public Button btn_aba_geral, btn_aba_musica, btn_padrao;
        public CheckBox cb_acordes_visiveis, cb_busca_automatica, cb_busca_simplificada, cb_carregar_artista,
        cb_carregar_musica, cb_contraste, cb_remove_espaco, cb_repete_refrao, cb_rolagem_automatica,
                cb_sublinhar, cb_busca_album, cb_busca_artista, cb_busca_audio, cb_busca_favorito, cb_busca_minhas_musicas,
                cb_busca_numero, cb_busca_titulo, cb_busca_trecho, cb_busca_video;
        public EditText et_email, et_nome;
        public ImageButton btn_apaga_email, btn_apaga_nome, btn_cor_acorde, btn_cor_fundo, btn_cor_letra;
        public LinearLayout linear_cor_fundo, menu_geral, menu_musica;
        public Spinner spinner_iniciar_em, spinner_modelo_fonte, spinner_modelo_rolagem,
                spinner_rolagem, spinner_tamanho_fonte;
        public TextView demonstrativo_cor_acorde, demonstrativo_cor_letra;

        /**
         * Only plain lookups happen here, and no spinner gets an adapter. Any null field only
         * shows up when a caller first uses it.
         */
        public View_configuracao(View v){
            btn_padrao = v.findViewById(R.id.config_btn_config_padrao);
            cb_acordes_visiveis = v.findViewById(R.id.config_cb_exibir_acordes);
            cb_busca_automatica = v.findViewById(R.id.config_cb_busca_automatica);
            cb_carregar_artista = v.findViewById(R.id.config_cb_carrega_artista);
            cb_carregar_musica = v.findViewById(R.id.config_cb_carrega_musica);
            cb_contraste = v.findViewById(R.id.config_cb_contraste);
            cb_remove_espaco = v.findViewById(R.id.config_cb_remover_espaco);
            cb_repete_refrao = v.findViewById(R.id.config_cb_repetir_refrao);
            cb_rolagem_automatica = v.findViewById(R.id.config_cb_rolagem_automatica);
            cb_busca_simplificada = v.findViewById(R.id.config_cb_busca_simplicifada);
            cb_sublinhar = v.findViewById(R.id.config_cb_sublinhar);
            cb_busca_album = v.findViewById(R.id.config_cb_busca_album);
            cb_busca_artista = v.findViewById(R.id.config_cb_busca_artista);
            cb_busca_audio = v.findViewById(R.id.config_cb_busca_audio);
            cb_busca_favorito = v.findViewById(R.id.config_cb_busca_favorito);
            cb_busca_minhas_musicas = v.findViewById(R.id.config_cb_busca_minhas_musicas);
            cb_busca_numero = v.findViewById(R.id.config_cb_busca_numero);
            cb_busca_titulo = v.findViewById(R.id.config_cb_busca_titulo);
            cb_busca_trecho = v.findViewById(R.id.config_cb_busca_trecho);
            cb_busca_video = v.findViewById(R.id.config_cb_busca_video);
            et_email = v.findViewById(R.id.config_et_mail);
            et_nome = v.findViewById(R.id.config_et_nome);
            btn_aba_geral = v.findViewById(R.id.config_btn_aba_geral);
            btn_aba_musica = v.findViewById(R.id.config_btn_aba_musica);
            btn_apaga_email = v.findViewById(R.id.config_btn_apaga_texto_email);
            btn_apaga_nome = v.findViewById(R.id.config_btn_apaga_texto_nome);
            btn_cor_acorde = v.findViewById(R.id.config_btn_cor_acorde);
            btn_cor_fundo = v.findViewById(R.id.config_btn_cor_fundo);
            btn_cor_letra = v.findViewById(R.id.config_btn_cor_letra);
            linear_cor_fundo = v.findViewById(R.id.config_linear_cor_fundo);
            menu_geral = v.findViewById(R.id.config_menu_geral);
            menu_musica = v.findViewById(R.id.config_menu_musica);
            spinner_iniciar_em = v.findViewById(R.id.config_spinner_iniciar_em);
            spinner_modelo_fonte = v.findViewById(R.id.config_spinner_modelo_fonte);
            spinner_modelo_rolagem = v.findViewById(R.id.config_spinner_modelo_rolagem);
            spinner_rolagem = v.findViewById(R.id.config_spinner_rolagem);
            spinner_tamanho_fonte = v.findViewById(R.id.config_spinner_tamanho_fonte);
            demonstrativo_cor_acorde = v.findViewById(R.id.config_demostrativo_acorde);
            demonstrativo_cor_letra = v.findViewById(R.id.config_demonstrativo_letra);
        }
    }

    /**
     * Row bundle with up and down buttons and a title, found under the row's root view.
     */
    public static class View_adapter_edita_lista{
        public ImageButton btn_abaixo, btn_acima;
        public TextView txt_titulo;
        public View_adapter_edita_lista(View v){
            btn_abaixo = v.findViewById(R.id.adapter_edita_lista_btn_ordem_para_baixo);
            btn_acima = v.findViewById(R.id.adapter_edita_lista_btn_ordem_para_cima);
            txt_titulo = v.findViewById(R.id.adapter_edita_lista_textview_titulo);
        }
    }

    /**
     * Gathers a search field, its buttons, 11 filter checkboxes, an expandable list and two labels
     * from one root view.
     */
    public static class View_musica {
        public ImageButton btn_apaga_texto, btn_pesquisa;
        public Button btn_fechar_opcoes;
        public CheckBox cb_carrega_a_partir_de, cb_ordem_decrescente, cb_numero, cb_titulo, cb_artista,
                cb_trecho, cb_album, cb_favorito, cb_minhas_musicas, cb_audio, cb_videos;
        public EditText campo_busca;
        /**
         * The field is typed as ExpandableListView, so the view with id musica_expListview must be
         * one, or the assignment throws ClassCastException.
         */
        public ExpandableListView lista;
        public LinearLayout menu_opcoes;
        public TextView label_erro, label_remover;

        public View_musica(View v) {
            btn_apaga_texto = v.findViewById(R.id.musica_btn_apaga_texto);
            btn_fechar_opcoes = v.findViewById(R.id.musica_button_fechar_opcoes);
            btn_pesquisa = v.findViewById(R.id.musica_btn_pesquisa);
            campo_busca = v.findViewById(R.id.musica_campo_busca);
            cb_carrega_a_partir_de = v.findViewById(R.id.musica_checkBox_a_partir_de);
            cb_ordem_decrescente = v.findViewById(R.id.musica_checkBox_ordem_decrescente);
            cb_numero = v.findViewById(R.id.musica_checkBox_numero);
            cb_titulo = v.findViewById(R.id.musica_checkBox_titulo);
            cb_artista = v.findViewById(R.id.musica_checkBox_artista);
            cb_trecho = v.findViewById(R.id.musica_checkBox_trecho);
            cb_album = v.findViewById(R.id.musica_checkBox_album);
            cb_favorito = v.findViewById(R.id.musica_checkBox_favorito);
            cb_minhas_musicas = v.findViewById(R.id.musica_checkBox_minhas_musicas);
            cb_audio = v.findViewById(R.id.musica_checkBox_audio);
            cb_videos = v.findViewById(R.id.musica_checkBox_video);
            label_erro = v.findViewById(R.id.musica_label_erro);
            label_remover = v.findViewById(R.id.musica_label_remover);
            lista = v.findViewById(R.id.musica_expListview);
            menu_opcoes = v.findViewById(R.id.musica_menu_opcoes);
        }
    }

    /**
     * Holds four checkboxes, three text inputs and two clear buttons. It attaches no listeners, so
     * the checkboxes do not exclude each other here.
     */
    public static class View_contato {
        public CheckBox cb_duvida, cb_elogio, cb_fale_conosco, cb_sugestao;
        public ImageButton btn_apaga_email, btn_apaga_nome;
        public EditText editext_email, editext_nome, editext_mensagem;

        public View_contato(View v) {
            cb_duvida = v.findViewById(R.id.contato_cb_duvida);
            cb_elogio = v.findViewById(R.id.contato_cb_elogio);
            cb_fale_conosco = v.findViewById(R.id.contato_cb_fale_conosco);
            cb_sugestao = v.findViewById(R.id.contato_cb_sugestao);
            btn_apaga_email = v.findViewById(R.id.contato_btn_apaga_texto_email);
            btn_apaga_nome = v.findViewById(R.id.contato_btn_apaga_texto_nome);
            editext_email = v.findViewById(R.id.contato_EditMail);
            editext_nome = v.findViewById(R.id.contato_EditNome);
            editext_mensagem = v.findViewById(R.id.contato_EditMensagem);
        }
    }

    /**
     * Looks up a checkbox, a spinner, two text views and a WebView in the Activity's content view.
     * Unlike View_exibe_musica, it leaves the WebView's settings at their defaults.
     */
    public static class View_informacoes {
        public CheckBox info_checkbox;
        public Spinner info_spinner;
        public TextView info_demontrativo, info_mensagem;
        public WebView webview;

        /**
         * The Activity cast and the need for a content view already set apply here as in the other
         * Context constructors.
         */
        public View_informacoes(Context context) {
            Activity act = (Activity) context;
            info_checkbox = act.findViewById(R.id.info_checkbox);
            info_spinner = act.findViewById(R.id.info_spinner);
            info_demontrativo = act.findViewById(R.id.info_demonstracao);
            info_mensagem = act.findViewById(R.id.info_texto);
            webview = act.findViewById(R.id.info_webview);
        }
    }

    /**
     * Bundles four buttons, three list views, a spinner and a warning text from one root view. It
     * sets no adapters.
     */
    public static class View_lista {
        public Button btn_add_lista, btn_add_musica, btn_esconde_opcoes, btn_finalizar_edicao;
        public ListView listview_musicas, listview_opcoes, listview_listas;
        public Spinner spinner_listas;
        public TextView txt_aviso_remover;

        public View_lista(View v) {
            btn_add_lista = v.findViewById(R.id.frag_lista_button_add_lista);
            btn_add_musica = v.findViewById(R.id.frag_lista_button_add_musica);
            btn_esconde_opcoes = v.findViewById(R.id.frag_lista_button_esconde_menu);
            btn_finalizar_edicao = v.findViewById(R.id.frag_lista_btn_finalizar_edicao);
            listview_musicas = v.findViewById(R.id.frag_lista_listview_musicas);
            listview_opcoes = v.findViewById(R.id.frag_lista_listview_opcoes);
            listview_listas = v.findViewById(R.id.frag_lista_listview_listas);
            spinner_listas = v.findViewById(R.id.frag_lista_spinner_listas);
            txt_aviso_remover = v.findViewById(R.id.frag_lista_textview_aviso);
        }
    }

    /**
     * Holds an audio player's controls and list from the Activity's content view. Two container
     * layouts, linear_exo and linear_mediaplayer, are exposed side by side for the caller to show
     * or hide.
     */
    public static class View_musicas_com_audio {
        public ImageButton btn_play;
        public LinearLayout linear_exo, linear_mediaplayer;
        public ListView lista_musicas;
        public ProgressBar progressBar;
        public SeekBar barra_progresso;
        public TextView textview_duracao_atual, textview_duracao_total, textview_nome_musica;

        /**
         * Uses a local named activity instead of act, but the cast, the precondition and what
         * happens when an id is missing are the same as in the other Activity constructors.
         */
        public View_musicas_com_audio(Context context) {
            Activity activity = (Activity) context;
            linear_exo = activity.findViewById(R.id.musica_audio_linear_exo);
            linear_mediaplayer = activity.findViewById(R.id.musica_audio_linear_media_player);
            lista_musicas = activity.findViewById(R.id.musica_audio_listview_musicas);
            btn_play = activity.findViewById(R.id.musica_audio_btn_play);
            textview_duracao_atual = activity.findViewById(R.id.musica_audio_textview_tempo_atual);
            textview_duracao_total = activity.findViewById(R.id.musica_audio_textview_tempo_total);
            textview_nome_musica = activity.findViewById(R.id.musica_audio_textview_titulo);
            barra_progresso = activity.findViewById(R.id.musica_audio_barra_progresso);
            progressBar = activity.findViewById(R.id.musica_audio_progressBar);
        }
    }

    /**
     * Two-field bundle from the Activity's content view: a spinner and a WebView, both left
     * unconfigured.
     */
    public static class View_webview_padrao {
        public Spinner spinner_opcoes;
        public WebView webview;

        public View_webview_padrao(Context context) {
            Activity act = (Activity) context;
            spinner_opcoes = act.findViewById(R.id.view_padrao_spinner);
            webview = act.findViewById(R.id.view_padrao_webview);
        }
    }

    /**
     * Plain record with no constructor, so acorde and both sequencia strings start null and both
     * flag ints start at 0.
     */
    public static class Acordes {
        public String acorde, sequencia_teclado, sequencia_violao;
        public int flag_teclado, flag_violao;
    }

    /**
     * Record pairing an anotacao string with id_lista and id_musica. Every field starts null or 0.
     */
    public static class Anotacao {
        public String anotacao;
        public int id_lista, id_musica;
    }

    /**
     * Record of an int _id and two strings. An unfilled instance has _id 0 and null nome and
     * pesquisa.
     */
    public static class Artista {
        public int _id;
        public String nome, pesquisa;
    }

    /**
     * Record of an int _id with link and nome strings, all at default values until assigned.
     */
    public static class Cd {
        public int _id;
        public String link, nome;
    }

    /**
     * Record of settings values. All booleans start false and both ints start at 0.
     */
    public static class Configuracao_geral {
        /**
         * Unlike the lists in Montagem_base and Musica, buscar_por is never created here. It stays
         * null until a caller assigns a list, so calling add on a fresh instance throws
         * NullPointerException.
         */
        public ArrayList<String> buscar_por;
        public boolean busca_automatica, busca_simplificada, carregar_artista, carregar_musica, modelo_fonte, modelo_rolagem;
        public String nome, email;
        public int fonte, iniciar_na_pagina;
    }

    /**
     * Record of display settings. The booleans start false, the three colour strings start null,
     * and id_lista, id_musica, tamanho_fonte and rolagem start at 0.
     */
    public static class Configuracao_musica {
        public boolean acordes_visiveis, contraste, remover_espaco, repetir_refrao, rolagem_automatica, sublinhado;
        public String cor_acorde, cor_fundo, cor_letra;
        public int id_lista, id_musica, tamanho_fonte, rolagem;
    }

    /**
     * Record of two ints, altura and largura, both 0 until set.
     */
    public static class Max_fonte {
        public int altura, largura;
    }

    /**
     * All six lists are created along with the object, so a new instance always has empty,
     * non-null lists ready for add calls.
     */
    public static class Montagem_base {
        public ArrayList<String> normal = new ArrayList<>(), repeticao = new ArrayList<>(),
                letra_normal = new ArrayList<>(), letra_repeticao = new ArrayList<>(),
                sequencia_normal = new ArrayList<>(), sequencia_repeticao = new ArrayList<>();
    }

    /**
     * Record whose seven list fields are created along with the object, while its scalar fields
     * keep Java defaults.
     */
    public static class Musica {
        /**
         * The lists are public and not final, so a caller may replace any of them. They are
         * non-null only until something assigns null.
         */
        public ArrayList<String> estrofe = new ArrayList<>(), refrao = new ArrayList<>(),
                sequencia_estrofe = new ArrayList<>(), sequencia_refrao = new ArrayList<>(),
                categoria = new ArrayList<>(), montagem_normal = new ArrayList<>(),
                montagem_repeticao = new ArrayList<>();
        /**
         * All string fields start null, including trecho, which is declared separately below.
         */
        public String artista, cd, link, nome_musica, nome_lista, ano_trofeu;
        /**
         * Each boolean starts false, so a new instance reads as not favorito, not editada and not
         * update until set.
         */
        public boolean demonstracao, editada, total_linhas, update, favorito;
        /**
         * Every int starts at 0. A record that has not been filled reports id_musica 0,
         * tom_original 0 and tom_alterado 0, not an error.
         */
        public int audio, ativo, gratuito, flag, id_musica, id_lista, ordem, titulo, tom_original,
                tom_alterado, trofeu;
        public String trecho;

    }

    /**
     * Record of a mensagem string, a titulo string and an int id_mensagem, with default values
     * until set.
     */
    public static class Mensagem {
        public String mensagem, titulo;
        public int id_mensagem;
    }

    /**
     * Record of a nome string and an int id_titulo, null and 0 when new.
     */
    public static class Titulo_parceiros {
        public String nome;
        public int id_titulo;
    }

    /**
     * Record with two ints and two strings, nome_atual and novo_nome, so one instance can carry a
     * current and a new name together.
     */
    public static class Listas {
        public int id_lista, flag;
        public String nome_atual, novo_nome;
    }

    /**
     * Record of abreviacao and nome strings with id and id_categoria ints. The ints start at 0 and
     * the strings start null.
     */
    public static class Sub_categoria {
        public String abreviacao, nome;
        public int id, id_categoria;
    }

    /**
     * Record of dica and titulo strings plus an int id, with default values until a caller fills
     * them.
     */
    public static class Dica_musico {
        public String dica, titulo;
        public int id;
    }

    /**
     * Record of link and nome_musica strings with ativo and id_musica ints. Both ints start at 0
     * and both strings start null.
     */
    public static class Video {
        public String link, nome_musica;
        public int ativo, id_musica;
    }
}
