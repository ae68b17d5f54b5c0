/*
 * Reads and writes the user's song lists in the app's SQLite database: the lists table
 * (tabela_listas) and the list-entries table (tabela_musicas_da_lista), with every table and
 * column name taken from string resources. Each public method other than the constructor calls
 * open() first, which gives it a writable db from ConectorBanco. It then runs raw queries,
 * inserts, updates or deletes and calls close() before returning. The flag column sets the order
 * of lists and of entries. Items created locally get the highest existing flag plus one, and the
 * Atualiza_flag methods rewrite two flags to swap items. JSONArray arguments upsert synced data by
 * id, and after list-level changes the application object is told to refresh through
 * Atualiza_listas.
 */
package com.dratebex.louvemosfinal.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dratebex.louvemosfinal.R;
import com.dratebex.louvemosfinal.utils.Classes;
import com.dratebex.louvemosfinal.utils.LouvemosApplication;
import com.dratebex.louvemosfinal.utils.MusicUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * No results are cached, so every call goes back to the database. Between calls an instance keeps
 * only the helper, the context, the application object and the last db handle.
 */
public class DaoLista
{
    /**
     * Helper whose createDataBase, openDataBase, close and getWritableDatabase calls are the only
     * database access in this class; db always comes from it.
     */
    private ConectorBanco BancoHelper;
    /**
     * Used to read every table and column name from string resources and to reach the application
     * object.
     */
    private Context context;
    /**
     * Assigned only in open() and used by every query until close(). It is null before the first
     * open(), so the private helpers Flag_lista, Flag_musica and Monta_musica_sem_titulo may only
     * run inside a public method after open().
     */
    private SQLiteDatabase db;
    /**
     * Told to refresh through Atualiza_listas after list-level changes in Adiciona_lista (array
     * mode) and in Remover_lista.
     */
    private LouvemosApplication louvemosApplication;

    public DaoLista(Context context)
    {
        this.context = context;
        // The cast requires the application context to be a LouvemosApplication; any other type
        // throws ClassCastException here.
        louvemosApplication = (LouvemosApplication)context.getApplicationContext();
        BancoHelper = new ConectorBanco(context);
        // Runs the helper's createDataBase once per instance, before any open(). An IOException
        // from it leaves the constructor as an Error.
        createDatabase();
    }

    /**
     * Closes through the same helper that handed out db in open().
     */
    private void close()
    {
        BancoHelper.close();
    }

    /**
     * Turns an IOException into an Error. Error is not an Exception, so callers that catch
     * Exception will not catch it. The constructor ignores the returned this.
     */
    private DaoLista createDatabase()
        throws SQLException
    {
        try
        {
            BancoHelper.createDataBase();
        }
        catch (IOException ioexception)
        {
            // The IOException is not attached as a cause, so only this message reaches the caller.
            throw new Error("UnableToCreateDatabase");
        }
        return this;
    }

