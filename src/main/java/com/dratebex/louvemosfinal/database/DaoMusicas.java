/*
 * Reads and writes the app's SQLite song database: bundled songs, user-added songs and their
 * content rows, videos, audio, trophies, chords, artists and per-list annotations. Table and
 * column names come from string resources on the context, so each query is built at call time.
 * Public methods follow one pattern: open sets the shared db field through the helper, the method
 * runs its queries, and close runs before it returns, so no connection is held between calls. List
 * fields are stored as strings joined with '-', '=' or '/' and split back when loaded. Saving,
 * importing or removing a user-added song touches both the song table and its content table.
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
import com.dratebex.louvemosfinal.utils.LouvemosApplication;
import com.dratebex.louvemosfinal.utils.MusicUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DaoMusicas {

    /**
     * Source of the resource strings that name the tables and columns below, and of the
     * application object.
     */
    private Context context;
    /**
     * Application object whose Atualiza_lista_musicas_adicionadas is called after added songs are
     * saved or removed with success on both tables.
     */
    private LouvemosApplication louvemosApplication;
    /**
     * Helper created once in the constructor and reused by every open and close of this instance.
     */
    private ConectorBanco BancoHelper;
    /**
     * Writable handle set by open; it is only used between an open and the following close in the
     * same method, and is replaced on the next open.
     */
    private SQLiteDatabase db;

    /**
     * Runs the helper's creation step, called once from the constructor. An IOException is turned
     * into an Error, so a failure surfaces as an unchecked Error from the constructor rather than
     * a checked exception.
     */
    private DaoMusicas createDatabase() throws SQLException {
        try {
            this.BancoHelper.createDataBase();
        } catch (IOException e) {
            throw new Error("UnableToCreateDatabase");
        }

        return this;
    }

    /**
     * Opens through the helper, closes that first handle, then takes a writable database from the
     * helper and keeps it in db. Callers must call this before touching db and end with close. An
     * SQLException is rethrown wrapped in Error, so catch (Exception) blocks around a call to open
     * do not intercept it.
     */
    private DaoMusicas open() throws SQLException {
        try {
            this.BancoHelper.openDataBase();
            this.BancoHelper.close();
            // This handle is the one every query in the calling method goes through.
            this.db = this.BancoHelper.getWritableDatabase();
            return this;
        } catch (SQLException e) {
            throw new Error(e);
        }
    }

    /**
     * After this, db must not be used again until the next open.
     */
    private void close() {
        this.BancoHelper.close();
    }

    /**
     * Creates the helper and runs database creation at once, so the object is ready for queries as
     * soon as it is built. The application context must be a LouvemosApplication, or the cast
     * throws ClassCastException.
     */
    public DaoMusicas(Context context) {
        this.context = context;
        louvemosApplication = (LouvemosApplication) context.getApplicationContext();
        this.BancoHelper = new ConectorBanco(this.context);
        this.createDatabase();
    }

    /**
     * Lists every active video linked to a song, reading the bundled song table first and the
     * user-added one second, so bundled entries come first in the list. Each row becomes a Video
     * holding the song id, song name and link; a video whose song id is in neither table is left
     * out by the inner join.
     */
    public List<Classes.Video> carregaMusicasComVideos() {
        List<Classes.Video> videos = new ArrayList<>();
        this.open();

        // Only the song table changes between the two passes; the same join runs against each.
        String[] tabelas = {context.getResources().getString(R.string.tabela_musicas_louvemos), context.getResources().getString(R.string.tabela_musicas_adicionadas)};

        for (String t : tabelas) {
            // The table name is a resource string spliced into the SQL because table names cannot
            // be bound with ?. v.* supplies id_musica and the link, m.nome the song name.
            Cursor cursor = db.rawQuery("Select v.*, m.nome from Videos v INNER JOIN " + t + " m ON m.id_musica = v.id_musica where v.ativo = 1", null);
            if (cursor != null) {
                // On an empty result moveToFirst leaves isAfterLast true, so the loop body never
                // runs and nothing is added for that table.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    Classes.Video video = new Classes.Video();
                    video.id_musica = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_id_musica)));
                    video.nome_musica = cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.campo_nome)));
                    video.link = cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.campo_link)));
                    videos.add(video);
                    cursor.moveToNext();
                }
                cursor.close();
            }
        }

        close();
        return videos;
    }

    /**
     * Builds a Musica from the current cursor row without reading its content tables. editada
     * marks a user-added row: such rows get ordem 99, an empty trecho and gratuito and titulo read
     * from the row. Bundled rows get gratuito 0, titulo 9, and ordem and trecho from the row. Any
     * exception, including a missing column, gives null, and callers skip a null.
     */
    private Classes.Musica Monta_musica_sem_titulo(Cursor cursor, boolean editada) {
        try {
            Classes.Musica musica = new Classes.Musica();
            // The stored autor value goes through MusicUtils.replaceArtistaName before it is kept.
            musica.artista = MusicUtils.replaceArtistaName(context, cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.campo_autor))));
            // categoria is stored as ids joined with '-', so "2-5" becomes the list ["2", "5"]; an
            // empty string yields a one-element list holding "".
            musica.categoria = new ArrayList<>(Arrays.asList(cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.campo_categoria))).split("-")));
            musica.cd = cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.campo_cd)));
            musica.editada = editada;
            // Only the stored value 1 reads as a favorite; any other number gives false.
            musica.favorito = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_favorito))) == 1;
            musica.gratuito = editada ? cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_gratuito))) : 0;
            musica.id_musica = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_id_musica)));
            musica.nome_musica = cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.campo_nome)));
            musica.ordem = editada ? 99 : cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_ordem)));
            musica.titulo = editada ? cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_titulo))) : 9;
            musica.trecho = editada ? "" : cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.campo_trecho)));
            // Both tom fields start from the same stored key, so a freshly built song has
            // tom_alterado equal to tom_original.
            musica.tom_alterado = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_tom)));
            musica.tom_original = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_tom)));
            musica.demonstracao = false;

            // One statement with three scalar subqueries returns exactly one row: the active
            // trophy, the audio duration and the active video link for this id. A subquery that
            // finds nothing yields NULL instead of removing the row, which is why the reads below
            // test isNull; when a subquery matches several rows SQLite takes the first one.
            Cursor cursorAuxiliar = this.db.rawQuery("Select (SELECT " + this.context.getResources().getString(R.string.campo_trofeu) + " FROM " + this.context.getResources().getString(R.string.tabela_trofeu) + " where " + this.context.getResources().getString(R.string.campo_id_musica) + " = " + musica.id_musica + " and " + this.context.getResources().getString(R.string.campo_ativo) + " = 1) as trofeu, (Select " + this.context.getResources().getString(R.string.campo_duracao) + " from " + this.context.getResources().getString(R.string.tabela_audio_musica) + " where " + this.context.getResources().getString(R.string.campo_id_musica) + " = " + musica.id_musica + ") as duracao, (Select " + this.context.getResources().getString(R.string.campo_link) + " from " + this.context.getResources().getString(R.string.tabela_videos) + " where " + this.context.getResources().getString(R.string.campo_id_musica) + " = " + musica.id_musica + " and " + this.context.getResources().getString(R.string.campo_ativo) + " = 1) as video", null);
            if (cursorAuxiliar != null) {
                if (cursorAuxiliar.moveToFirst()) {
                    // No audio row gives audio 0; otherwise audio holds the stored duration.
                    musica.audio = cursorAuxiliar.isNull(cursorAuxiliar.getColumnIndex(this.context.getResources().getString(R.string.campo_duracao))) ? 0 : cursorAuxiliar.getInt(cursorAuxiliar.getColumnIndex(this.context.getResources().getString(R.string.campo_duracao)));
                    // trofeu 0 means no active trophy and also skips the year lookup below.
                    musica.trofeu = cursorAuxiliar.isNull(cursorAuxiliar.getColumnIndex(this.context.getResources().getString(R.string.campo_trofeu))) ? 0 : cursorAuxiliar.getInt(cursorAuxiliar.getColumnIndex(this.context.getResources().getString(R.string.campo_trofeu)));
                    // The trophy's year, which the song's info dialog names.
                    if (musica.trofeu != 0) {
                        // This lookup binds the id with ? and leaves ano_trofeu empty when no
                        // active row is found.
                        Cursor cursorAno = this.db.rawQuery("Select " + this.context.getResources().getString(R.string.campo_texto) + " from " + this.context.getResources().getString(R.string.tabela_trofeu) + " where " + this.context.getResources().getString(R.string.campo_id_musica) + " = ? and " + this.context.getResources().getString(R.string.campo_ativo) + " = 1", new String[]{String.valueOf(musica.id_musica)});
                        musica.ano_trofeu = cursorAno.moveToFirst() ? cursorAno.getString(0) : "";
                        cursorAno.close();
                    }
                    // A song without an active video gets the link "#".
                    musica.link = cursorAuxiliar.isNull(cursorAuxiliar.getColumnIndex("video")) ? "#" : cursorAuxiliar.getString(cursorAuxiliar.getColumnIndex("video"));
                }

                cursorAuxiliar.close();
            }

            return musica;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns "id - nome" labels for bundled songs with an active audio row, in ascending id
     * order; id 12 gives "12 - " followed by the song name. The array is sized from getCount
     * before the walk, so position fills it exactly.
     */
    public String[] Musicas_com_audio() {
        this.open();

        // Only the bundled table is joined, so user-added songs never appear here.
        Cursor cursor = this.db.rawQuery("SELECT m." + this.context.getResources().getString(R.string.campo_id_musica) + ", m." + context.getResources().getString(R.string.campo_nome) + " from " + this.context.getResources().getString(R.string.tabela_musicas_louvemos) + " as m INNER JOIN " + this.context.getResources().getString(R.string.tabela_audio_musica) + " as a ON m." + this.context.getResources().getString(R.string.campo_id_musica) + " = a." + this.context.getResources().getString(R.string.campo_id_musica) + " where a." + context.getResources().getString(R.string.campo_ativo) + " <> 0 ORDER BY m." + context.getResources().getString(R.string.campo_id_musica) + " ASC", null);
        int position = 0;
        String[] musicas = new String[cursor.getCount()];
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String musica = cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.campo_id_musica))) + " - " + cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.campo_nome)));
            musicas[position] = musica;
            position++;
            cursor.moveToNext();
        }
        cursor.close();
        close();
        return musicas;
    }

    /**
     * Toggles the favorite flag: favorite is the current state and the stored value becomes its
     * opposite. Returns the new state when a row was updated, or favorite unchanged when no row
     * matched. Example: favorite false writes 1 and returns true if id 42 exists; if no row has id
     * 42 it returns false.
     */
    public boolean Favorito(int id_musica, boolean favorite) {
        boolean resultado;
        this.open();

        int favorito = !favorite ? 1 : 0;

        int linhas;
        String[] keys = new String[]{String.valueOf(id_musica)};
        ContentValues contentValues = new ContentValues();
        contentValues.put(context.getResources().getString(R.string.campo_favorito), favorito);

        // Ids below 99999 belong to the bundled songs; higher ids are user-added songs
        if (id_musica < 99999)
            linhas = this.db.update(this.context.getResources().getString(R.string.tabela_musicas_louvemos), contentValues, this.context.getResources().getString(R.string.campo_id_musica) + "=?", keys);
        else
            linhas = this.db.update(this.context.getResources().getString(R.string.tabela_musicas_adicionadas), contentValues, this.context.getResources().getString(R.string.campo_id_musica) + "=?", keys);

        // linhas counts updated rows; zero means no song with that id in the chosen table.
        resultado = (linhas > 0);
        close();
        if (resultado) {
            // favorito == 1 is the state just written.
            return favorito == 1;
        }
        return favorite;
    }

    /**
     * Loads the whole chord table with rows of larger guitar flag first, and keeps that order in
     * the returned list.
     */
    public List<Classes.Acordes> Dicionario_acordes() {
        this.open();
        List<Classes.Acordes> dicionario = new ArrayList<>();

        Cursor cursor = this.db.rawQuery("SELECT * FROM " + context.getResources().getString(R.string.tabela_acordes) + " order by " + context.getResources().getString(R.string.campo_flag_violao) + " DESC", null);
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Classes.Acordes acorde = new Classes.Acordes();
                acorde.acorde = cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.campo_acorde)));
                acorde.sequencia_violao = cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.campo_sequencia_violao)));
                acorde.sequencia_teclado = cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.campo_sequencia_teclado)));
                acorde.flag_teclado = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_flag_teclado)));
                acorde.flag_violao = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_flag_violao)));
                dicionario.add(acorde);
                cursor.moveToNext();
            }
            cursor.close();
        }
        close();
        return dicionario;
    }

    /**
     * Active bundled songs in ascending id order, each with its search excerpt. The inner join
     * with the search table supplies trecho, which Monta_musica_sem_titulo reads for bundled rows,
     * so a song with no search row is left out.
     */
    public List<Classes.Musica> Carrega_musicas_louvemos() {
        this.open();
        List<Classes.Musica> musicas = new ArrayList<>();

        // ativo <> 0 keeps any non-zero flag, not only 1.
        Cursor cursor = this.db.rawQuery("Select m.*, p." + this.context.getResources().getString(R.string.campo_trecho) + " from " + this.context.getResources().getString(R.string.tabela_musicas_louvemos) + " as m INNER join " + this.context.getResources().getString(R.string.tabela_pesquisa) + " as p ON m." + this.context.getResources().getString(R.string.campo_id_musica) + " = p." + this.context.getResources().getString(R.string.campo_id_musica) + " where m." + this.context.getResources().getString(R.string.campo_ativo) + " <> 0 order by m." + this.context.getResources().getString(R.string.campo_id_musica) + " ASC", null);
        Classes.Musica musica;

        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // false selects the bundled-row rules, so ordem and trecho come from this row.
                musica = Monta_musica_sem_titulo(cursor, false);
                if (musica != null)
                    musicas.add(musica);
                cursor.moveToNext();
            }
            cursor.close();
        }
        close();
        return musicas;
    }

    /**
     * Saves a user-added song: with musica.update set it rewrites both rows for that id, otherwise
     * it inserts both rows unless a song with the same name and id already exists. Returns true
     * only when both the song row and its content row were written, and only then asks the
     * application to refresh its added-song list.
     */
    public boolean Salva_nova_musica(Classes.Musica musica) {
        this.open();
        boolean ok = false;
        boolean okConteudo = false;

        ContentValues initValues = new ContentValues();
        ContentValues initValuesConteudo = new ContentValues();

        // Separators must match the splits in the loaders: categoria and the montagem lists use
        // '-', estrofe and refrao use '=', the sequencia lists use '/'. Example: categoria ["1",
        // "3"] is stored as "1-3".
        initValues.put(context.getResources().getString(R.string.campo_categoria), TextUtils.join("-", musica.categoria));
        initValues.put(context.getResources().getString(R.string.campo_nome), musica.nome_musica);
        initValues.put(context.getResources().getString(R.string.campo_autor), musica.artista);
        initValues.put(context.getResources().getString(R.string.campo_favorito), musica.favorito);
        initValues.put(context.getResources().getString(R.string.campo_tom), musica.tom_original);
        initValues.put(context.getResources().getString(R.string.campo_cd), musica.cd);
        initValues.put(context.getResources().getString(R.string.campo_titulo), musica.titulo);
        initValues.put(context.getResources().getString(R.string.campo_gratuito), musica.gratuito);

        // An empty list joins to "", which the loaders read back as a list holding one empty
        // string.
        initValuesConteudo.put(context.getResources().getString(R.string.campo_estrofe), TextUtils.join("=", musica.estrofe));
        initValuesConteudo.put(context.getResources().getString(R.string.campo_montagem_normal), TextUtils.join("-", musica.montagem_normal));
        initValuesConteudo.put(context.getResources().getString(R.string.campo_montagem_repeticao), TextUtils.join("-", musica.montagem_repeticao));
        initValuesConteudo.put(context.getResources().getString(R.string.campo_refrao), TextUtils.join("=", musica.refrao));
        initValuesConteudo.put(context.getResources().getString(R.string.campo_sequencia_estrofe), TextUtils.join("/", musica.sequencia_estrofe));
        initValuesConteudo.put(context.getResources().getString(R.string.campo_sequencia_refrao), TextUtils.join("/", musica.sequencia_refrao));

        boolean registrado;
        boolean registradoConteudo;

        // The update path leaves id_musica out of the values because the rows are found by it.
        if (musica.update) {
            String[] key = new String[]{String.valueOf(musica.id_musica)};
            // Each update must change at least one row, so an id that was never inserted gives
            // false.
            ok = this.db.update(this.context.getResources().getString(R.string.tabela_musicas_adicionadas), initValues, this.context.getResources().getString(R.string.campo_id_musica) + "=?", key) > 0;
            okConteudo = this.db.update(this.context.getResources().getString(R.string.tabela_musicas_adicionadas_conteudo), initValuesConteudo, this.context.getResources().getString(R.string.campo_id_musica) + "=?", key) > 0;
        } else {
            // Name and id must both match for the song to count as existing; the name is bound
            // with ? while the int id is spliced in.
            Cursor cursor = this.db.rawQuery("Select count(*) as " + this.context.getResources().getString(R.string.campo_total) + " from " + this.context.getResources().getString(R.string.tabela_musicas_adicionadas) + " where " + this.context.getResources().getString(R.string.campo_nome) + " = ? and " + this.context.getResources().getString(R.string.campo_id_musica) + " = " + musica.id_musica, new String[]{String.valueOf(musica.nome_musica)});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // A non-zero count skips the inserts, so ok and okConteudo stay false and a
                    // duplicate returns false.
                    if (cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_total))) == 0) {
                        // id_musica is added only for inserts, so both tables key the new song by
                        // the same id.
                        initValues.put(context.getResources().getString(R.string.campo_id_musica), musica.id_musica);
                        initValuesConteudo.put(context.getResources().getString(R.string.campo_id_musica), musica.id_musica);

                        // insert returns the new rowid, or -1 on failure.
                        registrado = this.db.insert(this.context.getResources().getString(R.string.tabela_musicas_adicionadas), null, initValues) != -1L;
                        // This insert runs even when the first one failed; both results are kept
                        // and combined below.
                        registradoConteudo = this.db.insert(this.context.getResources().getString(R.string.tabela_musicas_adicionadas_conteudo), null, initValuesConteudo) != -1L;

                        ok = registrado;
                        okConteudo = registradoConteudo;
                    }
                }
                cursor.close();
            }
        }
        close();

        if (ok && okConteudo) louvemosApplication.Atualiza_lista_musicas_adicionadas();
        return ok && okConteudo;
    }

    /**
     * Returns the next free id for a user-created song: the largest stored id in the range plus
     * one, or 100001 when the range is empty. Example: stored ids 100003 and 100007 give 100008.
     * The bounds are strict, so 100000 and 200000 themselves are never read; the result is 0 only
     * if the query returns no cursor.
     */
    public int Id_musica_adicionada() {
        this.open();
        // User-created songs use ids between 100000 and 200000
        Cursor cursor = this.db.rawQuery("Select " + this.context.getResources().getString(R.string.campo_id_musica) + " from " + this.context.getResources().getString(R.string.tabela_musicas_adicionadas) + " where " + this.context.getResources().getString(R.string.campo_id_musica) + " > 100000 and " + this.context.getResources().getString(R.string.campo_id_musica) + " < 200000 ORDER by " + this.context.getResources().getString(R.string.campo_id_musica) + " DESC", null);
        int id_anterior = 0;
        if (cursor != null) {
            cursor.moveToFirst();
            if (cursor.getCount() == 0) {
                id_anterior = 100001;
            } else {
                // Rows are sorted descending, so the first row holds the largest id.
                id_anterior = cursor.getInt(cursor.getColumnIndex(this.context.getResources().getString(R.string.campo_id_musica)));
                id_anterior++;
            }
            cursor.close();
        }
        this.close();
        return id_anterior;
    }

    /**
     * User-added songs, ordered by titulo case-insensitively, then by id.
     */
    public List<Classes.Musica> Carrega_musicas_adicionadas() {
        this.open();
        List<Classes.Musica> musicas = new ArrayList<>();
        Cursor cursor = this.db.rawQuery("Select * from " + this.context.getResources().getString(R.string.tabela_musicas_adicionadas) + " order by " + this.context.getResources().getString(R.string.campo_titulo) + " COLLATE NOCASE ASC, " + this.context.getResources().getString(R.string.campo_id_musica) + " ASC", null);
        if (cursor != null) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                // Rows that fail to build come back null and are dropped, so the list can be
                // shorter than the table.
                Classes.Musica musica = this.Monta_musica_sem_titulo(cursor, true);
                if (musica != null)
                    musicas.add(musica);
                cursor.moveToNext();
            }
            cursor.close();
        }
        this.close();
        return musicas;
    }

    /**
     * Fills the content lists of the given musica in place and returns that same object.
     * editada picks the user-added content table, otherwise the bundled one. If no content row
     * exists, the lists are left as they were, while editada is still set.
     */
    public Classes.Musica Carrega_conteudo_da_musica(int id_musica, boolean editada, Classes.Musica musica) {
        this.open();
        String query;
        // The id is spliced into the query, and only the first matching row is read.
        if (editada)
            query = "Select * from " + this.context.getResources().getString(R.string.tabela_musicas_adicionadas_conteudo) + " WHERE " + this.context.getResources().getString(R.string.campo_id_musica) + " = " + id_musica;
        else
            query = "Select * from " + this.context.getResources().getString(R.string.tabela_musicas_louvemos_conteudo) + " WHERE " + this.context.getResources().getString(R.string.campo_id_musica) + " = " + id_musica;

        musica.editada = editada;

        Cursor cursor = this.db.rawQuery(query, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Each column is split on the separator Salva_nova_musica joined it with. Java's
                // split drops trailing empty parts, so "a=b=" gives ["a", "b"], while "" gives
                // [""].
                musica.montagem_normal = new ArrayList<>(Arrays.asList(cursor.getString(cursor.getColumnIndex(this.context.getResources().getString(R.string.campo_montagem_normal))).split("-")));
                musica.montagem_repeticao = new ArrayList<>(Arrays.asList(cursor.getString(cursor.getColumnIndex(this.context.getResources().getString(R.string.campo_montagem_repeticao))).split("-")));
                musica.estrofe = new ArrayList<>(Arrays.asList(cursor.getString(cursor.getColumnIndex(this.context.getResources().getString(R.string.campo_estrofe))).split("=")));
                musica.sequencia_estrofe = new ArrayList<>(Arrays.asList(cursor.getString(cursor.getColumnIndex(this.context.getResources().getString(R.string.campo_sequencia_estrofe))).split("/")));
                musica.refrao = new ArrayList<>(Arrays.asList(cursor.getString(cursor.getColumnIndex(this.context.getResources().getString(R.string.campo_refrao))).split("=")));
                musica.sequencia_refrao = new ArrayList<>(Arrays.asList(cursor.getString(cursor.getColumnIndex(this.context.getResources().getString(R.string.campo_sequencia_refrao))).split("/")));
            }
            cursor.close();
        }

        this.close();
        return musica;
    }

    /**
     * True when the user-added table holds a row with this id, whatever its name; it runs the same
     * count query as Verifica_se_musica_ja_foi_adicionada.
     */
    public boolean Verifica_se_musica_foi_editada(int id_musica) {
        this.open();

        boolean musica_existe = false;
        Cursor cursor = this.db.rawQuery("Select count(*) as " + context.getResources().getString(R.string.campo_total) + " from " + context.getResources().getString(R.string.tabela_musicas_adicionadas) + " where " + context.getResources().getString(R.string.campo_id_musica) + " = " + id_musica, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                if (cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_total))) > 0) {
                    musica_existe = true;
                }
            }
            cursor.close();
        }

        this.close();
        return musica_existe;
    }

    /**
     * Active artists in ascending id order. pesquisa is the text Carrega_musica matches when
     * searching by author.
     */
    public List<Classes.Artista> Carrega_artistas() {
        this.open();
        List<Classes.Artista> artistas = new ArrayList<>();
        Cursor cursor = this.db.rawQuery("Select * from " + context.getResources().getString(R.string.tabela_artista) + " where " + context.getResources().getString(R.string.campo_ativo) + " = 1 order by " + context.getResources().getString(R.string.campo_id) + "  ASC", null);
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Classes.Artista artista = new Classes.Artista();
                artista._id = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_id)));
                artista.nome = cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.campo_nome)));
                artista.pesquisa = cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.campo_pesquisa)));
                artistas.add(artista);
                cursor.moveToNext();
            }
            cursor.close();
        }
        this.close();
        return artistas;
    }

    /**
     * Searches bundled songs in one of three modes chosen by escolha, which is compared with
     * R.string resource ids rather than their text. Any other escolha leaves query empty, so no
     * SQL runs and an empty list comes back. Each mode builds songs with the bundled-row rules of
     * Monta_musica_sem_titulo.
     */
    public List<Classes.Musica> Carrega_musica(int escolha, String pesquisa, boolean crescente, boolean ecom) {
        this.open();
        List<Classes.Musica> musicas = new ArrayList<>();
        String query = "";
        String[] args = null;

        if (escolha == R.string.campo_nome) {
            // Only the song's columns are read: the search row's nome has no accents.
            query = "Select m.* from Musicas_louvemos as m, Campo_pesquisa cp where cp.nome like ? and cp.id_musica = m.id_musica";
            // pesquisa is wrapped in % so it matches anywhere in the search name.
            args = new String[]{"%" + pesquisa + "%"};
        } else if (escolha == R.string.campo_id_musica) {
            String ordem = "";

            if (crescente)
                ordem = " DESC";
            else
                ordem = " ASC";

            // With ecom, pesquisa is a lower bound: songs with an id at or above it are returned.
            if (ecom) {
                query = "Select * from Musicas_louvemos" + " where " + this.context.getResources().getString(R.string.campo_id_musica) + " >= ?" + " order by " + this.context.getResources().getString(R.string.campo_id_musica) + ordem;
                args = new String[]{pesquisa};
            } else {
                // An empty search lists every row of the bundled table with no filter.
                if (pesquisa.equals(""))
                    query = "Select * from Musicas_louvemos order by " + this.context.getResources().getString(R.string.campo_id_musica) + ordem;
                else {
                    // LIKE compares the id as text, so pesquisa "12" matches ids 12, 112 and 1203.
                    query = "Select * from Musicas_louvemos" + " where " + this.context.getResources().getString(R.string.campo_id_musica) + " like ?" + " order by " + this.context.getResources().getString(R.string.campo_id_musica) + ordem;
                    args = new String[]{"%" + pesquisa + "%"};
                }
            }
        } else if (escolha == R.string.campo_autor) {
            // autor holds the artist ids as "[id]", so the pattern is built from each found
            // artist's id; only the song's columns are read, once per song.
            query = "Select distinct m.* from Musicas_louvemos as m, Artistas as a where a.pesquisa like ? and m.autor like '%[' || a._id || ']%'";
            // Example: if artist 7's pesquisa contains the search text, the pattern '%[7]%'
            // matches autor "[3][7]" but not "[17]", because the bracket must come right before
            // the digit.
            args = new String[]{"%" + pesquisa + "%"};
        }

        // args stays null for the unfiltered id listing, which has no placeholder.
        if (!query.equals("")) {
            Cursor cursor = this.db.rawQuery(query, args);
            if (cursor != null) {
                Classes.Musica musica;
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    musica = Monta_musica_sem_titulo(cursor, false);
                    if (musica != null)
                        musicas.add(musica);
                    cursor.moveToNext();
                }
                cursor.close();
            }
        }

        this.close();
        return musicas;
    }

    /**
     * True when a user-added row has this id; same count as Verifica_se_musica_foi_editada.
     */
    public boolean Verifica_se_musica_ja_foi_adicionada(int id_musica) {
        this.open();
        boolean ok = false;

        Cursor cursor = this.db.rawQuery("Select count(*) as " + this.context.getResources().getString(R.string.campo_total) + " from " + this.context.getResources().getString(R.string.tabela_musicas_adicionadas) + " where " + this.context.getResources().getString(R.string.campo_id_musica) + " = " + id_musica, null);
        if (cursor != null) {
            if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(this.context.getResources().getString(R.string.campo_total))) > 0)
                ok = true;

            cursor.close();
        }

        this.close();
        return ok;
    }

    /**
     * Deletes a user-added song from both the song and content tables. The result is true only
     * when both deletes removed at least one row; otherwise ok is forced false even if one table
     * lost rows, and the refresh call is skipped.
     */
    public boolean Remover_musica_adicionada(int id_musica) {
        this.open();
        boolean ok = false;
        boolean okConteudo = false;

        // An id of 0 removes every added song
        String[] key = new String[]{String.valueOf(id_musica)};
        ok = this.db.delete(this.context.getResources().getString(R.string.tabela_musicas_adicionadas), this.context.getResources().getString(R.string.campo_id_musica) + (id_musica == 0 ? ">=?" : "=?"), key) > 0;
        okConteudo = this.db.delete(this.context.getResources().getString(R.string.tabela_musicas_adicionadas_conteudo), this.context.getResources().getString(R.string.campo_id_musica) + (id_musica == 0 ? ">=?" : "=?"), key) > 0;

        if (ok && okConteudo)
            louvemosApplication.Atualiza_lista_musicas_adicionadas();
        else
            ok = false;

        this.close();
        return ok;
    }

    /**
     * Checks for an exact chord name match, bound with ?. Only Exception subclasses are caught, so
     * a failing query yields false while an Error thrown from open still propagates.
     */
    public boolean Verifica_se_acorde_existe(String acorde) {
        boolean existe = false;

        try {
            this.open();
            Cursor cursor = this.db.rawQuery("Select count(*) as " + this.context.getResources().getString(R.string.campo_total) + " from " + this.context.getResources().getString(R.string.tabela_acordes) + " where " + this.context.getResources().getString(R.string.campo_acorde) + " = ?", new String[]{String.valueOf(acorde)});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    if (cursor.getInt(cursor.getColumnIndex(this.context.getResources().getString(R.string.campo_total))) > 0)
                        existe = true;
                }
                cursor.close();
            }
            this.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return existe;
    }

    /**
     * Returns the note for one song in one list, or "" when none exists; both ids are spliced in
     * as numbers.
     */
    public String Carrega_anotacao(int id_musica, int id_lista) {
        this.open();

        String retorno = "";
        Cursor cursor = this.db.rawQuery("Select " + context.getResources().getString(R.string.campo_anotacao) + " from " + context.getResources().getString(R.string.tabela_anotacao) + " where " + context.getResources().getString(R.string.campo_id_musica) + " = " + id_musica + " and " + context.getResources().getString(R.string.campo_id_lista) + " = " + id_lista, null);
        if (cursor != null) {
            if (cursor.moveToFirst())
                retorno = cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.campo_anotacao)));
            else
                retorno = "";

            cursor.close();
        }

        this.close();
        return retorno;
    }

    /**
     * Deletes the note for the song and list pair; true when at least one row went.
     */
    public boolean Remove_anotacao(int id_musica, int id_lista) {
        this.open();
        String[] key = new String[]{String.valueOf(id_musica), String.valueOf(id_lista)};
        boolean linha = this.db.delete(context.getResources().getString(R.string.tabela_anotacao), context.getResources().getString(R.string.campo_id_musica) + "=? AND " + context.getResources().getString(R.string.campo_id_lista) + "=?", key) > 0;
        this.close();
        return linha;
    }

    /**
     * Upserts one annotation keyed by song id and list id. An insert counts as success unless
     * it returns -1, the same test used in Salva_nova_musica.
     */
    public boolean Salva_anotacao(Classes.Anotacao anotacao) {
        this.open();
        boolean ok = false;

        // The count decides between insert and update, so writes through this method keep one row
        // per song and list pair.
        Cursor cursor = this.db.rawQuery("Select count(*) as " + this.context.getResources().getString(R.string.campo_total) + " from " + this.context.getResources().getString(R.string.tabela_anotacao) + " where " + this.context.getResources().getString(R.string.campo_id_musica) + " = " + anotacao.id_musica + " and " + this.context.getResources().getString(R.string.campo_id_lista) + " = " + anotacao.id_lista, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                ContentValues initialValues = new ContentValues();
                if (cursor.getInt(cursor.getColumnIndex(this.context.getResources().getString(R.string.campo_total))) == 0) {
                    initialValues.put(context.getResources().getString(R.string.campo_id_musica), anotacao.id_musica);
                    initialValues.put(context.getResources().getString(R.string.campo_anotacao), anotacao.anotacao);
                    initialValues.put(context.getResources().getString(R.string.campo_id_lista), anotacao.id_lista);

                    ok = db.insert(context.getResources().getString(R.string.tabela_anotacao), null, initialValues) != -1L;
                } else {
                    String[] key = new String[]{String.valueOf(anotacao.id_musica), String.valueOf(anotacao.id_lista)};
                    initialValues.put(context.getResources().getString(R.string.campo_anotacao), anotacao.anotacao);

                    ok = this.db.update(context.getResources().getString(R.string.tabela_anotacao), initialValues, context.getResources().getString(R.string.campo_id_musica) + "=? AND " + context.getResources().getString(R.string.campo_id_lista) + "=?", key) > 0;
                }
            }
            cursor.close();
        }
        this.close();
        return ok;
    }

    /**
     * With a non-null json, every array element is upserted by its own id_musica and id_lista and
     * the result is resultado > 0; otherwise the single anotacao is upserted as in the
     * one-argument overload.
     */
    public boolean Salva_anotacao(Classes.Anotacao anotacao, JSONArray json) {
        this.open();
        if (json != null) {
            JSONObject temp;
            int id_musica;
            int id_lista;
            String conteudo;
            int resultado = 0;
            for (int z = 0; z < json.length(); z++) {
                try {
                    // A malformed element throws JSONException, which is printed while the loop
                    // goes on to the next element; elements already written stay written.
                    temp = json.getJSONObject(z);
                    conteudo = temp.getString(context.getResources().getString(R.string.campo_anotacao));

                    ContentValues initialValues = new ContentValues();
                    initialValues.put(this.context.getResources().getString(R.string.campo_anotacao), conteudo);
                    // id_lista is read as a string for the stored value and again as an int for
                    // the lookup key.
                    initialValues.put(this.context.getResources().getString(R.string.campo_id_lista), temp.getString(this.context.getResources().getString(R.string.campo_id_lista)));

                    id_musica = temp.getInt(this.context.getResources().getString(R.string.campo_id_musica));
                    id_lista = temp.getInt(this.context.getResources().getString(R.string.campo_id_lista));

                    Cursor cursor = this.db.rawQuery("Select count (*) as " + this.context.getResources().getString(R.string.campo_total) + " from " + this.context.getResources().getString(R.string.tabela_anotacao) + " where " + this.context.getResources().getString(R.string.campo_id_musica) + " = " + id_musica + " and " + this.context.getResources().getString(R.string.campo_id_lista) + " = " + id_lista, null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            if (cursor.getInt(cursor.getColumnIndex(this.context.getResources().getString(R.string.campo_total))) > 0) {
                                String[] key = new String[]{String.valueOf(id_musica), String.valueOf(id_lista)};
                                resultado = resultado + this.db.update(this.context.getResources().getString(R.string.tabela_anotacao), initialValues, context.getResources().getString(R.string.campo_id_musica) + "=? and " + context.getResources().getString(R.string.campo_id_lista) + "=?", key);
                            } else {
                                // id_musica is added only for the insert; the update matches on it
                                // instead.
                                initialValues.put(this.context.getResources().getString(R.string.campo_id_musica), id_musica);
                                resultado += this.db.insert(this.context.getResources().getString(R.string.tabela_anotacao), null, initialValues);
                            }
                        }
                        cursor.close();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The helper is closed once after the whole array, not per element.
            this.close();
            return resultado > 0;

        } else {
            // ok becomes true once the count row is read and is cleared when the write reports
            // nothing; with no count row it stays false.
            boolean ok = false;

            Cursor cursor = this.db.rawQuery("Select count(*) as " + this.context.getResources().getString(R.string.campo_total) + " from " + this.context.getResources().getString(R.string.tabela_anotacao) + " where " + this.context.getResources().getString(R.string.campo_id_musica) + " = " + anotacao.id_musica + " and " + this.context.getResources().getString(R.string.campo_id_lista) + " = " + anotacao.id_lista, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    ok = true;
                    ContentValues values = new ContentValues();
                    if (cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_total))) == 0) {
                        values.put(context.getResources().getString(R.string.campo_id_musica), anotacao.id_musica);
                        values.put(context.getResources().getString(R.string.campo_anotacao), anotacao.anotacao);
                        values.put(context.getResources().getString(R.string.campo_id_lista), anotacao.id_lista);
                        // A rowid of 0 or less, including -1, counts as failure here.
                        if (this.db.insert(context.getResources().getString(R.string.tabela_anotacao), null, values) <= 0) {
                            ok = false;
                        }
                    } else {
                        String[] keys = new String[]{String.valueOf(anotacao.id_musica), String.valueOf(anotacao.id_lista)};
                        values.put(context.getResources().getString(R.string.campo_anotacao), anotacao.anotacao);
                        if (this.db.update(context.getResources().getString(R.string.tabela_anotacao), values, context.getResources().getString(R.string.campo_id_musica) + "=? AND " + context.getResources().getString(R.string.campo_id_lista) + "=?", keys) <= 0) {
                            ok = false;
                        }
                    }
                }
                cursor.close();
            }
            this.close();

            return ok;
        }
    }

    /**
     * Returns every annotation row as Anotacao objects holding song id, note text and list id,
     * with no filter.
     */
    public List<Classes.Anotacao> Sincroniza_anotacao() {
        open();
        Cursor cursor;
        List<Classes.Anotacao> conteudo = new ArrayList<>();
        cursor = this.db.rawQuery("Select * from " + context.getResources().getString(R.string.tabela_anotacao), null);
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Classes.Anotacao anotacao = new Classes.Anotacao();
                anotacao.id_musica = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_id_musica)));
                anotacao.anotacao = cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.campo_anotacao)));
                anotacao.id_lista = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_id_lista)));

                conteudo.add(anotacao);

                cursor.moveToNext();
            }
            cursor.close();
        }
        this.close();
        return conteudo;
    }

    /**
     * Upserts user-added songs into both tables: from musica when it is non-null, otherwise from
     * each element of json. resultado counts songs whose two writes both succeeded, and true means
     * at least one did. The application's list refresh is not called here.
     */
    public boolean Adiciona_musica(Classes.Musica musica, JSONArray json) {
        this.open();
        int resultado = 0;
        if (musica != null) {
            // Only the id decides whether the song already exists, whereas Salva_nova_musica also
            // matches the name.
            Cursor cursor = this.db.rawQuery("Select count(*) as " + context.getResources().getString(R.string.campo_total) + " from " + context.getResources().getString(R.string.tabela_musicas_adicionadas) + " where " + context.getResources().getString(R.string.campo_id_musica) + " = " + musica.id_musica, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    ContentValues initialValues = new ContentValues();
                    initialValues.put(context.getResources().getString(R.string.campo_autor), musica.artista);
                    initialValues.put(context.getResources().getString(R.string.campo_categoria), TextUtils.join("-", musica.categoria));
                    initialValues.put(context.getResources().getString(R.string.campo_cd), musica.cd);
                    initialValues.put(context.getResources().getString(R.string.campo_favorito), musica.favorito);
                    initialValues.put(context.getResources().getString(R.string.campo_gratuito), musica.gratuito);
                    initialValues.put(context.getResources().getString(R.string.campo_nome), musica.nome_musica);
                    initialValues.put(context.getResources().getString(R.string.campo_titulo), musica.titulo);
                    initialValues.put(context.getResources().getString(R.string.campo_tom), musica.tom_original);

                    ContentValues conteudo = new ContentValues();
                    conteudo.put(context.getResources().getString(R.string.campo_estrofe), TextUtils.join("=", musica.estrofe));
                    conteudo.put(context.getResources().getString(R.string.campo_montagem_normal), TextUtils.join("-", musica.montagem_normal));
                    conteudo.put(context.getResources().getString(R.string.campo_montagem_repeticao), TextUtils.join("-", musica.montagem_repeticao));
                    conteudo.put(context.getResources().getString(R.string.campo_refrao), TextUtils.join("=", musica.refrao));
                    conteudo.put(context.getResources().getString(R.string.campo_sequencia_estrofe), TextUtils.join("/", musica.sequencia_estrofe));
                    conteudo.put(context.getResources().getString(R.string.campo_sequencia_refrao), TextUtils.join("/", musica.sequencia_refrao));

                    // A count of 0 inserts both rows with the id; otherwise both rows for that id
                    // are updated.
                    if (cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_total))) == 0) {
                        initialValues.put(context.getResources().getString(R.string.campo_id_musica), musica.id_musica);
                        conteudo.put(context.getResources().getString(R.string.campo_id_musica), musica.id_musica);

                        // The content insert runs only if the song insert returned a positive
                        // rowid, because && short-circuits.
                        if (this.db.insert(context.getResources().getString(R.string.tabela_musicas_adicionadas), null, initialValues) > 0 && this.db.insert(this.context.getResources().getString(R.string.tabela_musicas_adicionadas_conteudo), null, conteudo) > 0)
                            resultado++;
                    } else {
                        String[] key = new String[]{String.valueOf(musica.id_musica)};
                        // Both updates must change a row for the song to count; the content update
                        // is skipped when the first changes nothing.
                        if (this.db.update(context.getResources().getString(R.string.tabela_musicas_adicionadas), initialValues, context.getResources().getString(R.string.campo_id_musica) + "=?", key) > 0 && this.db.update(this.context.getResources().getString(R.string.tabela_musicas_adicionadas_conteudo), conteudo, context.getResources().getString(R.string.campo_id_musica) + "=?", key) > 0)
                            resultado++;
                    }
                }
                cursor.close();
            }
        } else {
            JSONObject temp;
            for (int z = 0; z < json.length(); z++) {
                try {
                    temp = json.getJSONObject(z);
                    // The id is read with getInt; a missing or non-numeric key throws
                    // JSONException and skips the element.
                    Cursor cursor = this.db.rawQuery("Select count(*) as " + this.context.getResources().getString(R.string.campo_total) + " from " + this.context.getResources().getString(R.string.tabela_musicas_adicionadas) + " where " + this.context.getResources().getString(R.string.campo_id_musica) + " = " + temp.getInt(this.context.getResources().getString(R.string.campo_id_musica)), null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            ContentValues initialValues = new ContentValues();
                            // Element fields are stored as given, so categoria and the content
                            // fields must already be joined with the loaders' separators.
                            initialValues.put(context.getResources().getString(R.string.campo_autor), temp.getString(context.getResources().getString(R.string.campo_autor)));
                            initialValues.put(context.getResources().getString(R.string.campo_categoria), temp.getString(context.getResources().getString(R.string.campo_categoria)));
                            initialValues.put(context.getResources().getString(R.string.campo_cd), temp.getString(context.getResources().getString(R.string.campo_cd)));
                            // Imported songs start as non-favorites, and titulo is taken from the
                            // element's campo_id_titulo key.
                            initialValues.put(context.getResources().getString(R.string.campo_favorito), 0);
                            initialValues.put(context.getResources().getString(R.string.campo_gratuito), temp.getInt(context.getResources().getString(R.string.campo_gratuito)));
                            initialValues.put(context.getResources().getString(R.string.campo_nome), temp.getString(context.getResources().getString(R.string.campo_nome)));
                            initialValues.put(context.getResources().getString(R.string.campo_titulo), temp.getInt(context.getResources().getString(R.string.campo_id_titulo)));
                            initialValues.put(context.getResources().getString(R.string.campo_tom), temp.getInt(context.getResources().getString(R.string.campo_tom)));

                            ContentValues conteudo = new ContentValues();
                            conteudo.put(context.getResources().getString(R.string.campo_estrofe), temp.getString(context.getResources().getString(R.string.campo_estrofe)));
                            conteudo.put(context.getResources().getString(R.string.campo_montagem_normal), temp.getString(context.getResources().getString(R.string.campo_montagem_normal)));
                            conteudo.put(context.getResources().getString(R.string.campo_montagem_repeticao), temp.getString(context.getResources().getString(R.string.campo_montagem_repeticao)));
                            conteudo.put(context.getResources().getString(R.string.campo_refrao), temp.getString(context.getResources().getString(R.string.campo_refrao)));
                            conteudo.put(context.getResources().getString(R.string.campo_sequencia_estrofe), temp.getString(context.getResources().getString(R.string.campo_sequencia_estrofe)));
                            conteudo.put(context.getResources().getString(R.string.campo_sequencia_refrao), temp.getString(context.getResources().getString(R.string.campo_sequencia_refrao)));

                            if (cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_total))) == 0) {
                                initialValues.put(context.getResources().getString(R.string.campo_id_musica), temp.getInt(context.getResources().getString(R.string.campo_id_musica)));
                                conteudo.put(context.getResources().getString(R.string.campo_id_musica), temp.getInt(context.getResources().getString(R.string.campo_id_musica)));

                                if (this.db.insert(context.getResources().getString(R.string.tabela_musicas_adicionadas), null, initialValues) > 0 && this.db.insert(this.context.getResources().getString(R.string.tabela_musicas_adicionadas_conteudo), null, conteudo) > 0)
                                    resultado++;
                            } else {
                                String[] key = new String[]{String.valueOf(temp.getInt(context.getResources().getString(R.string.campo_id_musica)))};
                                if (this.db.update(context.getResources().getString(R.string.tabela_musicas_adicionadas), initialValues, context.getResources().getString(R.string.campo_id_musica) + " =?", key) > 0 && this.db.update(this.context.getResources().getString(R.string.tabela_musicas_adicionadas_conteudo), conteudo, context.getResources().getString(R.string.campo_id_musica) + " =?", key) > 0)
                                    resultado++;
                            }
                        }
                        cursor.close();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        this.close();
        return resultado > 0;
    }

    /**
     * Returns every user-added song that has a content row, with its content lists split.
     * favorito, gratuito, editada and trecho are not read, and artista is kept as stored, without
     * replaceArtistaName.
     */
    public List<Classes.Musica> Sincronizar_musicas() {
        this.open();
        List<Classes.Musica> musicas = new ArrayList<>();
        // Songs lacking a content row are dropped by the inner join. m.* and r.* both carry
        // id_musica; either column serves because the join makes them equal.
        Cursor cursor = this.db.rawQuery("Select m.*, r.* from " + this.context.getResources().getString(R.string.tabela_musicas_adicionadas) + " m INNER JOIN " + this.context.getResources().getString(R.string.tabela_musicas_adicionadas_conteudo) + " r ON m." + this.context.getResources().getString(R.string.campo_id_musica) + " = r." + this.context.getResources().getString(R.string.campo_id_musica), null);
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Classes.Musica musica = new Classes.Musica();
                musica.id_musica = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_id_musica)));
                musica.nome_musica = cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.campo_nome)));
                musica.artista = cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.campo_autor)));
                musica.tom_original = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_tom)));
                musica.cd = cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.campo_cd)));
                musica.categoria = new ArrayList<>(Arrays.asList(cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.campo_categoria))).split("-")));
                musica.montagem_normal = new ArrayList<>(Arrays.asList(cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.campo_montagem_normal))).split("-")));
                musica.montagem_repeticao = new ArrayList<>(Arrays.asList(cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.campo_montagem_repeticao))).split("-")));
                musica.titulo = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_titulo)));
                musica.estrofe = new ArrayList<>(Arrays.asList(cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.campo_estrofe))).split("=")));
                // The two sequencia fields are saved joined with "/".
                musica.sequencia_estrofe = new ArrayList<>(Arrays.asList(cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.campo_sequencia_estrofe))).split("/")));
                musica.refrao = new ArrayList<>(Arrays.asList(cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.campo_refrao))).split("=")));
                musica.sequencia_refrao = new ArrayList<>(Arrays.asList(cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.campo_sequencia_refrao))).split("/")));

                musicas.add(musica);

                cursor.moveToNext();
            }
            cursor.close();
        }
        this.close();
        return musicas;
    }
}
