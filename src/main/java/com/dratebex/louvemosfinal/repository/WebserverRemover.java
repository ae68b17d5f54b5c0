/*
 * Sends removal requests to the web server for all user data, a note, a list, a song, or a song
 * within a list, and reports with a toast whether the server confirmed each one. Each public
 * method stores a type code, a title and a fresh parameter map in shared fields. When a connection
 * exists, it then starts a Remover task, which captures the map as it is created. The task shows a
 * progress dialog with the title and posts the map to the server link. It then picks its toast
 * from the failure flag, the type code and the server's confirmation.
 */
package com.dratebex.louvemosfinal.repository;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.dratebex.louvemosfinal.R;
import com.dratebex.louvemosfinal.database.DaoGeral;
import com.dratebex.louvemosfinal.utils.Classes;
import com.dratebex.louvemosfinal.utils.NetworkUtils;
import com.dratebex.louvemosfinal.utils.ScreenUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebserverRemover {

    private Json js;
    private Context context;
    /**
     * versao holds the value from Carrega_chave and is sent as the campo_chave parameter. It is
     * read once in the constructor, so a key stored later is not seen by this instance.
     */
    private String versao, url, titulo;
    private Map<String, String> param;
    /**
     * Points to the dialog of the most recently started task; Remove_musica uses it to close a
     * dialog that is still open.
     */
    private ProgressDialog progress_dialog;
    /**
     * Read by onPostExecute to choose which pair of confirmed and unconfirmed toasts to show.
     */
    private int tipo; //0 = dados, 1 = anotacao, 2 = musica , 3 = lista

    public WebserverRemover(Context context) {
        this.js = new Json();
        this.context = context;
        DaoGeral db_geral = new DaoGeral(context);
        this.versao = db_geral.Carrega_chave();
        this.url = db_geral.Carrega_link(context.getResources().getString(R.string.link_webserver));
        this.param = new HashMap<String, String>();
    }

    public void Remover_dados(){
        tipo = 0; // remover dados de acordo com sua versao
        // Each request gets a fresh map, so keys from an earlier call are not sent again and a
        // request still running keeps its own.
        param = new HashMap<String, String>();
        param.put(context.getResources().getString(R.string.campo_chave), versao);
        param.put(context.getResources().getString(R.string.param_remover), context.getResources().getString(R.string.param_remove_tudo));
        titulo = context.getResources().getString(R.string.removendo_dados);
        // Without a connection nothing is sent, and the removal is not retried later by this
        // class.
        if(NetworkUtils.hasConnection(context, true)) new Remover().execute();
    }

    public void Remove_anotacao(Classes.Anotacao anotacao){
        tipo = 1; //remove anotacao
        param = new HashMap<String, String>();
        param.put(context.getResources().getString(R.string.campo_chave), versao);
        param.put(context.getResources().getString(R.string.param_remover), context.getResources().getString(R.string.param_anotacao));
        param.put(context.getResources().getString(R.string.campo_id_musica), String.valueOf(anotacao.id_musica));
        param.put(context.getResources().getString(R.string.campo_id_lista), String.valueOf(anotacao.id_lista));
        titulo = context.getResources().getString(R.string.removendo_anotacao);
        if(NetworkUtils.hasConnection(context, true)) new Remover().execute();
    }

    public void Remover_lista(int id_lista){
        param = new HashMap<String, String>();
        tipo = 3; //removendo uma lista
        param.put(context.getResources().getString(R.string.campo_chave), versao);
        param.put(context.getResources().getString(R.string.param_remover), context.getResources().getString(R.string.param_listas));
        param.put(context.getResources().getString(R.string.campo_id_lista), String.valueOf(id_lista));
        titulo = context.getResources().getString(R.string.removendo_lista);
        if(NetworkUtils.hasConnection(context, true)) new Remover().execute();
    }

    public void Remove_musica(int _id_musica){
        tipo = 2; //removendo um musica
        param = new HashMap<String, String>();
        param.put(context.getResources().getString(R.string.campo_chave), versao);
        param.put(context.getResources().getString(R.string.param_remover), context.getResources().getString(R.string.param_musicas));
        param.put(context.getResources().getString(R.string.campo_id_musica), String.valueOf(_id_musica));
        titulo = context.getResources().getString(R.string.removendo_musica);
        if(NetworkUtils.hasConnection(context, true)) {
            // A dialog left open by an earlier request is closed first. That task still holds its
            // own dialogo, which then reports isShowing false, so its onPostExecute skips the
            // dismiss.
            if(progress_dialog != null && progress_dialog.isShowing()) progress_dialog.dismiss();
            new Remover().execute();
        }
    }

    public void Remover_uma_musica_da_lista(int _id_musica, int _id_lista){
        // Uses the same type code as Remove_musica, so removing a song from a list shows the same
        // song toasts.
        tipo = 2;
        param = new HashMap<String, String>();
        param.put(context.getResources().getString(R.string.campo_chave), versao);
        param.put(context.getResources().getString(R.string.param_remover), context.getResources().getString(R.string.param_musicas_da_lista));
        param.put(context.getResources().getString(R.string.campo_id_musica), String.valueOf(_id_musica));
        param.put(context.getResources().getString(R.string.campo_id_lista), String.valueOf(_id_lista));
        titulo = context.getResources().getString(R.string.removendo_musica);
        if(NetworkUtils.hasConnection(context, true)) new Remover().execute();
    }

    /* Remover dados & remover anotacoes */
    private class Remover extends AsyncTask<String, String, String> {
        // Each request keeps its own parameters, dialog and result.
        private final Map<String, String> dados = param;
        /**
         * Each task keeps its own dialog reference, so it closes its own dialog even after
         * progress_dialog has moved on to a newer task.
         */
        private ProgressDialog dialogo;
        private boolean removeu;
        private boolean falha_json = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Both references point to the new dialog: the shared one so later calls can reach it,
            // and the task's own one for onPostExecute.
            progress_dialog = dialogo = new ProgressDialog(context);
            progress_dialog.setMessage(titulo);
            progress_dialog.setIndeterminate(false);
            progress_dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // A null reply means the request failed, which leads to the connection-failure toast
            // instead of a removal message.
            JSONObject json = js.makeHttpRequest(url, "POST", dados);
            if (json != null) {
                try {
                    // The server reply counts as a confirmed removal only when "val" equals 1; a
                    // missing key leaves removeu false.
                    removeu = (json.getInt("val") == 1);
                } catch (JSONException e) {
                    // A reply that cannot be parsed leaves falha_json false and removeu false, so
                    // the user sees the "removed but not synchronized" message for the type, not
                    // the connection failure.
                    e.printStackTrace();
                }
            } else falha_json = true;

            return null;
        }

        @Override
        protected void onPostExecute(String args) {
            if (dialogo.isShowing()) dialogo.dismiss();

            if (falha_json)
                ScreenUtils.showToast(context, context.getResources().getString(R.string.falha_ao_conectar_servidor));
            else {

                // The type codes map to the toasts as follows: 0 all data, 1 note, 2 song, 3 list.
                // Each code shows the synchronized message when removeu is true and the
                // not-synchronized message otherwise.
                if (tipo == 0) //removeu dados
                    ScreenUtils.showToast(context, removeu ? context.getResources().getString(R.string.dados_removidos_e_sincronizados) : context.getResources().getString(R.string.dados_removidos_e_nao_sincronizados));
                else if (tipo == 1) // removeu anotacao
                    ScreenUtils.showToast(context, removeu ? context.getResources().getString(R.string.anotacao_removida_e_sincronizada) : context.getResources().getString(R.string.anotacao_removida_e_nao_sincronizada));
                else if (tipo == 2) //removeu musica
                    ScreenUtils.showToast(context, removeu ? context.getResources().getString(R.string.musica_removida_e_sincronizada) : context.getResources().getString(R.string.musica_removida_e_nao_sincronizada));
                else if (tipo == 3) //removeu uma lista
                    ScreenUtils.showToast(context, removeu ? context.getResources().getString(R.string.lista_removida_e_sincronizada) : context.getResources().getString(R.string.lista_removida_e_nao_sincronizada));
            }
        }
    }
}
