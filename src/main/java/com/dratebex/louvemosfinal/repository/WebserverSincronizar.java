/*
 * Sends the app's local data to a web server as POST requests in the background and reports each
 * outcome with a toast. Each public Sincronizar_* method checks the connection, sets shared fields
 * (tipo, param, exibe_progresso and a few flags) and starts an inner Sincronizar task. That task
 * reads those fields when it runs, posts param to url, and in onPostExecute picks its toast and
 * follow-up by tipo. The Map_* helpers build the key/value bodies, and each one adds versao under
 * campo_chave plus an action value under param_sincronizar. Sincronizar_tudo loads records from
 * the DAOs and starts Sincroniza_tudo, which posts them one by one and adds up the server's val
 * replies.
 */
package com.dratebex.louvemosfinal.repository;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.dratebex.louvemosfinal.R;
import com.dratebex.louvemosfinal.database.DaoGeral;
import com.dratebex.louvemosfinal.database.DaoLista;
import com.dratebex.louvemosfinal.database.DaoMusicas;
import com.dratebex.louvemosfinal.utils.Classes;
import com.dratebex.louvemosfinal.utils.LouvemosApplication;
import com.dratebex.louvemosfinal.utils.MusicUtils;
import com.dratebex.louvemosfinal.utils.NetworkUtils;
import com.dratebex.louvemosfinal.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Faz o envio dos dados para o servidor usando AsynTask
 * que executa as taferas em background enquanto mostra para o usuario.
 */
public class WebserverSincronizar {

    /**
     * Application object shared with the rest of the app: musica_em_aberto, configuracao_musica
     * and listas are read from it, and musica_em_aberto is reset after a tipo 3 or tipo 4 request
     * finishes.
     */
    private LouvemosApplication louvemosApplication;
    private Context context;
    /**
     * Shared by both inner tasks; Sincronizar_musica dismisses any dialog still showing before its
     * task creates a new one.
     */
    private ProgressDialog progress_dialog;

    /**
     * titulo is the progress dialog message; versao is read once in the constructor and sent under
     * campo_chave by every Map_* helper.
     */
    private String url, titulo, versao;
    /**
     * tipo selects the onPostExecute branch: 1 configuration, 2 list, 3 song of the open list, 4
     * created or edited song, 5 message check, 6 full sync, and -1 for silent requests that match
     * no case; tipo_salva_banco is 0 for a save and 1 for a rename; dica holds the count loaded
     * for the full sync.
     */
    private int tipo, tipo_salva_banco, dica;
    /**
     * These three lists are filled only by Sincronizar_tudo, just before Sincroniza_tudo runs, and
     * stay null until then.
     */
    private List<Classes.Listas> listas;
    private List<Classes.Musica> lista_musicas;
    private List<Classes.Anotacao> lista_anotacao;
    /**
     * exibe_progresso starts true and is changed only by Verifica_mensagem and the silent methods,
     * so the configuration, list and song methods reuse whatever value the last call left.
     */
    private Boolean exibe_progresso, fecha_activity, fecha_activity_musica;
    /**
     * Running total of the val fields returned during Sincroniza_tudo; a total above zero selects
     * the success toast.
     */
    private int contador = 0;

    private Json js = new Json();
    /**
     * Request body posted by Sincronizar; each public method builds a new one, and the task reads
     * the field when it runs, not when it is created.
     */
    private Map<String, String> param;

    private DaoGeral db_geral;
    private DaoLista db_lista;
    private DaoMusicas db_musicas;

    /**
     * Reads versao and url from DaoGeral once, so a key or link stored later is not seen by this
     * instance.
     */
    public WebserverSincronizar(Context context) {
        this.context = context;

        louvemosApplication = (LouvemosApplication) context.getApplicationContext();
        db_geral = new DaoGeral(context);
        db_lista = new DaoLista(context);
        db_musicas = new DaoMusicas(context);

        titulo = context.getResources().getString(R.string.sincronizando);
        versao = db_geral.Carrega_chave();

        exibe_progresso = true;
        param = new HashMap<String, String>();
        url = db_geral.Carrega_link(context.getResources().getString(R.string.link_webserver));
    }

