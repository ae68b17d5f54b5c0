/*
 * Lets the user set how the song held in the shared LouvemosApplication object will be displayed,
 * and add that song to a list. The current song (musica_em_aberto) and its display settings
 * (configuracao_musica) live on the application object. The color pickers, the Check and Select
 * listeners and the save path all read and write those two objects directly, not a copy. onCreate
 * must run Configuracao_inicial first, then build the view holder, then Construtor to wire
 * listeners and pick the screen mode, and only then Atribui_valor to fill the widgets. Saving
 * writes through DaoLista and DaoGeral, then syncs with WebserverSincronizar when there is a
 * connection.
 */
package com.dratebex.louvemosfinal.ui.activity;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dratebex.louvemosfinal.R;
import com.dratebex.louvemosfinal.database.DaoGeral;
import com.dratebex.louvemosfinal.database.DaoLista;
import com.dratebex.louvemosfinal.repository.WebserverSincronizar;
import com.dratebex.louvemosfinal.ui.adapter.AddMusicaListaAdapter;
import com.dratebex.louvemosfinal.utils.CaixaDialogo;
import com.dratebex.louvemosfinal.utils.Classes;
import com.dratebex.louvemosfinal.utils.ColorPicker;
import com.dratebex.louvemosfinal.utils.ImageUtils;
import com.dratebex.louvemosfinal.utils.LouvemosApplication;
import com.dratebex.louvemosfinal.utils.MusicUtils;
import com.dratebex.louvemosfinal.utils.NetworkUtils;
import com.dratebex.louvemosfinal.utils.ScreenUtils;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Assumes louvemosApplication.musica_em_aberto is already set before the activity starts, since
 * onCreate, Construtor and Atribui_valor dereference it without a null check.
 */
public class AddMusicaListaActivity extends AppCompatActivity {
    /**
     * Used only by Cria_lista to show validation messages.
     */
    private CaixaDialogo dialogo;
    /**
     * Rebuilt on every layout inflation, because it holds references into the current content
     * view.
     */
    private Classes.View_add_musica_lista view_add_musica_lista;
    private Tracker rastreador;

