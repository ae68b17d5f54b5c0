/*
 * Checks the web server for content updates and the app version, writes any returned table rows
 * into the local database, and then either reports the outcome or, on the startup path, moves on
 * to the license check. Verifica_att loads the server link and starts the Atualizacao_verificar
 * task. That task sends the last update date, applies each non-empty table array through the DAOs
 * and rebuilds the application's cached lists. The task's fields carry the outcome from the
 * background thread to onPostExecute, which may open the new-version dialog and stamps the update
 * date. Abre_dialogo_att and Verifica_licenca end the startup flow by going to the store, the
 * activation dialog, the server license check or the home screen.
 */
package com.dratebex.louvemosfinal.repository;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;

import com.dratebex.louvemosfinal.R;
import com.dratebex.louvemosfinal.database.DaoAtualizacao;
import com.dratebex.louvemosfinal.database.DaoGeral;
import com.dratebex.louvemosfinal.ui.activity.HomeActivity;
import com.dratebex.louvemosfinal.ui.activity.SplashActivity;
import com.dratebex.louvemosfinal.utils.CaixaDialogo;
import com.dratebex.louvemosfinal.utils.Classes;
import com.dratebex.louvemosfinal.utils.DateUtils;
import com.dratebex.louvemosfinal.utils.IntentUtils;
import com.dratebex.louvemosfinal.utils.LouvemosApplication;
import com.dratebex.louvemosfinal.utils.NetworkUtils;
import com.dratebex.louvemosfinal.utils.ScreenUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebserverAtualizar {

    private Context context;
    private Json js;
    private String url;
    /**
     * Handles the update tables, the last update date and the stored app version.
     */
    private DaoAtualizacao db_att;
    /**
     * Supplies the server link and the stored key, and writes the partner titles table.
     */
    private DaoGeral db_geral;
    /**
     * Decides where results go: true sends them to the version dialog or license check, false to a
     * toast. Only a startup call with a connection sets it, and nothing resets it, so later calls
     * on the same instance also take the startup route.
     */
    private boolean tela_inicial;
    private LouvemosApplication louvemosApplication;

    /**
     * The application context must be a LouvemosApplication or the cast fails. On the startup path
     * the context must also be a SplashActivity, because Abre_dialogo_att casts it to finish the
     * screen.
     */
    public WebserverAtualizar(Context context) {
        this.tela_inicial = false;
        this.js = new Json();
        this.context = context;
        this.louvemosApplication = (LouvemosApplication) context.getApplicationContext();
        this.db_att = new DaoAtualizacao(context);
        this.db_geral = new DaoGeral(context);
    }

    public void Verifica_att(boolean tela_inicial) {

        // The link is reloaded on every call, using the link_webserver resource string as its key,
        // so a link changed in the database takes effect on the next check.
        url = db_geral.Carrega_link(context.getResources().getString(R.string.link_webserver));

        // At startup a missing connection must not block the app, so it goes straight to the
        // license check. A manual check without a connection only shows a toast.
        if(tela_inicial){
            if (NetworkUtils.hasConnection(context, false)) {
                this.tela_inicial = true;
                // AsyncTask.execute must be called on the main thread; onPreExecute runs there
                // before the background work starts.
                new Atualizacao_verificar().execute();
            } else
                Verifica_licenca();

        } else {
            if (NetworkUtils.hasConnection(context, false))
                new Atualizacao_verificar().execute();
            else
                ScreenUtils.showToast(context, context.getResources().getString(R.string.necessario_conexao));
        }

    }

    /**
     * Tarefa assincrona, para verificar status da atualizacao.
     **/
    private class Atualizacao_verificar extends AsyncTask<String, String, String> {

        private ProgressDialog pDialog;

        /**
         * Set when the request returns nothing or the reply cannot be fully read; it chooses the
         * failure route and stops the update date from being stamped.
         */
        private Boolean falha_json = false;
        /**
         * Used only by the manual check to choose between the success and the "no update" toast.
         */
        private Boolean tem_att = false;
        /**
         * Stays 0 when the version was never read, which onPostExecute treats as "no new version".
         */
        private int versao = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (pDialog == null) {
                pDialog = new ProgressDialog(context);
                pDialog.setMessage(context.getResources().getString(R.string.procurando_por_atualizacao));
                pDialog.setIndeterminate(false);
                // Being cancelable lets the user back out of a slow request; the listener turns
                // that into a task cancel.
                pDialog.setCancelable(true);
                pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        // After cancel(true), AsyncTask calls onCancelled instead of
                        // onPostExecute, so neither the version dialog nor the date stamp happens.
                        cancel(true);
                    }
                });
                pDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... params) {

            // A task cancelled before it starts sends no request.
            if (!isCancelled()) {

                // The connection is checked again on the background thread. If it is gone, no
                // request is made and the fields keep their defaults: falha_json false, tem_att
                // false, versao 0.
                if (NetworkUtils.hasConnection(context, false)) {
                    // lista de parâmetros
                    Map<String, String> parametros = new HashMap<String, String>();
                    parametros.put(context.getResources().getString(R.string.param_restaurar), "atualizacao");
                    parametros.put(context.getResources().getString(R.string.campo_plataforma), context.getResources().getString(R.string.param_android));
                    // Sends the stored date of the last fully read reply; onPostExecute replaces
                    // it with the current date after a successful read.
                    parametros.put(context.getResources().getString(R.string.param_data_att), db_att.Data_ultima_atualizacao());
                    // pegando objeto JSON através do método HTTP.
                    JSONObject json = js.makeHttpRequest(url, "POST", parametros);

                    if (json == null) {
                        falha_json = true;
                    } else {

                        // Any missing table key throws JSONException and skips every later table
                        // and the version read, while tables already written before the throw stay
                        // updated; the reply then counts as failed, so the date is not advanced.
                        try {
                            //Verifica se há atualizacao
                            if (json.getJSONArray(context.getResources().getString(R.string.tabela_acordes)).length() > 0 ||
                                    json.getJSONArray(context.getResources().getString(R.string.tabela_audio_musica)).length() > 0 ||
                                    json.getJSONArray(context.getResources().getString(R.string.tabela_dicas_musico)).length() > 0 ||
                                    json.getJSONArray(context.getResources().getString(R.string.tabela_trofeu)).length() > 0 ||
                                    json.getJSONArray(context.getResources().getString(R.string.tabela_link)).length() > 0 ||
                                    json.getJSONArray(context.getResources().getString(R.string.tabela_cds)).length() > 0 ||
                                    json.getJSONArray(context.getResources().getString(R.string.tabela_musicas_louvemos)).length() > 0 ||
                                    json.getJSONArray(context.getResources().getString(R.string.tabela_categoria)).length() > 0 ||
                                    json.getJSONArray(context.getResources().getString(R.string.tabela_sub_categoria)).length() > 0 ||
                                    json.getJSONArray(context.getResources().getString(R.string.tabela_artista)).length() > 0 ||
                                    json.getJSONArray(context.getResources().getString(R.string.tabela_videos)).length() > 0 ||
                                    json.getJSONArray(context.getResources().getString(R.string.tabela_titulo_parceiros)).length() > 0 ) {
                                // Any one non-empty array among these twelve is enough. For
                                // example, a reply whose videos array has 3 rows and all others
                                // empty gives tem_att true.
                                tem_att = true;
                            }

                            //######################################### Atualiza a tabela  acordes ############################################################
                            if (json.getJSONArray(context.getResources().getString(R.string.tabela_acordes)).length() > 0){
                                // Each table is written only when its array has rows, so an empty
                                // array leaves that local table as it is.
                                db_att.Atualiza_acordes(json.getJSONArray(context.getResources().getString(R.string.tabela_acordes)));
                            }

                            //######################################### Atualiza a tabela  audio musicas ############################################################
                            if (json.getJSONArray(context.getResources().getString(R.string.tabela_audio_musica)).length() > 0){
                                db_att.Atualiza_audio(json.getJSONArray(context.getResources().getString(R.string.tabela_audio_musica)));
                            }

                            //######################################### Atualiza a tabela  dicas ############################################################
                            if (json.getJSONArray(context.getResources().getString(R.string.tabela_dicas_musico)).length() > 0){
                                db_att.Atualiza_dicas(json.getJSONArray(context.getResources().getString(R.string.tabela_dicas_musico)));
                            }

                            //######################################### Atualiza a tabela  trofeu ############################################################
                            if (json.getJSONArray(context.getResources().getString(R.string.tabela_trofeu)).length() > 0){
                                db_att.Atualiza_trofeu(json.getJSONArray(context.getResources().getString(R.string.tabela_trofeu)));
                            }

                            //######################################### Atualiza a tabela  link ############################################################
                            if (json.getJSONArray(context.getResources().getString(R.string.tabela_link)).length() > 0){
                                db_att.Atualiza_links(json.getJSONArray(context.getResources().getString(R.string.tabela_link)));
                            }

                            //######################################### Atualiza a tabela  cds ############################################################
                            if (json.getJSONArray(context.getResources().getString(R.string.tabela_cds)).length() > 0){
                                db_att.Atualiza_cds(json.getJSONArray(context.getResources().getString(R.string.tabela_cds)));
                                // After the database write, the application's cached CD list is
                                // rebuilt so that screens reading from the application see the new
                                // rows.
                                louvemosApplication.Atualiza_lista_cds();
                            }

                            //######################################### Atualiza a tabela  musicas louvemos ############################################################
                            if (json.getJSONArray(context.getResources().getString(R.string.tabela_musicas_louvemos)).length() > 0){
                                db_att.Atualiza_musica(json.getJSONArray(context.getResources().getString(R.string.tabela_musicas_louvemos)));
                                louvemosApplication.Atualiza_lista_musicas_louvemos();
                            }

                            //######################################### Atualiza a tabela  categorias ############################################################
                            if (json.getJSONArray(context.getResources().getString(R.string.tabela_categoria)).length() > 0){
                                db_att.Atualiza_categorias(json.getJSONArray(context.getResources().getString(R.string.tabela_categoria)));
                            }

                            //######################################### Atualiza a tabela  subcategoria ############################################################
                            if (json.getJSONArray(context.getResources().getString(R.string.tabela_sub_categoria)).length() > 0){
                                db_att.Atualiza_Subcategorias(json.getJSONArray(context.getResources().getString(R.string.tabela_sub_categoria)));
                                louvemosApplication.Atualiza_subcategorias();
                            }

                            //######################################### Atualiza a tabela  artistas ############################################################
                            if (json.getJSONArray(context.getResources().getString(R.string.tabela_artista)).length() > 0){
                                db_att.Atualiza_artistas(json.getJSONArray(context.getResources().getString(R.string.tabela_artista)));
                                louvemosApplication.Atualiza_lista_artista();
                                // An artist update rebuilds both the artist list and the Louvemos
                                // song list. The song list is also rebuilt after a song-table
                                // update.
                                louvemosApplication.Atualiza_lista_musicas_louvemos();
                            }

                            //######################################### Atualiza a tabela  videos ############################################################
                            if (json.getJSONArray(context.getResources().getString(R.string.tabela_videos)).length() > 0){
                                db_att.Atualiza_videos(json.getJSONArray(context.getResources().getString(R.string.tabela_videos)));
                            }

                            //######################################### Atualiza a tabela  titulo parceiros ############################################################
                            if (json.getJSONArray(context.getResources().getString(R.string.tabela_titulo_parceiros)).length() > 0){
                                // Partner titles are written through db_geral, not db_att, and
                                // then the application's cached titles are refreshed.
                                db_geral.Atualiza_titulo_parceiros(json.getJSONArray(context.getResources().getString(R.string.tabela_titulo_parceiros)));
                                louvemosApplication.Atualiza_titulos();
                            }

                            //######################################### Atualiza a tabela  Sobre App ############################################################
                            if (json.getJSONArray(context.getResources().getString(R.string.tabela_sobre_app)).length() > 0){
                                // This array is read with getJSONArray like the others, so a reply
                                // without this key also throws and is counted as failed.
                                db_att.Atualiza_sobre_app(json.getJSONArray(context.getResources().getString(R.string.tabela_sobre_app)));
                            }

                            // Versao informada pelo servidor
                            versao = json.getInt(context.getResources().getString(R.string.campo_versao));

                        } catch (JSONException e) {
                            e.printStackTrace();
                            falha_json = true;
                        }

                    }
                }
            }

            // The outcome travels to onPostExecute through the task's fields, not through the
            // return value.
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // When a startup check is cancelled, the app still goes on to the license check. A
            // cancelled manual check shows an alert and closes the dialog.
            if(tela_inicial)
                Verifica_licenca();
            else {
                ScreenUtils.showAlertMessage(context, context.getResources().getString(R.string.atualizacao_cancelada), null);
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                    pDialog = null;
                }
            }
        }

        /**
         * Atualiza o display após a tarefa ser completada.
         **/
        @Override
        protected void onPostExecute(String args) {
            // The progress dialog is closed before any follow-up dialog or toast is shown.
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
                pDialog = null;
            }

            // On the startup path a failed reply does not stop the app; it goes to the license
            // check just as an up-to-date reply does. The manual path shows a toast: the failure
            // message first, then success when tem_att is set, otherwise "no update".
            if(tela_inicial) {
                if(falha_json)
                    Verifica_licenca();
                else {
                    // A version of 0 from the server skips the update prompt, and startup moves
                    // on to the license check.
                    if(versao > 0 && versao != db_att.Versao())
                        Abre_dialogo_att();
                    else
                        Verifica_licenca();
                }
            }
            else
                ScreenUtils.showToast(context, falha_json ? context.getResources().getString(R.string.falha_ao_conectar_servidor) : tem_att ? context.getResources().getString(R.string.atualizacao_sucesso) : context.getResources().getString(R.string.atualizacao_indisponivel));

            // The last update date is stamped only when the whole reply was read (even if it found
            // nothing), so the next request sends this time as its starting point.
            if (!falha_json)
                db_att.Atualiza_ultima_data_atualizacao(DateUtils.currentDateAndTime(true));
        }
    }

    /**
     * Shows a dialog with two buttons that lets the user open the store page or postpone the
     * update and continue startup.
     */
    private void Abre_dialogo_att(){
        final Classes.View_dialog dialog = new Classes.View_dialog(context, false, false);
        dialog.titulo.setText(context.getResources().getString(R.string.nova_versao_disponivel));
        dialog.mensagem.setText(context.getResources().getString(R.string.mensagem_versao_disponivel));
        dialog.btn1.setText(context.getResources().getString(R.string.ir_para_google_play));
        dialog.btn2.setText(context.getResources().getString(R.string.atualizar_depois));

        dialog.btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String packageName = context.getPackageName();
                try {
                    // The market scheme opens the installed store app. If no activity handles it,
                    // ActivityNotFoundException falls back to the store's web page for the same
                    // package name.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+ packageName)));
                } catch (ActivityNotFoundException anfe) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }
                // After sending the user to the store, the splash screen is closed; the cast
                // throws if the context is not a SplashActivity.
                dialog.caixa.dismiss();
                ((SplashActivity) context).finish();
            }
        });

        dialog.btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.caixa.dismiss();
                // Choosing "later" continues startup exactly as if no new version existed.
                Verifica_licenca();
            }
        });

        dialog.caixa.show();
    }

    /**
     * Verifica se usuário já ativou a licença para cotinuar acessando o app.
     **/
    private void Verifica_licenca() {
        // String.matches tests the whole string as a regex, so only a key exactly equal to "0"
        // opens the activation dialog.
        if(db_geral.Carrega_chave().matches("0"))
            (new CaixaDialogo(context)).Ativar_usuário("", "", true);
        else {

            // With a stored key, an online device has its license checked by Webserver. An offline
            // device goes straight to the home screen.
            if (NetworkUtils.hasConnection(context, false))
                (new Webserver(context)).VerificaLicencaAtiva(true);
            else {
                Intent intent = new Intent(context, HomeActivity.class);
                IntentUtils.openActivity(context, intent, true);
            }
        }
    }
}