    /**
     * Asks the server for new messages (tipo 5) by posting param_restaurar set to param_mensagem;
     * when the connection check fails nothing happens and no toast is shown.
     */
    public void Verifica_mensagem(boolean exibe_progresso) {
        if (NetworkUtils.hasConnection(context, false)) {
            tipo = 5;
            this.exibe_progresso = exibe_progresso;
            titulo = context.getResources().getString(R.string.procurando_novas_mensagens);
            param.clear();
            param.put(context.getResources().getString(R.string.param_restaurar)
                    , context.getResources().getString(R.string.param_mensagem));
            new Sincronizar().execute();
        }
    }

    /**
     * Posts one note silently (tipo -1, no dialog); without a connection only the toast is shown.
     */
    public void Sincronizar_anotacao(Classes.Anotacao anotacao) {
        if (NetworkUtils.hasConnection(context, true)) {
            exibe_progresso = false;
            tipo = -1;
            param.clear();
            // The map returned by Map_anotacao replaces the cleared one, so no keys from an
            // earlier request remain.
            param = Map_anotacao(anotacao);
            new Sincronizar().execute();
        } else {
            ScreenUtils.showToast(context, context.getResources().getString(R.string.necessario_conexao));
        }
    }

    /**
     * Posts the song and general settings as tipo 1; onPostExecute then finishes the calling
     * Activity, so context must be an Activity here.
     */
    public void Sincronizar_configuracao(Classes.Configuracao_musica configuracao_musica, Classes.Configuracao_geral configuracao_geral) {
        if (NetworkUtils.hasConnection(context, true)) {
            tipo = 1;
            param.clear();
            param = Map_configuracao(configuracao_musica, configuracao_geral);
            new Sincronizar().execute();
        } else {
            ScreenUtils.showToast(context, context.getResources().getString(R.string.necessario_conexao));
        }
    }

    /**
     * Sends name and email with the usuario_versao_free action; unlike the Map_* bodies this one
     * carries no campo_chave.
     */
    public void Sincronizar_nome_email_versao_gratuita(String nome, String email) {
        if (NetworkUtils.hasConnection(context, false)) {
            tipo = -1;
            exibe_progresso = false;
            param.clear();
            param.put(context.getResources().getString(R.string.campo_nome), nome);
            param.put(context.getResources().getString(R.string.campo_email), email);
            param.put(context.getResources().getString(R.string.param_sincronizar), "usuario_versao_free");
            new Sincronizar().execute();
        }
    }

    /**
     * Posts the tip total silently through Map_dica.
     */
    public void Sincronizar_dica(int total_dica) {
        if (NetworkUtils.hasConnection(context, true)) {
            tipo = -1;
            exibe_progresso = false;
            param.clear();
            param = Map_dica(total_dica);
            new Sincronizar().execute();
        } else {
            ScreenUtils.showToast(context, context.getResources().getString(R.string.necessario_conexao));
        }
    }

    /**
     * Posts one song's favorite value silently; when offline it returns without a toast.
     */
    public void Sincronizar_favoritos(Classes.Musica musica) {
        if (NetworkUtils.hasConnection(context, true)) {
            tipo = -1;
            exibe_progresso = false;
            param.clear();
            param = Map_musicas_favoritas(musica);
            new Sincronizar().execute();
        }
    }

    /**
     * Posts the id and flag of every list held in the application object, built by Map_flag_lista.
     */
    public void Sincronizar_flag_lista() {
        if (NetworkUtils.hasConnection(context, true)) {
            tipo = -1;
            exibe_progresso = false;
            param.clear();
            param = Map_flag_lista();
            new Sincronizar().execute();
        }
    }

    /**
     * Posts id, flag and edited state of every song in list id_lista, built by Map_flag_Musica.
     */
    public void Sincronizar_flag_musicas_da_lista(int id_lista) {
        if (NetworkUtils.hasConnection(context, true)) {
            tipo = -1;
            exibe_progresso = false;
            param.clear();
            param = Map_flag_Musica(id_lista);
            new Sincronizar().execute();
        }
    }

    /**
     * Posts one list as tipo 2; the toast later tells a save from a rename.
     */
    public void Sincronizar_lista(Classes.Listas listas) {
        if (NetworkUtils.hasConnection(context, true)) {
            tipo = 2;
            // Example: nome_atual "A" and novo_nome "A" give 0 (saved); nome_atual "A" and
            // novo_nome "B" give 1 (renamed).
            tipo_salva_banco = (listas.nome_atual.equals(listas.novo_nome)) ? 0 : 1;
            param.clear();
            param = Map_lista(listas);
            // Adds a literal sincroniza=listas pair next to the param_sincronizar action that
            // Map_lista already set.
            param.put("sincroniza", "listas");
            new Sincronizar().execute();
        } else {
            ScreenUtils.showToast(context, context.getResources().getString(R.string.necessario_conexao));
        }
    }