    private DaoGeral db_geral;
    private WebserverSincronizar wb_sincronizar;
    private DaoLista db_lista;
    private LouvemosApplication louvemosApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_musica_lista);

        // Must come first: it assigns louvemosApplication and loads configuracao_musica when it is
        // null, and every later step dereferences both.
        Configuracao_inicial();
        view_add_musica_lista = new Classes.View_add_musica_lista(this, louvemosApplication.musica_em_aberto.tom_alterado);
        // Listeners are attached before Atribui_valor sets the initial values. Any callback those
        // setters trigger therefore writes back into the shared state, which matters for the key
        // spinner (see Spinner_para_nota).
        Construtor();
        Atribui_valor();
    }

    /**
     * Runs when Android delivers a configuration change to this activity instead of recreating it.
     * The layout is inflated again and rewired, and the widgets are refilled from the shared
     * objects, so no chosen setting is lost.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setContentView(R.layout.activity_add_musica_lista);
        view_add_musica_lista = new Classes.View_add_musica_lista(this, louvemosApplication.musica_em_aberto.tom_alterado);
        Construtor();
        Atribui_valor();
    }

    /**
     * A screen-view hit is sent on every resume, not only on first creation.
     */
    @Override
    protected void onResume() {
        super.onResume();
        rastreador.setScreenName("Configuração musica da lista");
        rastreador.send(new HitBuilders.ScreenViewBuilder().build());
    }

    //ação BOTÕES principais
    public void Acao_botao(View view){
        switch (view.getId()){
            case R.id.add_musica_cor_fundo:
                // initialize the Color Picker with the specified default filter color
                ColorPicker color_fundo = new ColorPicker(AddMusicaListaActivity.this, Color.parseColor(louvemosApplication.configuracao_musica.cor_fundo), new ColorPicker.OnColorSelectedListener() {
                    @Override
                    public void colorSelected(Integer color) {
                        // The alpha byte is masked off before formatting, so stored colors are
                        // always six-digit and opaque: 0xFF3366CC becomes "#3366CC".
                        louvemosApplication.configuracao_musica.cor_fundo = String.format("#%06X", 0xFFFFFF & color);
                        view_add_musica_lista.btn_cor_fundo.setImageBitmap(ImageUtils.imagemFromColor(color));
                        view_add_musica_lista.linear_cor_fundo.setBackgroundColor(Color.parseColor(louvemosApplication.configuracao_musica.cor_fundo));
                    }
                });
                color_fundo.setTitle(getResources().getString(R.string.cor_fundo));
                color_fundo.show();
                break;

            case R.id.add_musica_cor_letra:
                // initialize the Color Picker with the specified default filter color
                ColorPicker color_letra = new ColorPicker(AddMusicaListaActivity.this, Color.parseColor(louvemosApplication.configuracao_musica.cor_letra), new ColorPicker.OnColorSelectedListener() {
                    @Override
                    public void colorSelected(Integer color) {
                        louvemosApplication.configuracao_musica.cor_letra = String.format("#%06X", 0xFFFFFF & color);
                        view_add_musica_lista.btn_cor_letra.setImageBitmap(ImageUtils.imagemFromColor(color));
                        view_add_musica_lista.demonstrativo_cor_letra.setTextColor(Color.parseColor(louvemosApplication.configuracao_musica.cor_letra));
                    }
                });
                color_letra.setTitle(getResources().getString(R.string.cor_letra));
                color_letra.show();
                break;

            case R.id.add_musica_cor_acorde:
                // initialize the Color Picker with the specified default filter color
                ColorPicker color_acorde = new ColorPicker(AddMusicaListaActivity.this, Color.parseColor(louvemosApplication.configuracao_musica.cor_acorde), new ColorPicker.OnColorSelectedListener() {
                    @Override
                    public void colorSelected(Integer color) {
                        louvemosApplication.configuracao_musica.cor_acorde = String.format("#%06X", 0xFFFFFF & color);
                        view_add_musica_lista.btn_cor_acorde.setImageBitmap(ImageUtils.imagemFromColor(color));
                        view_add_musica_lista.demonstrativo_cor_acorde.setTextColor(Color.parseColor(louvemosApplication.configuracao_musica.cor_acorde));
                    }
                });
                color_acorde.setTitle(getResources().getString(R.string.cor_acorde));
                color_acorde.show();
                break;

            case R.id.add_musica_btn_salvar:
                //verifica se existe alguma lista cadastrada. Caso retorne 0 cria uma lista
                if(louvemosApplication.listas.size() == 0){
                    Caixa_mensagem();
                } else {
                    Salva_musica ();
                }
                break;
        }
    }

    //atribui valor inicial
    private void Atribui_valor() {
        view_add_musica_lista.btn_cor_acorde.setImageBitmap(ImageUtils.imagemFromColor(Color.parseColor(louvemosApplication.configuracao_musica.cor_acorde)));
        view_add_musica_lista.btn_cor_fundo.setImageBitmap(ImageUtils.imagemFromColor(Color.parseColor(louvemosApplication.configuracao_musica.cor_fundo)));
        view_add_musica_lista.btn_cor_letra.setImageBitmap(ImageUtils.imagemFromColor(Color.parseColor(louvemosApplication.configuracao_musica.cor_letra)));
        view_add_musica_lista.demonstrativo_cor_acorde.setTextColor(Color.parseColor(louvemosApplication.configuracao_musica.cor_acorde));
        view_add_musica_lista.demonstrativo_cor_letra.setTextColor(Color.parseColor(louvemosApplication.configuracao_musica.cor_letra));
        view_add_musica_lista.linear_cor_fundo.setBackgroundColor(Color.parseColor(louvemosApplication.configuracao_musica.cor_fundo));

        view_add_musica_lista.cb_acordes.setChecked(louvemosApplication.configuracao_musica.acordes_visiveis);
        view_add_musica_lista.cb_contraste.setChecked(louvemosApplication.configuracao_musica.contraste);
        view_add_musica_lista.cb_refrao.setChecked(louvemosApplication.configuracao_musica.repetir_refrao);
        view_add_musica_lista.cb_sublinhado.setChecked(louvemosApplication.configuracao_musica.sublinhado);
        view_add_musica_lista.cb_rolagem.setChecked(louvemosApplication.configuracao_musica.rolagem_automatica);

        // The key spinner has twelve entries, so values from 12 upward are folded down by 12: a
        // tom_alterado of 14 selects position 2.
        view_add_musica_lista.spinner_tom.setSelection((louvemosApplication.musica_em_aberto.tom_alterado) > 11 ? louvemosApplication.musica_em_aberto.tom_alterado - 12 : louvemosApplication.musica_em_aberto.tom_alterado);
        // Font size and scroll speed are stored as spinner positions, so their values must stay
        // within the spinner item counts.
        view_add_musica_lista.spinner_fonte.setSelection(louvemosApplication.configuracao_musica.tamanho_fonte);
        view_add_musica_lista.spinner_rolagem.setSelection(louvemosApplication.configuracao_musica.rolagem);

        findViewById(R.id.action_bar_fragment_imgbtn_direito).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Restaura configuração padrão da música
                louvemosApplication.configuracao_musica = MusicUtils.musicDefaultConfig();
            }
        });

        findViewById(R.id.action_bar_fragment_titulo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The title doubles as a back button. Nulling both shared objects means the next
                // screen starts clean, and Configuracao_inicial reloads the saved config on the
                // next visit.
                louvemosApplication.musica_em_aberto = null;
                louvemosApplication.configuracao_musica = null;
                finish();
                overridePendingTransition(R.anim.right_in, R.anim.right_out);
            }
        });

        ((TextView) findViewById(R.id.action_bar_fragment_titulo)).setTextSize(18);
        ((TextView) findViewById(R.id.action_bar_fragment_titulo)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_back,0,0,0);
    }

    //Executado no ONCREATE para dar início às variáveis que serão executadas na activity
    private void Configuracao_inicial() {
        // The cast only works if the application class in the manifest is LouvemosApplication.
        louvemosApplication = (LouvemosApplication) getApplicationContext();
        dialogo = new CaixaDialogo(AddMusicaListaActivity.this );
        wb_sincronizar = new WebserverSincronizar(this);

        //caso a configuração da música não tenha sido escolhido, utilizar a última salva
        if(louvemosApplication.configuracao_musica==null){
            // The (0, 0) arguments are the same ones Salva_musica compares against before saving,
            // so this loads the stored default configuration.
            louvemosApplication.configuracao_musica = new DaoGeral(this).Carrega_configuracao_musica(0, 0);
        }
        db_geral = new DaoGeral(this);
        db_lista = new DaoLista(this);

        //Analytics
        rastreador = louvemosApplication.getDefaultTracker();
    }

    //Executado no ONCREATE, ao mudar a configuração e após criar uma lista
    private void Construtor(){
        ((TextView) findViewById(R.id.action_bar_fragment_titulo)).setText(Html.fromHtml(louvemosApplication.musica_em_aberto.id_musica > 99999 ? louvemosApplication.musica_em_aberto.nome_musica : louvemosApplication.musica_em_aberto.id_musica + " - " + louvemosApplication.musica_em_aberto.nome_musica));
        findViewById(R.id.action_bar_fragment_imgbtn_direito).setVisibility(View.GONE);

        view_add_musica_lista.cb_acordes.setOnCheckedChangeListener(new Check(R.id.add_musica_checkbox_acordes));
        view_add_musica_lista.cb_contraste.setOnCheckedChangeListener(new Check(R.id.add_musica_checkbox_contraste));
        view_add_musica_lista.cb_refrao.setOnCheckedChangeListener(new Check(R.id.add_musica_checkbox_refrao));
        view_add_musica_lista.cb_rolagem.setOnCheckedChangeListener(new Check(R.id.add_musica_checkbox_rolagem_auto));
        view_add_musica_lista.cb_sublinhado.setOnCheckedChangeListener(new Check(R.id.add_musica_checkbox_sublinhado));
        view_add_musica_lista.spinner_fonte.setOnItemSelectedListener(new Select(R.id.add_musica_spinner_fonte));
        view_add_musica_lista.spinner_rolagem.setOnItemSelectedListener(new Select(R.id.add_musica_spinner_rolagem));
        view_add_musica_lista.spinner_tom.setOnItemSelectedListener(new Select(R.id.add_musica_spinner_tom));

        //Caso o id da lista da música e o recebido pela intent sejam diferentes de 0, quer dizer que o usuário quer
        //adicionar a música a uma lista específica
        if(louvemosApplication.musica_em_aberto.id_lista != 0 && getIntent().getIntExtra(getResources().getString(R.string.campo_id_lista),0) != 0){
            view_add_musica_lista.btn_salvar.setVisibility(View.VISIBLE);
            view_add_musica_lista.lista.setVisibility(View.GONE);

            // With no lists loaded, the label uses nome_lista when present and otherwise the
            // generic add-list string. With lists loaded, it looks the name up by id, and if no id
            // matches the button keeps its existing text.
            if(louvemosApplication.listas.size() == 0) {
                view_add_musica_lista.btn_salvar.setText(String.valueOf(louvemosApplication.musica_em_aberto.nome_lista != null ? ("Adicionar música à lista \"" + louvemosApplication.musica_em_aberto.nome_lista + "\"") : Html.fromHtml(getResources().getString(R.string.adicionar_lista))));
            } else {
                for (Classes.Listas listas : louvemosApplication.listas) {
                    if (listas.id_lista == louvemosApplication.musica_em_aberto.id_lista) {
                        view_add_musica_lista.btn_salvar.setText("Adicionar música à lista \"" + listas.nome_atual + "\"");
                        break;
                    }
                }
            }
        } else {
            // Picker mode: every list and the song id go to AddMusicaListaAdapter, the save button
            // is hidden, and the choice is made in the list view instead.
            view_add_musica_lista.lista.setAdapter(new AddMusicaListaAdapter(this, louvemosApplication.listas,louvemosApplication.musica_em_aberto.id_musica));
            view_add_musica_lista.btn_salvar.setVisibility(View.GONE);
            view_add_musica_lista.lista.setVisibility(View.VISIBLE);

            view_add_musica_lista.txt_top.setText(Html.fromHtml(getResources().getString(R.string.texto_adicionar_musica_na_lista)));
        }

        //ação do botão exibir opções
        findViewById(R.id.add_musica_btn_exibe_opcoes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the options panel, so repeated taps alternate between showing and hiding
                // it.
                view_add_musica_lista.scrollView.setVisibility(view_add_musica_lista.scrollView.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
            }
        });
    }

    //função para adicionar a música na lista
    private void Salva_musica () {
        // Tags the settings with the song and list they belong to before anything is written.
        louvemosApplication.configuracao_musica.id_musica = louvemosApplication.musica_em_aberto.id_musica;
        louvemosApplication.configuracao_musica.id_lista = louvemosApplication.musica_em_aberto.id_lista;

        // The key chosen on this screen becomes the stored original key of the song added to the
        // list.
        louvemosApplication.musica_em_aberto.tom_original = louvemosApplication.musica_em_aberto.tom_alterado;
        Log.v("Tom", louvemosApplication.musica_em_aberto.tom_original + "");
        if(db_lista.Adicionar_musica_na_lista(louvemosApplication.musica_em_aberto, null)){
            //verifica se houve alteração na configuração da música antes de salvá-la
            if(MusicUtils.compareMusicConfig(louvemosApplication.configuracao_musica,db_geral.Carrega_configuracao_musica(0,0))) db_geral.Salva_configuracao_musica(louvemosApplication.configuracao_musica, null);

            //verificar se existe conexão
            if(NetworkUtils.hasConnection(this, true)){
                // On this path the activity is not finished and the shared song and settings are
                // not cleared here.
                wb_sincronizar.Sincronizar_musica_lista(true);
            } else {
                // Offline path: the shared state is cleared and the screen closed right away, and
                // the toast is the only confirmation.
                louvemosApplication.musica_em_aberto = null;
                louvemosApplication.configuracao_musica = null;
                ScreenUtils.showToast(this, getResources().getString(R.string.musica_adicionada_a_lista));
                finish();
                overridePendingTransition(R.anim.right_in, R.anim.right_out);
            }
        } else {
            // On failure the activity stays open with the shared state untouched, so the user can
            // retry.
            ScreenUtils.showToast(this, getResources().getString(R.string.falha_ao_adicionar_musica_na_lista));
        }
    }

    //caixa de diálogo para criar uma nova lista
    private void Caixa_mensagem (){
        // The dialog stays open after a rejected name, because only the success branch of
        // Cria_lista dismisses it.
        final Classes.View_dialog caixa_mensagem = new Classes.View_dialog(this, true, false);
        caixa_mensagem.titulo.setText(getResources().getString(R.string.adicionar_lista));
        caixa_mensagem.mensagem.setText(getResources().getString(R.string.insira_nome_da_lista));
        caixa_mensagem.btn1.setText(getResources().getString(R.string.criar));
        caixa_mensagem.btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Cria_lista(caixa_mensagem.edit_text.getText().toString(), caixa_mensagem.caixa);
            }
        });
        caixa_mensagem.btn2.setText(getResources().getString(R.string.cancelar));
        caixa_mensagem.btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                caixa_mensagem.caixa.dismiss();
            }
        });
        caixa_mensagem.caixa.show();
    }

    //Adiciona lista na tabela lista
    private void Cria_lista (String nome_lista, Dialog caixa){
        // matches("") is true only for the empty string, so a name made only of spaces passes this
        // check.
        if (nome_lista == null || nome_lista.matches("")) {
            dialogo.Mensagem(getResources().getString(R.string.nome_invalido),getResources().getString(R.string.insira_nome_valido),"",-1);
        } else {
            // Duplicate names are rejected before inserting, which the name lookup during sync
            // below relies on.
            if(db_lista.Verifica_se_existe_lista(nome_lista)){
                dialogo.Mensagem(getResources().getString(R.string.lista_invalida),getResources().getString(R.string.lista_ja_existe),"",-1);
            } else {
                if (db_lista.Criar_lista(nome_lista)) {
                    // Refreshes louvemosApplication.listas so the sync lookup below and the next
                    // save-button check see the new list.
                    louvemosApplication.Atualiza_listas();
                    //Executa Sincronizar lista se tiver conexão
                    if(NetworkUtils.hasConnection(this, true)){
                        for(Classes.Listas lista: louvemosApplication.listas) {
                            // The new list is found by its current name; names are unique.
                            if(lista.nome_atual.equals(nome_lista)){
                                wb_sincronizar.Sincronizar_lista(lista);
                                break;
                            }
                        }
                    } else {
                        ScreenUtils.showToast(this, getResources().getString(R.string.lista_salva));
                    }

                    // Rebuilding the screen updates the save-button label or the adapter to
                    // include the new list.
                    Construtor();
                    caixa.dismiss();
                } else {
                    ScreenUtils.showToast(this, getResources().getString(R.string.falha_ao_salvar_lista));
                }
            }
        }
    }

    //Converte o valor do spinner para o tom da música
    public int Spinner_para_nota (int tom){
        return louvemosApplication.musica_em_aberto.tom_original > 11 ? tom + 12 : tom;
    }

    /**
     * One listener class serves all five checkboxes: tipo holds the checkbox view id, and the
     * switch picks which shared setting to change. Nothing is saved until Salva_musica runs.
     */
    private class Check implements CompoundButton.OnCheckedChangeListener {
        int tipo;

        private Check(int tipo) {
            this.tipo = tipo;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // A tipo that matches no case is ignored.
            switch (tipo) {
                case R.id.add_musica_checkbox_acordes:
                    //esconde acordes
                    louvemosApplication.configuracao_musica.acordes_visiveis = isChecked;
                    break;

                case R.id.add_musica_checkbox_contraste:
                    //altera cor de fundo
                    louvemosApplication.configuracao_musica.contraste = isChecked;
                    break;

                case R.id.add_musica_checkbox_refrao:
                    //define se repetira o refrão
                    louvemosApplication.configuracao_musica.repetir_refrao = isChecked;
                    break;

                case R.id.add_musica_checkbox_rolagem_auto:
                    //Define se a rolagem será automatica
                    louvemosApplication.configuracao_musica.rolagem_automatica = isChecked;
                    break;

                case R.id.add_musica_checkbox_sublinhado:
                    //define se o acorde tera um sublinhado para destacá-lo
                    louvemosApplication.configuracao_musica.sublinhado = isChecked;
                    break;
            }
        }
    }

    /**
     * Shared by the three spinners, keyed by view id like Check. Font and scroll positions go
     * straight into configuracao_musica, while the key goes into musica_em_aberto.
     */
    private class Select implements AdapterView.OnItemSelectedListener {
        int tipo;

        private Select(int tipo) {
            this.tipo = tipo;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            switch (tipo) {
                case R.id.add_musica_spinner_fonte:
                    //define o tamanho da fonte
                    louvemosApplication.configuracao_musica.tamanho_fonte = position;
                    break;

                case R.id.add_musica_spinner_rolagem:
                    //define o tempo da rolagem
                    louvemosApplication.configuracao_musica.rolagem = position;
                    break;

                case R.id.add_musica_spinner_tom:
                    //altera o tom da música
                    louvemosApplication.musica_em_aberto.tom_alterado = Spinner_para_nota(position);
                    break;
            }
        }

        /**
         * Clearing the selection leaves every stored value as it was.
         */
        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

}
