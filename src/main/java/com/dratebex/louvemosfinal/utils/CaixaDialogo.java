/*
 * Builds and shows the app's modal dialogs: each public method fills one dialog object with title,
 * message and button labels from string resources, then wires click listeners that close it, open
 * screens or links, or pass work to the database and webserver classes. The context, the two DAOs
 * and the application object are set once in the constructor and read later inside the callbacks,
 * so the context must stay valid while a dialog is open. Several dialogs lead into each other:
 * Ativar_usuário and Vincula_usuario confirm through Valida_chave, which reports bad input through
 * Mensagem, and Mensagem's action 0 reopens Ativar_usuário. Musica_ja_adicionada_na_lista and
 * Salva_musica_na_lista_config_padrao both end in Adicionar_musica_na_lista, which works on the
 * pending song held by the application object.
 */
package com.dratebex.louvemosfinal.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.dratebex.louvemosfinal.R;
import com.dratebex.louvemosfinal.database.DaoGeral;
import com.dratebex.louvemosfinal.database.DaoLista;
import com.dratebex.louvemosfinal.database.DaoMusicas;
import com.dratebex.louvemosfinal.repository.Webserver;
import com.dratebex.louvemosfinal.repository.WebserverRemover;
import com.dratebex.louvemosfinal.repository.WebserverRestaurar;
import com.dratebex.louvemosfinal.repository.WebserverSincronizar;
import com.dratebex.louvemosfinal.ui.activity.AddMusicaListaActivity;
import com.dratebex.louvemosfinal.ui.activity.ExibeOpcoesActivity;
import com.dratebex.louvemosfinal.ui.activity.HomeActivity;
import com.dratebex.louvemosfinal.ui.activity.MusicasComAudio50Activity;
import com.dratebex.louvemosfinal.ui.activity.MusicasComAudioActivity;
import com.dratebex.louvemosfinal.ui.activity.MusicasComVideos;
import com.dratebex.louvemosfinal.ui.activity.ViewWebviewPadraoActivity;
import com.dratebex.louvemosfinal.ui.adapter.OpcoesContatoAdapter;
import com.dratebex.louvemosfinal.utils.Classes.View_dialog;
import com.dratebex.louvemosfinal.utils.Classes.View_dialog_ativa_usuario;
import com.dratebex.louvemosfinal.utils.Classes.View_dialog_contato;

import java.util.Locale;

/**
 * Keeps no record of open dialogs; every call builds a new dialog object and shows it. Methods
 * that cast the context to Activity (Audio_indisponivel, Adicionar_musica_na_lista) throw
 * ClassCastException if the class was built with a non-Activity context.
 */
public class CaixaDialogo {
    private Context context;
    private DaoGeral db_geral;
    /**
     * Shared application object; its musica_em_aberto field carries the song being added across
     * screens, and Chave() supplies the stored key used to reopen the activation dialog.
     */
    private LouvemosApplication louvemosApplication;
    private DaoLista db_lista;

    public CaixaDialogo (Context context){
        this.context = context;
        db_geral = new DaoGeral(context);
        db_lista = new DaoLista(context);
        // The cast fails with ClassCastException unless the manifest's application class is
        // LouvemosApplication.
        louvemosApplication = (LouvemosApplication) context.getApplicationContext();
    }