    /**
     * Posts the song currently open in the application (musica_em_aberto) together with its
     * configuracao_musica as tipo 3; fecha_activity decides whether the Activity closes
     * afterwards.
     */
    public void Sincronizar_musica_lista(boolean fecha_activity) {
        if (NetworkUtils.hasConnection(context, true)) {
            tipo = 3;
            this.fecha_activity = fecha_activity;
            param.clear();
            param = Map_Musica(louvemosApplication.musica_em_aberto, louvemosApplication.configuracao_musica);
            new Sincronizar().execute();
        } else {
            ScreenUtils.showToast(context, context.getResources().getString(R.string.necessario_conexao));
        }
    }

    public void Sincronizar_musica(Classes.Musica musica) {
        if (NetworkUtils.hasConnection(context, true)) {
            tipo = 4;
            // Example: id_musica 150000 gives true, so the Activity finishes after the reply;
            // 250000 gives false and it stays open.
            fecha_activity_musica = musica.id_musica < 200000;
            param.clear();
            param = Map_musicas_adicionadas(musica);
            // Removes a dialog left from an earlier request before onPreExecute creates a new one
            // in the same field.
            if (progress_dialog != null && progress_dialog.isShowing()) {
                progress_dialog.dismiss();
            }
            new Sincronizar().execute();
        } else {
            ScreenUtils.showToast(context, context.getResources().getString(R.string.necessario_conexao));
        }
    }

    /**
     * Loads the tip count, notes, lists and songs here on the calling thread, then starts
     * Sincroniza_tudo, which reads these fields from the background thread.
     */
    public void Sincronizar_tudo() {
        if (NetworkUtils.hasConnection(context, true)) {
            tipo = 6;
            dica = db_geral.Total_dica_ativa();
            lista_anotacao = db_musicas.Sincroniza_anotacao();
            listas = db_lista.Carregar_lista();
            lista_musicas = db_musicas.Sincronizar_musicas();
            new Sincroniza_tudo().execute();
        } else {
            ScreenUtils.showToast(context, context.getResources().getString(R.string.necessario_conexao));
        }
    }

    /**
     * Booleans go out as "1" or "0" and numbers as their decimal text; the song settings come
     * first, then the general settings.
     */
    private Map<String, String> Map_configuracao(Classes.Configuracao_musica configuracao_musica, Classes.Configuracao_geral configuracao_geral) {
        Map<String, String> param = new HashMap<>();
        param.put(context.getResources().getString(R.string.campo_acordes_visiveis), configuracao_musica.acordes_visiveis ? "1" : "0");
        param.put(context.getResources().getString(R.string.campo_contraste), configuracao_musica.contraste ? "1" : "0");
        param.put(context.getResources().getString(R.string.campo_cor_acorde), String.valueOf(configuracao_musica.cor_acorde));
        param.put(context.getResources().getString(R.string.campo_cor_fundo), String.valueOf(configuracao_musica.cor_fundo));
        param.put(context.getResources().getString(R.string.campo_cor_letra), String.valueOf(configuracao_musica.cor_letra));
        param.put(context.getResources().getString(R.string.campo_id_lista), String.valueOf(configuracao_musica.id_lista));
        param.put(context.getResources().getString(R.string.campo_id_musica), String.valueOf(configuracao_musica.id_musica));
        param.put(context.getResources().getString(R.string.campo_remover_espaco), configuracao_musica.remover_espaco ? "1" : "0");
        param.put(context.getResources().getString(R.string.campo_repetir_refrao), configuracao_musica.repetir_refrao ? "1" : "0");
        param.put(context.getResources().getString(R.string.campo_rolagem), String.valueOf(configuracao_musica.rolagem));
        param.put(context.getResources().getString(R.string.campo_rolagem_automatica), configuracao_musica.rolagem_automatica ? "1" : "0");
        param.put(context.getResources().getString(R.string.campo_sublinhado), configuracao_musica.sublinhado ? "1" : "0");
        param.put(context.getResources().getString(R.string.campo_tamanho_fonte), String.valueOf(configuracao_musica.tamanho_fonte));

        /*Configuracao geral*/
        param.put(context.getResources().getString(R.string.campo_busca_automatica), configuracao_geral.busca_automatica ? "1" : "0");
        param.put(context.getResources().getString(R.string.campo_carrega_artista), configuracao_geral.carregar_artista ? "1" : "0");
        param.put(context.getResources().getString(R.string.campo_carrega_musica), configuracao_geral.carregar_musica ? "1" : "0");
        param.put(context.getResources().getString(R.string.campo_fonte), String.valueOf(configuracao_geral.fonte));
        param.put(context.getResources().getString(R.string.campo_modelo_fonte), configuracao_geral.modelo_fonte ? "1" : "0");
        param.put(context.getResources().getString(R.string.campo_modelo_rolagem), configuracao_geral.modelo_rolagem ? "1" : "0");
        param.put(context.getResources().getString(R.string.campo_iniciar_na_pagina), String.valueOf(configuracao_geral.iniciar_na_pagina));
        // buscar_por is joined with "-", e.g. the elements "a" and "b" become "a-b".
        param.put(context.getResources().getString(R.string.campo_buscar_por), TextUtils.join("-", configuracao_geral.buscar_por));
        param.put(context.getResources().getString(R.string.campo_simplificar_busca), configuracao_geral.busca_simplificada ? "1" : "0");

        param.put(context.getResources().getString(R.string.campo_chave), versao);
        param.put(context.getResources().getString(R.string.param_sincronizar), context.getResources().getString(R.string.param_configuracao_nova));
        return param;
    }