    /**
     * Next free flag for a new list: the largest flag in the lists table plus one, or 0 when the
     * table is empty. For example, flags 0, 1 and 4 give 5. It reads through db, so the caller
     * must already have called open().
     */
    private int Flag_lista()
    {
        int flag = 0;
        // Sorting by flag descending and reading only the first row gives the maximum flag.
        Cursor cursor = db.rawQuery((new StringBuilder("Select ")).append(context.getResources().getString(R.string.campo_flag)).append(" from ").append(context.getResources().getString(R.string.tabela_listas)).append(" order by ").append(context.getResources().getString(R.string.campo_flag)).append(" DESC").toString(), null);
        if (cursor != null)
        {
            if (cursor.moveToFirst())
                flag = 1 + cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_flag)));
            cursor.close();
        }
        return flag;
    }

    /**
     * Same rule as Flag_lista, but it only looks at the entries of list id_lista. Flags 0 and 2 in list 7
     * give 3 for the next song added to list 7. A list with no songs gives 0. Requires db to be
     * open.
     */
    private int Flag_musica(int id_lista)
    {
        int flag = 0;
        // id_lista is appended into the SQL as an int. Only that list's entries are sorted, so
        // each list keeps its own flag sequence.
        Cursor cursor = db.rawQuery((new StringBuilder("Select ")).append(context.getResources().getString(R.string.campo_flag)).append(" from ").append(context.getResources().getString(R.string.tabela_musicas_da_lista)).append(" where ").append(context.getResources().getString(R.string.campo_id_lista)).append(" = ").append(id_lista).append(" order by ").append(context.getResources().getString(R.string.campo_flag)).append(" DESC").toString(), null);
        if (cursor != null)
        {
            if (cursor.moveToFirst())
                flag = 1 + cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_flag)));
            cursor.close();
        }
        return flag;
    }

    /**
     * Builds a Musica from the current row of a song-table cursor, using the editada, flag and
     * tom_alterado values the caller passes in. It then runs three more lookups by id_musica for
     * trophy, audio and video data. The cursor must already be on a row and db must be open,
     * because those lookups use it. The caller keeps the cursor and closes it.
     */
    private Classes.Musica Monta_musica_sem_titulo(Cursor cursor, boolean editada, int flag, int tom_alterado)
    {
        Classes.Musica musica = new Classes.Musica();
        // The category text is split on '-', so 'a-b-c' gives three entries and an empty string
        // gives one empty entry; a null value would throw here.
        String categorias[] = cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.campo_categoria))).split("-");
        ArrayList<String> arraylist = new ArrayList<>();
        int total = categorias.length;
        for(int j = 0; j < total; j++)
        {
            arraylist.add(categorias[j]);
        }
        musica.categoria = arraylist;
        musica.cd = cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.campo_cd)));
        musica.editada = editada;
        boolean favorito;
        // favorito is true only when the stored value is exactly 1; 0, 2 or any other number gives
        // false.
        if(cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_favorito))) == 1)
            favorito = true;
        else
            favorito = false;
        musica.favorito = favorito;
        musica.id_musica = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_id_musica)));
        musica.nome_musica = cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.campo_nome)));
        musica.tom_original = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_tom)));
        musica.tom_alterado = tom_alterado;
        musica.demonstracao = false;
        musica.flag = flag;
        musica.artista = MusicUtils.replaceArtistaName(context, cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.campo_autor))));
        // Trophy lookup, using only the first matching row. With no row, trofeu is 0 and
        // ano_trofeu is the empty string. If rawQuery returned null, both fields keep the values a
        // new Musica starts with.
        Cursor cursor1 = db.rawQuery((new StringBuilder("SELECT ")).append(context.getResources().getString(R.string.campo_trofeu)).append(", ").append(context.getResources().getString(R.string.campo_texto)).append(" FROM ").append(context.getResources().getString(R.string.tabela_trofeu)).append(" where ").append(context.getResources().getString(R.string.campo_id_musica)).append(" = ").append(musica.id_musica).toString(), null);
        Cursor cursor2;
        Cursor cursor3;
        if(cursor1 != null)
        {
            if(cursor1.moveToFirst())
                musica.trofeu = cursor1.getInt(cursor1.getColumnIndex(context.getResources().getString(R.string.campo_trofeu)));
            else
                musica.trofeu = 0;
            if(cursor1.moveToFirst())
                musica.ano_trofeu = cursor1.getString(cursor1.getColumnIndex(context.getResources().getString(R.string.campo_texto)));
            else
                musica.ano_trofeu = "";
            cursor1.close();
        }
        // Audio lookup: the first row's duracao goes into audio, or 0 when the song has no audio
        // row.
        cursor2 = db.rawQuery((new StringBuilder("Select ")).append(context.getResources().getString(R.string.campo_duracao)).append(" from ").append(context.getResources().getString(R.string.tabela_audio_musica)).append(" where ").append(context.getResources().getString(R.string.campo_id_musica)).append(" = ").append(musica.id_musica).toString(), null);
        if(cursor2 != null)
        {
            if(cursor2.moveToFirst())
                musica.audio = cursor2.getInt(cursor2.getColumnIndex(context.getResources().getString(R.string.campo_duracao)));
            else
                musica.audio = 0;
            cursor2.close();
        }
        // Video lookup: link gets the first stored link, or '#' when none exists, so a song
        // without a video gets '#' instead of null.
        cursor3 = db.rawQuery((new StringBuilder("Select ")).append(context.getResources().getString(R.string.campo_link)).append(" from ").append(context.getResources().getString(R.string.tabela_videos)).append(" where ").append(context.getResources().getString(R.string.campo_id_musica)).append(" = ").append(musica.id_musica).toString(), null);
        if(cursor3 != null)
        {
            if(cursor3.moveToFirst())
                musica.link = cursor3.getString(cursor3.getColumnIndex(context.getResources().getString(R.string.campo_link)));
            else
                musica.link = "#";
            cursor3.close();
        }
        return musica;
    }

    /**
     * Prepares db for a public method. It calls the helper's openDataBase, closes the helper
     * straight away, then takes db from getWritableDatabase, so the handle used by the queries
     * comes from that last call. A SQLException becomes an Error with the exception as its cause,
     * which ends the calling method before it reaches its close().
     */
    private DaoLista open()
        throws SQLException
    {
        try
        {
            BancoHelper.openDataBase();
            BancoHelper.close();
            db = BancoHelper.getWritableDatabase();
            return this;
        }
        catch(SQLException sqlexception)
        {
            throw new Error(sqlexception);
        }
    }

    /**
     * Works in two modes. With a null array it creates one list named nome, with the next id and the
     * next flag. With an array it upserts each object by its list id: the name and flag come from
     * the JSON, and nome is ignored. In array mode the result only reflects the last object that got
     * as far as an insert or update. An object missing a key is skipped through the JSONException,
     * and the loop goes on with the next one.
     */
    public boolean Adiciona_lista(String nome, JSONArray jsonarray)
    {
        // Opened before either branch. Both branches end at the close() below unless an Error or
        // an unchecked exception leaves early.
        open();
        boolean adicionou = false;
        if(jsonarray == null)
        {
            // o novo id é o maior id existente + 1
            Cursor cursor = db.rawQuery((new StringBuilder("Select ")).append(context.getResources().getString(R.string.campo_id_lista)).append(" from ").append(context.getResources().getString(R.string.tabela_listas)).append(" order by ").append(context.getResources().getString(R.string.campo_id_lista)).append(" DESC").toString(), null);
            int id_lista;
            // A null cursor starts the id at 1, the same as an empty table. Existing ids 2 and 5
            // give 6.
            if(cursor != null)
            {
                if(cursor.moveToFirst())
                    id_lista = 1 + cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_id_lista)));
                else
                    id_lista = 1;
                cursor.close();
            } else
            {
                id_lista = 1;
            }
            ContentValues contentvalues = new ContentValues();
            contentvalues.put(context.getResources().getString(R.string.campo_id_lista), id_lista);
            contentvalues.put(context.getResources().getString(R.string.campo_nome), nome);
            // Flag_lista runs on the open db before the insert, so the new list's flag is one
            // above the current maximum and the list sorts last in Carregar_lista.
            contentvalues.put(context.getResources().getString(R.string.campo_flag), Flag_lista());
            // insert returns the new row id, or -1 on failure, so only a positive id counts as
            // added.
            adicionou = db.insert(context.getResources().getString(R.string.tabela_listas), null, contentvalues) > 0L;
        } else
        {
            // Each object is handled on its own, and no transaction wraps the loop.
            for(int j = 0; j < jsonarray.length(); j++)
            {
                try
                {
                    JSONObject jsonobject = jsonarray.getJSONObject(j);
                    ContentValues contentvalues = new ContentValues();
                    // Name and flag are read before the existence check, so a missing key skips
                    // the object before anything is written.
                    contentvalues.put(context.getResources().getString(R.string.campo_flag), jsonobject.getInt(context.getResources().getString(R.string.campo_flag)));
                    contentvalues.put(context.getResources().getString(R.string.campo_nome), jsonobject.getString(context.getResources().getString(R.string.campo_nome)));
                    // The JSON list id is appended as an int. The count decides between updating
                    // the existing row and inserting a new one with that id.
                    Cursor cursor = db.rawQuery((new StringBuilder("Select count(*) as ")).append(context.getResources().getString(R.string.campo_total)).append(" from ").append(context.getResources().getString(R.string.tabela_listas)).append(" where ").append(context.getResources().getString(R.string.campo_id_lista)).append(" = ").append(jsonobject.getInt(context.getResources().getString(R.string.campo_id_lista))).toString(), null);
                    if(cursor != null)
                    {
                        if(cursor.moveToFirst())
                        {
                            // Existing list: only name and flag are updated, and the id serves
                            // just as the where argument.
                            if(cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_total))) > 0)
                            {
                                String whereArgs[] = new String[1];
                                whereArgs[0] = String.valueOf(jsonobject.getInt(context.getResources().getString(R.string.campo_id_lista)));
                                adicionou = db.update(context.getResources().getString(R.string.tabela_listas), contentvalues, (new StringBuilder()).append(context.getResources().getString(R.string.campo_id_lista)).append("=?").toString(), whereArgs) > 0;
                            } else
                            {
                                // New list: the JSON id is stored as given, instead of being
                                // computed from the current maximum as in the null-array branch.
                                contentvalues.put(context.getResources().getString(R.string.campo_id_lista), jsonobject.getInt(context.getResources().getString(R.string.campo_id_lista)));
                                adicionou = db.insert(context.getResources().getString(R.string.tabela_listas), null, contentvalues) > 0L;
                            }
                        }
                        cursor.close();
                    }
                }
                catch(JSONException e)
                {
                    // Rows written for earlier objects stay, because each insert or update commits
                    // on its own.
                    e.printStackTrace();
                }
            }
            // Called only in array mode, even when no object was written; the single-list branch
            // does not call it.
            louvemosApplication.Atualiza_listas();
        }
        close();
        return adicionou;
    }

    /**
     * With a song, it inserts the song into musica.id_lista, or updates its key and edited mark if
     * the song is already there. The return value is true when a row was inserted or updated. With
     * a null song, jsonarray must not be null. That branch upserts every entry, but it leaves
     * resultado at 0, so the method returns false in that case.
     */
    public boolean Adicionar_musica_na_lista(Classes.Musica musica, JSONArray jsonarray)
    {
        int resultado;
        open();
        resultado = 0;
        if(musica != null)
        {
            // Counts entries that pair this list with this song, with both ids appended as ints.
            // Zero leads to an insert, and any higher count leads to an update.
            Cursor cursor = db.rawQuery((new StringBuilder("Select count(*) as ")).append(context.getResources().getString(R.string.campo_total)).append(" from ").append(context.getResources().getString(R.string.tabela_musicas_da_lista)).append(" where ").append(context.getResources().getString(R.string.campo_id_lista)).append(" = ").append(musica.id_lista).append(" and ").append(context.getResources().getString(R.string.campo_id_musica)).append(" = ").append(musica.id_musica).toString(), null);
            if(cursor != null)
            {
                if(cursor.moveToFirst())
                {
                    ContentValues contentvalues = new ContentValues();
                    // The song's tom_original is what gets stored as the entry's key.
                    // Carrega_musicas_de_uma_lista later reads this column back into tom_alterado.
                    contentvalues.put(context.getResources().getString(R.string.campo_tom), musica.tom_original);
                    contentvalues.put(context.getResources().getString(R.string.campo_editada), musica.editada ? 1 : 0);
                    // Verbose log of the key being stored.
                    Log.v("Tom", (new StringBuilder()).append("").append(musica.tom_original).toString());
                    if(cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_total))) == 0)
                    {
                        contentvalues.put(context.getResources().getString(R.string.campo_id_lista), musica.id_lista);
                        // A new entry goes to the end of its list, because Flag_musica returns
                        // that list's highest flag plus one. For example, flags 0 and 1 give 2.
                        contentvalues.put(context.getResources().getString(R.string.campo_flag), Flag_musica(musica.id_lista));
                        contentvalues.put(context.getResources().getString(R.string.campo_id_musica), musica.id_musica);
                        // insert gives the row id or -1. Cast to int, it becomes resultado, and
                        // only a positive value makes the method return true.
                        resultado = (int)db.insert(context.getResources().getString(R.string.tabela_musicas_da_lista), null, contentvalues);
                    } else
                    {
                        String whereArgs[] = new String[2];
                        whereArgs[0] = String.valueOf(musica.id_musica);
                        whereArgs[1] = String.valueOf(musica.id_lista);
                        // An existing entry keeps its flag; only the key and the edited mark
                        // change. resultado is the number of rows updated.
                        resultado = db.update(context.getResources().getString(R.string.tabela_musicas_da_lista), contentvalues, (new StringBuilder()).append(context.getResources().getString(R.string.campo_id_musica)).append("=? AND ").append(context.getResources().getString(R.string.campo_id_lista)).append("=?").toString(), whereArgs);
                    }
                }
                cursor.close();
            }
        } else
        {
            // In array mode the JSON values for tom, flag and editada are stored as given, so
            // synced entries keep their order and keys.
            int j = 0;
            while(j < jsonarray.length()) {
                try {
                    JSONObject jsonobject = jsonarray.getJSONObject(j);
                    String idListaArgs[] = new String[1];
                    // The list id is read as a string and bound as a parameter for both count
                    // queries below.
                    idListaArgs[0] = jsonobject.getString(context.getResources().getString(R.string.campo_id_lista));
                    Cursor cursor = db.rawQuery((new StringBuilder("Select count(*) as ")).append(context.getResources().getString(R.string.campo_total)).append(" from ").append(context.getResources().getString(R.string.tabela_listas)).append(" where ").append(context.getResources().getString(R.string.campo_id_lista)).append(" = ?").toString(), idListaArgs);
                    if (cursor != null) {
                        // só adiciona músicas a listas que já existem
                        if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_total))) > 0) {
                            // Counts entries for this list and song. The list id is bound from
                            // idListaArgs and the song id is appended as an int.
                            Cursor cursor1 = db.rawQuery((new StringBuilder("Select count(*) as ")).append(context.getResources().getString(R.string.campo_total)).append(" from ").append(context.getResources().getString(R.string.tabela_musicas_da_lista)).append(" where ").append(context.getResources().getString(R.string.campo_id_lista)).append(" = ?").append(" and ").append(context.getResources().getString(R.string.campo_id_musica)).append(" = ").append(jsonobject.getInt(context.getResources().getString(R.string.campo_id_musica))).toString(), idListaArgs);
                            if (cursor1 != null) {
                                // All keys are read before any write, so an object missing tom,
                                // flag or editada is skipped without a partial write.
                                if (cursor1.moveToFirst()) {
                                    ContentValues contentvalues = new ContentValues();
                                    contentvalues.put(context.getResources().getString(R.string.campo_tom), jsonobject.getInt(context.getResources().getString(R.string.campo_tom)));
                                    contentvalues.put(context.getResources().getString(R.string.campo_flag), jsonobject.getInt(context.getResources().getString(R.string.campo_flag)));
                                    contentvalues.put(context.getResources().getString(R.string.campo_editada), jsonobject.getInt(context.getResources().getString(R.string.campo_editada)));
                                    // No entry yet: both ids are added and the row inserted, and
                                    // the insert result is not recorded.
                                    if (cursor1.getInt(cursor1.getColumnIndex(context.getResources().getString(R.string.campo_total))) == 0) {
                                        contentvalues.put(context.getResources().getString(R.string.campo_id_musica), jsonobject.getInt(context.getResources().getString(R.string.campo_id_musica)));
                                        contentvalues.put(context.getResources().getString(R.string.campo_id_lista), jsonobject.getInt(context.getResources().getString(R.string.campo_id_lista)));
                                        db.insert(context.getResources().getString(R.string.tabela_musicas_da_lista), null, contentvalues);
                                    } else {
                                        String tabela = context.getResources().getString(R.string.tabela_musicas_da_lista);
                                        String whereArgs[] = new String[2];
                                        whereArgs[0] = jsonobject.getString(context.getResources().getString(R.string.campo_id_lista));
                                        // Both where values are read from the JSON as strings, in
                                        // list-then-song order to match the where clause below.
                                        whereArgs[1] = String.valueOf(jsonobject.getString(context.getResources().getString(R.string.campo_id_musica)));
                                        db.update(tabela, contentvalues, (new StringBuilder()).append(context.getResources().getString(R.string.campo_id_lista)).append(" =? and ").append(context.getResources().getString(R.string.campo_id_musica)).append("=?").toString(), whereArgs);
                                    }
                                }
                                cursor1.close();
                            }
                        }
                        cursor.close();
                    }
                }catch (JSONException e) {
                    // Entries written for earlier objects stay in the table.
                    e.printStackTrace();
                }
                j++;
            }
        }
        close();
        return resultado > 0;
    }

    /**
     * Sets flag1 on list id_lista1 and flag2 on list id_lista2, as two separate updates. Passing each list the
     * other's old flag swaps their positions. There is no transaction, so an error between the two
     * updates can leave only the first one applied.
     */
    public void Atualiza_flag_lista(int flag1, int id_lista1, int flag2, int id_lista2)
    {
        // Both updates target the lists table by id. The update counts are ignored, so an unknown
        // id changes nothing and is not reported.
        open();
        ContentValues contentvalues = new ContentValues();
        contentvalues.put(context.getResources().getString(R.string.campo_flag), flag1);
        String whereArgs[] = new String[1];
        whereArgs[0] = String.valueOf(id_lista1);
        db.update(context.getResources().getString(R.string.tabela_listas), contentvalues, (new StringBuilder()).append(context.getResources().getString(R.string.campo_id_lista)).append(" =?").toString(), whereArgs);
        ContentValues contentvalues1 = new ContentValues();
        contentvalues1.put(context.getResources().getString(R.string.campo_flag), flag2);
        String whereArgs1[] = new String[1];
        whereArgs1[0] = String.valueOf(id_lista2);
        // Flags are not checked for uniqueness. If both lists end up with the same flag,
        // Carregar_lista's query does not fix their relative order.
        db.update(context.getResources().getString(R.string.tabela_listas), contentvalues1, (new StringBuilder()).append(context.getResources().getString(R.string.campo_id_lista)).append(" =?").toString(), whereArgs1);
        close();
    }

    /**
     * Within list id_lista, sets flag1 on song id_musica1 and flag2 on song id_musica2. This is used the same way as
     * Atualiza_flag_lista to reorder two songs. The two updates run separately, without a
     * transaction.
     */
    public void Atualiza_flag_musica_da_lista(int flag1, int id_musica1, int flag2, int id_musica2, int id_lista)
    {
        // Both updates match on song id and list id, so the same song in another list is
        // untouched. As in Atualiza_flag_lista, the results are ignored.
        open();
        ContentValues contentvalues = new ContentValues();
        contentvalues.put(context.getResources().getString(R.string.campo_flag), flag1);
        String tabela = context.getResources().getString(R.string.tabela_musicas_da_lista);
        String whereArgs[] = new String[2];
        whereArgs[0] = String.valueOf(id_musica1);
        whereArgs[1] = String.valueOf(id_lista);
        db.update(tabela, contentvalues, (new StringBuilder()).append(context.getResources().getString(R.string.campo_id_musica)).append(" =? and ").append(context.getResources().getString(R.string.campo_id_lista)).append("=?").toString(), whereArgs);
        ContentValues contentvalues1 = new ContentValues();
        contentvalues1.put(context.getResources().getString(R.string.campo_flag), flag2);
        String tabela1 = context.getResources().getString(R.string.tabela_musicas_da_lista);
        String whereArgs1[] = new String[2];
        whereArgs1[0] = String.valueOf(id_musica2);
        whereArgs1[1] = String.valueOf(id_lista);
        db.update(tabela1, contentvalues1, (new StringBuilder()).append(context.getResources().getString(R.string.campo_id_musica)).append(" =? and ").append(context.getResources().getString(R.string.campo_id_lista)).append("=?").toString(), whereArgs1);
        close();
    }

    /**
     * Creates one list named nome. Its id is one above the highest existing id (1 for an empty
     * table), and its flag comes from Flag_lista, which puts it last. It does the same insert as
     * Adiciona_lista with a null array but does not call Atualiza_listas. Returns false when
     * insert gives no positive row id.
     */
    public boolean Criar_lista(String nome)
    {
        boolean flag = true;
        // Here flag is the return value, not the list's flag column.
        open();
        // o novo id é o maior id existente + 1
        Cursor cursor = db.rawQuery((new StringBuilder("Select ")).append(context.getResources().getString(R.string.campo_id_lista)).append(" from ").append(context.getResources().getString(R.string.tabela_listas)).append(" order by ").append(context.getResources().getString(R.string.campo_id_lista)).append(" DESC").toString(), null);
        int id_lista;
        ContentValues contentvalues;
        long l;
        if(cursor != null)
        {
            if(cursor.moveToFirst())
                id_lista = 1 + cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_id_lista)));
            else
                id_lista = 1;
            cursor.close();
        } else
        {
            id_lista = 1;
        }
        contentvalues = new ContentValues();
        contentvalues.put(context.getResources().getString(R.string.campo_id_lista), id_lista);
        contentvalues.put(context.getResources().getString(R.string.campo_nome), nome);
        // Flag_lista queries the same open db, so it must run after open() and before close().
        contentvalues.put(context.getResources().getString(R.string.campo_flag), Flag_lista());
        l = db.insert(context.getResources().getString(R.string.tabela_listas), null, contentvalues);
        close();
        if(l <= 0L)
            flag = false;
        return flag;
    }

    /**
     * i is a list id, or -1 to remove every list. i is then reused to hold the number of lists
     * deleted, which decides both whether entries are deleted and what the method returns.
     */
    public boolean Remover_lista(int i)
    {
        boolean removeu;
        open();
        removeu = false;
        // -1 remove todas as listas
        if(i == -1){
            String whereArgs[] = new String[1];
            whereArgs[0] = "0";
            // Deletes every list with an id greater than 0, and the entry delete below uses the
            // same condition.
            i = db.delete(context.getResources().getString(R.string.tabela_listas), (new StringBuilder()).append(context.getResources().getString(R.string.campo_id_lista)).append(">?").toString(), whereArgs);
            // Entries are deleted only if some list row was deleted. The number of entries deleted
            // does not affect the result.
            if(i > 0)
                db.delete(context.getResources().getString(R.string.tabela_musicas_da_lista), (new StringBuilder()).append(context.getResources().getString(R.string.campo_id_lista)).append(">?").toString(), whereArgs);
        }
        else
        {
            String whereArgs[] = new String[1];
            whereArgs[0] = String.valueOf(i);
            // Deletes the single list with that id, then its entries under the same where
            // argument.
            i = db.delete(context.getResources().getString(R.string.tabela_listas), (new StringBuilder()).append(context.getResources().getString(R.string.campo_id_lista)).append("=?").toString(), whereArgs);
            if(i > 0)
                db.delete(context.getResources().getString(R.string.tabela_musicas_da_lista), (new StringBuilder()).append(context.getResources().getString(R.string.campo_id_lista)).append("=?").toString(), whereArgs);
        }
        close();
        if(i > 0)
            removeu = true;
        // The application refreshes its lists only after a successful delete, and only after
        // close().
        if(removeu){
            louvemosApplication.Atualiza_listas();
        }
        return removeu;
    }

    /**
     * i is matched against the song id and j against the list id, so the arguments go song first,
     * then list. i is then reused for the delete count, and the method returns true when at least
     * one entry was deleted.
     */
    public boolean Remover_musica_da_lista(int i, int j)
    {
        open();
        String tabela = context.getResources().getString(R.string.tabela_musicas_da_lista);
        String whereArgs[] = new String[2];
        whereArgs[0] = String.valueOf(i);
        whereArgs[1] = String.valueOf(j);
        i = db.delete(tabela, (new StringBuilder()).append(context.getResources().getString(R.string.campo_id_musica)).append("=? AND ").append(context.getResources().getString(R.string.campo_id_lista)).append("=?").toString(), whereArgs);
        close();
        boolean removeu;
        if(i > 0)
            removeu = true;
        else
            removeu = false;
        return removeu;
    }

    /**
     * Returns false when no list has id id_lista. A name that is already used by another list is not
     * checked here.
     */
    public boolean Renomear_lista(String nome, int id_lista)
    {
        open();
        String whereArgs[] = new String[1];
        whereArgs[0] = String.valueOf(id_lista);
        ContentValues contentvalues = new ContentValues();
        contentvalues.put(context.getResources().getString(R.string.campo_nome), nome);
        // Only the name changes; id and flag stay, so the list keeps its position.
        int j = db.update(context.getResources().getString(R.string.tabela_listas), contentvalues, (new StringBuilder()).append(context.getResources().getString(R.string.campo_id_lista)).append("=?").toString(), whereArgs);
        close();
        boolean renomeou;
        if(j > 0)
            renomeou = true;
        else
            renomeou = false;
        return renomeou;
    }

    /**
     * Returns every list ordered by flag ascending, with nome_atual and novo_nome both set to the
     * stored name. An empty table gives an empty list, because isAfterLast is already true when
     * the cursor has no rows.
     */
    public List<Classes.Listas> Carregar_lista()
    {
        open();
        List<Classes.Listas> arraylist = new ArrayList<>();
        Cursor cursor = db.rawQuery((new StringBuilder("SELECT * FROM ")).append(context.getResources().getString(R.string.tabela_listas)).append(" order by ").append(context.getResources().getString(R.string.campo_flag)).append(" ASC").toString(), null);
        for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
        {
            Classes.Listas listas = new Classes.Listas();
            listas.id_lista = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_id_lista)));
            listas.flag = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_flag)));
            listas.nome_atual = cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.campo_nome)));
            listas.novo_nome = cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.campo_nome)));
            arraylist.add(listas);
        }

        cursor.close();
        close();
        return arraylist;
    }

    /**
     * Returns the songs of list id_lista in flag order. An entry marked as edited (editada 1) is read
     * from the added-songs table. Any other value is read from the base song table.
     */
    public List<Classes.Musica> Carrega_musicas_de_uma_lista(int id_lista)
    {
        open();
        List<Classes.Musica> lista = new ArrayList<>();
        // id_lista is appended as an int, and rows come back sorted by their stored flag.
        Cursor cursor = db.rawQuery((new StringBuilder("SELECT * FROM ")).append(context.getResources().getString(R.string.tabela_musicas_da_lista)).append(" WHERE ").append(context.getResources().getString(R.string.campo_id_lista)).append(" = ").append(id_lista).append(" ORDER by ").append(context.getResources().getString(R.string.campo_flag)).append(" ASC").toString(), null);
        if(cursor != null)
        {
            cursor.moveToFirst();
            // j counts the entries whose song lookup returned a cursor, and it is passed to
            // Monta_musica_sem_titulo as the song's flag. The result therefore holds positions,
            // not stored flags: stored flags 3, 7 and 9 give 0, 1 and 2. An entry whose song row
            // is missing still advances j, which leaves a gap.
            int j = 0;
            while(!cursor.isAfterLast())
            {
                int tabela;
                Cursor cursor1;
                // músicas editadas ficam na tabela de músicas adicionadas
                if(cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_editada))) == 0)
                    tabela = R.string.tabela_musicas_louvemos;
                else
                    tabela = R.string.tabela_musicas_adicionadas;
                // An editada value of 0 selects the base song table, and any other value selects
                // the added-songs table. The song id is appended as an int, and only the first
                // matching row is used.
                cursor1 = db.rawQuery((new StringBuilder("SELECT * FROM ")).append(context.getResources().getString(tabela)).append(" WHERE ").append(context.getResources().getString(R.string.campo_id_musica)).append(" = ").append(cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_id_musica)))).toString(), null);
                if(cursor1 != null)
                {
                    if(cursor1.moveToFirst())
                    {
                        boolean editada;
                        // Only exactly 1 marks the song as edited. A value other than 0 or 1
                        // therefore reads from the added table but gives editada false.
                        if(cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_editada))) == 1)
                            editada = true;
                        else
                            editada = false;
                        // The entry's stored key becomes tom_alterado, while
                        // Monta_musica_sem_titulo fills tom_original from the song table's own
                        // key.
                        lista.add(Monta_musica_sem_titulo(cursor1, editada, j, cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_tom)))));
                    }
                    j++;
                    cursor1.close();
                }
                cursor.moveToNext();
            }

            cursor.close();
        }
        close();
        return lista;
    }

    /**
     * tom is the fallback. It is returned unchanged when the list has no entry for song id_musica.
     */
    public int Carrega_tom_de_uma_musica_da_lista(int id_lista, int id_musica, int tom)
    {
        // Both ids are appended as ints, and only the first matching entry's key is used.
        open();
        Cursor cursor = db.rawQuery((new StringBuilder("Select ")).append(context.getResources().getString(R.string.campo_tom)).append(" from ").append(context.getResources().getString(R.string.tabela_musicas_da_lista)).append(" where ").append(context.getResources().getString(R.string.campo_id_lista)).append(" = ").append(id_lista).append(" and ").append(context.getResources().getString(R.string.campo_id_musica)).append(" = ").append(id_musica).toString(), null);
        if(cursor != null)
        {
            if(cursor.moveToFirst())
                tom = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_tom)));
            cursor.close();
        }
        close();
        return tom;
    }

    /**
     * Returns every entry of every list, unordered, as bare Musica objects. Each carries only
     * editada, flag, list id, song id and the key, which goes into tom_original. No song details
     * are looked up, and entries are not filtered by whether their list still exists.
     */
    public List<Classes.Musica> Sincronizar_todas_musicas_da_lista()
    {
        open();
        List<Classes.Musica> lista = new ArrayList<>();
        Cursor cursor = db.rawQuery((new StringBuilder("Select * from ")).append(context.getResources().getString(R.string.tabela_musicas_da_lista)).toString(), null);
        if(cursor != null)
        {
            cursor.moveToFirst();
            while(!cursor.isAfterLast())
            {
                Classes.Musica musica = new Classes.Musica();
                boolean editada;
                if(cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_editada))) == 1)
                    editada = true;
                else
                    editada = false;
                musica.editada = editada;
                // These are the stored flags, unlike Carrega_musicas_de_uma_lista, which replaces
                // them with positions.
                musica.flag = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_flag)));
                musica.id_lista = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_id_lista)));
                musica.id_musica = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_id_musica)));
                musica.tom_original = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_tom)));
                lista.add(musica);
                cursor.moveToNext();
            }

            cursor.close();
        }
        close();
        return lista;
    }

    /**
     * Returns true when at least one list has exactly this name. nome is bound as a parameter, so
     * quotes in it need no escaping. A null cursor or a false moveToFirst gives false.
     */
    public boolean Verifica_se_existe_lista(String nome)
    {
        boolean flag;
        open();
        flag = false;
        String selectionArgs[] = new String[1];
        selectionArgs[0] = nome;

        Cursor cursor = db.rawQuery((new StringBuilder("SELECT count(*) as ")).append(context.getResources().getString(R.string.campo_total)).append(" FROM ").append(context.getResources().getString(R.string.tabela_listas)).append(" where ").append(context.getResources().getString(R.string.campo_nome)).append(" = ?").toString(), selectionArgs);
        if (cursor != null) {
            flag = cursor.moveToFirst();
            if (flag) {
                if (cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_total))) > 0)
                    flag = true;
                else
                    flag = false;
            } else {
                flag = false;
            }
            cursor.close();
        }
        close();
        return flag;
    }

    /**
     * Both ids are written into the SQL as integers.
     */
    public boolean Verifica_se_existe_musica_na_lista(int id_musica, int id_lista)
    {
        // Returns true when the list holds at least one entry for the song. A null cursor or an
        // empty result gives false.
        open();
        boolean flag;
        Cursor cursor = db.rawQuery((new StringBuilder("SELECT count(*) as ")).append(context.getResources().getString(R.string.campo_total)).append(" FROM ").append(context.getResources().getString(R.string.tabela_musicas_da_lista)).append(" where ").append(context.getResources().getString(R.string.campo_id_musica)).append(" = ").append(id_musica).append(" and ").append(context.getResources().getString(R.string.campo_id_lista)).append(" = ").append(id_lista).toString(), null);
        flag = false;
        if(cursor != null)
        {
            flag = cursor.moveToFirst();
            if(flag)
            {
                if(cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_total))) > 0)
                    flag = true;
                else
                    flag = false;
            } else
            {
                flag = false;
            }
            cursor.close();
        }
        close();
        return flag;
    }


}