    // Exibe opções para entrar em contato com a Louvemos
    public void Contato (){
        // Contact chooser: a list whose row position picks the channel, plus a close button.
        final View_dialog_contato dialogo = new View_dialog_contato(this.context);
        dialogo.titulo.setText(context.getResources().getString(R.string.submenu_contato));
        // The number is not a literal; it is looked up in DaoGeral under the key held in the
        // link_numero_whats resource, so changing the stored link changes this text and the
        // WhatsApp target together.
        dialogo.texto.setText("* Antes de enviar mensagens pelo Whatsapp, adicione o número "+ db_geral.Carrega_link(context.getResources().getString(R.string.link_numero_whats)) +" à sua lista de contatos");
        dialogo.lista.setAdapter(new OpcoesContatoAdapter(context));
        dialogo.lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions follow the row order of OpcoesContatoAdapter: 0 opens the form, 1
                // opens WhatsApp, and any other position, such as 2, falls to the online support
                // link.
                switch (i) {
                    // Preenche formulario de contato
                    case 0:
                        Intent contato = new Intent(context, ExibeOpcoesActivity.class);
                        // The extra holds the int resource id of submenu_contato, not its text, so
                        // the receiving screen must read it as an int.
                        contato.putExtra(context.getResources().getString(R.string.param_tipo),R.string.submenu_contato);
                        IntentUtils.openActivity(context,contato,false);
                        break;
                    // Envia mensagem pelo Whatsapp
                    case 1:
                        try {
                            // The smsto URI plus setPackage limits the intent to the WhatsApp
                            // package; if that app is missing, startActivity throws
                            // ActivityNotFoundException, which the catch turns into the "not
                            // installed" toast.
                            Uri uri = Uri.parse("smsto:"+db_geral.Carrega_link(context.getResources().getString(R.string.link_numero_whats)));
                            Intent whatsapp = new Intent(Intent.ACTION_SENDTO, uri);
                            whatsapp.setPackage("com.whatsapp");
                            context.startActivity(whatsapp);
                        } catch (Exception e){
                            e.printStackTrace();
                            ScreenUtils.showToast(context,context.getResources().getString(R.string.whatsapp_nao_instalado));
                        }
                       break;
                    // Atendimento online
                    default:
                        IntentUtils.openLink(context,db_geral.Carrega_link(context.getResources().getString(R.string.link_atendimento_online)));
                        break;
                }
                // Runs after every branch, including the WhatsApp failure, so the chooser always
                // closes once a row is tapped.
                dialogo.caixa.dismiss();
            }
        });
        dialogo.btn_fechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close button only dismisses; no data changes.
                dialogo.caixa.dismiss();
            }
        });
        dialogo.caixa.show();
    }

    // Solicita avaliação para nota cinco na Play Store
    public void Avaliar (){
        // Dialog with four buttons available; btn3 and btn4 stay hidden unless the rating branch
        // below makes them visible.
        final View_dialog caixa_mensagem = new View_dialog(this.context,false,true);

        // A stored rating value of 0 shows the full rating prompt; any other value shows only an
        // exit confirmation.
        if (db_geral.Carrega_avaliacao() == 0) {
            caixa_mensagem.btn3.setVisibility(View.VISIBLE);
            caixa_mensagem.btn4.setVisibility(View.VISIBLE);

            caixa_mensagem.titulo.setText(context.getResources().getString(R.string.avalie_com_5_estrelas));
            caixa_mensagem.mensagem.setText(Html.fromHtml(context.getResources().getString(R.string.texto_avaliacao)));

            // Button order matters to the listeners below: btn1 cancel, btn2 contact form, btn3
            // rate, btn4 close app.
            caixa_mensagem.btn1.setText(context.getResources().getString(R.string.cancelar));
            caixa_mensagem.btn2.setText(context.getResources().getString(R.string.submenu_contato));
            caixa_mensagem.btn3.setText(context.getResources().getString(R.string.avaliar));
            caixa_mensagem.btn4.setText(context.getResources().getString(R.string.fechar));

            caixa_mensagem.btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    caixa_mensagem.caixa.dismiss();
                }
            });

            caixa_mensagem.btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    caixa_mensagem.caixa.dismiss();
                    Intent contato = new Intent(context, ExibeOpcoesActivity.class);
                    contato.putExtra(context.getResources().getString(R.string.param_tipo),R.string.submenu_contato);
                    IntentUtils.openActivity(context,contato,false);
                }
            });

            caixa_mensagem.btn3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    caixa_mensagem.caixa.dismiss();
                    IntentUtils.openLink(context,db_geral.Carrega_link(context.getResources().getString(R.string.link_playstore)));
                    // The rating state is updated only when the rate button is pressed; cancel,
                    // contact and close leave it unchanged, so while the value stays 0 the next
                    // call shows the rating prompt again.
                    db_geral.Atualiza_avaliacao();
                }
            });

            caixa_mensagem.btn4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    caixa_mensagem.caixa.dismiss();
                    // System.exit ends the process at once, without the normal Activity shutdown;
                    // both branches use it for their "close app" button.
                    System.exit(0);
                }
            });

        } else {
            // Exit confirmation only: the message view is hidden, btn1 exits the process and btn2
            // just closes the dialog, with labels left as the dialog's defaults.
            caixa_mensagem.mensagem.setVisibility(View.GONE);
            caixa_mensagem.titulo.setText(context.getResources().getString(R.string.deseja_fechar_aplicativo));

            caixa_mensagem.btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    caixa_mensagem.caixa.dismiss();
                    System.exit(0);
                }
            });

            caixa_mensagem.btn2.setOnClickListener(new Click_fechar(caixa_mensagem.caixa));
        }

        caixa_mensagem.caixa.show();
    }

    // Exibe mensagem informando que a música não possui áudio
    // Pergunta se deseja exibir a lista de músicas que têm áudio
    public void Audio_indisponivel () {
        // Tells the user the song has no audio and offers the list of songs that do.
        final View_dialog caixa_mensagem = new View_dialog(this.context,false,false);

        caixa_mensagem.titulo.setText(context.getResources().getString(R.string.audio_indisponivel));
        caixa_mensagem.mensagem.setText(context.getResources().getString(R.string.musicas_com_audio));

        caixa_mensagem.btn1.setText(context.getResources().getString(R.string.sim));
        caixa_mensagem.btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                caixa_mensagem.caixa.dismiss();
                // Devices below API 17 (JELLY_BEAN_MR1) get MusicasComAudioActivity; API 17 and
                // above get MusicasComAudio50Activity.
                Class<?> recurso = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 ? MusicasComAudioActivity.class :
                        MusicasComAudio50Activity.class;
                // The dialog is dismissed before the new screen starts; the cast below requires
                // the context to be an Activity.
                Intent musicas = new Intent(context, recurso);
                ((Activity) context).startActivity(musicas);
                ((Activity) context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
            }
        });

        caixa_mensagem.btn2.setText(context.getResources().getString(R.string.nao));
        caixa_mensagem.btn2.setOnClickListener(new Click_fechar(caixa_mensagem.caixa));

        caixa_mensagem.caixa.show();
    }

    // Adiciona musica na lista
    private void Adicionar_musica_na_lista (final View_dialog caixa_mensagem,boolean sobrescrever_musica_na_lista) {
        // Adiciona música na lista offline
        if (db_lista.Adicionar_musica_na_lista(louvemosApplication.musica_em_aberto,null)) {
            // Adiciona música na lista online
            if (NetworkUtils.hasConnection(context,true)) {
                // When online with a licence key, the sync call takes over the rest of the flow.
                // Clearing musica_em_aberto and closing the screen happen only in the branch below.
                new WebserverSincronizar(context).Sincronizar_musica_lista(sobrescrever_musica_na_lista);
            } else {
                // Offline or without a licence key, the pending song is cleared here and the
                // calling Activity is closed with the right-slide animation, so the user goes back
                // to the previous screen.
                louvemosApplication.musica_em_aberto = null;
                // The toast and the finish of the calling Activity happen only here; in the online
                // branch the sync class is responsible for what the user sees next.
                ScreenUtils.showToast(context,context.getResources().getString(R.string.musica_adicionada_a_lista));
                ((Activity) context).finish();
                ((Activity) context).overridePendingTransition(R.anim.right_in, R.anim.right_out);
            }
            // Reached in both branches once the local insert succeeded, so the confirmation dialog
            // passed in closes whether or not the online sync ran.
            caixa_mensagem.caixa.dismiss();

        } else {
            // When the local insert returns false nothing is sent online, musica_em_aberto keeps
            // its value and the dialog stays open so the user can retry or close it.
            ScreenUtils.showToast(context,context.getResources().getString(R.string.falha_ao_adicionar_musica_na_lista));
        }
    }

    // Ativa usuario e libera aplicativo
    public void Ativar_usuário (final String email, final String chave, final boolean tela_inicial) {
        // Activation form for email and key; the dialog cannot be cancelled, so it closes through
        // btn3 or whatever the webserver call does with the dialog handed to it.
        final View_dialog_ativa_usuario caixa_ativacao = new View_dialog_ativa_usuario(this.context);

        caixa_ativacao.titulo.setText(context.getResources().getString(R.string.titulo_validacao));
        caixa_ativacao.mensagem.setText(Html.fromHtml(context.getResources().getString(R.string.texto_versao_demonstrativa)));

        // From the initial screen btn3 means "use demo version"; elsewhere it is a plain cancel.
        caixa_ativacao.btn3.setText(tela_inicial ?
                context.getResources().getString(R.string.acessar_versao_demonstrativa) :
                context.getResources().getString(R.string.cancelar));

        caixa_ativacao.btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks connectivity before validating; Valida_chave checks again before any
                // network call.
                if (NetworkUtils.hasConnection(context, false)) {
                    // vincula_chave false makes Valida_chave validate with the email and key typed
                    // into the fields; the email parameter is only used to reopen this dialog from
                    // error messages.
                    Valida_chave(false,caixa_ativacao,chave,email,tela_inicial);
                } else {
                    ScreenUtils.showToast(context, context.getResources().getString(R.string.necessario_conexao));
                }
            }
        });

        // Opens the licence purchase link looked up by DaoGeral; false keeps the activation dialog
        // open behind the browser.
        caixa_ativacao.btn2.setOnClickListener(new Click_link(context.getResources().getString(R.string.link_licenca), caixa_ativacao.caixa, false));

        caixa_ativacao.btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only from the initial screen does leaving the form go on to HomeActivity;
                // otherwise it just closes.
                if (tela_inicial) {
                    IntentUtils.openActivity(context, new Intent(context, HomeActivity.class), true);
                }
                caixa_ativacao.caixa.dismiss();
            }
        });

        caixa_ativacao.editText_chave.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Pressing Enter on the key field starts validation without the connectivity
                // pre-check of btn1. Returning false leaves the key event unconsumed, so the field
                // still handles it.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    Valida_chave(false,caixa_ativacao,email,chave,tela_inicial);
                }
                return false;
            }
        });

        // Fields are prefilled from the parameters, so reopening after an error keeps what the
        // caller passed in.
        caixa_ativacao.editText_email.setText(email);
        caixa_ativacao.editText_chave.setText(chave);
        // Back press and outside taps no longer dismiss this dialog.
        caixa_ativacao.caixa.setCancelable(false);
        caixa_ativacao.caixa.show();
    }

    // Acessa o site do Louvemos para adquirir licença de uso do aplicativo
    public void Comprar_licenca () {
        // Shown when a song is only in the full version; btn1 opens the licence link and leaves
        // this dialog open.
        final View_dialog caixa_mensagem = new View_dialog(this.context, false, false);
        caixa_mensagem.titulo.setText(context.getResources().getString(R.string.musica_nao_disponivel));
        caixa_mensagem.mensagem.setText(R.string.texto_musica_disponivel_versao_completa);
        caixa_mensagem.btn1.setOnClickListener(new Click_link(context.getResources().getString(R.string.link_licenca), caixa_mensagem.caixa, false));
        caixa_mensagem.btn2.setOnClickListener(new Click_fechar(caixa_mensagem.caixa));

        caixa_mensagem.btn1.setText(context.getResources().getString(R.string.adquirir_licença));
        caixa_mensagem.btn2.setText(context.getResources().getString(R.string.cancelar));

        caixa_mensagem.caixa.show();
    }

    // Exibe mensagem genérica
    public void Mensagem (String titulo, String mensagem, final String email, final int acao) {
        // General one-button message; acao decides what the close button does.
        final View_dialog caixa_mensagem = new View_dialog(context, false, false);
        // Both title and message are parsed as HTML, so resource strings may carry markup.
        caixa_mensagem.titulo.setText(Html.fromHtml(titulo));
        // matches("") is true only for the empty string, which hides the message view; a null
        // message would throw NullPointerException here.
        if (mensagem.matches("")) {
            caixa_mensagem.mensagem.setVisibility(View.GONE);
        } else {
            caixa_mensagem.mensagem.setText(Html.fromHtml(mensagem));
        }

        caixa_mensagem.btn1.setText(context.getResources().getString(R.string.fechar));
        caixa_mensagem.btn2.setVisibility(View.GONE);

        caixa_mensagem.btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // acao 0 reopens the activation dialog with the stored key without dismissing this
                // message; 1 closes and returns to the initial page; any other value, such as the
                // -1 used by Valida_chave, only closes.
                switch (acao) {
                    case 0:
                        Ativar_usuário(email, louvemosApplication.Chave(), false);
                        break;

                    case 1:
                        caixa_mensagem.caixa.dismiss();
                        IntentUtils.openInitialPage(context, true);
                        break;

                    default:
                        caixa_mensagem.caixa.dismiss();
                        break;
                }
            }
        });
        caixa_mensagem.caixa.show();
    }

    // Exibe opção para sobrescrever música já salva na lista
    public void Musica_ja_adicionada_na_lista (final boolean veio_da_lista) {
        // Asks whether to replace a song already in the list.
        final View_dialog caixa_mensagem = new View_dialog(this.context,false,false);

        caixa_mensagem.titulo.setText(context.getResources().getString(R.string.musica_ja_adicionada_na_lista));
        caixa_mensagem.mensagem.setText(context.getResources().getString(R.string.deseja_substituir));

        caixa_mensagem.btn1.setText(context.getResources().getString(R.string.sim));
        caixa_mensagem.btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From the list screen the user is first asked about the song's settings; from
                // elsewhere the song is written right away with overwrite set to true.
                if (veio_da_lista) {
                    caixa_mensagem.caixa.dismiss();
                    Salva_musica_na_lista_config_padrao();
                } else {
                    // The dialog is passed in so Adicionar_musica_na_lista can dismiss it only
                    // after the local insert succeeds.
                    Adicionar_musica_na_lista(caixa_mensagem,true);
                }
            }
        });

        caixa_mensagem.btn2.setOnClickListener(new Click_fechar(caixa_mensagem.caixa));

        caixa_mensagem.caixa.show();
    }

    // Pergunta sobre a exibição da nova dica
    private void Nova_dica () {
        // Asks the database for the tip matching the current date and time; only a positive id
        // counts as a new tip, so 0 or less shows nothing.
        int id_nova_dica = db_geral.Dica_do_dia(DateUtils.currentDateAndTime(false));
        if (id_nova_dica > 0) {
            // The online sync runs only if the local tip update succeeded, but the prompt below is
            // shown either way.
            if (db_geral.Atualiza_dica(false, id_nova_dica)) {
                // Sincronia dados - Atualiza a dica do dia na base de dados online
                new WebserverSincronizar(context).Sincronizar_dica(id_nova_dica);
            } 

            final View_dialog caixa_mensagem = new View_dialog(this.context, false, false);
            caixa_mensagem.titulo.setText(context.getResources().getString(R.string.nova_dica_disponivel));
            caixa_mensagem.mensagem.setText(context.getResources().getString(R.string.deseja_exibir_nova_dica));

            caixa_mensagem.btn1.setText(context.getResources().getString(R.string.sim));
            caixa_mensagem.btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    caixa_mensagem.caixa.dismiss();
                    Intent dicas = new Intent(context, ViewWebviewPadraoActivity.class);
                    // Unlike the contact and settings intents, this extra is the resource's text,
                    // not its int id, so the receiving screen must read a String.
                    dicas.putExtra(context.getResources().getString(R.string.param_tipo), context.getResources().getString(R.string.submenu_dicas));
                    IntentUtils.openActivity(context, dicas, false);
                }
            });

            caixa_mensagem.btn2.setText(context.getResources().getString(R.string.nao));
            caixa_mensagem.btn2.setOnClickListener(new Click_fechar(caixa_mensagem.caixa));

            caixa_mensagem.caixa.show();
        }
    }

    // Pergunta sobre a exibição das configurações ao executar o app pela primeira vez
    public void Primeira_execucao() {
        // The "firstrun" flag lives in a private preferences file and defaults to true when
        // absent, so a fresh install or cleared data counts as a first run.
        final SharedPreferences prefs = context.getSharedPreferences("com.dratebex.louvemosfinal", Context.MODE_PRIVATE);
        if (prefs.getBoolean("firstrun", true)) {
            // Exibe configurações
            final View_dialog caixa_mensagem = new View_dialog(this.context, false, false);
            caixa_mensagem.titulo.setText(context.getResources().getString(R.string.bem_vindo));
            caixa_mensagem.btn1.setText(context.getResources().getString(R.string.sim));
            caixa_mensagem.btn2.setText(context.getResources().getString(R.string.nao));

            caixa_mensagem.mensagem.setText(Html.fromHtml(context.getResources().getString(R.string.primeira_execucao)));

            caixa_mensagem.btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    caixa_mensagem.caixa.dismiss();
                    Intent configuracoes = new Intent(context, ExibeOpcoesActivity.class);
                    // Passes the int resource id of the settings submenu, matching how
                    // ExibeOpcoesActivity is opened from the contact flows.
                    configuracoes.putExtra(context.getResources().getString(R.string.param_tipo),R.string.submenu_configuracoes);
                    IntentUtils.openActivity(context, configuracoes, false);
                }
            });

            caixa_mensagem.btn2.setOnClickListener(new Click_fechar (caixa_mensagem.caixa));

            // The flag is cleared before the dialog shows and whatever the answer, so the welcome
            // prompt appears at most once until preferences are cleared.
            prefs.edit().putBoolean("firstrun", false).apply();
            caixa_mensagem.caixa.show();
        } else {
            // The new-tip check runs only on later launches; on the first run the welcome dialog
            // replaces it.
            Nova_dica();
        }
    }

    // Remove dados do smartphone
    private void Remover_dados(String titulo, String mensagem) {
        // Confirmation before wiping data, reached from the third button of Sincronizar_dados.
        final View_dialog caixa_mensagem = new View_dialog(this.context, false, false);
        caixa_mensagem.titulo.setText(titulo);
        caixa_mensagem.mensagem.setText(mensagem);

        caixa_mensagem.btn1.setText(context.getResources().getString(R.string.remover_dados));
        caixa_mensagem.btn2.setText(context.getResources().getString(R.string.cancelar));
        caixa_mensagem.btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal is delegated to WebserverRemover; without a connection only a toast is
                // shown. The dialog closes in both cases.
                if (NetworkUtils.hasConnection(context,true)) {
                    new WebserverRemover(context).Remover_dados();
                } else {
                    ScreenUtils.showToast(context,context.getResources().getString(R.string.necessario_conexao));
                }
                caixa_mensagem.caixa.dismiss();
            }
        });
        caixa_mensagem.btn2.setOnClickListener(new Click_fechar (caixa_mensagem.caixa));

        caixa_mensagem.caixa.show();
    }

    // Exibe opção para remover dados assim que a chave de acesso for removida
    public void Remover_dados_ao_remover_chave () {
        final View_dialog caixa_mensagem = new View_dialog(this.context,false,false);
        caixa_mensagem.titulo.setText(context.getResources().getString(R.string.usuario_removido_com_sucesso));
        caixa_mensagem.mensagem.setText(context.getResources().getString(R.string.remover_listas_e_musicas));

        caixa_mensagem.btn1.setText(context.getResources().getString(R.string.sim));
        caixa_mensagem.btn2.setText(context.getResources().getString(R.string.nao));

        caixa_mensagem.btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // New DAO instances are created here; the local db_lista hides the field of the
                // same name.
                DaoLista db_lista = new DaoLista(context);
                DaoMusicas db_musicas = new DaoMusicas(context);
                // && short-circuits: if the list removal returns false, the song removal is not
                // attempted and the failure toast is shown.
                String mensagem = db_lista.Remover_lista(-1) && db_musicas.Remover_musica_adicionada(0) ? 
                        context.getResources().getString(R.string.dados_removidos) : 
                        context.getResources().getString(R.string.falha_ao_remover_dados);
                ScreenUtils.showToast(context,mensagem);
                caixa_mensagem.caixa.dismiss();
            }
        });

        caixa_mensagem.btn2.setOnClickListener(new Click_fechar (caixa_mensagem.caixa));

        caixa_mensagem.caixa.show();
    }

    // Remove a chave de acesso do usuário
    public void Remover_usuario () {
        final View_dialog caixa_mensagem = new View_dialog(this.context,false,false);
        caixa_mensagem.titulo.setText(context.getResources().getString(R.string.remover_usuario));
        caixa_mensagem.mensagem.setText(context.getResources().getString(R.string.texto_remover_usuario));

        caixa_mensagem.btn1.setText(context.getResources().getString(R.string.sim));
        caixa_mensagem.btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first; the outcome of the online key removal is handled by
                // Webserver.
                caixa_mensagem.caixa.dismiss();
                // Remove chave de acesso online
                new Webserver(context).Remove_chave();
            }
        });

        caixa_mensagem.btn2.setText(context.getResources().getString(R.string.nao));
        caixa_mensagem.btn2.setOnClickListener(new Click_fechar (caixa_mensagem.caixa));

        caixa_mensagem.caixa.show();
    }

    // Pergunta sobre a restauração dos dados
    public void Restaurar_dados (boolean resultado, final boolean tela_inicial) {
        // Shown after a user is validated; resultado decides whether restoring is offered.
        final View_dialog caixa_mensagem = new View_dialog(this.context,false,false);
        caixa_mensagem.titulo.setText(context.getResources().getString(R.string.usuario_validado));

        // With resultado true, btn1 restores and btn2 declines; with false, btn1 and the message
        // are hidden and btn2 only closes.
        if (resultado) {
            caixa_mensagem.btn2.setText(context.getResources().getString(R.string.nao_restaurar_dados));
            caixa_mensagem.btn1.setText(context.getResources().getString(R.string.restaurar_dados));
            caixa_mensagem.btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    caixa_mensagem.caixa.dismiss();
                    // Restaura dados usuario
                    new WebserverRestaurar(context, tela_inicial).Restaurar_dados();
                }
            });
            caixa_mensagem.mensagem.setText(Html.fromHtml(context.getResources().getString(R.string.texto_usuario_validado)));
        } else {
            caixa_mensagem.btn1.setVisibility(View.GONE);
            caixa_mensagem.btn2.setText(context.getResources().getString(R.string.fechar));
            caixa_mensagem.mensagem.setVisibility(View.GONE);
        }
        // Shared by both cases: closes and, only when started from the initial screen, goes to the
        // initial page.
        caixa_mensagem.btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                caixa_mensagem.caixa.dismiss();
                if (tela_inicial) {
                    IntentUtils.openInitialPage(context, true);
                }
            }
        });

        caixa_mensagem.caixa.show();
    }

    // Exibe a opção de salvar música na lista de músicas com os dados de configuração padrão que consta nas propriedades de cada música
    public void Salva_musica_na_lista_config_padrao () {
        // Reassigns the same application object set in the constructor.
        louvemosApplication = (LouvemosApplication) context.getApplicationContext();
        final View_dialog caixa_mensagem = new View_dialog(context, false, false);
        caixa_mensagem.mensagem.setVisibility(View.GONE);
        caixa_mensagem.titulo.setText(context.getResources().getString(R.string.gostaria_de_alterar_configuracao_musica));

        caixa_mensagem.btn1.setText(context.getResources().getString(R.string.salvar_sem_alterar));
        caixa_mensagem.btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves with the song's default settings and overwrite set to true; the dialog
                // closes only if the local insert works.
                Adicionar_musica_na_lista(caixa_mensagem,true);
            }
        });

        caixa_mensagem.btn2.setText(context.getResources().getString(R.string.alterar));
        caixa_mensagem.btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent lista = new Intent(context, AddMusicaListaActivity.class);
                // Requires musica_em_aberto to be non-null; it passes the list id so
                // AddMusicaListaActivity can edit settings for that list before saving.
                lista.putExtra(context.getResources().getString(R.string.campo_id_lista), louvemosApplication.musica_em_aberto.id_lista);
                IntentUtils.openActivity(context, lista, false);
                caixa_mensagem.caixa.dismiss();
            }
        });

        caixa_mensagem.caixa.show();
    }

    // Exibe opções para sincronizar musicas salvas no app, restaurar as salvas na base de dados online ou remover musicas salvas no smartphone
    public void Sincronizar_dados () {
        // Four-button sync menu; btn1 and btn2 leave the menu open while their work runs, btn3
        // opens a second confirmation on top, btn4 closes.
        final View_dialog caixa_mensagem = new View_dialog(context, false, true);
        caixa_mensagem.titulo.setText(context.getResources().getString(R.string.sincronizar));
        caixa_mensagem.mensagem.setText(Html.fromHtml(context.getResources().getString(R.string.texto_sincronizar)));

        caixa_mensagem.btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.hasConnection(context,true)) {
                    // Full two-way sync is delegated to WebserverSincronizar; only connectivity is
                    // checked here.
                    new WebserverSincronizar(context).Sincronizar_tudo();
                } else {
                    ScreenUtils.showToast(context, context.getResources().getString(R.string.necessario_conexao));
                }
            }
        });

        caixa_mensagem.btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.hasConnection(context,true)) {
                    // false tells the restore flow it did not start from the initial screen.
                    new WebserverRestaurar(context, false).Restaurar_dados();
                } else {
                    ScreenUtils.showToast(context, context.getResources().getString(R.string.necessario_conexao));
                }
            }
        });

        caixa_mensagem.btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Remover_dados(context.getResources().getString(R.string.deseja_limpar_todos_dados),
                        context.getResources().getString(R.string.texto_limpar_dados));
            }
        });

        caixa_mensagem.btn4.setOnClickListener(new Click_fechar (caixa_mensagem.caixa));

        caixa_mensagem.btn1.setText(context.getResources().getString(R.string.sincronizar));
        caixa_mensagem.btn2.setText(context.getResources().getString(R.string.restaurar_dados));
        caixa_mensagem.btn3.setText(context.getResources().getString(R.string.remover_dados));
        caixa_mensagem.btn4.setText(context.getResources().getString(R.string.cancelar));

        caixa_mensagem.btn3.setVisibility(View.VISIBLE);
        caixa_mensagem.btn4.setVisibility(View.VISIBLE);

        // Each button gets weight 1.0 so all four share the parent LinearLayout's space equally;
        // these params assume the buttons sit in a LinearLayout.
        caixa_mensagem.btn1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
        caixa_mensagem.btn2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
        caixa_mensagem.btn3.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
        caixa_mensagem.btn4.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));

        caixa_mensagem.caixa.show();
    }

    // Valida chave de acesso
    private void Valida_chave (final boolean vincula_chave, final View_dialog_ativa_usuario caixa_ativacao, final String chave, final String email, boolean tela_inicial) {
        // Valida chave de acesso
        if (!StringUtils.isValidEmail(caixa_ativacao.editText_email.getText().toString())) {
            // Email format is checked first, before the empty-field check, and reads the typed
            // email rather than the parameter.
            String titulo = context.getResources().getString(R.string.email_invalido);
            String mensagem = context.getResources().getString(R.string.insira_email_valido);
            // acao -1 makes the error message only close itself, leaving the activation dialog
            // open for correction.
            Mensagem(titulo,mensagem,email,-1);
        } else if (caixa_ativacao.editText_email.getText().toString().matches("") ||
                caixa_ativacao.editText_chave.getText().toString().matches("") ||
                (caixa_ativacao.editText_nome.getText().toString().matches("") && caixa_ativacao.editText_nome.getVisibility() == View.VISIBLE)) {
            // The name field counts as required only while visible, which Vincula_usuario sets; in
            // Ativar_usuário it is ignored.
            String titulo = context.getResources().getString(R.string.dados_incompletos);
            String mensagem = context.getResources().getString(R.string.necessario_todos_os_campos);
            Mensagem(titulo,mensagem,email,-1);
        } else {
            // Without a connection only a toast is shown and the dialog stays open.
            if (NetworkUtils.hasConnection(context,false)) {
                try {
                    // Linking sends name, lower-cased email, the typed key and the original chave
                    // parameter; plain validation sends the email as typed with the key
                    // lower-cased. Both get the dialog so the webserver side can act on it.
                    if (vincula_chave) {
                        new Webserver(context).Vincular_chave(caixa_ativacao.editText_nome.getText().toString(), caixa_ativacao.editText_email.getText().toString().toLowerCase(Locale.getDefault()), caixa_ativacao.editText_chave.getText().toString(), chave, tela_inicial,caixa_ativacao.caixa);
                    } else {
                        new Webserver(context).ValidaUsuario(caixa_ativacao.editText_email.getText().toString(), caixa_ativacao.editText_chave.getText().toString().toLowerCase(Locale.getDefault()), tela_inicial, caixa_ativacao.caixa);
                    }
                } catch (Exception e) {
                    // Exceptions thrown while starting the calls are only logged; the dialog stays
                    // open with no message.
                    e.printStackTrace();
                }
            } else {
                ScreenUtils.showToast(context, context.getResources().getString(R.string.necessario_conexao));
            }
        }
    }

    // Solicita vinculação do usuário com uma chave já existente
    public void Vincula_usuario (final String nome, final String email, final String chave, final boolean tela_inicial) {
        // Variant of the activation form that links a new user to an existing key.
        final View_dialog_ativa_usuario caixa_ativacao = new View_dialog_ativa_usuario(this.context);
        caixa_ativacao.checkBox.setVisibility(View.VISIBLE);
        caixa_ativacao.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking fills the key field with the provided key and unchecking clears it; the
                // check drawable is switched by hand to match.
                caixa_ativacao.editText_chave.setText(isChecked ? chave : "");
                caixa_ativacao.checkBox.setButtonDrawable(isChecked ?
                        android.R.drawable.checkbox_on_background :
                        android.R.drawable.checkbox_off_background);
            }
        });

        // The licence-link button is hidden because this form is for a key that already exists.
        caixa_ativacao.btn2.setVisibility(View.GONE);
        caixa_ativacao.titulo.setText(context.getResources().getString(R.string.vincular_chave));
        caixa_ativacao.mensagem.setText(context.getResources().getString(R.string.texto_vincula_usuario));
        // Making the name field visible is what makes Valida_chave require a name.
        caixa_ativacao.editText_nome.setVisibility(View.VISIBLE);
        caixa_ativacao.editText_nome.setText(nome);
        caixa_ativacao.editText_email.setText(email);

        caixa_ativacao.btn1.setText(context.getResources().getString(R.string.vincular_usuario));
        caixa_ativacao.btn3.setText(context.getResources().getString(R.string.cancelar));

        caixa_ativacao.btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // vincula_chave true routes validation to Vincular_chave instead of ValidaUsuario.
                Valida_chave(true,caixa_ativacao,chave,email,tela_inicial);
            }
        });

        caixa_ativacao.btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling falls back to the plain activation dialog, prefilled with the key
                // stored in the application object.
                caixa_ativacao.caixa.dismiss();
                Ativar_usuário(email, louvemosApplication.Chave(), tela_inicial);
            }
        });
        caixa_ativacao.caixa.show();
    }

    // Exibe mensagem no momento de acessar a opção Videos/TV
    public void caixaVideos () {
        // btn1 opens the video song list and then closes this dialog; btn2 only closes.
        final View_dialog caixa_mensagem = new View_dialog(context, false, false);
        caixa_mensagem.titulo.setText(context.getResources().getString(R.string.video_indisponivel));
        caixa_mensagem.mensagem.setText(context.getResources().getString(R.string.video_indisponivel_mensagem));
        caixa_mensagem.btn1.setText(context.getResources().getString(R.string.sim));
        caixa_mensagem.btn2.setText(context.getResources().getString(R.string.nao));
        caixa_mensagem.btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent musicas = new Intent(context, MusicasComVideos.class);
                IntentUtils.openActivity(context, musicas, false);
                caixa_mensagem.caixa.dismiss();
            }
        });
        caixa_mensagem.btn2.setOnClickListener(new Click_fechar(caixa_mensagem.caixa));
        caixa_mensagem.caixa.show();
    }

    /**
     * Reusable listener whose only effect is dismissing the dialog it was built with.
     */
    private class Click_fechar implements View.OnClickListener {
        private Dialog dialogo;

        public Click_fechar (Dialog dialogo){
            this.dialogo = dialogo;
        }

        @Override
        public void onClick(View v) {
            dialogo.dismiss();
        }
    }

    /**
     * Listener that opens a stored link; link is a lookup key passed to DaoGeral.Carrega_link, not
     * the address itself.
     */
    private class Click_link implements View.OnClickListener {
        private Dialog dialogo;
        private String link;
        private boolean fecha_caixa;


        public Click_link (String link, Dialog dialogo, boolean fecha_caixa) {
            this.link = link;
            this.dialogo = dialogo;
            this.fecha_caixa = fecha_caixa;
        }

        @Override
        public void onClick(View v) {
            IntentUtils.openLink(context,db_geral.Carrega_link(link));
            // The dialog closes only when fecha_caixa is true; every use in this class passes
            // false, so those dialogs stay open after the link opens.
            if (fecha_caixa) dialogo.dismiss();
        }
    };
}