    /**
     * Body for one note: the text, key, song id and list id, with the param_anotacao action.
     */
    private Map<String, String> Map_anotacao(Classes.Anotacao anotacao) {
        Map<String, String> param = new HashMap<>();
        param.put(context.getResources().getString(R.string.campo_anotacao), anotacao.anotacao);
        param.put(context.getResources().getString(R.string.campo_chave), versao);
        param.put(context.getResources().getString(R.string.campo_id_musica), String.valueOf(anotacao.id_musica));
        param.put(context.getResources().getString(R.string.campo_id_lista), String.valueOf(anotacao.id_lista));
        param.put(context.getResources().getString(R.string.param_sincronizar), context.getResources().getString(R.string.param_anotacao));
        return param;
    }

    /**
     * Body holding the tip total as text, e.g. 3 becomes "3".
     */
    private Map<String, String> Map_dica(int total) {
        Map<String, String> param = new HashMap<>();
        param.put(context.getResources().getString(R.string.campo_chave), versao);
        param.put(context.getResources().getString(R.string.param_total_dicas), String.valueOf(total));
        param.put(context.getResources().getString(R.string.param_sincronizar), context.getResources().getString(R.string.param_dica));
        return param;
    }

    /**
     * Sends nome_atual, so a rename posts the current name held in the object rather than
     * novo_nome.
     */
    private Map<String, String> Map_lista(Classes.Listas lista) {
        Map<String, String> param = new HashMap<String, String>();
        param.put(context.getResources().getString(R.string.campo_chave), versao);  //A versao da instalacao
        param.put(context.getResources().getString(R.string.campo_nome), lista.nome_atual);
        param.put(context.getResources().getString(R.string.campo_id_lista), String.valueOf(lista.id_lista));
        param.put(context.getResources().getString(R.string.campo_flag), String.valueOf(lista.flag));
        param.put(context.getResources().getString(R.string.param_sincronizar), context.getResources().getString(R.string.param_listas));
        return param;
    }

    /**
     * Builds two parallel "-" joined strings from the application's lists, where position i of
     * each belongs to the same list.
     */
    private Map<String, String> Map_flag_lista() {
        Map<String, String> param = new HashMap<String, String>();
        List<String> lista_id_lista = new ArrayList<String>();
        List<String> lista_flag = new ArrayList<String>();
        for (Classes.Listas lista : louvemosApplication.listas) {
            lista_id_lista.add(String.valueOf(lista.id_lista));
            lista_flag.add(String.valueOf(lista.flag));
        }
        // Example: lists with ids 3 and 7 and flags 1 and 0 give flag "1-0" and id_lista "3-7"; an
        // empty list gives two empty strings.
        param.put(context.getResources().getString(R.string.campo_flag), TextUtils.join("-", lista_flag));
        param.put(context.getResources().getString(R.string.campo_id_lista), TextUtils.join("-", lista_id_lista));
        param.put(context.getResources().getString(R.string.campo_chave), versao);
        param.put(context.getResources().getString(R.string.param_sincronizar), context.getResources().getString(R.string.param_atualiza_flag_lista));
        return param;
    }

