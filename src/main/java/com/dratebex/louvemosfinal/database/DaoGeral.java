/*
 * Gives the app's bundled SQLite database its read and write operations: app and per-song
 * settings, musician tips, messages, partner titles, categories, CDs, links and videos. Table and
 * column names come from string resources through the Context, except in Total_dica_ativa, so
 * those resources define the schema seen here. The constructor runs the helper's database creation
 * once. After that, each public method calls open() for a writable handle, runs its queries and
 * calls close() before returning, so the db field is usable only inside a call. Loaders turn
 * cursor rows into Classes objects. The JSON-driven writers upsert by first counting matching rows
 * with count(*) and then choosing insert or update.
 */
package com.dratebex.louvemosfinal.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dratebex.louvemosfinal.R;
import com.dratebex.louvemosfinal.utils.Classes;
import com.dratebex.louvemosfinal.utils.DateUtils;
import com.dratebex.louvemosfinal.utils.MusicUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DaoGeral {
    /**
     * Replaced on each open() with the helper's writable handle. It is valid only between a
     * method's open() and close(), because closing the helper also closes this handle.
     */
    private SQLiteDatabase db;
    /**
     * Used to resolve every resource-based table and column name through getResources().getString,
     * and handed to the helper at construction.
     */
    private Context context;

    /**
     * Created once in the constructor and shared by all methods; both open() and close() act
     * through it.
     */
    private ConectorBanco BancoHelper;

    public DaoGeral(Context context) {
        this.context = context;
        BancoHelper = new ConectorBanco(context);
        // Creation has to happen before any open(), so the constructor does it at once. A failure
        // here aborts construction instead of leaving a half-ready object.
        createDatabase();
    }

    private DaoGeral createDatabase() throws SQLException {
        try {
            BancoHelper.createDataBase();
        } catch (IOException mIOException) {
            // The checked IOException becomes an unchecked Error, so callers never see a DaoGeral
            // whose database could not be created.
            throw new Error("UnableToCreateDatabase");
        }
        return this;
    }

    private DaoGeral open() throws SQLException {
        try {
            // The handle from openDataBase is released by close() before getWritableDatabase runs,
            // so db always ends up holding the handle returned by getWritableDatabase.
            BancoHelper.openDataBase();
            BancoHelper.close();
            db = BancoHelper.getWritableDatabase();
        } catch (SQLException mSQLException) {
            // Any SQL failure while opening is rethrown as an Error that wraps the original
            // exception.
            throw new Error(mSQLException);
        }
        return this;
    }

    private void close() {
        // After this no cursor or db call may follow within the method, since the handle in db is
        // closed with the helper.
        BancoHelper.close();
    }

    /**
     * @param menor flag para atualizar todas as dicas com id menor ou igual ao informado
     * @param id id da dica
     * @return Sucesso
     */
    public boolean Atualiza_dica(boolean menor, int id) {
        open();

        ContentValues initialValues = new ContentValues();
        String[] whereArgs = new String[] {String.valueOf(id)};
        String data;

        boolean retorno = false;

        // Dica_do_dia finds today's tip by exact string equality on dia, so the value written here
        // must use the same format that callers pass to Dica_do_dia.
        data = DateUtils.currentDateAndTime(false);

        initialValues.put(context.getResources().getString(R.string.campo_dia), data);
        initialValues.put(context.getResources().getString(R.string.campo_ativo), "1");

        // With menor true every tip whose id is less than or equal to id is stamped; for example,
        // id 4 stamps all rows with id 4 or less, with the current date and ativo 1. With menor
        // false only the row with id 4 changes. The result is true when at least one row was
        // updated.
        if (menor) {
            retorno = db.update(context.getResources().getString(R.string.tabela_dicas_musico), initialValues, context.getResources().getString(R.string.campo_id) + "<=?", whereArgs) > 0;
        } else {
            retorno = db.update(context.getResources().getString(R.string.tabela_dicas_musico), initialValues, context.getResources().getString(R.string.campo_id) + "=?", whereArgs) > 0;
        }

        close();

        return retorno;
    }

    public Classes.Configuracao_geral Carrega_configuracao_geral() {
        open();

        Classes.Configuracao_geral configuracao = null;

        // The whole table is selected without a filter, but only the first row is read; the table
        // is treated as a single settings row.
        String sql = "SELECT * FROM " + context.getResources().getString(R.string.tabela_configuracao_app);

        Cursor cursor = db.rawQuery(sql, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                configuracao = new Classes.Configuracao_geral();
                // Flags are stored as integers and read as true only when exactly 1, so 0, 2 or
                // any other value reads as false.
                configuracao.busca_automatica = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_busca_automatica))) == 1;
                // buscar_por is stored as a dash-separated string; for example, "1-3" becomes the
                // list ["1", "3"]. Salva_configuracao_geral joins it back with "-". An empty
                // string yields a one-element list holding "".
                configuracao.buscar_por = new ArrayList<>(Arrays.asList(cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.campo_buscar_por))).split("-")));
                configuracao.busca_simplificada = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_simplificar_busca))) == 1;
                configuracao.carregar_artista = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_carrega_artista))) == 1;
                configuracao.carregar_musica = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_carrega_musica))) == 1;
                // Unlike the neighbouring fields, iniciar_na_pagina is kept as a plain int, not
                // turned into a flag.
                configuracao.iniciar_na_pagina = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_iniciar_na_pagina)));
                configuracao.modelo_fonte = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_modelo_fonte))) == 1;
                configuracao.modelo_rolagem = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_modelo_rolagem))) == 1;
                configuracao.nome = cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.campo_nome)));
                configuracao.email = cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.campo_email)));
            }
            cursor.close();
        }
        close();
        // configuracao stays null when the table has no row, and the defaults from
        // MusicUtils.appDefaultConfig() are returned in its place.
        return configuracao == null ? MusicUtils.appDefaultConfig() : configuracao;
    }

    public Classes.Configuracao_musica Carrega_configuracao_musica(int id_lista, int id_musica) {
        open();

        Classes.Configuracao_musica configuracao = null;

        // The ids are ints concatenated straight into the filter, selecting the single row for
        // this (list, song) pair.
        String sql = "SELECT * FROM " + context.getResources().getString(R.string.tabela_configuracao_musica) + " where " + context.getResources().getString(R.string.campo_id_lista) + " = " + id_lista + " and " + context.getResources().getString(R.string.campo_id_musica) + " = " + id_musica;
        Cursor cursor = db.rawQuery(sql, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                configuracao = new Classes.Configuracao_musica();
                configuracao.acordes_visiveis = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_acordes_visiveis))) == 1;
                configuracao.contraste = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_contraste))) == 1;
                configuracao.cor_acorde = cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.campo_cor_acorde)));
                configuracao.cor_fundo = cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.campo_cor_fundo)));
                configuracao.cor_letra = cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.campo_cor_letra)));
                // The ids are copied from the arguments rather than read from the row, since the
                // row was selected by them.
                configuracao.id_lista = id_lista;
                configuracao.id_musica = id_musica;
                configuracao.remover_espaco = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_remover_espaco))) == 1;
                configuracao.repetir_refrao = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_repetir_refrao))) == 1;
                configuracao.rolagem = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_rolagem)));
                configuracao.rolagem_automatica = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_rolagem_automatica))) == 1;
                configuracao.sublinhado = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_sublinhado))) == 1;
                configuracao.tamanho_fonte = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_tamanho_fonte)));
            }
            cursor.close();
        }
        close();

        // When the pair has no row, the row stored for list 0 and song 0 serves as the default.
        // The call comes after close(), so the nested call opens its own connection. The returned
        // default carries id_lista 0 and id_musica 0, not the ids that were asked for.
        return configuracao == null ? Carrega_configuracao_musica(0, 0) : configuracao;
    }

    public List<Classes.Mensagem> Carrega_mensagens() {
        open();
        List<Classes.Mensagem> mensagens = new ArrayList<>();

        // Only active messages (ativo = 1) whose plataforma is not 1 are selected, in ascending
        // ordem.
        String selectQuery = "Select * from " + context.getResources().getString(R.string.tabela_mensagens) + " where " + context.getResources().getString(R.string.campo_ativo) + " = 1 and " + context.getResources().getString(R.string.campo_plataforma) + " <> 1 order by " + context.getResources().getString(R.string.campo_ordem) + " ASC";
        Cursor cContador = db.rawQuery(selectQuery, null);
        Classes.Mensagem mensagem;
        // On an empty result moveToFirst leaves the cursor after the last row, so the loop body
        // never runs and an empty list is returned.
        cContador.moveToFirst();

        while (!cContador.isAfterLast()) {
            mensagem = new Classes.Mensagem();

            mensagem.id_mensagem = cContador.getInt(cContador.getColumnIndex(context.getResources().getString(R.string.campo_id_mensagem)));
            mensagem.titulo = cContador.getString(cContador.getColumnIndex(context.getResources().getString(R.string.campo_titulo)));
            mensagem.mensagem = cContador.getString(cContador.getColumnIndex(context.getResources().getString(R.string.campo_mensagem)));

            mensagens.add(mensagem);
            cContador.moveToNext();
        }
        cContador.close();
        close();
        return mensagens;
    }

    public List<Classes.Titulo_parceiros> Carrega_titulo() {
        open();
        List<Classes.Titulo_parceiros> titulos = new ArrayList<>();

        // Active titles are sorted by flag ascending; Atualiza_titulo_parceiros is what writes
        // both flag and ativo.
        String selectQuery = "Select * from " + context.getResources().getString(R.string.tabela_titulo_parceiros) + " where " + context.getResources().getString(R.string.campo_ativo) + " = 1 order by " + context.getResources().getString(R.string.campo_flag) + " ASC";
        Cursor cContador = db.rawQuery(selectQuery, null);
        Classes.Titulo_parceiros titulo;

        if (cContador != null) {
            cContador.moveToFirst();

            while (!cContador.isAfterLast()) {
                titulo = new Classes.Titulo_parceiros();

                titulo.id_titulo = cContador.getInt(cContador.getColumnIndex(context.getResources().getString(R.string.campo_id_titulo)));
                titulo.nome = cContador.getString(cContador.getColumnIndex(context.getResources().getString(R.string.campo_nome)));

                titulos.add(titulo);
                cContador.moveToNext();
            }
            cContador.close();
        }

        close();
        return titulos;
    }

    /**
     * @param configuracao configuração do APP
     * @param web_config Objeto que recebe a configuração da pagina
     * @return Sucesso
     */
    public boolean Salva_configuracao_geral(Classes.Configuracao_geral configuracao, JSONObject web_config) {
        open();

        boolean retorno = false;

        ContentValues initialValues = new ContentValues();

        // Both branches update only the row with id 1 and never insert, so if that row is missing
        // the method returns false.
        String[] whereArgs = new String[] {"1"};

        // A null configuracao means the values come from web_config instead. Every put happens
        // before the update, so a missing key or a wrong type throws, is caught below, and skips
        // the update, leaving retorno false.
        if (configuracao == null) {
            try {
                initialValues.put(context.getResources().getString(R.string.campo_busca_automatica), web_config.getInt(context.getResources().getString(R.string.campo_busca_automatica)));
                initialValues.put(context.getResources().getString(R.string.campo_carrega_artista), web_config.getInt(context.getResources().getString(R.string.campo_carrega_artista)));
                initialValues.put(context.getResources().getString(R.string.campo_simplificar_busca), web_config.getInt(context.getResources().getString(R.string.campo_simplificar_busca)));
                // In this branch buscar_por is read as a single int, while the object branch
                // stores the dash-joined list. modelo_fonte and modelo_rolagem are read here as
                // strings.
                initialValues.put(context.getResources().getString(R.string.campo_buscar_por), web_config.getInt(context.getResources().getString(R.string.campo_buscar_por)));
                initialValues.put(context.getResources().getString(R.string.campo_carrega_musica), web_config.getInt(context.getResources().getString(R.string.campo_carrega_musica)));
                initialValues.put(context.getResources().getString(R.string.campo_email), web_config.getString(context.getResources().getString(R.string.campo_email)));
                initialValues.put(context.getResources().getString(R.string.campo_fonte), web_config.getInt(context.getResources().getString(R.string.campo_fonte)));
                initialValues.put(context.getResources().getString(R.string.campo_modelo_fonte), web_config.getString(context.getResources().getString(R.string.campo_modelo_fonte)));
                initialValues.put(context.getResources().getString(R.string.campo_modelo_rolagem), web_config.getString(context.getResources().getString(R.string.campo_modelo_rolagem)));
                initialValues.put(context.getResources().getString(R.string.campo_nome), web_config.getString(context.getResources().getString(R.string.campo_nome)));
                initialValues.put(context.getResources().getString(R.string.campo_iniciar_na_pagina), web_config.getInt(context.getResources().getString(R.string.campo_iniciar_na_pagina)));

                retorno = db.update(context.getResources().getString(R.string.tabela_configuracao_app), initialValues, context.getResources().getString(R.string.campo_id) + "=?", whereArgs) > 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Booleans are put as Boolean values, which Android binds as 1 or 0. That matches the
            // == 1 checks in Carrega_configuracao_geral.
            initialValues.put(context.getResources().getString(R.string.campo_busca_automatica), configuracao.busca_automatica);
            // The list is joined with "-" so that Carrega_configuracao_geral can split it back;
            // for example, ["1", "3"] is stored as "1-3".
            initialValues.put(context.getResources().getString(R.string.campo_buscar_por), TextUtils.join("-", configuracao.buscar_por));
            initialValues.put(context.getResources().getString(R.string.campo_carrega_artista), configuracao.carregar_artista);
            initialValues.put(context.getResources().getString(R.string.campo_carrega_musica), configuracao.carregar_musica);
            // An empty email or name is written as a single space. matches("") is true only for
            // the empty string, so " " or "a" are stored unchanged.
            initialValues.put(context.getResources().getString(R.string.campo_email), configuracao.email.matches("") ? " " : configuracao.email);
            initialValues.put(context.getResources().getString(R.string.campo_fonte), configuracao.fonte);
            initialValues.put(context.getResources().getString(R.string.campo_iniciar_na_pagina), configuracao.iniciar_na_pagina);
            initialValues.put(context.getResources().getString(R.string.campo_modelo_fonte), configuracao.modelo_fonte);
            initialValues.put(context.getResources().getString(R.string.campo_modelo_rolagem), configuracao.modelo_rolagem);
            initialValues.put(context.getResources().getString(R.string.campo_nome), configuracao.nome.matches("") ? " " : configuracao.nome);
            initialValues.put(context.getResources().getString(R.string.campo_simplificar_busca), configuracao.busca_simplificada);

            retorno = db.update(context.getResources().getString(R.string.tabela_configuracao_app), initialValues, context.getResources().getString(R.string.campo_id) + "=?", whereArgs) > 0;
        }

        close();
        return retorno;
    }

    /**
     * @param configuracao configuração da musica em cache para ser salva no banco
     * @param listas Configuração da song books
     * @return Sucesso
     */
    public boolean Salva_configuracao_musica(Classes.Configuracao_musica configuracao, JSONArray listas) {
        open();

        Cursor cursor;
        boolean retorno = false;

        // A null configuracao means a batch read from listas; otherwise one object is saved. In
        // both branches the row is found by (id_lista, id_musica): a count of 0 leads to an insert
        // with both ids, and any other count leads to an update of the matching rows.
        if (configuracao == null) {
            try {
                // The try wraps the whole loop, so the first item with a missing key or a bad type
                // stops all later items, while rows already written stay written. retorno reflects
                // only the last item handled; for example, if the third of three inserts returns
                // -1, the result is false even though the first two succeeded. An empty array
                // returns false.
                for (int i = 0; i < listas.length(); i++) {
                    JSONObject jsonObject = listas.getJSONObject(i);
                    cursor = db.rawQuery("Select count(*) as " + context.getResources().getString(R.string.campo_total) + " from " + context.getResources().getString(R.string.tabela_configuracao_musica) + " where " + context.getResources().getString(R.string.campo_id_lista) + " = " + jsonObject.getInt(context.getResources().getString(R.string.campo_id_lista)) + " and " + context.getResources().getString(R.string.campo_id_musica) + " = " + jsonObject.getInt(context.getResources().getString(R.string.campo_id_musica)), null);

                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            ContentValues initialValues = new ContentValues();

                            initialValues.put(context.getResources().getString(R.string.campo_acordes_visiveis), jsonObject.getInt(context.getResources().getString(R.string.campo_acordes_visiveis)));
                            initialValues.put(context.getResources().getString(R.string.campo_contraste), jsonObject.getInt(context.getResources().getString(R.string.campo_contraste)));
                            initialValues.put(context.getResources().getString(R.string.campo_cor_acorde), jsonObject.getString(context.getResources().getString(R.string.campo_cor_acorde)));
                            initialValues.put(context.getResources().getString(R.string.campo_cor_fundo), jsonObject.getString(context.getResources().getString(R.string.campo_cor_fundo)));
                            initialValues.put(context.getResources().getString(R.string.campo_cor_letra), jsonObject.getString(context.getResources().getString(R.string.campo_cor_letra)));
                            initialValues.put(context.getResources().getString(R.string.campo_remover_espaco), jsonObject.getInt(context.getResources().getString(R.string.campo_remover_espaco)));
                            initialValues.put(context.getResources().getString(R.string.campo_repetir_refrao), jsonObject.getInt(context.getResources().getString(R.string.campo_repetir_refrao)));
                            initialValues.put(context.getResources().getString(R.string.campo_rolagem), jsonObject.getInt(context.getResources().getString(R.string.campo_rolagem)));
                            initialValues.put(context.getResources().getString(R.string.campo_rolagem_automatica), jsonObject.getInt(context.getResources().getString(R.string.campo_rolagem_automatica)));
                            initialValues.put(context.getResources().getString(R.string.campo_sublinhado), jsonObject.getInt(context.getResources().getString(R.string.campo_sublinhado)));
                            initialValues.put(context.getResources().getString(R.string.campo_tamanho_fonte), jsonObject.getInt(context.getResources().getString(R.string.campo_tamanho_fonte)));

                            // The key columns are added only for the insert. An update leaves
                            // id_lista and id_musica as they are and changes only the display
                            // fields.
                            if (cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_total))) == 0) {
                                initialValues.put(context.getResources().getString(R.string.campo_id_lista), jsonObject.getInt(context.getResources().getString(R.string.campo_id_lista)));
                                initialValues.put(context.getResources().getString(R.string.campo_id_musica), jsonObject.getInt(context.getResources().getString(R.string.campo_id_musica)));

                                retorno = db.insert(context.getResources().getString(R.string.tabela_configuracao_musica), null, initialValues) > 0;
                            } else {
                                String[] whereArgs = new String[] {String.valueOf(jsonObject.getInt(context.getResources().getString(R.string.campo_id_lista))), String.valueOf(jsonObject.getInt(context.getResources().getString(R.string.campo_id_musica)))};
                                retorno = db.update(context.getResources().getString(R.string.tabela_configuracao_musica), initialValues, context.getResources().getString(R.string.campo_id_lista) + "=? and " + context.getResources().getString(R.string.campo_id_musica) + " =? ", whereArgs) > 0;
                            }
                        }

                        cursor.close();
                    }
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        } else {
            cursor = db.rawQuery("Select count(*) as " + context.getResources().getString(R.string.campo_total) + " from " + context.getResources().getString(R.string.tabela_configuracao_musica) + " where " + context.getResources().getString(R.string.campo_id_lista) + " = " + configuracao.id_lista + " and " + context.getResources().getString(R.string.campo_id_musica) + " = " + configuracao.id_musica, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    ContentValues initialValues = new ContentValues();

                    // This is the same field set as the JSON branch, taken from the object.
                    // Boolean fields bind as 1 or 0 for Carrega_configuracao_musica.
                    initialValues.put(context.getResources().getString(R.string.campo_acordes_visiveis), configuracao.acordes_visiveis);
                    initialValues.put(context.getResources().getString(R.string.campo_contraste), configuracao.contraste);
                    initialValues.put(context.getResources().getString(R.string.campo_cor_acorde), configuracao.cor_acorde);
                    initialValues.put(context.getResources().getString(R.string.campo_cor_fundo), configuracao.cor_fundo);
                    initialValues.put(context.getResources().getString(R.string.campo_cor_letra), configuracao.cor_letra);
                    initialValues.put(context.getResources().getString(R.string.campo_remover_espaco), configuracao.remover_espaco);
                    initialValues.put(context.getResources().getString(R.string.campo_repetir_refrao), configuracao.repetir_refrao);
                    initialValues.put(context.getResources().getString(R.string.campo_rolagem), configuracao.rolagem);
                    initialValues.put(context.getResources().getString(R.string.campo_rolagem_automatica), configuracao.rolagem_automatica);
                    initialValues.put(context.getResources().getString(R.string.campo_sublinhado), configuracao.sublinhado);
                    initialValues.put(context.getResources().getString(R.string.campo_tamanho_fonte), configuracao.tamanho_fonte);

                    if (cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_total))) == 0) {
                        initialValues.put(context.getResources().getString(R.string.campo_id_lista), configuracao.id_lista);
                        initialValues.put(context.getResources().getString(R.string.campo_id_musica), configuracao.id_musica);

                        retorno = db.insert(context.getResources().getString(R.string.tabela_configuracao_musica), null, initialValues) > 0;
                    } else {
                        String[] whereArgs = new String[] {String.valueOf(configuracao.id_lista), String.valueOf(configuracao.id_musica)};
                        retorno = db.update(context.getResources().getString(R.string.tabela_configuracao_musica), initialValues, context.getResources().getString(R.string.campo_id_lista) + "=? and " + context.getResources().getString(R.string.campo_id_musica) + " =? ", whereArgs) > 0;
                    }
                }

                cursor.close();
            }
        }
        close();
        return retorno;
    }

    public void Atualiza_titulo_parceiros(JSONArray titulos) {
        open();

        // Each item has its own try, so a malformed item is skipped and the rest are still saved.
        // Nothing is returned, and the insert and update results are not checked.
        for (int i = 0; i < titulos.length(); i++) {
            try {
                JSONObject jsonObject = titulos.getJSONObject(i);
                Cursor cContador = db.rawQuery("Select count(*) as " + context.getResources().getString(R.string.campo_total) + " from " + context.getResources().getString(R.string.tabela_titulo_parceiros) + " where " + context.getResources().getString(R.string.campo_id_titulo) + " = " + jsonObject.getInt(context.getResources().getString(R.string.campo_id_titulo)), null);

                if (cContador != null) {
                    ContentValues initialValues = new ContentValues();

                    initialValues.put(context.getResources().getString(R.string.campo_nome), jsonObject.getString(context.getResources().getString(R.string.campo_nome)));
                    initialValues.put(context.getResources().getString(R.string.campo_flag), jsonObject.getInt(context.getResources().getString(R.string.campo_flag)));
                    initialValues.put(context.getResources().getString(R.string.campo_ativo), jsonObject.getInt(context.getResources().getString(R.string.campo_ativo)));

                    // An existing id_titulo gets nome, flag and ativo updated. Otherwise,
                    // including when the count cursor has no first row, a new row is inserted with
                    // the id added.
                    if (cContador.moveToFirst() && cContador.getInt(cContador.getColumnIndex(context.getResources().getString(R.string.campo_total))) > 0) {
                        String[] whereArgs = new String[] {String.valueOf(jsonObject.getInt(context.getResources().getString(R.string.campo_id_titulo)))};
                        db.update(context.getResources().getString(R.string.tabela_titulo_parceiros), initialValues, context.getResources().getString(R.string.campo_id_titulo) + "=?", whereArgs);
                    } else {
                        initialValues.put(context.getResources().getString(R.string.campo_id_titulo), jsonObject.getInt(context.getResources().getString(R.string.campo_id_titulo)));
                        db.insert(context.getResources().getString(R.string.tabela_titulo_parceiros), null, initialValues);
                    }
                    cContador.close();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        close();
    }

    public void Atualiza_avaliacao() {
        open();

        ContentValues initialValues = new ContentValues();

        String[] whereArgs = new String[] {"1"};

        // This sets avaliacao to 1 on control row id 1, which is the value Carrega_avaliacao reads
        // back. The update count is not checked.
        initialValues.put(context.getResources().getString(R.string.campo_avaliacao), 1);

        db.update(context.getResources().getString(R.string.tabela_controle_app), initialValues, context.getResources().getString(R.string.campo_id) + "=?", whereArgs);
        close();
    }

    /**
     * @param chave A chave do usuário para a busca
     * @param email O e-mail do usuário
     * @param nome O nome do usuário
     * @return Sucesso
     */
    public boolean Atualiza_usuario(String chave, String email, String nome) {
        open();

        ContentValues initialValues = new ContentValues();
        ContentValues initialValues2 = new ContentValues();

        boolean retorno1 = false;
        boolean retorno2 = false;

        String[] whereArgs = new String[] {"1"};

        // email and nome go to the settings table and chave to the control table, both at id 1.
        initialValues.put(context.getResources().getString(R.string.campo_email), email);
        initialValues.put(context.getResources().getString(R.string.campo_nome), nome);
        initialValues2.put(context.getResources().getString(R.string.campo_chave), chave);

        // Both updates always run. The result is true only when each one touched at least one row;
        // for example, a missing control row gives false even though the settings row changed.
        retorno1 = db.update(context.getResources().getString(R.string.tabela_configuracao_app), initialValues, context.getResources().getString(R.string.campo_id) + "=?", whereArgs) != 0;
        retorno2 = db.update(context.getResources().getString(R.string.tabela_controle_app), initialValues2, context.getResources().getString(R.string.campo_id) + "=?", whereArgs) != 0;

        close();
        return retorno1 && retorno2;
    }

    public int Carrega_avaliacao() {
        open();

        int avaliacao = 0;
        String sql;

        // There is no where clause, so the value comes from the first row of the control table,
        // which Atualiza_avaliacao writes at id 1.
        sql = "Select " + context.getResources().getString(R.string.campo_avaliacao) + " from " + context.getResources().getString(R.string.tabela_controle_app);

        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();

        avaliacao = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_avaliacao)));

        cursor.close();

        close();
        return avaliacao;
    }

    public List<Classes.Sub_categoria> Carrega_categoria() {
        open();

        List<Classes.Sub_categoria> categorias = new ArrayList<>();
        Classes.Sub_categoria item;

        // Only id and nome are selected, so the returned Sub_categoria objects leave abreviacao
        // and id_categoria unassigned. Rows with ativo 0 are excluded, and the order follows
        // ordem.
        String query = "SELECT " + context.getResources().getString(R.string.campo_id) + ", " + context.getResources().getString(R.string.campo_nome) + " from " + context.getResources().getString(R.string.tabela_categoria) + " where " + context.getResources().getString(R.string.campo_ativo) + " <> 0 order by " + context.getResources().getString(R.string.campo_ordem) + " ASC";

        Cursor cursor = db.rawQuery(query, null);

        if (cursor != null) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                item = new Classes.Sub_categoria();
                item.id = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_id)));
                item.nome = cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.campo_nome)));

                categorias.add(item);
                cursor.moveToNext();
            }
            cursor.close();
        }
        close();
        return categorias;
    }

    public List<Classes.Cd> Carrega_cds() {
        open();

        List<Classes.Cd> cds = new ArrayList<>();
        Classes.Cd cd;

        // Rows with ativo 0 are left out. There is no order clause, so list order is whatever
        // SQLite returns.
        String selectQuery = "Select * from " + context.getResources().getString(R.string.tabela_cds) + " where " + context.getResources().getString(R.string.campo_ativo) + " <> 0";
        Cursor cContador = db.rawQuery(selectQuery, null);

        if (cContador != null) {
            cContador.moveToFirst();

            while (!cContador.isAfterLast()) {
                cd = new Classes.Cd();

                cd._id = cContador.getInt(cContador.getColumnIndex(context.getResources().getString(R.string.campo_id)));
                cd.link = cContador.getString(cContador.getColumnIndex(context.getResources().getString(R.string.campo_link)));
                cd.nome = cContador.getString(cContador.getColumnIndex(context.getResources().getString(R.string.campo_nome)));

                cds.add(cd);
                cContador.moveToNext();
            }
            cContador.close();
        }
        close();
        return cds;
    }

    public String Carrega_chave() {
        open();

        // "0" is returned when control row id 1 does not exist. A row with a NULL chave returns
        // null instead.
        String chave = "0";

        String sql = "Select " + context.getResources().getString(R.string.campo_chave) + " from " + context.getResources().getString(R.string.tabela_controle_app) + " where " + context.getResources().getString(R.string.campo_id) + " = 1";
        Cursor cursor = db.rawQuery(sql, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                chave = cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.campo_chave)));
            }
            cursor.close();
        }
        close();
        return chave;
    }

    public String Carrega_link(String nome) {
        open();

        // "#" marks a missing link, and nome is bound as a query parameter. If "#" remains and
        // nome equals the link_webserver resource, a built-in address is returned instead. A
        // stored link of exactly "#" is treated the same as a missing row.
        String link = "#";
        String sql;

        sql = "Select " + context.getResources().getString(R.string.campo_link) + " from " + context.getResources().getString(R.string.tabela_link) + " where " + context.getResources().getString(R.string.campo_nome) + " = ?";

        Cursor cContador = db.rawQuery(sql, new String[] {String.valueOf(nome)});

        if (cContador != null) {
            if (cContador.moveToFirst()) {
                link = cContador.getString(cContador.getColumnIndex(context.getResources().getString(R.string.campo_link)));
            }
            cContador.close();
        }

        close();
        // Endereço padrão do webserver quando não há link cadastrado
        return (link.equals("#") && nome.equals(context.getResources().getString(R.string.link_webserver))) ? "http://www.webserver.example/app/Louvemos_cifrado/scripts/wb.php" : link;
    }

    public List<Classes.Sub_categoria> Carrega_subcategorias() {
        open();

        List<Classes.Sub_categoria> subCategorias = new ArrayList<>();
        Classes.Sub_categoria item;

        // Unlike Carrega_categoria, all columns are read, so abreviacao and id_categoria are
        // filled in as well.
        String query = "SELECT * FROM " + context.getResources().getString(R.string.tabela_sub_categoria) + " where " + context.getResources().getString(R.string.campo_ativo) + " <> 0 order by " + context.getResources().getString(R.string.campo_ordem) + " ASC";

        Cursor cursor = db.rawQuery(query, null);

        if (cursor != null) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                item = new Classes.Sub_categoria();

                item.abreviacao = cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.campo_abreviacao)));
                item.id = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_id)));
                item.id_categoria = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_id_categoria)));
                item.nome = cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.campo_nome)));

                subCategorias.add(item);
                cursor.moveToNext();
            }
            cursor.close();
        }
        close();
        return subCategorias;
    }

    public String Carrega_video(int id_musica) {
        open();

        // "#" means the song has no active video. In SQLite == is equality, so only rows with
        // ativo exactly 1 qualify. If several rows match, the first one the cursor returns wins.
        String video = "#";
        String sql;

        sql = "Select " + context.getResources().getString(R.string.campo_link) + " from " + context.getResources().getString(R.string.tabela_videos) + " where " + context.getResources().getString(R.string.campo_id_musica) + " = " + id_musica + " and " + context.getResources().getString(R.string.campo_ativo) + " == 1";

        Cursor cContador = db.rawQuery(sql, null);

        if (cContador != null) {
            if (cContador.moveToFirst()) {
                video = cContador.getString(cContador.getColumnIndex(context.getResources().getString(R.string.campo_link)));
            }

            cContador.close();
        }

        close();
        return video;
    }

    /**
     * @param dia Data para verificar
     * @return Posição da próxima dica, ou 0 se não houver
     */
    public int Dica_do_dia(String dia) {
        open();

        int c_dicas = 0;

        // dia is bound as text and compared by exact equality with the value Atualiza_dica writes.
        Cursor cursor = db.rawQuery("Select count(*) as " + context.getResources().getString(R.string.campo_total) + " from " + context.getResources().getString(R.string.tabela_dicas_musico) + " where " + context.getResources().getString(R.string.campo_dia) + " = ?", new String[] {String.valueOf(dia)});

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // If any tip already carries this dia, today's tip has been chosen and 0 is
                // returned.
                if (cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_total))) == 0) {
                    // t1 counts tips that already have a dia and t2 counts all tips. SQLite sorts
                    // any text value above numbers, so every stored date string passes dia > 0,
                    // while NULL never does.
                    Cursor cursor1 = db.rawQuery("Select count(*) as " + context.getResources().getString(R.string.campo_total) + " from " + context.getResources().getString(R.string.tabela_dicas_musico) + " where " + context.getResources().getString(R.string.campo_dia) + " > 0", null);
                    Cursor cursor2 = db.rawQuery("Select count(*) as " + context.getResources().getString(R.string.campo_total) + " from " + context.getResources().getString(R.string.tabela_dicas_musico), null);

                    int t1 = 0;
                    int t2 = 0;

                    if (cursor1 != null) {
                        if (cursor1.moveToFirst()) {
                            t1 = cursor1.getInt(cursor1.getColumnIndex(context.getResources().getString(R.string.campo_total)));
                        }

                        cursor1.close();
                    }

                    if (cursor2 != null) {
                        if (cursor2.moveToFirst()) {
                            t2 = cursor2.getInt(cursor2.getColumnIndex(context.getResources().getString(R.string.campo_total)));
                        }

                        cursor2.close();
                    }

                    // When unstamped tips remain, the next position is t1 + 1. For example, 10
                    // tips with 3 stamped and none today returns 4, while 10 of 10 stamped returns
                    // 0.
                    if (t2 - t1 != 0) {
                        c_dicas = t1 + 1;
                    }
                }
            }

            cursor.close();
        }
        close();
        return c_dicas;
    }

    /**
     * @return lista de dicas para exibição
     */
    public List<Classes.Mensagem> Carrega_dicas() {
        open();
        List<Classes.Mensagem> mensagens = new ArrayList<>();

        // Only tips that already have a dia and are still active are read, with no order clause.
        // The id and the dica column are mapped into Mensagem, so tips share the type used by
        // Carrega_mensagens.
        String selectQuery = "Select * from " + context.getResources().getString(R.string.tabela_dicas_musico) + " where " + context.getResources().getString(R.string.campo_dia) + " > 0 and " + context.getResources().getString(R.string.campo_ativo) + " = 1";
        Cursor contador = db.rawQuery(selectQuery, null);
        Classes.Mensagem mensagem;
        contador.moveToFirst();

        while (!contador.isAfterLast()) {
            mensagem = new Classes.Mensagem();

            mensagem.id_mensagem = contador.getInt(contador.getColumnIndex(context.getResources().getString(R.string.campo_id)));
            mensagem.titulo = contador.getString(contador.getColumnIndex(context.getResources().getString(R.string.campo_titulo)));
            mensagem.mensagem = contador.getString(contador.getColumnIndex(context.getResources().getString(R.string.campo_dica)));

            mensagens.add(mensagem);
            contador.moveToNext();
        }
        contador.close();
        close();
        return mensagens;
    }

    /**
     * @return Lista da História do APP
     */
    public List<Classes.Mensagem> Carrega_historia() {
        open();
        List<Classes.Mensagem> textos = new ArrayList<>();

        // Every row of the history table is read, unfiltered and in the order SQLite returns.
        Cursor cursor = db.rawQuery("Select * from " + context.getResources().getString(R.string.tabela_historia), null);
        Classes.Mensagem mensagem;

        if (cursor != null) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                mensagem = new Classes.Mensagem();

                mensagem.id_mensagem = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_id)));
                mensagem.titulo = cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.campo_titulo)));
                mensagem.mensagem = cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.campo_texto)));

                textos.add(mensagem);
                cursor.moveToNext();
            }
            cursor.close();
        }
        close();
        return textos;
    }

    public boolean Mensagem_atualizar(JSONArray mensagens) {
        boolean retorno = false;

        open();

        Cursor c_mensagens;

        // Only inserts increment r_total, and r_total alone decides the return value.
        int r_total = 0;

        String [] s_mensagem;

        for (int i = 0; i < mensagens.length(); i++) {
            // The try sits inside the loop, so an item with a missing key is skipped and the
            // remaining items are still processed.
            try {
                JSONObject jsonObject = mensagens.getJSONObject(i);

                ContentValues initialValues = new ContentValues();

                // Each value except the id is stored as a string taken from the JSON. data_envio
                // is written into the column named by param_data_att, which is what later calls
                // compare against.
                initialValues.put(context.getResources().getString(R.string.campo_ativo), jsonObject.getString(context.getResources().getString(R.string.campo_ativo)));
                initialValues.put(context.getResources().getString(R.string.param_data_att), jsonObject.getString("data_envio"));
                initialValues.put(context.getResources().getString(R.string.campo_mensagem), jsonObject.getString(context.getResources().getString(R.string.campo_mensagem)));
                initialValues.put(context.getResources().getString(R.string.campo_ordem), jsonObject.getString(context.getResources().getString(R.string.campo_ordem)));
                initialValues.put(context.getResources().getString(R.string.campo_plataforma), jsonObject.getString(context.getResources().getString(R.string.campo_plataforma)));
                initialValues.put(context.getResources().getString(R.string.campo_titulo), jsonObject.getString(context.getResources().getString(R.string.campo_titulo)));

                // Messages are looked up by id_mensagem. An existing row is rewritten only when
                // its stored date differs from data_envio, so resending identical data changes
                // nothing. An unknown id is inserted together with its id.
                c_mensagens = db.rawQuery("Select * from " + context.getResources().getString(R.string.tabela_mensagens) + " where " + context.getResources().getString(R.string.campo_id_mensagem) + " = " + jsonObject.getInt(context.getResources().getString(R.string.campo_id_mensagem)), null);

                if (c_mensagens != null) {
                    if (c_mensagens.moveToFirst()) {
                        String data = c_mensagens.getString(c_mensagens.getColumnIndex(context.getResources().getString(R.string.param_data_att)));

                        if (!data.equals(jsonObject.getString("data_envio"))) {
                            s_mensagem = new String[] {String.valueOf(jsonObject.getInt(context.getResources().getString(R.string.campo_id_mensagem)))};
                            db.update(context.getResources().getString(R.string.tabela_mensagens), initialValues, context.getResources().getString(R.string.campo_id_mensagem) + "=?", s_mensagem);
                        }
                    } else {
                        initialValues.put(context.getResources().getString(R.string.campo_id_mensagem), jsonObject.getInt(context.getResources().getString(R.string.campo_id_mensagem)));
                        db.insert(context.getResources().getString(R.string.tabela_mensagens), null, initialValues);

                        r_total++;
                    }
                    c_mensagens.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        close();

        // The result is true only when at least one new message was inserted. A batch that only
        // updates existing messages returns false.
        if (r_total > 0) {
            retorno = true;
        }

        return retorno;
    }

    /**
     * @return Lista de Mensagens do APP
     */
    public List<Classes.Mensagem> Carrega_sobre_app() {
        List<Classes.Mensagem> mensagens = new ArrayList<>();
        Classes.Mensagem mensagem;

        open();

        // Only plataforma 0 is read, with the highest ordem first (DESC), unlike the ascending
        // lists elsewhere. id_mensagem is never set on these objects.
        Cursor cursor = db.rawQuery("Select * from " + context.getResources().getString(R.string.tabela_sobre_app) + " where " + context.getResources().getString(R.string.campo_plataforma) + " = 0 order by " + context.getResources().getString(R.string.campo_ordem) + " DESC", null);

        if (cursor != null) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                mensagem = new Classes.Mensagem();
                mensagem.titulo = cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.campo_titulo)));
                mensagem.mensagem = cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.campo_mensagem)));

                mensagens.add(mensagem);

                cursor.moveToNext();
            }
            cursor.close();
        }
        close();
        return mensagens;
    }

    public int Total_dica_ativa() {
        open();
        // The table and column names are hard-coded here rather than read from resources.
        // count(ativo) counts tips that have a dia and a non-NULL ativo of any value; for example,
        // 3 dated tips with one NULL ativo give 2.
        String sql = "Select count(ativo) as total from Dicas_musico where dia > 0";

        Cursor cDicas = db.rawQuery(sql, null);
        cDicas.moveToFirst();

        // An aggregate without GROUP BY always yields one row, so moveToFirst succeeds. The count
        // is read as a string and parsed back to an int.
        int totais = Integer.valueOf(cDicas.getString(cDicas.getColumnIndex("total")));

        cDicas.close();
        close();
        return totais;
    }
}
