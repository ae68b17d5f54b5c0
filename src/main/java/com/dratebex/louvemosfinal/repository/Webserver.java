/*
 * Runs the app's license and account requests against a web service and handles each reply on
 * screen and in the local database. Each public method records a request kind in tipo, fills the
 * shared param map and starts an Acesso_webserver task if a connection exists. The task posts
 * param to link through Json and stores the reply's fields on this instance. It then acts on tipo
 * in onPostExecute. Request methods and the task share the same fields, so one request should
 * finish before another starts on the same instance.
 */
package com.dratebex.louvemosfinal.repository;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.dratebex.louvemosfinal.R;
import com.dratebex.louvemosfinal.database.DaoGeral;
import com.dratebex.louvemosfinal.utils.AppUtils;
import com.dratebex.louvemosfinal.utils.CaixaDialogo;
import com.dratebex.louvemosfinal.utils.DeviceUtils;
import com.dratebex.louvemosfinal.utils.IntentUtils;
import com.dratebex.louvemosfinal.utils.LouvemosApplication;
import com.dratebex.louvemosfinal.utils.NetworkUtils;
import com.dratebex.louvemosfinal.utils.ScreenUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Webserver {
    private Context context;
    private String chave, email, usuario, titulo_dialogo, link, mensagem;
    /**
     * verifica_chave holds the reply's "val" code. tipo holds the request kind: 0 validate, 1
     * link, 2 remove, 3 e-mail, 4 license check.
     */
    private int verifica_chave, tipo;
    private ProgressDialog progress_dialog;
    private Acesso_webserver async;
    /**
     * falha_json is set when no reply object could be built. exibe_progresso decides whether a
     * progress dialog is shown. Only Email and VerificaLicencaAtiva set it, so their value carries
     * over to later requests on this instance.
     */
    private Boolean tela_inicial, falha_json, restaura_dados, exibe_progresso;
    private CaixaDialogo caixa;
    private DaoGeral db_geral;
    private Map<String, String> param;
    private Dialog dialogo;
    private LouvemosApplication louvemosApplication;

    /**
     * Loads the stored key, the support e-mail link and the service address from DaoGeral, so
     * Email and Remove_chave can run without a prior validation call.
     */
    public Webserver(Context context) {
        this.context = context;
        louvemosApplication = (LouvemosApplication) this.context.getApplicationContext();
        async = new Acesso_webserver();
        caixa = new CaixaDialogo(this.context);
        db_geral = new DaoGeral(this.context);
        chave = db_geral.Carrega_chave();
        email = db_geral.Carrega_link(context.getResources().getString(R.string.link_email_atendimento));
        falha_json = false;
        exibe_progresso = true;
        param = new HashMap<>();
        link = db_geral.Carrega_link(context.getResources().getString(R.string.link_webserver));
    }

    /**
     * Validates a key and e-mail pair. dialogo must be non-null, because a reply code of 1 or 2
     * dismisses it.
     */
    public void ValidaUsuario(String email, String chave, boolean tela_inicial, Dialog dialogo) {
        this.tela_inicial = tela_inicial;
        this.dialogo = dialogo;
        this.tipo = 0;
        this.chave = chave;
        this.email = email;
        titulo_dialogo = context.getResources().getString(R.string.validando_usuario);

        param.clear();
        param.put(context.getResources().getString(R.string.campo_chave), chave);
        param.put(context.getResources().getString(R.string.campo_email), email);
        param.put(context.getResources().getString(R.string.param_geral), "valida_usuario");
        param.put(context.getResources().getString(R.string.param_id_aparelho), DeviceUtils.deviceID(context));
        param.put(context.getResources().getString(R.string.campo_versao), AppUtils.versionName(context));
        param.put(context.getResources().getString(R.string.param_versao_os), Build.VERSION.RELEASE);
        param.put("nova_versao", "1");

        if (NetworkUtils.hasConnection(context, false)) {
            // Reuses the single task made in the constructor and does not start it while it is
            // running. The other methods create a new task for each call.
            if (async.getStatus() != AsyncTask.Status.RUNNING)
                async.execute();
        } else {
            ScreenUtils.showToast(context, context.getResources().getString(R.string.necessario_conexao));
        }
    }

    /**
     * Sends a message to the address held in email. That is the support link from the constructor
     * unless ValidaUsuario or Vincular_chave replaced it. With exibe_progresso false, nothing is
     * shown once the reply arrives.
     */
    public void Email(String titulo, String mensagem, boolean exibe_progresso) {
        tipo = 3;
        this.exibe_progresso = exibe_progresso;
        titulo_dialogo = context.getResources().getString(R.string.enviando_email);

        param.clear();
        param.put(context.getResources().getString(R.string.campo_titulo), titulo);
        param.put(context.getResources().getString(R.string.param_assunto), mensagem);
        param.put(context.getResources().getString(R.string.campo_email), email);
        // The general parameter carries the e-mail field name itself as the action value.
        param.put(context.getResources().getString(R.string.param_geral), context.getResources().getString(R.string.campo_email));

        if (NetworkUtils.hasConnection(context, false)) {
            new Acesso_webserver().execute();
        } else
            ScreenUtils.showToast(context, context.getResources().getString(R.string.necessario_conexao));
    }

    /**
     * Asks the service to release the stored key. It sends the e-mail from the application's
     * loaded configuration rather than the email field.
     */
    public void Remove_chave() {
        tipo = 2;
        titulo_dialogo = context.getResources().getString(R.string.removendo_usuario);

        param.clear();
        param.put(context.getResources().getString(R.string.campo_chave), chave);
        param.put(context.getResources().getString(R.string.campo_email), louvemosApplication.configuracao_app.email);
        param.put(context.getResources().getString(R.string.campo_versao), AppUtils.versionName(context));
        param.put(context.getResources().getString(R.string.param_geral), "remove_licenca");
        param.put(context.getResources().getString(R.string.param_versao_os), Build.VERSION.RELEASE);

        if (NetworkUtils.hasConnection(context, true)) {
            new Acesso_webserver().execute();
        } else
            ScreenUtils.showToast(context, context.getResources().getString(R.string.necessario_conexao));
    }

    /**
     * Checks whether the stored key is still active, without a progress dialog. tela_inicial is
     * stored, but case 4 passes true to its follow-up dialogs regardless.
     */
    public void VerificaLicencaAtiva(boolean tela_inicial) {
        this.tela_inicial = tela_inicial;
        exibe_progresso = false;
        tipo = 4;

        param.clear();
        param.put(context.getResources().getString(R.string.campo_chave), chave);
        param.put(context.getResources().getString(R.string.param_id_aparelho), DeviceUtils.deviceID(context));
        param.put(context.getResources().getString(R.string.campo_email), louvemosApplication.configuracao_app.email);
        param.put(context.getResources().getString(R.string.param_geral), "verifica_licenca");
        param.put(context.getResources().getString(R.string.campo_versao), AppUtils.versionName(context));
        param.put(context.getResources().getString(R.string.param_versao_os), Build.VERSION.RELEASE);
        param.put("nova_versao", "1");
        ScreenUtils.showLog("TESTE", DeviceUtils.deviceID(context), 0);
        if (NetworkUtils.hasConnection(context, false))
            new Acesso_webserver().execute();
        else
            ScreenUtils.showToast(context, context.getResources().getString(R.string.necessario_conexao));
    }

    /**
     * Links a key to a user account. usuario, email and chave are kept so onPostExecute can save
     * them when the service accepts. dialogo must be non-null.
     */
    public void Vincular_chave(String usuario, String email, String senha, String chave,
                               boolean tela_inicial, Dialog dialogo) {
        tipo = 1;
        this.dialogo = dialogo;
        this.tela_inicial = tela_inicial;
        this.usuario = usuario;
        this.email = email;
        this.chave = chave;
        titulo_dialogo = context.getResources().getString(R.string.vinculando_usuario);

        param.clear();
        param.put(context.getResources().getString(R.string.campo_chave), chave);
        param.put(context.getResources().getString(R.string.campo_email), email);
        param.put(context.getResources().getString(R.string.param_usuario), usuario);
        param.put(context.getResources().getString(R.string.param_senha), senha);
        param.put(context.getResources().getString(R.string.param_geral), "vincula_usuario");
        param.put(context.getResources().getString(R.string.param_id_aparelho), DeviceUtils.deviceID(context));
        param.put(context.getResources().getString(R.string.campo_versao), AppUtils.versionName(context));
        param.put(context.getResources().getString(R.string.param_versao_os), Build.VERSION.RELEASE);

        if (NetworkUtils.hasConnection(context, false)) {
            new Acesso_webserver().execute();
        } else
            ScreenUtils.showToast(context, context.getResources().getString(R.string.necessario_conexao));

    }

    /**
     * Runs one request. The progress dialog and the result handling run on the UI thread, and the
     * HTTP call runs in doInBackground. The return value is unused, and all results travel through
     * the outer fields.
     */
    private class Acesso_webserver extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is cancelable, so the user can close it while the request continues.
            if (exibe_progresso) {
                progress_dialog = new ProgressDialog(context);
                progress_dialog.setMessage(titulo_dialogo);
                progress_dialog.setIndeterminate(false);
                progress_dialog.setCancelable(true);
                progress_dialog.show();
            }
        }

        @Override
        protected String doInBackground(String... args) {

            Json json = new Json();
            // Blocks this background thread until Json returns. Null means there was no reply or
            // the reply was not a JSON object.
            JSONObject json_local = json.makeHttpRequest(link, "POST", param);

            if (json_local != null) {
                try {
                    // Every reply must carry "val". Without it, a JSONException skips the
                    // remaining reads and verifica_chave keeps its previous value.
                    verifica_chave = json_local.getInt("val");
                    // Only a successful validation (tipo 0, val 1) returns account data. These
                    // values overwrite the fields, so onPostExecute saves what the service sent. A
                    // sinc above 0 sets restaura_dados; for example, sinc 3 gives true.
                    if (tipo == 0) {
                        if (verifica_chave == 1) {
                            restaura_dados = (json_local.getInt("sinc") > 0);
                            usuario = json_local.getString(context.getResources().getString(R.string.param_usuario));
                            chave = json_local.getString(context.getResources().getString(R.string.campo_chave));
                            email = json_local.getString(context.getResources().getString(R.string.campo_email));
                        }
                    }
                    // The message is read for every request kind. A reply without it leaves
                    // mensagem from an earlier request.
                    mensagem = json_local.getString(context.getResources().getString(R.string.campo_mensagem));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                falha_json = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // Dismisses only if the dialog was created and is still showing, since the user may
            // have cancelled it.
            if (exibe_progresso)
                if (progress_dialog != null && progress_dialog.isShowing())
                    progress_dialog.dismiss();
            if (!falha_json) {
                switch (tipo) {
                    case 0: //Verificação de chave na tela principal
                        if (verifica_chave == 0)
                            caixa.Mensagem(mensagem, context.getResources().getString(R.string.texto_chave_invalida), "", -1);
                        else if (verifica_chave == 1) {
                            dialogo.dismiss();
                            // Saving needs all three values from the reply. If any is null,
                            // nothing is saved and no message is shown.
                            if (chave != null && email != null && usuario != null) {
                                if (db_geral.Atualiza_usuario(chave, email, usuario)) {
                                    // Reloads the application configuration so later requests read
                                    // the new e-mail and name.
                                    louvemosApplication.Carrega_configuracao_app();
                                    caixa.Restaurar_dados(restaura_dados, tela_inicial);
                                } else {
                                    caixa.Mensagem(context.getResources().getString(R.string.erro_ao_salvar_dados), "", "", -1);
                                }
                            }
                        } else if (verifica_chave == 2) {
                            // Code 2 moves to the linking dialog, prefilled with the e-mail and
                            // key just validated.
                            dialogo.dismiss();
                            caixa.Vincula_usuario("", email, chave, tela_inicial);
                        } else
                            caixa.Mensagem(mensagem, context.getResources().getString(R.string.texto_chave_ativa_outro_aparelho), "", -1);
                        break;
                    case 1: //Vincula chave ao usuário
                        if (verifica_chave == 1) {
                            if (db_geral.Atualiza_usuario(chave, email, usuario)) {
                                dialogo.dismiss();
                                caixa.Mensagem(context.getResources().getString(R.string.usuario_cadastrado_com_sucesso), "", "", tela_inicial ? 1 : -1);
                                louvemosApplication.Carrega_configuracao_app();
                            } else
                                caixa.Mensagem(context.getResources().getString(R.string.erro_ao_salvar_dados), "", "", 0);

                        } else
                            caixa.Mensagem(mensagem, "", "", 1);
                        break;
                    case 2: //Remove chave
                        if (verifica_chave == 1) {
                            // Resets the stored user to key "0" with a blank e-mail and name, then
                            // removes the local data.
                            if (db_geral.Atualiza_usuario("0", " ", " ")) {
                                louvemosApplication.Carrega_configuracao_app();
                                caixa.Remover_dados_ao_remover_chave();
                            } else
                                caixa.Mensagem(context.getResources().getString(R.string.falha_ao_remover_usuario), context.getResources().getString(R.string.texto_falha_remover_usuario), "", -1);
                        } else
                            caixa.Mensagem(context.getResources().getString(R.string.falha_ao_remover_usuario), context.getResources().getString(R.string.texto_falha_remover_usuario), "", -1);
                        break;
                    case 3: //Envia e-mail
                        // When the progress dialog is on, the result is toasted and the activity
                        // closes, so context must be an Activity here. Silent sends do nothing
                        // after the reply.
                        if (exibe_progresso) {
                            ScreenUtils.showToast(context, verifica_chave == 1 ? context.getResources().getString(R.string.email_enviado_com_sucesso) : context.getResources().getString(R.string.falha_ao_enviar_email));
                            Activity activity = (Activity) context;
                            activity.finish();
                            activity.overridePendingTransition(R.anim.right_in, R.anim.right_out);
                        }
                        break;
                    case 4: //Verifica licença ativa
                        // Code 0 opens the linking dialog and code 2 opens the activation dialog,
                        // and both clear the stored user. Any other code continues to the initial
                        // page.
                        if (verifica_chave == 0) {
                            caixa.Vincula_usuario(louvemosApplication.configuracao_app.nome, louvemosApplication.configuracao_app.email, chave, true);
                            db_geral.Atualiza_usuario("0", "", "");
                        } else if (verifica_chave == 2) {
                            caixa.Ativar_usuário(louvemosApplication.configuracao_app.email, chave, true);
                            db_geral.Atualiza_usuario("0", "", "");
                        } else
                            IntentUtils.openInitialPage(context, true);
                        break;
                }
            } else {
                // A failed license check still opens the initial page, so the app starts even when
                // the service cannot be reached. Other request kinds only show a toast.
                if (tipo == 4) {
                    IntentUtils.openInitialPage(context, true);
                } else
                    ScreenUtils.showToast(context, context.getResources().getString(R.string.falha_ao_conectar_servidor));
            }
        }
    }
}