    /**
     * Loads the songs of list id_lista from DaoLista and sends three parallel "-" joined strings
     * (flag, id, edited) in the same song order.
     */
    private Map<String, String> Map_flag_Musica(int id_lista) {
        Map<String, String> param = new HashMap<String, String>();
        List<String> lista_id_musica = new ArrayList<String>();
        List<String> lista_flag = new ArrayList<String>();
        List<String> lista_editada = new ArrayList<String>();
        List<Classes.Musica> musicas = db_lista.Carrega_musicas_de_uma_lista(id_lista);

        for (Classes.Musica musica : musicas) {
            lista_id_musica.add(String.valueOf(musica.id_musica));
            // Edited state goes out as "1" or "0", e.g. two songs, the first edited, give "1-0".
            lista_editada.add((musica.editada) ? "1" : "0");
            lista_flag.add(String.valueOf(musica.flag));
        }
        param.put(context.getResources().getString(R.string.campo_flag), TextUtils.join("-", lista_flag));
        param.put(context.getResources().getString(R.string.campo_id_musica), TextUtils.join("-", lista_id_musica));
        param.put(context.getResources().getString(R.string.campo_editada), TextUtils.join("-", lista_editada));
        param.put(context.getResources().getString(R.string.campo_id_lista), String.valueOf(id_lista));
        param.put(context.getResources().getString(R.string.campo_chave), versao);
        param.put(context.getResources().getString(R.string.param_sincronizar), context.getResources().getString(R.string.param_atualiza_flag_musicas_da_lista));
        return param;
    }

    /**
     * Body for one song of a list; the display settings are added only when a configuration is
     * passed in.
     */
    private Map<String, String> Map_Musica(Classes.Musica musica, Classes.Configuracao_musica configuracao_musica) {
        Map<String, String> param = new HashMap<String, String>();

        if (configuracao_musica != null) {
            // Settings are included only when MusicUtils.compareMusicConfig returns true for this
            // configuration and the one loaded with Carrega_configuracao_musica(0, 0); otherwise
            // only the song fields below are sent.
            if (MusicUtils.compareMusicConfig(configuracao_musica, db_geral.Carrega_configuracao_musica(0, 0))) {
                param.put(context.getResources().getString(R.string.campo_acordes_visiveis), configuracao_musica.acordes_visiveis ? "1" : "0");
                param.put(context.getResources().getString(R.string.campo_contraste), configuracao_musica.contraste ? "1" : "0");
                param.put(context.getResources().getString(R.string.campo_cor_acorde), String.valueOf(configuracao_musica.cor_acorde));
                param.put(context.getResources().getString(R.string.campo_cor_letra), String.valueOf(configuracao_musica.cor_letra));
                param.put(context.getResources().getString(R.string.campo_cor_fundo), String.valueOf(configuracao_musica.cor_fundo));
                param.put(context.getResources().getString(R.string.campo_remover_espaco), configuracao_musica.remover_espaco ? "1" : "0");
                param.put(context.getResources().getString(R.string.campo_repetir_refrao), configuracao_musica.repetir_refrao ? "1" : "0");
                param.put(context.getResources().getString(R.string.campo_rolagem), String.valueOf(configuracao_musica.rolagem));
                param.put(context.getResources().getString(R.string.campo_rolagem_automatica), configuracao_musica.rolagem_automatica ? "1" : "0");
                param.put(context.getResources().getString(R.string.campo_sublinhado), configuracao_musica.sublinhado ? "1" : "0");
                param.put(context.getResources().getString(R.string.campo_tamanho_fonte), String.valueOf(configuracao_musica.tamanho_fonte));
            }
        }

        // These song fields are always sent, even when configuracao_musica is null as in the full
        // sync.
        param.put(context.getResources().getString(R.string.campo_editada), musica.editada ? "1" : "0");
        param.put(context.getResources().getString(R.string.campo_flag), String.valueOf(musica.flag));
        param.put(context.getResources().getString(R.string.campo_id_musica), String.valueOf(musica.id_musica));
        param.put(context.getResources().getString(R.string.campo_id_lista), String.valueOf(musica.id_lista));
        param.put(context.getResources().getString(R.string.campo_tom), String.valueOf(musica.tom_original));

        param.put(context.getResources().getString(R.string.campo_chave), versao);
        param.put(context.getResources().getString(R.string.param_sincronizar), context.getResources().getString(R.string.param_musicas_da_lista));
        return param;
    }

