/*
 * Shows the app's saved settings in a form, lets the user edit them and, when the action-bar check
 * button is pressed, stores them back and may send them to a server. onCreateView loads two
 * settings objects from DaoGeral, wires listeners and adapters, then calls Atualiza_view to copy
 * both objects into the widgets. The spinner listeners, colour pickers and "default" button change
 * those same two objects, and Atualiza_view redraws from them. Salvar_banco reads every widget
 * back into the objects, checks name and email, saves through DaoGeral, reloads the app
 * configuration and, when a connection is reported, calls WebserverSincronizar.
 */
package com.dratebex.louvemosfinal.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.dratebex.louvemosfinal.R;
import com.dratebex.louvemosfinal.database.DaoGeral;
import com.dratebex.louvemosfinal.repository.WebserverSincronizar;
import com.dratebex.louvemosfinal.ui.activity.DialogInformacoesActivity;
import com.dratebex.louvemosfinal.utils.Classes;
import com.dratebex.louvemosfinal.utils.ColorPicker;
import com.dratebex.louvemosfinal.utils.ImageUtils;
import com.dratebex.louvemosfinal.utils.IntentUtils;
import com.dratebex.louvemosfinal.utils.LouvemosApplication;
import com.dratebex.louvemosfinal.utils.MusicUtils;
import com.dratebex.louvemosfinal.utils.NetworkUtils;
import com.dratebex.louvemosfinal.utils.ScreenUtils;
import com.dratebex.louvemosfinal.utils.StringUtils;

public class ConfiguracaoFragment extends Fragment {
    /**
     * General app settings shared by every listener: loaded at creation, replaced by defaults in
     * Configuracao_padrao, and overwritten field by field in Salvar_banco; buscar_por holds
     * decimal strings "0" to "8", one per search checkbox.
     */
    private Classes.Configuracao_geral configuracao_geral;
    /**
     * Song display settings; the three colour fields are strings read with Color.parseColor and
     * written by the pickers as "#RRGGBB".
     */
    private Classes.Configuracao_musica configuracao_musica;
    /**
     * Holder for the widgets of the inflated layout, used by every method here, so it must be
     * built before any listener can fire.
     */
    private Classes.View_configuracao view_configuracao;
    /**
     * Used only in the last branch of Salvar_banco, when name and email pass the checks.
     */
    private WebserverSincronizar wb_sincronizar;
    private DaoGeral db_geral;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the returned view is attached by the fragment machinery,
        // not by this inflate call.
        View view = inflater.inflate(R.layout.fragment_configuracao, container, false);

        view_configuracao = new Classes.View_configuracao(view);

        wb_sincronizar = new WebserverSincronizar(getActivity());
        db_geral = new DaoGeral(getActivity());
        // Both objects must be loaded before Atualiza_view at the end of this method, which reads
        // fields of both.
        configuracao_musica = db_geral.Carrega_configuracao_musica(0, 0);
        configuracao_geral = db_geral.Carrega_configuracao_geral();

        // Both stored strings must be non-null, since trim is called on them directly; what is
        // shown is trimmed, so a later save stores the trimmed text unless it is edited.
        view_configuracao.et_email.setText(configuracao_geral.email.trim());
        view_configuracao.et_nome.setText(configuracao_geral.nome.trim());

        // impede que o teclado sejá exibido ao abrir a tela
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // adiciona os escutadores de clicks para todos os botões
        view_configuracao.btn_aba_geral.setOnClickListener(new Botao_click());
        // Each Botao_click instance holds no state and dispatches on the clicked view's id, so one
        // class serves all eight buttons.
        view_configuracao.btn_aba_musica.setOnClickListener(new Botao_click());
        view_configuracao.btn_cor_acorde.setOnClickListener(new Botao_click());
        view_configuracao.btn_cor_fundo.setOnClickListener(new Botao_click());
        view_configuracao.btn_cor_letra.setOnClickListener(new Botao_click());
        view_configuracao.btn_padrao.setOnClickListener(new Botao_click());
        view_configuracao.btn_apaga_email.setOnClickListener(new Botao_click());
        view_configuracao.btn_apaga_nome.setOnClickListener(new Botao_click());

        // adiciona os escutadores de texto nos edittext
        view_configuracao.et_email.addTextChangedListener(new Edita_dados(0));
        view_configuracao.et_nome.addTextChangedListener(new Edita_dados(1));

