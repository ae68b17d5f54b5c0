/*
 * Keeps the app's local SQLite tables in step with JSON arrays of records. Each array method opens
 * a writable handle and walks its array. For every object it counts rows with the same key,
 * updates the row when the count is above zero and otherwise inserts it with the key and any
 * default columns, then closes the helper. Every table and column name comes from string
 * resources, and each JSON key is the same string as the column it fills. Song updates write three
 * tables at once and build a search excerpt with Monta_trecho, and some updates then ask the
 * application object to reload its in-memory lists; further methods read and write the update date
 * and read the version from the control row with id 1.
 */
package com.dratebex.louvemosfinal.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.dratebex.louvemosfinal.R;
import com.dratebex.louvemosfinal.utils.LouvemosApplication;
import com.dratebex.louvemosfinal.utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DaoAtualizacao {
    /**
     * Helper that creates the database file and hands out connections; the writable handle stored
     * in db is taken from it in open(), and close() shuts it after each public call.
     */
    private ConectorBanco BancoHelper;

    /**
     * Writable handle assigned by open() at the start of every public method and used until that
     * method calls close(); it is never set back to null, so it must not be used outside an
     * open/close pair.
     */
    private SQLiteDatabase db;
    /**
     * Source of every table and column name, read through getResources().getString on each use,
     * and of the helper built in the constructor.
     */
    private Context context;
    /**
     * Application object whose reload methods run after the artist, CD, subcategory and song loops
     * finish, so that lists held in memory match the tables just written.
     */
    private LouvemosApplication louvemosApplication;

    //Contrutor
    public DaoAtualizacao(Context ctx) {
        this.context = ctx;
        // The cast requires the application class to be LouvemosApplication; any other Application
        // type throws ClassCastException here, before the helper is built.
        louvemosApplication = (LouvemosApplication) ctx.getApplicationContext();
        BancoHelper = new ConectorBanco(ctx);
        // Runs once per instance, so the database exists before any public method calls open(); a
        // failure here surfaces as an Error from the constructor.
        createDatabase();
    }

    /**
     * Returns this only so calls could be chained; the constructor ignores the result.
     */
    private DaoAtualizacao createDatabase() throws SQLException {
        try {
            // Only IOException is caught; any other exception from the helper passes straight up
            // through the constructor.
            BancoHelper.createDataBase();
        } catch (IOException mIOException) {
            // The checked IOException becomes an unchecked Error, so the object is never handed
            // back when the database could not be created.
            throw new Error("UnableToCreateDatabase");
        }
        return this;
    }

    /**
     * Abre o banco em modo leitura e escrita
     *
     * @return DaoAtualizacao
     */
    private DaoAtualizacao open() throws SQLException {
        // Gives db a fresh writable handle for one public call; each public method calls this
        // before its first query and close() before it returns.
        try {
            BancoHelper.openDataBase();
            // The helper is closed right after openDataBase, so db comes only from the
            // getWritableDatabase call that follows, not from anything openDataBase opened.
            BancoHelper.close();
            //Define o banco de dados como permissao de escrita
            db = BancoHelper.getWritableDatabase();
        } catch (SQLException mSQLException) {
            // SQLException is rethrown as an Error, which no method here catches, so a failed open
            // stops the whole update before any row is read or written.
            throw new Error(mSQLException);
        }
        return this;
    }

    /**
     * Fecha a conexao com o banco de dados
     */
    private void close() {
        // db keeps its old reference after this; the next open() replaces it, which is why every
        // public method reopens instead of reusing the field.
        BancoHelper.close();
    }

    /**
     * Atualiza a tabela de acordes
     *
     * @param dados JSONArray
     */
    public void Atualiza_acordes(JSONArray dados) {
        // Upserts one chord row per JSON object, keyed by campo_id, copying the chord name, the
        // guitar and keyboard flags and the two sequences. A missing key or a wrong type throws
        // JSONException, which ends the loop: rows already written stay, later objects are
        // skipped, and close() still runs after the catch. An empty array just opens and closes
        // the database.
        ContentValues valores;
        String where;

        //Abre conexão
        open();

        try {
            //Varre a lista
            for (int i = 0; i < dados.length(); i++) {
                // getJSONObject throws JSONException when an element is not an object, ending the
                // loop at that index.
                JSONObject obj = dados.getJSONObject(i);

                // A new ContentValues per object keeps the key that the insert branch adds from
                // leaking into the next object's update.
                valores = new ContentValues();
                // The flags are read with getInt, so they must be numbers in the JSON, while the
                // name and sequences are read with getString, which also accepts numbers and
                // returns their text.
                valores.put(context.getResources().getString(R.string.campo_acorde), obj.getString(context.getResources().getString(R.string.campo_acorde)));
                valores.put(context.getResources().getString(R.string.campo_flag_violao), obj.getInt(context.getResources().getString(R.string.campo_flag_violao)));
                valores.put(context.getResources().getString(R.string.campo_flag_teclado), obj.getInt(context.getResources().getString(R.string.campo_flag_teclado)));
                valores.put(context.getResources().getString(R.string.campo_sequencia_teclado), obj.getString(context.getResources().getString(R.string.campo_sequencia_teclado)));
                valores.put(context.getResources().getString(R.string.campo_sequencia_violao), obj.getString(context.getResources().getString(R.string.campo_sequencia_violao)));
                //Define o filtro de pesquisa
                String sql = "Select count (*) as " +
                        context.getResources().getString(R.string.campo_total) +
                        " from " +
                        context.getResources().getString(R.string.tabela_acordes) +
                        " where " +
                        context.getResources().getString(R.string.campo_id) +
                        " = " +
                        obj.getInt(context.getResources().getString(R.string.campo_id));
                // The key is concatenated into the SQL through getInt, so only a number reaches
                // the query text; the count is aliased to campo_total so getColumnIndex can find
                // it. For key 7 the query counts rows whose campo_id equals 7, and 0 sends the
                // object to insert while anything above 0 sends it to update.
                final Cursor cursor = db.rawQuery(sql, null);
                if (cursor != null) {
                    // moveToFirst is tested first so getInt never reads from an empty cursor; when
                    // it fails the object falls to the insert branch.
                    if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_total))) > 0) {
                        //Define o filtro de pesquisa
                        where = context.getResources().getString(R.string.campo_id) + "=?";
                        // getString on a numeric JSON value gives its decimal text, so key 7 binds
                        // to the placeholder as "7".
                        String[] whereArgs = {obj.getString(context.getResources().getString(R.string.campo_id))};
                        //Atualiza os dados
                        db.update(context.getResources().getString(R.string.tabela_acordes), valores, where, whereArgs);
                    } else {
                        // The key is added only when inserting, so an update never rewrites the
                        // key of an existing row; in this table it is stored in the text form from
                        // getString.
                        valores.put(context.getResources().getString(R.string.campo_id), obj.getString(context.getResources().getString(R.string.campo_id)));
                        //Inseri o registro
                        db.insert(context.getResources().getString(R.string.tabela_acordes), null, valores);
                    }
                    // Closed on both branches of the count test, before the next object opens
                    // another cursor.
                    cursor.close();
                } else {
                    // A null cursor is treated like a count of zero, so the object is inserted
                    // with its key.
                    valores.put(context.getResources().getString(R.string.campo_id), obj.getString(context.getResources().getString(R.string.campo_id)));
                    //Inseri o registro
                    db.insert(context.getResources().getString(R.string.tabela_acordes), null, valores);
                }
            }
        } catch (JSONException e) {
            // The error is only printed; the caller gets no return value or exception saying part
            // of the array was skipped.
            e.printStackTrace();
        }

        //Fecha conexao
        close();
    }

    /**
     * Atualiza a tabela de artistas
     *
     * @param data JSONArray
     */
    public void Atualiza_artistas(JSONArray data) {
        // Same upsert as for chords, for artists keyed by campo_id, copying name, search text and
        // active flag. The application's artist list is reloaded only when the loop ends without a
        // JSONException; a failure partway leaves the rows written so far in the table while the
        // reload is skipped.
        ContentValues valores;
        String where;

        //Abre conexão
        open();

        try {
            //Varre a lista
            for (int i = 0; i < data.length(); i++) {
                JSONObject obj = data.getJSONObject(i);

                valores = new ContentValues();
                valores.put(context.getResources().getString(R.string.campo_nome), obj.getString(context.getResources().getString(R.string.campo_nome)));
                valores.put(context.getResources().getString(R.string.campo_pesquisa), obj.getString(context.getResources().getString(R.string.campo_pesquisa)));
                valores.put(context.getResources().getString(R.string.campo_ativo), obj.getInt(context.getResources().getString(R.string.campo_ativo)));
                //Define o filtro de pesquisa
                String sql = "Select count (*) as " +
                        context.getResources().getString(R.string.campo_total) +
                        " from " +
                        context.getResources().getString(R.string.tabela_artista) +
                        " where " +
                        context.getResources().getString(R.string.campo_id) +
                        " = " +
                        obj.getInt(context.getResources().getString(R.string.campo_id));
                final Cursor cursor = db.rawQuery(sql, null);
                if (cursor != null) {
                    if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_total))) > 0) {
                        //Define o filtro de pesquisa
                        where = context.getResources().getString(R.string.campo_id) + "=?";
                        String[] whereArgs = {obj.getString(context.getResources().getString(R.string.campo_id))};
                        //Atualiza os dados
                        db.update(context.getResources().getString(R.string.tabela_artista), valores, where, whereArgs);
                    } else {
                        // As with chords, the key is stored from getString and only on insert.
                        valores.put(context.getResources().getString(R.string.campo_id), obj.getString(context.getResources().getString(R.string.campo_id)));
                        //Inseri o registro
                        db.insert(context.getResources().getString(R.string.tabela_artista), null, valores);
                    }
                    cursor.close();
                } else {
                    valores.put(context.getResources().getString(R.string.campo_id), obj.getString(context.getResources().getString(R.string.campo_id)));
                    //Inseri o registro
                    db.insert(context.getResources().getString(R.string.tabela_artista), null, valores);
                }
            }
            //Atualizar lista de artistas na memoria
            louvemosApplication.Atualiza_lista_artista();
        } catch (JSONException e) {
            // Reached before the reload call above, so a parsing error leaves the in-memory artist
            // list as it was.
            e.printStackTrace();
        }

        //Fecha conexao
        close();
    }

    /**
     * Atualiza a duracao e a ativicidade da musica
     *
     * @param data JSONArray
     */
    public void Atualiza_audio(JSONArray data) {
        // Upserts audio rows keyed by campo_id_musica rather than campo_id, setting only duration
        // and active flag; both are read with getInt, so the JSON must carry them as numbers.
        ContentValues valores;
        String where;

        //Abre conexão
        open();

        try {
            //Varre a lista
            for (int i = 0; i < data.length(); i++) {
                JSONObject obj = data.getJSONObject(i);

                valores = new ContentValues();
                valores.put(context.getResources().getString(R.string.campo_duracao), obj.getInt(context.getResources().getString(R.string.campo_duracao)));
                valores.put(context.getResources().getString(R.string.campo_ativo), obj.getInt(context.getResources().getString(R.string.campo_ativo)));
                //Define o filtro de pesquisa
                String sql = "Select count (*) as " +
                        context.getResources().getString(R.string.campo_total) +
                        " from " +
                        context.getResources().getString(R.string.tabela_audio_musica) +
                        " where " +
                        context.getResources().getString(R.string.campo_id_musica) +
                        " = " +
                        obj.getInt(context.getResources().getString(R.string.campo_id_musica));
                final Cursor cursor = db.rawQuery(sql, null);
                if (cursor != null) {
                    if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_total))) > 0) {
                        //Define o filtro de pesquisa
                        where = context.getResources().getString(R.string.campo_id_musica) + "=?";
                        // The argument comes from getInt turned into text, so key 12 binds as
                        // "12", the same number the count query used.
                        String[] whereArgs = {String.valueOf(obj.getInt(context.getResources().getString(R.string.campo_id_musica)))};
                        //Atualiza os dados
                        db.update(context.getResources().getString(R.string.tabela_audio_musica), valores, where, whereArgs);
                    } else {
                        // On insert the song key is stored as an int, next to duration and active
                        // flag.
                        valores.put(context.getResources().getString(R.string.campo_id_musica), obj.getInt(context.getResources().getString(R.string.campo_id_musica)));
                        //Inseri o registro
                        db.insert(context.getResources().getString(R.string.tabela_audio_musica), null, valores);
                    }
                    cursor.close();
                } else {
                    valores.put(context.getResources().getString(R.string.campo_id_musica), obj.getInt(context.getResources().getString(R.string.campo_id_musica)));
                    //Inseri o registro
                    db.insert(context.getResources().getString(R.string.tabela_audio_musica), null, valores);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //Fecha conexao
        close();
    }

    /**
     * Atualiza a tabela de categorias
     *
     * @param dados JSONArray
     */
    public void Atualiza_categorias(JSONArray dados) {
        // Upserts categories keyed by campo_id with name, active flag and display order; no
        // in-memory list is reloaded after this loop.
        ContentValues valores;
        String where;

        //Abre conexão
        open();

        try {
            //Varre a lista
            for (int i = 0; i < dados.length(); i++) {
                JSONObject obj = dados.getJSONObject(i);

                valores = new ContentValues();
                valores.put(context.getResources().getString(R.string.campo_nome), obj.getString(context.getResources().getString(R.string.campo_nome)));
                valores.put(context.getResources().getString(R.string.campo_ativo), obj.getInt(context.getResources().getString(R.string.campo_ativo)));
                valores.put(context.getResources().getString(R.string.campo_ordem), obj.getInt(context.getResources().getString(R.string.campo_ordem)));
                //Define o filtro de pesquisa
                String sql = "Select count (*) as " +
                        context.getResources().getString(R.string.campo_total) +
                        " from " +
                        context.getResources().getString(R.string.tabela_categoria) +
                        " where " +
                        context.getResources().getString(R.string.campo_id) +
                        " = " +
                        obj.getInt(context.getResources().getString(R.string.campo_id));
                final Cursor cursor = db.rawQuery(sql, null);
                if (cursor != null) {
                    if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_total))) > 0) {
                        //Define o filtro de pesquisa
                        where = context.getResources().getString(R.string.campo_id) + "=?";
                        // The key is read with getInt and converted with String.valueOf, so a key
                        // sent as numeric text still binds as plain digits.
                        String[] whereArgs = {String.valueOf(obj.getInt(context.getResources().getString(R.string.campo_id)))};
                        //Atualiza os dados
                        db.update(context.getResources().getString(R.string.tabela_categoria), valores, where, whereArgs);
                    } else {
                        valores.put(context.getResources().getString(R.string.campo_id), obj.getInt(context.getResources().getString(R.string.campo_id)));
                        //Inseri o registro
                        db.insert(context.getResources().getString(R.string.tabela_categoria), null, valores);
                    }
                    cursor.close();
                } else {
                    valores.put(context.getResources().getString(R.string.campo_id), obj.getInt(context.getResources().getString(R.string.campo_id)));
                    //Inseri o registro
                    db.insert(context.getResources().getString(R.string.tabela_categoria), null, valores);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //Fecha conexao
        close();
    }

    /**
     * Atualiza a tabela de cds
     *
     * @param data JSONArray
     */
    public void Atualiza_cds(JSONArray data) {
        // Upserts CDs keyed by campo_id with link, active flag and name, then asks the application
        // to reload its CD list if the whole array was read. where and sql start as empty strings
        // but each is reassigned before it is used.
        ContentValues valores;
        String where = "";
        String sql = "";

        //Abre conexão
        open();

        try {
            //Varre a lista
            for (int i = 0; i < data.length(); i++) {
                JSONObject obj = data.getJSONObject(i);

                valores = new ContentValues();
                valores.put(context.getResources().getString(R.string.campo_link), obj.getString(context.getResources().getString(R.string.campo_link)));
                valores.put(context.getResources().getString(R.string.campo_ativo), obj.getInt(context.getResources().getString(R.string.campo_ativo)));
                valores.put(context.getResources().getString(R.string.campo_nome), obj.getString(context.getResources().getString(R.string.campo_nome)));
                //Define o filtro de pesquisa
                sql = "Select count (*) as " +
                        context.getResources().getString(R.string.campo_total) +
                        " from " +
                        context.getResources().getString(R.string.tabela_cds) +
                        " where " +
                        context.getResources().getString(R.string.campo_id) +
                        " = " +
                        obj.getInt(context.getResources().getString(R.string.campo_id));
                final Cursor cursor = db.rawQuery(sql, null);
                if (cursor != null) {
                    if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_total))) > 0) {
                        //Define o filtro de pesquisa
                        where = context.getResources().getString(R.string.campo_id) + "=?";
                        String[] whereArgs = {String.valueOf(obj.getInt(context.getResources().getString(R.string.campo_id)))};
                        //Atualiza os dados
                        db.update(context.getResources().getString(R.string.tabela_cds), valores, where, whereArgs);
                    } else {
                        valores.put(context.getResources().getString(R.string.campo_id), obj.getInt(context.getResources().getString(R.string.campo_id)));
                        //Inseri o registro
                        db.insert(context.getResources().getString(R.string.tabela_cds), null, valores);
                    }
                    cursor.close();
                } else {
                    valores.put(context.getResources().getString(R.string.campo_id), obj.getInt(context.getResources().getString(R.string.campo_id)));
                    //Inseri o registro
                    db.insert(context.getResources().getString(R.string.tabela_cds), null, valores);
                }
            }
            //Atualiza o array de cds na memoria
            louvemosApplication.Atualiza_lista_cds();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //Fecha conexao
        close();
    }

    /**
     * Atualiza a tabela de dicas
     *
     * @param dados JSONArray
     */
    public void Atualiza_dicas(JSONArray dados) {
        // Upserts musician tips keyed by campo_id with title, text and active flag; no in-memory
        // list is reloaded.
        String where;
        ContentValues valores;

        //Abre conexão
        open();

        try {
            //Varre a lista
            for (int i = 0; i < dados.length(); i++) {
                JSONObject obj = dados.getJSONObject(i);

                valores = new ContentValues();
                valores.put(context.getResources().getString(R.string.campo_titulo), obj.getString(context.getResources().getString(R.string.campo_titulo)));
                valores.put(context.getResources().getString(R.string.campo_dica), obj.getString(context.getResources().getString(R.string.campo_dica)));
                valores.put(context.getResources().getString(R.string.campo_ativo), obj.getInt(context.getResources().getString(R.string.campo_ativo)));
                //Define o filtro de pesquisa
                String sql = "Select count (*) as " +
                        context.getResources().getString(R.string.campo_total) +
                        " from " +
                        context.getResources().getString(R.string.tabela_dicas_musico) +
                        " where " +
                        context.getResources().getString(R.string.campo_id) +
                        " = " +
                        obj.getInt(context.getResources().getString(R.string.campo_id));
                final Cursor cursor = db.rawQuery(sql, null);
                if (cursor != null) {
                    if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_total))) > 0) {
                        //Define o filtro de pesquisa
                        where = context.getResources().getString(R.string.campo_id) + "=?";
                        String[] whereArgs = {String.valueOf(obj.getInt(context.getResources().getString(R.string.campo_id)))};
                        //Atualiza os dados
                        db.update(context.getResources().getString(R.string.tabela_dicas_musico), valores, where, whereArgs);
                    } else {
                        // New tips also get campo_dia set to 0; the update branch never sends
                        // campo_dia, so the value stored for an existing tip survives later
                        // updates.
                        valores.put(context.getResources().getString(R.string.campo_dia), 0);
                        valores.put(context.getResources().getString(R.string.campo_id), obj.getInt(context.getResources().getString(R.string.campo_id)));
                        //Inseri o registro
                        db.insert(context.getResources().getString(R.string.tabela_dicas_musico), null, valores);
                    }
                    cursor.close();
                } else {
                    // Same defaults as the insert above, for an object whose count cursor came
                    // back null.
                    valores.put(context.getResources().getString(R.string.campo_dia), 0);
                    valores.put(context.getResources().getString(R.string.campo_id), obj.getInt(context.getResources().getString(R.string.campo_id)));
                    //Inseri o registro
                    db.insert(context.getResources().getString(R.string.tabela_dicas_musico), null, valores);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //Fecha conexao
        close();
    }

    /**
     * Atualiza os links uteis
     *
     * @param data JSONArray
     */
    public void Atualiza_links(JSONArray data) {
        // Upserts links keyed by campo_id with name, URL and active flag, following the same
        // count, update or insert steps as the other tables.
        ContentValues valores;
        String where;
        String sql;

        //Abre conexão
        open();

        try {
            //Varre a lista
            for (int i = 0; i < data.length(); i++) {
                JSONObject obj = data.getJSONObject(i);

                valores = new ContentValues();
                valores.put(context.getResources().getString(R.string.campo_nome), obj.getString(context.getResources().getString(R.string.campo_nome)));
                valores.put(context.getResources().getString(R.string.campo_link), obj.getString(context.getResources().getString(R.string.campo_link)));
                valores.put(context.getResources().getString(R.string.campo_ativo), obj.getInt(context.getResources().getString(R.string.campo_ativo)));
                //Define o filtro de pesquisa
                sql = "Select count (*) as " +
                        context.getResources().getString(R.string.campo_total) +
                        " from " +
                        context.getResources().getString(R.string.tabela_link) +
                        " where " +
                        context.getResources().getString(R.string.campo_id) +
                        " = " +
                        obj.getInt(context.getResources().getString(R.string.campo_id));
                final Cursor cursor = db.rawQuery(sql, null);
                if (cursor != null) {
                    if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_total))) > 0) {
                        //Define o filtro de pesquisa
                        where = context.getResources().getString(R.string.campo_id) + "=?";
                        String[] whereArgs = {String.valueOf(obj.getInt(context.getResources().getString(R.string.campo_id)))};
                        //Atualiza os dados
                        db.update(context.getResources().getString(R.string.tabela_link), valores, where, whereArgs);
                    } else {
                        valores.put(context.getResources().getString(R.string.campo_id), obj.getInt(context.getResources().getString(R.string.campo_id)));
                        //Inseri o registro
                        db.insert(context.getResources().getString(R.string.tabela_link), null, valores);
                    }
                    cursor.close();
                } else {
                    valores.put(context.getResources().getString(R.string.campo_id), obj.getInt(context.getResources().getString(R.string.campo_id)));
                    //Inseri o registro
                    db.insert(context.getResources().getString(R.string.tabela_link), null, valores);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //Fecha conexao
        close();
    }

    /**
     * Atualiza a tabela de musica
     *
     * @param data JSONArray
     */
    public void Atualiza_musica(JSONArray data) {
        // Splits each song object across three tables sharing the campo_id_musica key: valores1
        // holds the catalogue fields for the main table, valores2 the lyric parts and their
        // sequences for the content table, and valores3 the search fields. The count runs only on
        // the main table, and the update or insert it selects is applied to all three. The song
        // list in the application is reloaded only when every object parsed.
        ContentValues valores1;
        ContentValues valores2;
        ContentValues valores3;
        String where;
        String id_musica;
        String sql;

        //Abre conexão
        open();

        try {
            //Varre a lista
            for (int i = 0; i < data.length(); i++) {
                JSONObject obj = data.getJSONObject(i);

                valores1 = new ContentValues();
                valores2 = new ContentValues();
                valores3 = new ContentValues();
                valores1.put(context.getResources().getString(R.string.campo_nome), obj.getString(context.getResources().getString(R.string.campo_nome)));
                valores1.put(context.getResources().getString(R.string.campo_autor), obj.getString(context.getResources().getString(R.string.campo_autor)));
                valores1.put(context.getResources().getString(R.string.campo_tom), obj.getInt(context.getResources().getString(R.string.campo_tom)));
                valores1.put(context.getResources().getString(R.string.campo_cd), obj.getString(context.getResources().getString(R.string.campo_cd)));
                valores1.put(context.getResources().getString(R.string.campo_categoria), obj.getString(context.getResources().getString(R.string.campo_categoria)));
                valores1.put(context.getResources().getString(R.string.campo_ativo), obj.getInt(context.getResources().getString(R.string.campo_ativo)));
                valores1.put(context.getResources().getString(R.string.campo_ordem), obj.getInt(context.getResources().getString(R.string.campo_ordem)));
                valores2.put(context.getResources().getString(R.string.campo_estrofe), obj.getString(context.getResources().getString(R.string.campo_estrofe)));
                valores2.put(context.getResources().getString(R.string.campo_refrao), obj.getString(context.getResources().getString(R.string.campo_refrao)));
                valores2.put(context.getResources().getString(R.string.campo_montagem_normal), obj.getString(context.getResources().getString(R.string.campo_montagem_normal)));
                valores2.put(context.getResources().getString(R.string.campo_montagem_repeticao), obj.getString(context.getResources().getString(R.string.campo_montagem_repeticao)));
                valores2.put(context.getResources().getString(R.string.campo_sequencia_estrofe), obj.getString(context.getResources().getString(R.string.campo_sequencia_estrofe)));
                valores2.put(context.getResources().getString(R.string.campo_sequencia_refrao), obj.getString(context.getResources().getString(R.string.campo_sequencia_refrao)));
                // Name and author pass through StringUtils.replaceUTFCharacters for the search
                // table, while the main table keeps them as received.
                valores3.put(context.getResources().getString(R.string.campo_nome), StringUtils.replaceUTFCharacters(obj.getString(context.getResources().getString(R.string.campo_nome))));
                valores3.put(context.getResources().getString(R.string.campo_autor), StringUtils.replaceUTFCharacters(obj.getString(context.getResources().getString(R.string.campo_autor))));
                // The excerpt is built from the raw lyric parts and sequences; Monta_trecho keeps
                // only the parts marked 1 and gives an empty string if the split lists do not line
                // up.
                valores3.put(context.getResources().getString(R.string.campo_trecho), Monta_trecho(obj.getString(context.getResources().getString(R.string.campo_estrofe)),
                        obj.getString(context.getResources().getString(R.string.campo_sequencia_estrofe)),
                        obj.getString(context.getResources().getString(R.string.campo_refrao)),
                        obj.getString(context.getResources().getString(R.string.campo_sequencia_refrao))));
                // id_musica holds the column name, not the song's key; it serves both the where
                // clause and the key column on insert.
                id_musica = context.getResources().getString(R.string.campo_id_musica);
                //Define o filtro de pesquisa
                sql = "Select count (*) as " +
                        context.getResources().getString(R.string.campo_total) +
                        " from " +
                        context.getResources().getString(R.string.tabela_musicas_louvemos) +
                        " where " +
                        context.getResources().getString(R.string.campo_id_musica) +
                        " = " +
                        obj.getInt(context.getResources().getString(R.string.campo_id_musica));
                final Cursor cursor = db.rawQuery(sql, null);
                if (cursor != null) {
                    // Unlike most methods here, a null cursor or one with no row leads to neither
                    // update nor insert, so that song is left unchanged.
                    if (cursor.moveToFirst()) {
                        final int total_registros = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_total)));
                        if (total_registros > 0) {
                            //Define o filtro de pesquisa
                            where = id_musica + "=?";
                            String[] whereArgs = {String.valueOf(obj.getInt(context.getResources().getString(R.string.campo_id_musica)))};
                            //Atualiza os dados
                            db.update(context.getResources().getString(R.string.tabela_musicas_louvemos), valores1, where, whereArgs);
                            db.update(context.getResources().getString(R.string.tabela_musicas_louvemos_conteudo), valores2, where, whereArgs);
                            // The same where clause and argument drive all three updates; a table
                            // with no row for this key is left unchanged, since update adds
                            // nothing.
                            db.update(context.getResources().getString(R.string.tabela_pesquisa), valores3, where, whereArgs);
                        } else {
                            valores1.put(id_musica, obj.getInt(context.getResources().getString(R.string.campo_id_musica)));
                            // A new song starts as no favourite; an update keeps the user's mark.
                            valores1.put(context.getResources().getString(R.string.campo_favorito), 0);
                            valores2.put(id_musica, obj.getInt(context.getResources().getString(R.string.campo_id_musica)));
                            // A new search row starts with campo_flag as the text "0"; updates
                            // never send this column, so its stored value is kept.
                            valores3.put(context.getResources().getString(R.string.campo_flag), "0");
                            valores3.put(id_musica, obj.getInt(context.getResources().getString(R.string.campo_id_musica)));
                            //Inseri o registro
                            db.insert(context.getResources().getString(R.string.tabela_musicas_louvemos), null, valores1);
                            db.insert(context.getResources().getString(R.string.tabela_musicas_louvemos_conteudo), null, valores2);
                            db.insert(context.getResources().getString(R.string.tabela_pesquisa), null, valores3);
                        }
                    }
                    // Closed only inside the null check, since a null cursor has nothing to close.
                    cursor.close();
                }
            }
            //Atualiza a lista de musicas na memoria
            louvemosApplication.Atualiza_lista_musicas_louvemos();
        } catch (JSONException e) {
            // A parsing error jumps past the song list reload, so rows written before the failing
            // object are in the tables but not in the reloaded list.
            e.printStackTrace();
        }

        //Fecha conexao
        close();
    }

    /**
     * Atualiza a tabela sobre a app
     *
     * @param data JSONArray
     */
    public void Atualiza_sobre_app(JSONArray data) {
        // Upserts entries for the about screen keyed by campo_id with title, message, active flag,
        // platform and order. There is no branch for a null cursor, so such an object is neither
        // updated nor inserted.
        ContentValues valores;
        String where;
        String sql;

        //Abre conexão
        open();

        try {
            //Varre a lista
            for (int i = 0; i < data.length(); i++) {
                JSONObject obj = data.getJSONObject(i);

                valores = new ContentValues();
                valores.put(context.getResources().getString(R.string.campo_titulo), obj.getString(context.getResources().getString(R.string.campo_titulo)));
                valores.put(context.getResources().getString(R.string.campo_mensagem), obj.getString(context.getResources().getString(R.string.campo_mensagem)));
                valores.put(context.getResources().getString(R.string.campo_ativo), obj.getInt(context.getResources().getString(R.string.campo_ativo)));
                valores.put(context.getResources().getString(R.string.campo_plataforma), obj.getInt(context.getResources().getString(R.string.campo_plataforma)));
                valores.put(context.getResources().getString(R.string.campo_ordem), obj.getInt(context.getResources().getString(R.string.campo_ordem)));
                //Define o filtro de pesquisa
                sql = "Select count (*) as " +
                        context.getResources().getString(R.string.campo_total) +
                        " from " +
                        context.getResources().getString(R.string.tabela_sobre_app) +
                        " where " +
                        context.getResources().getString(R.string.campo_id) +
                        " = " +
                        obj.getInt(context.getResources().getString(R.string.campo_id));
                final Cursor cursor = db.rawQuery(sql, null);
                if (cursor != null) {
                    if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_total))) > 0) {
                        //Define o filtro de pesquisa
                        where = context.getResources().getString(R.string.campo_id) + "=?";
                        String[] whereArgs = {String.valueOf(obj.getInt(context.getResources().getString(R.string.campo_id)))};
                        //Atualiza os dados
                        db.update(context.getResources().getString(R.string.tabela_sobre_app), valores, where, whereArgs);
                    } else {
                        // The key goes in as an int and only on insert, as in the other tables
                        // keyed by campo_id.
                        valores.put(context.getResources().getString(R.string.campo_id), obj.getInt(context.getResources().getString(R.string.campo_id)));
                        //Inseri o registro
                        db.insert(context.getResources().getString(R.string.tabela_sobre_app), null, valores);
                    }
                    cursor.close();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //Fecha conexao
        close();
    }

    /**
     * Atualiza as sub categorias
     *
     * @param data JSONArray
     */
    public void Atualiza_Subcategorias(JSONArray data) {
        // Upserts subcategories keyed by campo_id with parent category key, name, active flag,
        // order and abbreviation, then reloads the application's subcategory list if no
        // JSONException ended the loop. The parent key is read with getString, so its text form is
        // stored.
        String where;
        String sql;
        ContentValues valores;


        //Abre conexão
        open();

        try {
            //Varre a lista
            for (int i = 0; i < data.length(); i++) {
                JSONObject obj = data.getJSONObject(i);

                valores = new ContentValues();
                valores.put(context.getResources().getString(R.string.campo_id_categoria), obj.getString(context.getResources().getString(R.string.campo_id_categoria)));
                valores.put(context.getResources().getString(R.string.campo_nome), obj.getString(context.getResources().getString(R.string.campo_nome)));
                valores.put(context.getResources().getString(R.string.campo_ativo), obj.getInt(context.getResources().getString(R.string.campo_ativo)));
                valores.put(context.getResources().getString(R.string.campo_ordem), obj.getInt(context.getResources().getString(R.string.campo_ordem)));
                valores.put(context.getResources().getString(R.string.campo_abreviacao), obj.getString(context.getResources().getString(R.string.campo_abreviacao)));
                //Define o filtro de pesquisa
                sql = "Select count (*) as " +
                        context.getResources().getString(R.string.campo_total) +
                        " from " +
                        context.getResources().getString(R.string.tabela_sub_categoria) +
                        " where " +
                        context.getResources().getString(R.string.campo_id) +
                        " = " +
                        obj.getInt(context.getResources().getString(R.string.campo_id));
                final Cursor cursor = db.rawQuery(sql, null);
                if (cursor != null) {
                    if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_total))) > 0) {
                        //Define o filtro de pesquisa
                        where = context.getResources().getString(R.string.campo_id) + "=?";
                        String[] whereArgs = {String.valueOf(obj.getInt(context.getResources().getString(R.string.campo_id)))};
                        //Atualiza os dados
                        db.update(context.getResources().getString(R.string.tabela_sub_categoria), valores, where, whereArgs);
                    } else {
                        valores.put(context.getResources().getString(R.string.campo_id), obj.getInt(context.getResources().getString(R.string.campo_id)));
                        //Inseri o registro
                        db.insert(context.getResources().getString(R.string.tabela_sub_categoria), null, valores);
                    }
                    cursor.close();
                } else {
                    valores.put(context.getResources().getString(R.string.campo_id), obj.getInt(context.getResources().getString(R.string.campo_id)));
                    //Inseri o registro
                    db.insert(context.getResources().getString(R.string.tabela_sub_categoria), null, valores);
                }
            }
            //Atualiza a lista de subcategorias na memoria
            louvemosApplication.Atualiza_subcategorias();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //Fecha conexao
        close();
    }

    /**
     * Atualiza informacoes de trofeus
     *
     * @param data JSONArray
     */
    public void Atualiza_trofeu(JSONArray data) {
        // Upserts one trophy row per song, keyed by campo_id_musica. Trophy, text and active
        // values are all read with getInt, so any of them that is not numeric in the JSON throws
        // and stops the loop at that object.
        ContentValues valores;
        String where;
        String sql;

        //Abre conexão
        open();

        try {
            //Varre a lista
            for (int i = 0; i < data.length(); i++) {
                JSONObject obj = data.getJSONObject(i);

                valores = new ContentValues();
                valores.put(context.getResources().getString(R.string.campo_trofeu), obj.getInt(context.getResources().getString(R.string.campo_trofeu)));
                valores.put(context.getResources().getString(R.string.campo_texto), obj.getInt(context.getResources().getString(R.string.campo_texto)));
                valores.put(context.getResources().getString(R.string.campo_ativo), obj.getInt(context.getResources().getString(R.string.campo_ativo)));
                //Define o filtro de pesquisa
                sql = "Select count (*) as " +
                        context.getResources().getString(R.string.campo_total) +
                        " from " +
                        context.getResources().getString(R.string.tabela_trofeu) +
                        " where " +
                        context.getResources().getString(R.string.campo_id_musica) +
                        " = " +
                        obj.getInt(context.getResources().getString(R.string.campo_id_musica));
                final Cursor cursor = db.rawQuery(sql, null);
                if (cursor != null) {
                    if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_total))) > 0) {
                        //Define o filtro de pesquisa
                        where = context.getResources().getString(R.string.campo_id_musica) + "=?";
                        String[] whereArgs = {String.valueOf(obj.getInt(context.getResources().getString(R.string.campo_id_musica)))};
                        //Atualiza os dados
                        db.update(context.getResources().getString(R.string.tabela_trofeu), valores, where, whereArgs);
                    } else {
                        // The song key is the only column added on insert; updates change only
                        // trophy, text and active flag.
                        valores.put(context.getResources().getString(R.string.campo_id_musica), obj.getInt(context.getResources().getString(R.string.campo_id_musica)));
                        //Inseri o registro
                        db.insert(context.getResources().getString(R.string.tabela_trofeu), null, valores);
                    }
                    cursor.close();
                } else {
                    valores.put(context.getResources().getString(R.string.campo_id_musica), obj.getInt(context.getResources().getString(R.string.campo_id_musica)));
                    //Inseri o registro
                    db.insert(context.getResources().getString(R.string.tabela_trofeu), null, valores);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //Fecha conexao
        close();
    }

    /**
     * Atualiza a lista de videos
     *
     * @param data JSONArray
     */
    public void Atualiza_videos(JSONArray data) {
        // Upserts one video row per song, keyed by campo_id_musica, holding the link and active
        // flag; the null-cursor case inserts just like a zero count.
        ContentValues valores;
        String where;
        String sql;

        //Abre conexão
        open();

        try {
            //Varre a lista
            for (int i = 0; i < data.length(); i++) {
                JSONObject obj = data.getJSONObject(i);

                valores = new ContentValues();
                valores.put(context.getResources().getString(R.string.campo_link), obj.getString(context.getResources().getString(R.string.campo_link)));
                valores.put(context.getResources().getString(R.string.campo_ativo), obj.getInt(context.getResources().getString(R.string.campo_ativo)));
                //Define o filtro de pesquisa
                sql = "Select count (*) as " +
                        context.getResources().getString(R.string.campo_total) +
                        " from " +
                        context.getResources().getString(R.string.tabela_videos) +
                        " where " +
                        context.getResources().getString(R.string.campo_id_musica) +
                        " = " +
                        obj.getInt(context.getResources().getString(R.string.campo_id_musica));
                final Cursor cursor = db.rawQuery(sql, null);
                if (cursor != null) {
                    if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_total))) > 0) {
                        //Define o filtro de pesquisa
                        where = context.getResources().getString(R.string.campo_id_musica) + "=?";
                        String[] whereArgs = {String.valueOf(obj.getInt(context.getResources().getString(R.string.campo_id_musica)))};
                        //Atualiza os dados
                        db.update(context.getResources().getString(R.string.tabela_videos), valores, where, whereArgs);
                    } else {
                        valores.put(context.getResources().getString(R.string.campo_id_musica), obj.getInt(context.getResources().getString(R.string.campo_id_musica)));
                        //Inseri o registro
                        db.insert(context.getResources().getString(R.string.tabela_videos), null, valores);
                    }
                    cursor.close();
                } else {
                    valores.put(context.getResources().getString(R.string.campo_id_musica), obj.getInt(context.getResources().getString(R.string.campo_id_musica)));
                    //Inseri o registro
                    db.insert(context.getResources().getString(R.string.tabela_videos), null, valores);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //Fecha conexao
        close();
    }

    /**
     * Atualiza a data da ultima atualizacao
     *
     * @return boolean
     */
    public boolean Atualiza_ultima_data_atualizacao(String dia) {
        // Writes dia into the control row whose campo_id is 1 and returns true when update reports
        // at least one changed row. If that row does not exist nothing is inserted and the result
        // is false, so the row must already be in the database.
        boolean retorno;
        //Abre conexão
        open();

        //Define o filtro de pesquisa
        String where = context.getResources().getString(R.string.campo_id) + "=?";
        // The control table is read and written only through id 1, here, in
        // Data_ultima_atualizacao and in Versao.
        String[] whereArgs = {"1"};

        ContentValues valores = new ContentValues();
        valores.put(context.getResources().getString(R.string.campo_dia_atualizacao), dia);

        //Realiza a atualizacao
        retorno = db.update(context.getResources().getString(R.string.tabela_controle_app), valores, where, whereArgs) != 0;

        //Fecha conexao
        close();

        return retorno;
    }

    /**
     * Recebe a data de ultima atualizacao
     *
     * @return String
     */
    public String Data_ultima_atualizacao() {
        // Starts as "0" so that string is returned when the cursor is null or the control row is
        // missing; a NULL stored in the column comes back as null from getString instead.
        String data = "0";
        //Abre conexão
        open();

        //Define o filtro de pesquisa
        final String sql = "Select " +
                context.getResources().getString(R.string.campo_dia_atualizacao) +
                " from " +
                context.getResources().getString(R.string.tabela_controle_app) +
                " where " +
                context.getResources().getString(R.string.campo_id) +
                " = 1";
        final Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                data = cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.campo_dia_atualizacao)));
            }
            cursor.close();
        }

        //Fecha conexao
        close();

        return data;
    }

    /**
     * Montar trecho para fazer parte da pesquisa
     *
     * @param estrofe           String
     * @param sequencia_estrofe String
     * @param refrao            String
     * @param sequencia_refrao  String
     * @return String
     */
    private String Monta_trecho(String estrofe, String sequencia_estrofe, String refrao, String sequencia_refrao) {
        // Builds the search excerpt from the lyric parts marked 1 in their sequences. Parts are
        // split on = or //, since each = is first turned into //, and sequences are split on - or
        // /. Example: estrofe "A=B//C" gives [A, B, C] and sequencia "1-0/1" gives [1, 0, 1], so A
        // and C are kept; refrao "R" with sequencia "1" adds R.
        String trecho = "";
        String[] lista_final;

        try {
            //Lista para guardar as informacoes
            List<String> list = new ArrayList<>();

            //Adiciona os trechos corretos
            String[] estrofes = estrofe.replace("=", "//").split("//");
            String[] refraos = refrao.replace("=", "//").split("//");
            String[] sequencia_das_estrofes = sequencia_estrofe.replace("/", "-").split("-");
            String[] sequencia_dos_refraos = sequencia_refrao.replace("/", "-").split("-");
            // Part i is paired with sequence entry i; a sequence with fewer entries throws
            // ArrayIndexOutOfBoundsException, caught below, while extra sequence entries are
            // ignored.
            for (int i = 0; i < estrofes.length; i++) {
                // matches needs the whole entry to be 1, so entries such as " 1" or "10" do not
                // select the part.
                if (sequencia_das_estrofes[i].matches("1")) {
                    list.add(StringUtils.replaceUTFCharacters(estrofes[i]));
                }
            }

            for (int x = 0; x < refraos.length; x++) {
                if (sequencia_dos_refraos[x].matches("1")) {
                    list.add(StringUtils.replaceUTFCharacters(refraos[x]));
                }
            }

            //Remove duplicados
            Set<String> lista = new HashSet<String>(list);
            lista_final = new String[lista.size()];
            lista.toArray(lista_final);

            //Pega o trecho
            for (String aLista_final : lista_final) {
                // Each part gets one trailing space; the final replaceAll then folds every run of
                // whitespace, line breaks included, into one space, so "A\n\nB " followed by "C "
                // becomes "A B C ", still ending in a space.
                trecho += aLista_final + " ";
            }
        } catch (Exception e) {
            // Any exception, a null argument included, is raised before trecho is filled, so the
            // method then returns an empty string.
            e.printStackTrace();
        }

        //Remove espaco em branco extras
        return trecho.replaceAll("\\s+", " ");
    }

    /**
     * Recebe a versao do App
     *
     * @return int
     */
    public int Versao() {
        // Reads campo_versao from control row 1; every path assigns versao, with 0 when the cursor
        // is null or has no row.
        int versao;

        //Abre conexão
        open();

        //Define o filtro de pesquisa
        final String sql = "Select " +
                context.getResources().getString(R.string.campo_versao) +
                " from " +
                context.getResources().getString(R.string.tabela_controle_app) +
                " where " +
                context.getResources().getString(R.string.campo_id) +
                " = 1";
        final Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                versao = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_versao)));
            } else {
                versao = 0;
            }
            cursor.close();
        } else {
            versao = 0;
        }

        //Fecha conexao
        close();

        return versao;
    }
}