    /**
     * Body for a favorite change; here the action value is the campo_favorito string itself, not a
     * param_* resource.
     */
    private Map<String, String> Map_musicas_favoritas(Classes.Musica musica) {
        Map<String, String> param = new HashMap<String, String>();
        param.put(context.getResources().getString(R.string.campo_id_musica), String.valueOf(musica.id_musica));
        param.put(context.getResources().getString(R.string.campo_favorito), String.valueOf(musica.favorito));
        // Because this map is a HashMap, the order of the put calls does not affect the body.
        param.put(context.getResources().getString(R.string.param_sincronizar), context.getResources().getString(R.string.campo_favorito));
        param.put(context.getResources().getString(R.string.campo_chave), versao);

        return param;
    }

    /**
     * Body for a created or edited song; each array is flattened with its own separator so the
     * parts can be split again.
     */
    private Map<String, String> Map_musicas_adicionadas(Classes.Musica musica) {
        Map<String, String> param = new HashMap<String, String>();
        param.put(context.getResources().getString(R.string.campo_autor), musica.artista);
        // Categories and the montagem arrays use "-", verses and choruses use "=", and the
        // sequences use "/"; e.g. estrofe elements "x" and "y" become "x=y".
        param.put(context.getResources().getString(R.string.campo_categoria), TextUtils.join("-", musica.categoria));
        param.put(context.getResources().getString(R.string.campo_cd), musica.cd);
        param.put(context.getResources().getString(R.string.campo_chave), versao);
        param.put(context.getResources().getString(R.string.campo_estrofe), TextUtils.join("=", musica.estrofe));
        param.put(context.getResources().getString(R.string.campo_id_musica), String.valueOf(musica.id_musica));
        param.put(context.getResources().getString(R.string.campo_gratuito), String.valueOf(musica.gratuito));
        param.put(context.getResources().getString(R.string.campo_nome), musica.nome_musica);
        param.put(context.getResources().getString(R.string.campo_refrao), TextUtils.join("=", musica.refrao));
        param.put(context.getResources().getString(R.string.campo_sequencia_estrofe), TextUtils.join("/", musica.sequencia_estrofe));
        param.put(context.getResources().getString(R.string.campo_montagem_normal), TextUtils.join("-", musica.montagem_normal));
        param.put(context.getResources().getString(R.string.campo_sequencia_refrao), TextUtils.join("/", musica.sequencia_refrao));
        param.put(context.getResources().getString(R.string.campo_montagem_repeticao), TextUtils.join("-", musica.montagem_repeticao));
        param.put(context.getResources().getString(R.string.param_sincronizar), context.getResources().getString(R.string.param_musicas));
        // Both campo_titulo and campo_id_titulo carry the text of musica.titulo.
        param.put(context.getResources().getString(R.string.campo_titulo), String.valueOf(musica.titulo));
        param.put(context.getResources().getString(R.string.campo_id_titulo), String.valueOf(musica.titulo));
        param.put(context.getResources().getString(R.string.campo_tom), String.valueOf(musica.tom_original));

        return param;
    }