        // adiciona escutadores de eventos nos spinners
        view_configuracao.spinner_modelo_fonte.setOnItemSelectedListener(new Spinner_click(0));
        view_configuracao.spinner_modelo_rolagem.setOnItemSelectedListener(new Spinner_click(1));

        // define os demonstrativos como mensagens padrão
        view_configuracao.demonstrativo_cor_acorde.setText("A  B   C      D   E  F");
        view_configuracao.demonstrativo_cor_letra.setText(
                "A nos descei divina luz");

        // define os adapter's para os spinners
        ArrayAdapter<String> adapter_spinner_tamanho_fonte = new ArrayAdapter<String>(
                getActivity(), R.layout.adapter_titulo_spinner,
                R.id.spinner_simples_titulo,
                getResources().getStringArray(R.array.configuracao_fonte));
        ArrayAdapter<String> adapter_spinner_tela_inicial = new ArrayAdapter<String>(
                getActivity(), R.layout.adapter_titulo_spinner,
                R.id.spinner_simples_titulo,
                getResources().getStringArray(R.array.opcoes_iniciar_app_na_tela));
        ArrayAdapter<String> adapter_spinner_tipo_rolagem =
                new ArrayAdapter<String>(getActivity(),
                        R.layout.adapter_titulo_spinner, R.id.spinner_simples_titulo,
                        getResources().getStringArray(R.array.configuracao_rolagem));
        ArrayAdapter<String> adapter_spinner_modelo = new ArrayAdapter<String>(
                getActivity(), R.layout.adapter_titulo_spinner,
                R.id.spinner_simples_titulo,
                getResources().getStringArray(R.array.configuracao_modelo));

        // define o recurso para adicionar o layout dos itens dos spinners nas suas telas de exibição
        adapter_spinner_tamanho_fonte
                .setDropDownViewResource(R.layout.dropdown_spinner_simples);
        adapter_spinner_tela_inicial
                .setDropDownViewResource(R.layout.dropdown_spinner_simples);
        adapter_spinner_modelo.setDropDownViewResource(R.layout.dropdown_spinner_simples);
        adapter_spinner_tipo_rolagem.setDropDownViewResource(R.layout.dropdown_spinner_simples);

        // seta os adapters nos spinners
        view_configuracao.spinner_tamanho_fonte.setAdapter(adapter_spinner_tamanho_fonte);
        view_configuracao.spinner_iniciar_em.setAdapter(adapter_spinner_tela_inicial);
        view_configuracao.spinner_modelo_fonte.setAdapter(adapter_spinner_modelo);
        view_configuracao.spinner_modelo_rolagem.setAdapter(adapter_spinner_modelo);
        view_configuracao.spinner_rolagem.setAdapter(adapter_spinner_tipo_rolagem);

        // When Carrega_chave returns anything other than "0", name and email are locked: disabled,
        // not focusable and without clear buttons. Edita_dados checks the same condition, so it
        // never shows those buttons again. The returned value must be non-null for equals to be
        // called.
        if (!db_geral.Carrega_chave().equals("0")) {
            view_configuracao.et_email.setEnabled(false);
            view_configuracao.et_nome.setEnabled(false);

            view_configuracao.et_nome.setFocusable(false);
            view_configuracao.et_email.setFocusable(false);

            view_configuracao.btn_apaga_nome.setVisibility(View.GONE);
            view_configuracao.btn_apaga_email.setVisibility(View.GONE);
        }

        // adiciona o ouvinte de eventos para o botão direito da actionBar
        ImageButton imgbtn_direito = (ImageButton) getActivity().findViewById(
                R.id.action_bar_fragment_imgbtn_direito);
        imgbtn_direito.setImageResource(R.drawable.ic_check);
        imgbtn_direito.setVisibility(View.VISIBLE);
        // The check button is the only way settings are written; leaving the screen otherwise
        // keeps nothing.
        imgbtn_direito.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Salvar_banco();
            }
        });

        ImageButton imgbtn_direito_secundario = (ImageButton) getActivity()
                .findViewById(R.id.action_bar_fragment_imgbtn_direito_secundario);
        imgbtn_direito_secundario.setVisibility(View.VISIBLE);
        imgbtn_direito_secundario.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the resource id of the "informacoes" string, an int, under the key held
                // in param_dados, not the text itself.
                Intent intent = new Intent(getActivity(),
                        DialogInformacoesActivity.class);
                intent.putExtra(getResources().getString(R.string.param_dados),
                        R.string.informacoes);

                IntentUtils.openActivity(getActivity(), intent, false);
            }
        });

        // Runs last, once adapters and listeners exist, so the saved values land on fully set-up
        // widgets.
        Atualiza_view();
        return view;
    }

    /**
     * Copies both settings objects into the widgets and never reads the widgets back. It runs at
     * creation and after defaults are restored; the name and email fields are not touched, so
     * typed text survives a reset.
     */
    private void Atualiza_view() {
        // reaplica a visibilidade atual dos layouts (menu geral e menu musica)
        view_configuracao.menu_geral.setVisibility(view_configuracao.menu_geral.getVisibility());
        view_configuracao.menu_musica.setVisibility(view_configuracao.menu_musica.getVisibility());

        // seta os valores dos checkbox's
        view_configuracao.cb_acordes_visiveis.setChecked(configuracao_musica.acordes_visiveis);
        view_configuracao.cb_busca_automatica.setChecked(configuracao_geral.busca_automatica);
        view_configuracao.cb_busca_simplificada.setChecked(configuracao_geral.busca_simplificada);
        view_configuracao.cb_carregar_artista.setChecked(configuracao_geral.carregar_artista);
        view_configuracao.cb_carregar_musica.setChecked(configuracao_geral.carregar_musica);
        view_configuracao.cb_contraste.setChecked(configuracao_musica.contraste);
        view_configuracao.cb_remove_espaco.setChecked(configuracao_musica.remover_espaco);
        view_configuracao.cb_repete_refrao
                .setChecked(configuracao_musica.repetir_refrao);
        view_configuracao.cb_rolagem_automatica
                .setChecked(configuracao_musica.rolagem_automatica);
        view_configuracao.cb_sublinhar.setChecked(configuracao_musica.sublinhado);

        // seta as cores das imagens nos botões baseado nos valores salvos
        view_configuracao.btn_cor_acorde.setImageBitmap(ImageUtils.imagemFromColor(Color.parseColor(configuracao_musica.cor_acorde)));
        view_configuracao.btn_cor_fundo.setImageBitmap(ImageUtils.imagemFromColor(Color.parseColor(configuracao_musica.cor_fundo)));
        view_configuracao.btn_cor_letra.setImageBitmap(ImageUtils.imagemFromColor(Color.parseColor(configuracao_musica.cor_letra)));

        // seta as cores no fundo e nos textview's demonstrativos

        view_configuracao.linear_cor_fundo.setBackgroundColor(Color
                .parseColor(configuracao_musica.cor_fundo));
        view_configuracao.demonstrativo_cor_letra.setTextColor(Color
                .parseColor(configuracao_musica.cor_letra));
        view_configuracao.demonstrativo_cor_acorde.setTextColor(Color
                .parseColor(configuracao_musica.cor_acorde));

        // define as posições que os combobox devem estar selecionados (baseado nos valores salvos)
        view_configuracao.spinner_tamanho_fonte.setSelection(configuracao_musica.tamanho_fonte);
        view_configuracao.spinner_iniciar_em.setSelection(configuracao_geral.iniciar_na_pagina);
        view_configuracao.spinner_modelo_fonte.setSelection(configuracao_geral.modelo_fonte ? 1 : 0);
        view_configuracao.spinner_modelo_rolagem
                .setSelection(configuracao_geral.modelo_rolagem ? 1 : 0);
        view_configuracao.spinner_rolagem.setSelection(configuracao_musica.rolagem);

        // remove todos os marcadores da busca para depois dar um for para ver somente os que estão salvos
        view_configuracao.cb_busca_numero.setChecked(false);
        view_configuracao.cb_busca_titulo.setChecked(false);
        view_configuracao.cb_busca_artista.setChecked(false);
        view_configuracao.cb_busca_trecho.setChecked(false);
        view_configuracao.cb_busca_album.setChecked(false);
        view_configuracao.cb_busca_favorito.setChecked(false);
        view_configuracao.cb_busca_minhas_musicas.setChecked(false);
        view_configuracao.cb_busca_audio.setChecked(false);
        view_configuracao.cb_busca_video.setChecked(false);

        // Each entry must be a decimal string or Integer.valueOf throws NumberFormatException;
        // numbers outside 0 to 8 match no case and are ignored, and duplicates just check a box
        // twice. For ["1","3"], only cb_busca_titulo and cb_busca_trecho end up checked.
        for (String buscar_por : configuracao_geral.buscar_por) {
            switch (Integer.valueOf(buscar_por)) {
                case 0:
                    view_configuracao.cb_busca_numero.setChecked(true);
                    break;
                case 1:
                    view_configuracao.cb_busca_titulo.setChecked(true);
                    break;
                case 2:
                    view_configuracao.cb_busca_artista.setChecked(true);
                    break;
                case 3:
                    view_configuracao.cb_busca_trecho.setChecked(true);
                    break;
                case 4:
                    view_configuracao.cb_busca_album.setChecked(true);
                    break;
                case 5:
                    view_configuracao.cb_busca_favorito.setChecked(true);
                    break;
                case 6:
                    view_configuracao.cb_busca_minhas_musicas.setChecked(true);
                    break;
                case 7:
                    view_configuracao.cb_busca_audio.setChecked(true);
                    break;
                case 8:
                    view_configuracao.cb_busca_video.setChecked(true);
                    break;
            }
        }
    }

    /**
     * Replaces both objects with fresh defaults from MusicUtils and redraws; nothing reaches the
     * database until the check button runs Salvar_banco.
     */
    private void Configuracao_padrao() {
        configuracao_geral = MusicUtils.appDefaultConfig();

        configuracao_musica = MusicUtils.musicDefaultConfig();

        Atualiza_view();
    }

    /**
     * Shows a hidden section or hides a visible one; anything not VISIBLE, including INVISIBLE,
     * becomes VISIBLE.
     */
    private void Exibe_opcoes(LinearLayout linearLayout) {
        linearLayout
                .setVisibility(linearLayout.getVisibility() == View.VISIBLE ? View.GONE
                        : View.VISIBLE);
    }

    /**
     * Updates configuracao_geral as soon as one of the two model spinners changes; tipo is 0 for
     * the font model and 1 for the scroll model, and any other value does nothing.
     */
    private class Spinner_click implements AdapterView.OnItemSelectedListener {
        int tipo;

        // 0 - modelo da fonte
        // 1 - modelo da rolagem
        private Spinner_click(int tipo) {
            this.tipo = tipo;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                   long id) {
            switch (tipo) {
                case 0:
                    // Position 0 gives false and any other position true; Salvar_banco later
                    // recomputes both flags as position == 1 and overwrites these values.
                    configuracao_geral.modelo_fonte = position != 0;
                    break;
                case 1:
                    configuracao_geral.modelo_rolagem = position != 0;
                    break;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * Routes each click by view id; an id with no case is ignored.
     */
    private class Botao_click implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.config_btn_aba_geral:
                    Exibe_opcoes(view_configuracao.menu_geral);
                    break;
                case R.id.config_btn_aba_musica:
                    Exibe_opcoes(view_configuracao.menu_musica);
                    break;
                case R.id.config_btn_config_padrao:
                    Configuracao_padrao();
                    break;
                case R.id.config_btn_apaga_texto_email:
                    // Emptying the field triggers Edita_dados, which hides this clear button when
                    // the fields are not locked.
                    view_configuracao.et_email.setText("");
                    break;
                case R.id.config_btn_apaga_texto_nome:
                    view_configuracao.et_nome.setText("");
                    break;
                case R.id.config_btn_cor_acorde:
                    // The picker opens on the current stored colour; its callback updates the
                    // button swatch, the stored string and the preview text together, so all three
                    // stay in step.
                    ColorPicker colorPickerAcorde = new ColorPicker(getActivity(), Color.parseColor(configuracao_musica.cor_acorde), new ColorPicker.OnColorSelectedListener() {
                        @Override
                        public void colorSelected(Integer color) {
                            view_configuracao.btn_cor_acorde.setImageBitmap(ImageUtils.imagemFromColor(color));
                            // The mask drops the alpha byte and %06X pads to six hex digits:
                            // 0xFF336699 becomes "#336699", and 0xFF0000FF becomes "#0000FF".
                            configuracao_musica.cor_acorde = String.format("#%06X", 0xFFFFFF & color);
                            view_configuracao.demonstrativo_cor_acorde.setTextColor(color);
                        }
                    });
                    colorPickerAcorde.setTitle(getActivity().getResources().getString(R.string.cor_acorde));
                    colorPickerAcorde.show();
                    break;

                case R.id.config_btn_cor_letra:
                    ColorPicker colorPickerLetra = new ColorPicker(getActivity(), Color.parseColor(configuracao_musica.cor_letra), new ColorPicker.OnColorSelectedListener() {
                        @Override
                        public void colorSelected(Integer color) {
                            view_configuracao.btn_cor_letra.setImageBitmap(ImageUtils.imagemFromColor(color));
                            configuracao_musica.cor_letra = String.format("#%06X", 0xFFFFFF & color);
                            view_configuracao.demonstrativo_cor_letra.setTextColor(color);
                        }
                    });
                    colorPickerLetra.setTitle(getActivity().getResources().getString(R.string.cor_letra));
                    colorPickerLetra.show();
                    break;
                case R.id.config_btn_cor_fundo:
                    ColorPicker colorPickerFundo = new ColorPicker(getActivity(), Color.parseColor(configuracao_musica.cor_fundo), new ColorPicker.OnColorSelectedListener() {
                        @Override
                        public void colorSelected(Integer color) {
                            view_configuracao.btn_cor_fundo.setImageBitmap(ImageUtils.imagemFromColor(color));
                            configuracao_musica.cor_fundo = String.format("#%06X", 0xFFFFFF & color);
                            // The background colour is previewed on the layout behind the sample
                            // texts rather than on a text.
                            view_configuracao.linear_cor_fundo.setBackgroundColor(color);
                        }
                    });
                    colorPickerFundo.setTitle(getActivity().getResources().getString(R.string.cor_fundo));
                    colorPickerFundo.show();
                    break;
            }
        }
    }

    /**
     * Shows the clear button next to the email or name field only while that field holds text;
     * tipo 0 is email, 1 is name.
     */
    private class Edita_dados implements TextWatcher {

        int tipo;

        // 0- email
        // 1 - nome
        private Edita_dados(int tipo) {
            this.tipo = tipo;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // The lock state is read from the database on every change; when it is not "0" the
            // fields are disabled and their buttons stay hidden. The field's own text is read
            // instead of s, which gives the same content.
            if (db_geral.Carrega_chave().equals("0"))
                switch (tipo) {
                    case 0:
                        view_configuracao.btn_apaga_email
                                .setVisibility(view_configuracao.et_email.getText().toString()
                                        .length() > 0 ? View.VISIBLE : View.GONE);
                        break;
                    case 1:
                        view_configuracao.btn_apaga_nome
                                .setVisibility(view_configuracao.et_nome.getText().toString()
                                        .length() > 0 ? View.VISIBLE : View.GONE);
                        break;
                }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Reads every widget back into the two objects, then takes one of four paths: both name and
     * email empty saves and closes, an invalid email or a blank name shows a message and saves
     * nothing, otherwise it saves and tries to sync. The in-memory objects are already changed
     * even when a check fails.
     */
    private void Salvar_banco() {
        // Limpa o vetor para ser preenchido
        configuracao_geral.buscar_por.clear();
        if (this.view_configuracao.cb_busca_numero.isChecked())
            configuracao_geral.buscar_por.add("0");
        if (view_configuracao.cb_busca_titulo.isChecked())
            configuracao_geral.buscar_por.add("1");
        if (view_configuracao.cb_busca_artista.isChecked())
            configuracao_geral.buscar_por.add("2");
        if (view_configuracao.cb_busca_trecho.isChecked())
            configuracao_geral.buscar_por.add("3");
        if (view_configuracao.cb_busca_album.isChecked())
            configuracao_geral.buscar_por.add("4");
        if (view_configuracao.cb_busca_favorito.isChecked())
            configuracao_geral.buscar_por.add("5");
        if (view_configuracao.cb_busca_minhas_musicas.isChecked())
            configuracao_geral.buscar_por.add("6");
        if (view_configuracao.cb_busca_audio.isChecked())
            configuracao_geral.buscar_por.add("7");
        if (view_configuracao.cb_busca_video.isChecked())
            configuracao_geral.buscar_por.add("8");

        configuracao_geral.busca_automatica = view_configuracao.cb_busca_automatica.isChecked();
        configuracao_geral.busca_simplificada =
                view_configuracao.cb_busca_simplificada.isChecked();
        configuracao_geral.carregar_artista = view_configuracao.cb_carregar_artista.isChecked();
        configuracao_geral.carregar_musica = view_configuracao.cb_carregar_musica.isChecked();
        // Name and email are taken as typed, without trimming; the name check below trims only for
        // the comparison.
        configuracao_geral.email = view_configuracao.et_email.getText().toString();
        configuracao_geral.iniciar_na_pagina =
                view_configuracao.spinner_iniciar_em.getSelectedItemPosition();
        // Only position 1 gives true; this overwrites whatever Spinner_click stored.
        configuracao_geral.modelo_fonte =
                view_configuracao.spinner_modelo_fonte.getSelectedItemPosition() == 1;
        configuracao_geral.modelo_rolagem =
                view_configuracao.spinner_modelo_rolagem.getSelectedItemPosition() == 1;
        configuracao_geral.nome = view_configuracao.et_nome.getText().toString();
        // This screen always stores font 0.
        configuracao_geral.fonte = 0;


        configuracao_musica.acordes_visiveis = view_configuracao.cb_acordes_visiveis.isChecked();
        configuracao_musica.contraste = view_configuracao.cb_contraste.isChecked();
        configuracao_musica.remover_espaco = view_configuracao.cb_remove_espaco.isChecked();
        configuracao_musica.repetir_refrao = view_configuracao.cb_repete_refrao.isChecked();
        configuracao_musica.rolagem = view_configuracao.spinner_rolagem.getSelectedItemPosition();
        configuracao_musica.rolagem_automatica =
                view_configuracao.cb_rolagem_automatica.isChecked();
        configuracao_musica.sublinhado = view_configuracao.cb_sublinhar.isChecked();
        configuracao_musica.tamanho_fonte =
                view_configuracao.spinner_tamanho_fonte.getSelectedItemPosition();

        // Both must be exactly empty to skip validation; a single space in either field sends the
        // save through the email and name checks instead.
        if (configuracao_geral.email.equals("") && configuracao_geral.nome.equals("")) {
            // o usuário está usando a versão gratuita e não informou os dados. Salva e finaliza

            if (db_geral.Salva_configuracao_musica(configuracao_musica, null) &&
                    db_geral.Salva_configuracao_geral(configuracao_geral, null)) {

                ((LouvemosApplication) getActivity().getApplicationContext()).Carrega_configuracao_app();

                // The host activity is closed only after both saves succeed.
                ScreenUtils.showToast(getActivity(),
                        getResources().getString(R.string.configuracao_salva));
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.right_in, R.anim.right_out);
            } else
                ScreenUtils.showToast(getActivity(),
                        getResources().getString(R.string.configuracao_erro));

        } else if (!StringUtils.isValidEmail(configuracao_geral.email)) {
            // o email informado não está em um formato válido
            ScreenUtils.showToast(getActivity(),
                    getResources().getString(R.string.email_invalido));

        } else if (configuracao_geral.nome.trim().equals("")) {
            // o usuário não inseriu um nome

            ScreenUtils.showToast(getActivity(),
                    getResources().getString(R.string.nome_invalido));

        } else {
            // o usuário usou a versão gratuita e informou os dados, então é necessário informar
            // ao servidor

            if (db_geral.Salva_configuracao_musica(configuracao_musica, null) &&
                    db_geral.Salva_configuracao_geral(configuracao_geral, null)) {
                // recarrega as configurações do aplicativo

                ((LouvemosApplication) getActivity().getApplicationContext()).Carrega_configuracao_app();

                // hasConnection is tried with true and then false; the first success sends all
                // settings, the second only name and email. In these two branches the activity is
                // not closed here.
                if (NetworkUtils.hasConnection(getActivity(), true)) {
                    // O dispositivo está conectado na internet. Então são alterados os dados no servidor
                    wb_sincronizar.Sincronizar_configuracao(configuracao_musica,
                            configuracao_geral);

                } else if (NetworkUtils.hasConnection(getActivity(), false)) {
                    // sincroniza somente o nome e o email
                    wb_sincronizar.Sincronizar_nome_email_versao_gratuita(
                            configuracao_geral.nome, configuracao_geral.email);

                } else {
                    // Não há conexão no dispositivo, deve ser salvo e avisado ao usuário que
                    // podem existir inconsistências

                    ScreenUtils.showToast(getActivity(),
                            getResources()
                                    .getString(R.string.configuracao_salva_e_nao_sincronizada));
                    // Without any connection the settings stay saved locally, the user is told
                    // they were not synced, and the screen closes.
                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.right_in, R.anim.right_out);
                }
            } else
                ScreenUtils.showToast(getActivity(),
                        getResources().getString(R.string.configuracao_erro));
        }
    }
}