    /**
     * Runs one request built by the public methods; falha_json, sincronizado and mensagem belong
     * to this run, while tipo, param and the flags are read from the outer fields.
     */
    private class Sincronizar extends AsyncTask<String, String, String> {
        private Boolean falha_json = false;
        private Boolean sincronizado = false;
        private String mensagem;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is created only when exibe_progresso is true, so silent requests leave
            // progress_dialog as it was.
            if (exibe_progresso) {
                progress_dialog = new ProgressDialog(context);
                progress_dialog.setMessage(titulo);
                progress_dialog.setIndeterminate(false);
                progress_dialog.setCancelable(true);
                // Cancelling the dialog cancels the task with interruption, so onCancelled runs
                // instead of onPostExecute.
                progress_dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        Sincronizar.this.cancel(true);
                    }
                });
                progress_dialog.show();
            }
        }

        @Override
        protected String doInBackground(String... args) {
            // Posts param to url on the background thread; a null reply is treated as a connection
            // failure.
            JSONObject json = js.makeHttpRequest(url, "POST", param);

            if (json == null) {
                falha_json = true;
            } else {
                try {
                    // The message is read in its own try so a reply without "mensagem" still
                    // reaches the val or dados check below.
                    try {
                        mensagem = json.getString("mensagem");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // With org.json, getJSONArray throws when the dados key is missing instead of
                    // returning null; the outer catch then leaves sincronizado false.
                    if ((tipo == 5) && (json.getJSONArray(
                            context.getResources().getString(R.string.param_dados)) != null)) {
                        sincronizado = db_geral.Mensagem_atualizar(
                                json.getJSONArray(context.getResources().getString(R.string.param_dados)));


                    } else {
                        // For every tipo except a message check, success means the reply's val
                        // equals 1.
                        sincronizado = (json.getInt("val") == 1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The outcome is kept in the task's fields and not in the returned value, which is
            // always null.
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            ScreenUtils.showToast(context, context.getResources().getString(R.string.atualizacao_cancelada));
        }

        @Override
        protected void onPostExecute(String resultado) {
            // Dismisses the dialog only when this run created one.
            if (exibe_progresso && progress_dialog != null && progress_dialog.isShowing()) {
                progress_dialog.dismiss();
            }

            if (falha_json) {
                ScreenUtils.showToast(
                        context,
                        context.getResources().getString(R.string.falha_ao_conectar_servidor)
                );
            } else {
                // tipo -1 matches no case, so a silent request shows a toast only when the
                // connection failed.
                switch (tipo) {
                    case 1: //Quando sincroniza configuracao
                        ScreenUtils.showToast(context, (sincronizado) ? context.getResources().getString(R.string.configuracao_salva_e_sincronizada)
                                : context.getResources().getString(R.string.configuracao_salva_e_nao_sincronizada));
                        progress_dialog.dismiss();

                        // Finishes the calling screen with a slide animation; this cast requires
                        // context to be an Activity.
                        Activity activity = (Activity) context;
                        activity.finish();
                        activity.overridePendingTransition(R.anim.right_in, R.anim.right_out);
                        break;

                    case 2: // Quando sincroniza lista
                        // sincronizado picks the synced or not synced text, and tipo_salva_banco
                        // picks saved or renamed; e.g. true with 1 shows
                        // lista_renomeada_e_sincronizada.
                        ScreenUtils.showToast(context, (sincronizado)
                                ? (tipo_salva_banco == 0)
                                ? context.getResources().getString(R.string.lista_salva_e_sincronizada)
                                : context.getResources().getString(R.string.lista_renomeada_e_sincronizada)
                                : (tipo_salva_banco == 0)
                                ? context.getResources().getString(R.string.lista_salva_e_nao_sincronizada)
                                : context.getResources().getString(R.string.lista_renomeada_e_nao_sincronizada)
                        );
                        break;

                    case 3: //Quando sincroniza musica da lista
                        ScreenUtils.showToast(context, (sincronizado) ? context.getResources().getString(R.string.musica_salva_e_sincronizada)
                                : context.getResources().getString(R.string.musica_salva_e_nao_sincronizada));
                        // Clears the open song after its reply, whether or not the server accepted
                        // it.
                        louvemosApplication.musica_em_aberto = null;
                        if (fecha_activity) {
                            Activity activity3 = (Activity) context;
                            activity3.finish();
                            activity3.overridePendingTransition(R.anim.right_in, R.anim.right_out);
                        }
                        break;

                    case 4: //Quando sincroniza a criacao ou a edicacao de musica
                        ScreenUtils.showToast(context, (sincronizado) ? context.getResources().getString(R.string.musica_salva_e_sincronizada)
                                : context.getResources().getString(R.string.musica_salva_e_nao_sincronizada));
                        // Replaces the open song with an empty Musica instead of null, then closes
                        // the screen only for ids below 200000.
                        louvemosApplication.musica_em_aberto = new Classes.Musica();
                        if (fecha_activity_musica) {
                            Activity activity4 = (Activity) context;
                            activity4.finish();
                            activity4.overridePendingTransition(R.anim.right_in, R.anim.right_out);
                        }
                        break;

                    case 5:
                        // With the dialog on, the server text is shown as a toast; in silent mode
                        // the new-message button is shown when Mensagem_atualizar returned true.
                        if (exibe_progresso) {
                            ScreenUtils.showToast(context, mensagem);
                        } else {
                            // The catch keeps a missing view or a non-Activity context from
                            // breaking onPostExecute.
                            try {
                                if (sincronizado) {
                                    View float_button = ((Activity) context).findViewById(R.id.home_float_button_nova_mensagem);
                                    float_button.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                        break;
                }
            }
        }
    }

    /**
     * Faz a sincronizacao completa, músicas, anotações, lista, configurações, dicas, etc
     */
    private class Sincroniza_tudo extends AsyncTask<String, String, String> {
        /**
         * Not set by doInBackground, so the final toast is chosen from contador alone.
         */
        private Boolean falha_json = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Always shows a dialog; no cancel listener is attached, so cancelling the dialog
            // leaves the requests running.
            progress_dialog = new ProgressDialog(context);
            progress_dialog.setMessage(context.getResources().getString(R.string.sincronizando));
            progress_dialog.setIndeterminate(false);
            progress_dialog.setCancelable(true);
            progress_dialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            // Posts in a fixed order: each note, the configuration, the tip total, each list, the
            // songs of the lists, then the added songs; each reply's val is added to contador.
            if (lista_anotacao.size() > 0) {
                for (int a = 0; a < lista_anotacao.size(); a++) {
                    // The connection is checked before each note, so notes are skipped while
                    // offline instead of failing the loop.
                    if (NetworkUtils.hasConnection(context, true)) {
                        JSONObject json = js.makeHttpRequest(url, "POST", Map_anotacao(lista_anotacao.get(a)));

                        if (json != null) {
                            try {
                                contador = contador + json.getInt("val");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            //Sincroniza configuracoes
            JSONObject json = js.makeHttpRequest(url, "POST", Map_configuracao(db_geral.Carrega_configuracao_musica(0, 0), db_geral.Carrega_configuracao_geral()));

            // A null reply adds nothing, and a reply without val is logged and skipped.
            if (json != null) {
                try {
                    contador = contador + json.getInt("val");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            //Sincroniza dica
            JSONObject json_dica = js.makeHttpRequest(url, "POST", Map_dica(dica));

            if (json_dica != null) {
                try {
                    contador = contador + json_dica.getInt("val");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The songs of the lists are posted only when at least one list was loaded.
            if (listas.size() > 0) {  //Sincroniza listas
                for (int a = 0; a < listas.size(); a++) {
                    JSONObject json_l = js.makeHttpRequest(url, "POST", Map_lista(listas.get(a)));

                    if (json_l != null) {
                        try {
                            contador = contador + json_l.getInt("val");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                //Sincroniza musicas das listas
                List<Classes.Musica> lista_musicas = db_lista.Sincronizar_todas_musicas_da_lista();

                // Here lista_musicas is the local list declared just above, which hides the field
                // inside this block.
                for (int a = 0; a < lista_musicas.size(); a++) {
                    if (NetworkUtils.hasConnection(context, true)) {
                        // A null configuration makes Map_Musica send only the song fields.
                        JSONObject json_m = js.makeHttpRequest(url, "POST", Map_Musica(lista_musicas.get(a), null));

                        if (json_m != null) {
                            try {
                                contador = contador + json_m.getInt("val");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            //Sincroniza musicas adicionadas
            if (lista_musicas.size() > 0) {
                // Outside the list block, lista_musicas is again the field filled by
                // Sincronizar_tudo from db_musicas.
                for (int a = 0; a < lista_musicas.size(); a++) {
                    if (NetworkUtils.hasConnection(context, true)) {
                        JSONObject json_m = js.makeHttpRequest(url, "POST", Map_musicas_adicionadas(lista_musicas.get(a)));

                        if (json_m != null) {
                            try {
                                contador = contador + json_m.getInt("val");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            // Returns null; the outcome lives in contador.
            return null;
        }

        @Override
        protected void onPostExecute(String resultado) {
            // The dialog is always dismissed here, whatever the total.
            if (progress_dialog != null && progress_dialog.isShowing()) {
                progress_dialog.dismiss();
            }
            // Example: three replies with val 1, 0 and 1 make contador 2 and show the success
            // toast; no replies or all zeros show falha_ao_sincronizar.
            ScreenUtils.showToast(context, (falha_json)
                    ? context.getResources().getString(R.string.falha_ao_conectar_servidor)
                    : (contador > 0) ? context.getResources().getString(R.string.sincronizado_com_sucesso)
                    : context.getResources().getString(R.string.falha_ao_sincronizar));
        }
    }
}
