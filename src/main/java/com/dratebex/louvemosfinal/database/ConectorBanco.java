/*
 * Keeps the app's SQLite database file in step with a prebuilt copy shipped in the assets. On
 * first run the asset is copied to the database path. On later runs the schema number stored in
 * the control table decides whether a migration runs. A migration reads the user's data (key,
 * settings, tips, lists, notes, added songs, list entries and favourites) from the old file into
 * fields of this object. It then overwrites the file with the asset, reopens it, writes the data
 * back and stamps the current schema number. Two reader/writer families exist, one for stored
 * versions below 47 and one for 47 and up, chosen through nova_versao.
 */
package com.dratebex.louvemosfinal.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dratebex.louvemosfinal.R;
import com.dratebex.louvemosfinal.utils.Classes.Anotacao;
import com.dratebex.louvemosfinal.utils.Classes.Configuracao_geral;
import com.dratebex.louvemosfinal.utils.Classes.Configuracao_musica;
import com.dratebex.louvemosfinal.utils.Classes.Listas;
import com.dratebex.louvemosfinal.utils.Classes.Musica;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Extends SQLiteOpenHelper to use its database path and file creation; the tables themselves come
 * from the asset file, and the helper's own version number stays at 1.
 */
public class ConectorBanco extends SQLiteOpenHelper{
	
	/**
	 * Full path of the database file, filled in by the constructor from the context; being static,
	 * every instance sees the value last assigned.
	 */
	private static String caminho_banco = "";
	/**
	 * Used both as the helper's database name and as the asset file name under db/, so the copied
	 * file lands where the helper and openDataBase look for it.
	 */
	private static String nome_banco = "louvemos";
	/**
	 * Schema number of the bundled asset. Atualiza_banco migrates when the stored number is lower,
	 * and Atualiza_versao writes this value back so the next start skips the migration.
	 */
	private int versao_do_app = 59;
	private Context context;
	/**
	 * Handle opened by openDataBase on caminho_banco. Every Backup_ and Atualiza_ method queries
	 * through it, so it must point at the old file while reading and at the new copy while
	 * writing.
	 */
	private SQLiteDatabase bancoDados;

	/**
	 * Songs the user added, read from the old file. While list entries are written, ids above
	 * 99999 are kept only when they appear here.
	 */
	private List<Musica> musicas_adicionadas;
	/**
	 * Song entries of each list; each Musica carries id_lista, id_musica, key, flag and edited
	 * state.
	 */
	private List<Musica> musicas_da_listas;
	private List<Listas> listas;
	/**
	 * Per-entry display settings, upserted by (id_lista, id_musica) in
	 * Atualiza_configuracao_musica_3_0_5.
	 */
	private List<Configuracao_musica> config_musicas_da_listas;
	/**
	 * Notes tied to a song and a list id; old-layout notes get their list id by name lookup during
	 * backup.
	 */
	private List<Anotacao> anotacoes;
	private Configuracao_geral configuracao_app;
	/**
	 * Index-matched with HTML: HTML_para_UTF replaces HTML[i] with UTF[i], so both arrays must
	 * keep the same order, and UTF needs at least as many entries (both hold 49).
	 */
	private String[] UTF = {"á", "Á", "é", "É", "í", "Í", "ó", "Ó", "ú", "Ú", "ã",
			"Ã", "õ", "Õ", "â", "Â", "ê", "Ê", "î", "Î", "ô", "Ô", "û", "Û",
			"à", "À", "ç", "Ç", "'", "\"", "”", "“", "‘", "’", "´", "˜", "ˆ",
			"º", "ª", "-", "<", ">", ".", ",", "!", "?", ":", ";", "&"};

	/**
	 * Codes searched for in title text; the last nine entries equal their UTF counterparts, so
	 * replacing them leaves the text unchanged.
	 */
	private String[] HTML = {"&aacute;", "&Aacute;", "&eacute;", "&Eacute;", "&iacute;", "&Iacute;", "&oacute;",
			"&Oacute;", "&uacute;", "&Uacute;", "&atilde;", "&Atilde;", "&otilde;", "&Otilde;",
			"&acirc;", "&Acirc;", "&ecirc;", "&Ecirc;", "&icirc;", "&Icirc;", "&ocirc;", "&Ocirc;",
			"&ucirc;", "&Ucirc;", "&agrave;", "&Agrave;", "&ccedil;", "&Ccedil;", "&quo;", "&dquo;",
			"&ldquo;", "&rdquo;", "&lsquo;", "&rsquo;", "&grave;", "&tilde;", "&circ;", "&ordm;",
			"&ordf;", "&ndash;", "<", ">", ".", ",", "!", "?", ":", ";", "&"};

	/**
	 * Value read from the key column of control row 1. Backup_chave starts it at "0", and
	 * Atualiza_versao writes it back, storing "0" instead when it has fewer than five characters.
	 */
	private String chave;
	/**
	 * Schema number read from control row 1 by Atualiza_banco; it also picks which column
	 * Backup_configuracao_geral_3_0_5 reads for iniciar_na_pagina.
	 */
	private int versao;
	/**
	 * Count of tip rows whose day is set; Atualiza_dica stamps today's date on rows whose id is up
	 * to this count.
	 */
	private int dica;
	/**
	 * Ids of favourite songs from both song tables; Atualiza_favoritos sends ids above 99999 to
	 * the added-songs table and the rest to the catalogue table.
	 */
	private List<Integer> musicas_favoritas;
	/**
	 * True when the stored version is 47 or more. It selects column names inside the shared
	 * Backup_ methods and makes Copia_banco choose Salva_dados_3_0_5 over Salva_dados.
	 */
	private boolean nova_versao;
	
	/**
	 * Passes helper version 1 and records the path the helper uses for nome_banco, so
	 * checkDataBase, copyDataBase and openDataBase all work on the same file.
	 */
	public ConectorBanco(Context context) {
		super(context, nome_banco, null, 1);
		this.context = context;
		caminho_banco = context.getDatabasePath(nome_banco).toString();
	}

	/**
	 * Left empty because the tables come from the copied asset, not from SQL run here;
	 * createDataBase only needs the helper to create the file.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	/**
	 * Empty since the helper version is fixed at 1. Schema changes are found by comparing the
	 * version column of the control table with versao_do_app in Atualiza_banco.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Entry point to call before using the database. An existing file is opened and handed to
	 * Atualiza_banco for the version check. A missing file gets the asset copied in with no
	 * migration, since it holds no user data to keep.
	 */
	public void createDataBase() throws IOException
	{
		boolean dbExist = checkDataBase();
		if(dbExist)
		{
			try
			{
				openDataBase();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				Atualiza_banco();
			}
			finally
			{
				// The finally block runs Atualiza_banco whether or not the open succeeded, so the
				// version check and any migration happen here.
				Atualiza_banco();
				// Releases both bancoDados and the helper's connection, including a handle
				// reopened by Copia_banco, so callers open their own afterwards.
				close();
			}
		}
		else
		{
			// Opening through the helper creates the file and its folder at caminho_banco; closing
			// it at once leaves the path free for copyDataBase to overwrite with the asset.
			this.getReadableDatabase().close();
			try
			{
				copyDataBase();
			}
			catch (IOException e)
			{
				// Error is unchecked and is not an IOException, so it reaches the caller of
				// createDataBase even though the method only declares IOException.
				throw new Error("Erro ao copiar banco");
			}
		}
	}
	
	/**
	 * Decides from control row 1 whether a migration is needed. With versao_do_app 59, a stored 30
	 * takes the old-layout path (nova_versao false), a stored 50 takes the 3.0.5 path (nova_versao
	 * true), and a stored 59 does nothing. A query that returns no cursor forces a copy without
	 * loading any data first.
	 */
	private void Atualiza_banco()
	{
		try
		{
			String query_versao = "Select " + context.getResources().getString(R.string.campo_versao) + " from " + context.getResources().getString(R.string.tabela_controle_app) + " where " + context.getResources().getString(R.string.campo_id) + " = 1";
			Cursor cursor = bancoDados.rawQuery(query_versao, null);
			if (cursor != null)
			{
				if (cursor.moveToFirst())
				{
					versao = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_versao)));
					// Below 47 the Backup_ methods read old column names such as nome_lista and
					// exibir_acordes. The data has to be loaded into the fields before Copia_banco
					// overwrites the file.
					if (versao < 47) {
						nova_versao = false;
						Carrega_dados_versao_3_0();
						Copia_banco();
					} else if (versao < versao_do_app) {
						nova_versao = true;
						Carrega_dados_versao_3_0_5();
						Copia_banco();
					}
				}

				cursor.close();
			}
			else
				Copia_banco();
		}
		catch (SQLException | NullPointerException sqle)
		{
			// A file that failed to open leaves no handle (null), and is replaced like an
			// unreadable one.
			sqle.printStackTrace();
			Carrega_dados_versao_3_0();
			Copia_banco();
		}

	}

	/**
	 * The handle on the old file is closed before the asset overwrites it, and the saved data is
	 * written back through a handle on the new file. A failed copy stops the app, as a failed first
	 * copy does, instead of writing the data into a partial file.
	 */
	private void Copia_banco() {

		try
		{
			close();
			copyDataBase();
			openDataBase();
			// nova_versao still holds the choice made in Atualiza_banco, so the writer family
			// matches the reader family that filled the fields.
			if (nova_versao)
				Salva_dados_3_0_5();
			else
				Salva_dados();
		}
		catch (IOException e)
		{
			throw new Error("Erro ao copiar banco");
		}
	}
	
	/**
	 * Only tests that the file exists. An unreadable file still returns true and is then dealt
	 * with by Atualiza_banco.
	 */
	private boolean checkDataBase(){
		File arquivo = new File(caminho_banco);
		return arquivo.exists();
	}
	
	/**
	 * Streams the asset db/louvemos over the database file in 1024-byte chunks, replacing whatever
	 * was there. An IOException goes to the caller, which turns it into an Error.
	 */
	private void copyDataBase() throws IOException{
    	//Abre o banco de dados existente na pasta assets como um InputStream
    	InputStream myInput = context.getAssets().open("db/"+nome_banco);
 
    	String outFileName = caminho_banco;
 
    	//Abre o banco de dados vazio como o OutputStream
    	OutputStream myOutput = new FileOutputStream(outFileName);
 
    	//Transfere os bytes do inputfile para o outputfile
    	byte[] buffer = new byte[1024];
    	int length;
    	// read returns -1 at the end of the asset; the > 0 test ends the loop there and also on a
    	// zero-length read.
    	while ((length = myInput.read(buffer))>0){
    		myOutput.write(buffer, 0, length);
    	}
 
    	//Fecha os arquivos
    	myOutput.flush();
    	myOutput.close();
    	myInput.close();
    }
	
 	/**
 	 * Opens caminho_banco directly rather than through the helper and creates it if absent.
 	 * NO_LOCALIZED_COLLATORS skips creating the LOCALIZED collator. The reference in bancoDados is
 	 * replaced without closing the previous one, so callers close first, as Copia_banco does. A
 	 * failure throws SQLException.
 	 */
 	public boolean openDataBase() throws SQLException {
    	//Abre o banco de dados
    	bancoDados = SQLiteDatabase.openDatabase(caminho_banco, null, SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    	return bancoDados != null;
    }
	
	
	/**
	 * Closes the handle from openDataBase and then the helper's own; both are needed because the
	 * two are opened separately.
	 */
	@Override
	public synchronized void close() {
    	    if (bancoDados != null)
    		    bancoDados.close();
    	    super.close();
	}

	/**
	 * Reads old-layout data before the file is replaced. Backup_lista must run before
	 * Backup_anotacao and the list-entry readers, because those turn list names into ids by
	 * searching listas.
	 */
	private void Carrega_dados_versao_3_0()
	{
		Backup_chave();
		Backup_configuracao();
		Backup_dicas();
		Backup_lista();
		Backup_anotacao();
		// nova_versao is false when this is reached from the version check; it is true here only
		// when the catch in Atualiza_banco runs after the 3.0.5 branch had already set it.
		if (nova_versao) {
			Backup_musicas_3_0_4();
			Backup_musicas_da_lista_3_0_4();
		} else {
			Backup_musicas_3_0();
			Backup_musicas_da_lista_3_0();
		}
	}

	/**
	 * Reads 3.0.5-layout data. Backup_lista comes before Backup_musicas_da_lista_3_0_5, which
	 * keeps only entries whose list id is in listas. Backup_configuracao_geral_3_0_5 relies on
	 * versao, already set by Atualiza_banco.
	 */
	private void Carrega_dados_versao_3_0_5() {
		Backup_chave();
		Backup_dicas();
		Backup_lista();
		Backup_anotacao();
		Backup_configuracao_geral_3_0_5();
		Backup_configuracao_musica_3_0_5();
		Backup_musicas_3_0_5();
		Backup_musicas_da_lista_3_0_5();
		Backup_musicas_favoritas();
	}

	/**
	 * Writes old-layout data into the fresh copy. Atualiza_musicas puts the montagem fields in the
	 * main added-songs row. Atualiza_versao runs after Atualiza_chave, so its value for the key
	 * column is the one that remains.
	 */
	private void Salva_dados() {
		Atualiza_chave();
		Atualiza_configuracao_musica_3_0_5();
		Atualiza_configuracao_geral_3_0_5();
		Atualiza_dica();
		Atualiza_musicas();
		Atualiza_lista();
		Atualiza_musicas_da_lista();
		Atualiza_anotacao();
		Atualiza_versao();

	}

	/**
	 * Atualiza_favoritos runs after Atualiza_musicas_3_0_5 so that favourite ids above 99999 find
	 * the added-song rows just inserted. Atualiza_musicas_da_lista checks against the in-memory
	 * musicas_adicionadas, not the table.
	 */
	private void Salva_dados_3_0_5() {
		Atualiza_chave();
		Atualiza_configuracao_musica_3_0_5();
		Atualiza_configuracao_geral_3_0_5();
		Atualiza_dica();
		Atualiza_anotacao();
		Atualiza_lista();
		Atualiza_musicas_3_0_5();
		Atualiza_musicas_da_lista();
		Atualiza_versao();
		Atualiza_favoritos();
	}

	/**
	 * Inserts every saved note without checking for existing rows. One ContentValues is reused;
	 * each pass overwrites the same three keys, so each insert carries only the current note.
	 */
	private void Atualiza_anotacao() {
		try {
			ContentValues data = new ContentValues();
			if (anotacoes == null || anotacoes.isEmpty())
				return;

			for (Anotacao anotacao : anotacoes) {
				data.put(context.getResources().getString(R.string.campo_anotacao), anotacao.anotacao);
				data.put(context.getResources().getString(R.string.campo_id_lista), anotacao.id_lista);
				data.put(context.getResources().getString(R.string.campo_id_musica), anotacao.id_musica);
				bancoDados.insert(context.getResources().getString(R.string.tabela_anotacao), null, data);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Puts versao into the key column of control row 1; the "1" in whereArgs binds to the ?
	 * placeholder. Atualiza_versao sets the same column again later.
	 */
	private void Atualiza_chave()
	{
		try {
			ContentValues data = new ContentValues();
			data.put(context.getResources().getString(R.string.campo_chave), versao);
			String[] whereArgs = new String[]{"1"};
			bancoDados.update(context.getResources().getString(R.string.tabela_controle_app), data, context.getResources().getString(R.string.campo_id) + "=?", whereArgs);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Copies the saved general settings into row 1 of the settings table. When configuracao_app
	 * was never loaded, the first field access throws, the exception is printed, and the asset's
	 * row stays as shipped.
	 */
	private void Atualiza_configuracao_geral_3_0_5() {
		try {
			ContentValues data = new ContentValues();
			data.put(context.getResources().getString(R.string.campo_busca_automatica), configuracao_app.busca_automatica);
			data.put(context.getResources().getString(R.string.campo_carrega_artista), configuracao_app.carregar_artista);
			data.put(context.getResources().getString(R.string.campo_carrega_musica), configuracao_app.carregar_musica);
			data.put(context.getResources().getString(R.string.campo_email), configuracao_app.email);
			data.put(context.getResources().getString(R.string.campo_fonte), configuracao_app.fonte);
			data.put(context.getResources().getString(R.string.campo_modelo_fonte), configuracao_app.modelo_fonte);
			data.put(context.getResources().getString(R.string.campo_modelo_rolagem), configuracao_app.modelo_rolagem);
			data.put(context.getResources().getString(R.string.campo_nome), configuracao_app.nome);
			data.put(context.getResources().getString(R.string.campo_iniciar_na_pagina), configuracao_app.iniciar_na_pagina);
			data.put(context.getResources().getString(R.string.campo_simplificar_busca), configuracao_app.busca_simplificada);
			// buscar_por is stored as one string joined by '-': ["0"] becomes "0", and ["1","3"]
			// becomes "1-3".
			data.put(context.getResources().getString(R.string.campo_buscar_por), android.text.TextUtils.join("-", configuracao_app.buscar_por));
			String[] whereArgs = new String[] {"1"};
			bancoDados.update(context.getResources().getString(R.string.tabela_configuracao_app), data, context.getResources().getString(R.string.campo_id) + "=?", whereArgs);

		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Upserts one settings row per (id_lista, id_musica) pair: it counts matching rows, updates
	 * them when the count is above 0, and inserts otherwise. An exception ends the whole loop, so
	 * entries after a failing one are not written.
	 */
	private void Atualiza_configuracao_musica_3_0_5() {
		try {
			for ( Configuracao_musica configuracao_musica : config_musicas_da_listas) {
				ContentValues data = new ContentValues();
				data.put(context.getResources().getString(R.string.campo_acordes_visiveis), configuracao_musica.acordes_visiveis);
				data.put(context.getResources().getString(R.string.campo_contraste), configuracao_musica.contraste);
				data.put(context.getResources().getString(R.string.campo_cor_acorde), configuracao_musica.cor_acorde);
				data.put(context.getResources().getString(R.string.campo_cor_fundo), configuracao_musica.cor_fundo);
				data.put(context.getResources().getString(R.string.campo_cor_letra), configuracao_musica.cor_letra);
				data.put(context.getResources().getString(R.string.campo_id_lista), configuracao_musica.id_lista);
				data.put(context.getResources().getString(R.string.campo_id_musica), configuracao_musica.id_musica);
				data.put(context.getResources().getString(R.string.campo_remover_espaco), configuracao_musica.remover_espaco);
				data.put(context.getResources().getString(R.string.campo_repetir_refrao), configuracao_musica.repetir_refrao);
				data.put(context.getResources().getString(R.string.campo_rolagem), configuracao_musica.rolagem);
				data.put(context.getResources().getString(R.string.campo_rolagem_automatica), configuracao_musica.rolagem_automatica);
				data.put(context.getResources().getString(R.string.campo_sublinhado), configuracao_musica.sublinhado);
				data.put(context.getResources().getString(R.string.campo_tamanho_fonte), configuracao_musica.tamanho_fonte);

				String query = "Select count(*) as total from " + context.getResources().getString(R.string.tabela_configuracao_musica) + " where " + context.getResources().getString(R.string.campo_id_lista) + " = " + configuracao_musica.id_lista + " and " + context.getResources().getString(R.string.campo_id_musica) + " = " + configuracao_musica.id_musica;
				Cursor cursor = bancoDados.rawQuery(query, null);
				// A null cursor skips both insert and update for that entry.
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						// Example: a saved setting for list 2, song 15 updates the asset's row
						// when one exists with that pair, and otherwise adds a new row.
						if (cursor.getInt(cursor.getColumnIndex("total")) > 0) {
							String[] whereArgs = new String[] {String.valueOf(configuracao_musica.id_lista), String.valueOf(configuracao_musica.id_musica)};
							bancoDados.update(context.getResources().getString(R.string.tabela_configuracao_musica), data, context.getResources().getString(R.string.campo_id_lista) + "=? and " + context.getResources().getString(R.string.campo_id_musica) + "=?", whereArgs);
						} else
							bancoDados.insert(context.getResources().getString(R.string.tabela_configuracao_musica), null, data);
					}

					cursor.close();
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Marks tips as seen by setting their day to today's date in yyyy-MM-dd for every row with id
	 * up to dica. Example: dica 3 stamps rows 1, 2 and 3; dica 0 touches only rows whose id is 0
	 * or less.
	 */
	private void Atualiza_dica()
	{
		try {
			ContentValues data = new ContentValues();
			String[] args = new String[] {String.valueOf(dica)};
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
			Date data_dica = new Date();
			data.put(context.getResources().getString(R.string.campo_dia), formatter.format(data_dica));
			bancoDados.update(context.getResources().getString(R.string.tabela_dicas_musico), data, context.getResources().getString(R.string.campo_id) + "<=?", args);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Upserts each saved list by id_lista. When the count is 0, it inserts name, flag and id;
	 * otherwise it updates the name and flag of the row with that id.
	 */
	private void Atualiza_lista()
	{
		try {
			if (listas == null || listas.isEmpty())
				return;

			for (Listas lista : listas) {
				String query_checa = "Select count(*) as " + context.getResources().getString(R.string.campo_total) + " from " + context.getResources().getString(R.string.tabela_listas) + " where " + context.getResources().getString(R.string.campo_id_lista) + " = " + lista.id_lista;
				Cursor cursor = bancoDados.rawQuery(query_checa, null);
				if (cursor != null)
				{
					ContentValues data = new ContentValues();
					data.put(context.getResources().getString(R.string.campo_nome), lista.nome_atual);
					data.put(context.getResources().getString(R.string.campo_flag), lista.flag);
					// When moveToFirst fails, the update branch runs, which changes nothing if no
					// row has that id.
					if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_total))) == 0) {
						data.put(context.getResources().getString(R.string.campo_id_lista), lista.id_lista);
						bancoDados.insert(context.getResources().getString(R.string.tabela_listas), null, data);
					} else {
						String[] whereArgs = new String[]{String.valueOf(lista.id_lista)};
						bancoDados.update(context.getResources().getString(R.string.tabela_listas), data, context.getResources().getString(R.string.campo_id_lista) + "=?", whereArgs);
					}
					cursor.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds each saved song that the new file lacks, matching on both name and id, and writes its
	 * text into a second row of the content table. Lists are flattened with the separators the
	 * Backup_ readers split on: categoria and montagem by '-', estrofe and refrao by '=', and the
	 * two sequences by '/'. Example: estrofe ["A","B"] is stored as "A=B" and splits back into two
	 * items.
	 */
	private void Atualiza_musicas_3_0_5(){
		try {
			if (musicas_adicionadas != null && !musicas_adicionadas.isEmpty()) {
				for (Musica musica : musicas_adicionadas) {
					int count = 0;
					// The name is free text and goes through the bound ?, while the int id is
					// concatenated into the query.
					String query = "Select count(*) as " + context.getResources().getString(R.string.campo_total) + " from " + context.getResources().getString(R.string.tabela_musicas_adicionadas) + " where " + context.getResources().getString(R.string.campo_nome) + " = ? and " + context.getResources().getString(R.string.campo_id_musica) + " = " + musica.id_musica;
					Cursor cursor = bancoDados.rawQuery(query, new String[]{String.valueOf(musica.nome_musica)});

					if (cursor != null) {
						if (cursor.moveToFirst())
							count = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_total)));
						cursor.close();
					}
					// count stays 0 when the cursor is null or empty, so such songs are inserted.
					if (count == 0) {
						ContentValues data = new ContentValues();
						data.put(context.getResources().getString(R.string.campo_id_musica), musica.id_musica);
						data.put(context.getResources().getString(R.string.campo_nome), musica.nome_musica);
						data.put(context.getResources().getString(R.string.campo_autor), musica.artista);
						data.put(context.getResources().getString(R.string.campo_tom), musica.tom_original);
						data.put(context.getResources().getString(R.string.campo_cd), musica.cd);
						data.put(context.getResources().getString(R.string.campo_categoria), android.text.TextUtils.join("-", musica.categoria));
						data.put(context.getResources().getString(R.string.campo_favorito), musica.favorito);
						data.put(context.getResources().getString(R.string.campo_titulo), musica.titulo);
						data.put(context.getResources().getString(R.string.campo_gratuito), musica.gratuito);
						bancoDados.insert(context.getResources().getString(R.string.tabela_musicas_adicionadas), null, data);

						data = new ContentValues();
						data.put(context.getResources().getString(R.string.campo_id_musica), musica.id_musica);
						data.put(context.getResources().getString(R.string.campo_estrofe), android.text.TextUtils.join("=", musica.estrofe));
						data.put(context.getResources().getString(R.string.campo_refrao), android.text.TextUtils.join("=", musica.refrao));
						data.put(context.getResources().getString(R.string.campo_sequencia_estrofe), android.text.TextUtils.join("/", musica.sequencia_estrofe));
						data.put(context.getResources().getString(R.string.campo_sequencia_refrao), android.text.TextUtils.join("/", musica.sequencia_refrao));
						data.put(context.getResources().getString(R.string.campo_montagem_normal), android.text.TextUtils.join("-", musica.montagem_normal));
						data.put(context.getResources().getString(R.string.campo_montagem_repeticao), android.text.TextUtils.join("-", musica.montagem_repeticao));
						bancoDados.insert(context.getResources().getString(R.string.tabela_musicas_adicionadas_conteudo), null, data);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes saved list entries into the list-entries table with the same
	 * count-then-insert-or-update pattern used for lists.
	 */
	private void Atualiza_musicas_da_lista() {
		try {
			if (musicas_da_listas == null || musicas_da_listas.isEmpty())
				return;

			for (Musica musica : musicas_da_listas) {
				boolean musica_pronta = true;

				ContentValues data = new ContentValues();
				data.put(context.getResources().getString(R.string.campo_editada), musica.editada);
				data.put(context.getResources().getString(R.string.campo_flag), musica.flag);
				data.put(context.getResources().getString(R.string.campo_id_musica), musica.id_musica);
				data.put(context.getResources().getString(R.string.campo_id_lista), musica.id_lista);
				data.put(context.getResources().getString(R.string.campo_tom), musica.tom_original);

				// IDs acima de 99999 são músicas adicionadas; só entram se ainda existirem
				if (musica.id_musica > 99999) {
					musica_pronta = false;
					// If musicas_adicionadas is null here, the loop throws, the exception is
					// printed, and the remaining entries are not written.
					for (Musica musica_adicionada : musicas_adicionadas) {
						if (musica_adicionada.id_musica == musica.id_musica) {
							musica_pronta = true;
							break;
						}
					}
				}

				if (!musica_pronta)
					continue;

				String query_checa = "Select count (*) as " + context.getResources().getString(R.string.campo_total)
						+ " from " + context.getResources().getString(R.string.tabela_musicas_da_lista)
						+ " where " + context.getResources().getString(R.string.campo_id_musica)
						+ " = " + musica.id_musica + " and " + context.getResources().getString(R.string.campo_id_lista) + " = " + musica.id_lista;
				Cursor cursor = bancoDados.rawQuery(query_checa, null);
				if (cursor != null) {
					// An entry is inserted only when the count for its song and list ids is 0;
					// otherwise the matching row gets the saved key, flag and edited state.
					if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_total))) == 0) {
						data.put(context.getResources().getString(R.string.campo_id_lista), String.valueOf(musica.id_lista));
						bancoDados.insert(context.getResources().getString(R.string.tabela_musicas_da_lista), null, data);
					} else {
						String[] whereArgs = new String[]{String.valueOf(musica.id_lista), String.valueOf(musica.id_musica)};
						bancoDados.update(context.getResources().getString(R.string.tabela_musicas_da_lista), data, context.getResources().getString(R.string.campo_id_lista) + "=? and " + context.getResources().getString(R.string.campo_id_musica) + "=?", whereArgs);
					}

					cursor.close();
				} else {
					// Without a cursor the entry is inserted directly, as if no row existed.
					data.put(context.getResources().getString(R.string.campo_id_lista), String.valueOf(musica.id_lista));
					bancoDados.insert(context.getResources().getString(R.string.tabela_musicas_da_lista), null, data);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void Atualiza_config_musicas_da_lista() {
		try {
			if (config_musicas_da_listas == null || config_musicas_da_listas.isEmpty())
				return;

			for (Configuracao_musica config_musica : config_musicas_da_listas) {
				boolean musica_pronta = true;

				ContentValues data = new ContentValues();
				data.put(context.getResources().getString(R.string.campo_acordes_visiveis), config_musica.acordes_visiveis);
				data.put(context.getResources().getString(R.string.campo_contraste), config_musica.contraste);
				data.put(context.getResources().getString(R.string.campo_cor_acorde), config_musica.cor_acorde);
				data.put(context.getResources().getString(R.string.campo_cor_fundo), config_musica.cor_fundo);
				data.put(context.getResources().getString(R.string.campo_cor_letra), config_musica.cor_letra);
				data.put(context.getResources().getString(R.string.campo_id_lista), config_musica.id_lista);
				data.put(context.getResources().getString(R.string.campo_id_musica), config_musica.id_musica);
				data.put(context.getResources().getString(R.string.campo_remover_espaco), config_musica.remover_espaco);
				data.put(context.getResources().getString(R.string.campo_repetir_refrao), config_musica.repetir_refrao);
				data.put(context.getResources().getString(R.string.campo_rolagem), config_musica.rolagem);
				data.put(context.getResources().getString(R.string.campo_rolagem_automatica), config_musica.rolagem_automatica);
				data.put(context.getResources().getString(R.string.campo_sublinhado), config_musica.sublinhado);
				data.put(context.getResources().getString(R.string.campo_tamanho_fonte), config_musica.tamanho_fonte);

				if (config_musica.id_musica > 99999) {
					musica_pronta = false;
					for (Musica musica_adicionada : musicas_adicionadas) {
						if (musica_adicionada.id_musica == config_musica.id_musica) {
							musica_pronta = true;
							break;
						}
					}
				}

				if (!musica_pronta)
					continue;

				String query_checa = "Select count (*) as " + context.getResources().getString(R.string.campo_total)
						+ " from " + context.getResources().getString(R.string.tabela_musicas_da_lista)
						+ " where " + context.getResources().getString(R.string.campo_id_musica)
						+ " = " + config_musica.id_musica + " and " + context.getResources().getString(R.string.campo_id_lista) + " = " + config_musica.id_lista;
				Cursor cursor = bancoDados.rawQuery(query_checa, null);
				if (cursor != null) {
					if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_total))) == 0) {
						data.put(context.getResources().getString(R.string.campo_id_lista), String.valueOf(config_musica.id_lista));
						bancoDados.insert(context.getResources().getString(R.string.tabela_musicas_da_lista), null, data);
					} else {
						String[] whereArgs = new String[]{String.valueOf(config_musica.id_lista), String.valueOf(config_musica.id_musica)};
						bancoDados.update(context.getResources().getString(R.string.tabela_musicas_da_lista), data, context.getResources().getString(R.string.campo_id_lista) + "=? and " + context.getResources().getString(R.string.campo_id_musica) + "=?", whereArgs);
					}

					cursor.close();
				} else {
					data.put(context.getResources().getString(R.string.campo_id_lista), String.valueOf(config_musica.id_lista));
					bancoDados.insert(context.getResources().getString(R.string.tabela_musicas_da_lista), null, data);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the favourite column to "1" for each saved id, choosing the table by id: 100005 goes to
	 * the added-songs table and 42 to the catalogue table. Ids missing from the new file update no
	 * row.
	 */
	private void Atualiza_favoritos() {
		try {
			if (musicas_favoritas == null || musicas_favoritas.isEmpty())
				return;

			for (int id : musicas_favoritas) {
				ContentValues values = new ContentValues();
				values.put(context.getResources().getString(R.string.campo_favorito), "1");
				String[] whereArgs = new String[]{String.valueOf(id)};
				String tabela = id > 99999 ? context.getResources().getString(R.string.tabela_musicas_adicionadas) : context.getResources().getString(R.string.tabela_musicas_louvemos);
				bancoDados.update(tabela, values, context.getResources().getString(R.string.campo_id_musica) + "=?", whereArgs);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Old-layout counterpart of Atualiza_musicas_3_0_5 that uses the same match on name and id.
	 * Here montagem_normal and montagem_repeticao go into the main added-songs row, and the
	 * content row holds only verses, refrains and their sequences.
	 */
	private void Atualiza_musicas() {
		try {
			if (musicas_adicionadas == null || musicas_adicionadas.isEmpty())
				return;

			for (Musica musica : musicas_adicionadas) {
				int count = 0;
				String query = "Select count(*) as " + context.getResources().getString(R.string.campo_total)
						+ " from " + context.getResources().getString(R.string.tabela_musicas_adicionadas)
						+ " where " + context.getResources().getString(R.string.campo_nome)
						+ " = ? and " + context.getResources().getString(R.string.campo_id_musica)
						+ " = " + musica.id_musica;
				Cursor cursor = bancoDados.rawQuery(query, new String[]{String.valueOf(musica.nome_musica)});

				if (cursor != null) {
					if (cursor.moveToFirst())
						count = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_total)));
					cursor.close();
				}
				if (count == 0) {
					ContentValues data = new ContentValues();
					data.put(context.getResources().getString(R.string.campo_id_musica), musica.id_musica);
					data.put(context.getResources().getString(R.string.campo_nome), musica.nome_musica);
					data.put(context.getResources().getString(R.string.campo_autor), musica.artista);
					data.put(context.getResources().getString(R.string.campo_tom), musica.tom_original);
					data.put(context.getResources().getString(R.string.campo_cd), musica.cd);
					data.put(context.getResources().getString(R.string.campo_categoria), android.text.TextUtils.join("-", musica.categoria));
					data.put(context.getResources().getString(R.string.campo_favorito), musica.favorito);
					data.put(context.getResources().getString(R.string.campo_montagem_normal), android.text.TextUtils.join("-", musica.montagem_normal));
					data.put(context.getResources().getString(R.string.campo_montagem_repeticao), android.text.TextUtils.join("-", musica.montagem_repeticao));
					data.put(context.getResources().getString(R.string.campo_titulo), musica.titulo);
					data.put(context.getResources().getString(R.string.campo_gratuito), musica.gratuito);
					bancoDados.insert(context.getResources().getString(R.string.tabela_musicas_adicionadas), null, data);

					data = new ContentValues();
					data.put(context.getResources().getString(R.string.campo_id_musica), musica.id_musica);
					data.put(context.getResources().getString(R.string.campo_estrofe), android.text.TextUtils.join("=", musica.estrofe));
					data.put(context.getResources().getString(R.string.campo_refrao), android.text.TextUtils.join("=", musica.refrao));
					data.put(context.getResources().getString(R.string.campo_sequencia_estrofe), android.text.TextUtils.join("/", musica.sequencia_estrofe));
					data.put(context.getResources().getString(R.string.campo_sequencia_refrao), android.text.TextUtils.join("/", musica.sequencia_refrao));
					bancoDados.insert(context.getResources().getString(R.string.tabela_musicas_adicionadas_conteudo), null, data);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Stamps control row 1 with versao_do_app and the saved key. A key shorter than five
	 * characters, such as the default "0", is stored as "0". A null key throws, is printed, and
	 * leaves the row unchanged.
	 */
	private void Atualiza_versao()
	{
		try {
			ContentValues data = new ContentValues();
			data.put(context.getResources().getString(R.string.campo_chave), chave.length() < 5 ? "0" : chave);
			data.put(context.getResources().getString(R.string.campo_versao), versao_do_app);
			String[] whereArgs = new String[]{"1"};
			bancoDados.update(context.getResources().getString(R.string.tabela_controle_app), data, context.getResources().getString(R.string.campo_id) + "=?", whereArgs);

		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads all notes. 3.0.5 files hold the list id directly; older files hold the list's name,
	 * which is matched against listas, so Backup_lista must run first. An empty or unmatched name
	 * leaves id_lista at 0.
	 */
	private void Backup_anotacao() {
		anotacoes = new ArrayList<>();

		String query;
		Cursor cursor;
		try {
			query = "Select * from " + context.getResources().getString(R.string.tabela_anotacao);
			cursor = bancoDados.rawQuery(query, null);

			if (cursor != null) {
				// On an empty result moveToFirst fails and isAfterLast is true, so the loop body
				// never runs and the list stays empty.
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					Anotacao anotacao = new Anotacao();
					anotacao.id_musica = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_id_musica)));
					anotacao.anotacao = cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.campo_anotacao)));
					if (nova_versao)
						anotacao.id_lista = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_id_lista)));
					else {
						String nome_lista_atual = cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.campo_nome)));
						anotacao.id_lista = 0;
						if (!nome_lista_atual.matches("")) {
							for (Listas lista : listas) {
								if (lista.nome_atual.equals(nome_lista_atual)) {
									anotacao.id_lista = lista.id_lista;
									break;
								}
							}
						}
					}
					anotacoes.add(anotacao);
					cursor.moveToNext();
				}
				cursor.close();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts from "0" so the key has a value when the row is missing or the query fails.
	 */
	private void Backup_chave()
	{
		chave = "0";
		try {
			Cursor cursor;
			String query_chave = "Select " + context.getResources().getString(R.string.campo_chave) + " from " + context.getResources().getString(R.string.tabela_controle_app) + " where " + context.getResources().getString(R.string.campo_id) + " = 1";
			cursor = bancoDados.rawQuery(query_chave, null);
			if (cursor != null) {
				if (cursor.moveToFirst())
					chave = cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.campo_chave)));

				cursor.close();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads old-layout settings by joining the general and per-song settings tables on their id.
	 * Only the first row is read, filling configuracao_app and one Configuracao_musica. Colours
	 * stored as numbers become strings through Converte_cor. With no row, the first getInt throws,
	 * and configuracao_app keeps what its constructor set.
	 */
	private void Backup_configuracao()
	{
		Cursor cursor;
		String query;
		this.configuracao_app = new Configuracao_geral();
		this.config_musicas_da_listas = new ArrayList<>();

		try {
			query = "SELECT * FROM " + context.getResources().getString(R.string.tabela_configuracao_app) + " cg INNER JOIN " + context.getResources().getString(R.string.tabela_configuracao_musica) + " cm ON cg." + context.getResources().getString(R.string.campo_id) + " = cm." + context.getResources().getString(R.string.campo_id);

			cursor = bancoDados.rawQuery(query, null);

			if (cursor != null) {
				cursor.moveToFirst();
				configuracao_app.busca_automatica = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_busca_automatica))) == 1;
				configuracao_app.carregar_artista = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_carrega_artista))) == 1;
				configuracao_app.carregar_musica = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_carrega_musica))) == 1;
				configuracao_app.nome = cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.campo_nome)));
				configuracao_app.email = cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.campo_email)));
				configuracao_app.modelo_fonte = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_modelo_fonte))) == 1;
				configuracao_app.modelo_rolagem = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_modelo_rolagem))) == 1;
				// fonte, iniciar_na_pagina, buscar_por and busca_simplificada have no source
				// column in this layout, so they get the fixed values 0, 0, ["0"] and false.
				configuracao_app.fonte = 0;
				configuracao_app.iniciar_na_pagina = 0;
				configuracao_app.buscar_por = new ArrayList<>();
				configuracao_app.buscar_por.add("0");
				configuracao_app.busca_simplificada = false;

				Configuracao_musica configuracao_musica = new Configuracao_musica();
				// Some columns have different names in the two layouts; the ternary picks the
				// resource name for 3.0.5 files and the literal name for older ones.
				configuracao_musica.acordes_visiveis = cursor.getInt(cursor.getColumnIndex(nova_versao ? context.getResources().getString(R.string.campo_acordes_visiveis) : "exibir_acordes")) == 1;
				configuracao_musica.contraste = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_contraste))) == 1;
				configuracao_musica.cor_acorde = Converte_cor(cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_cor_acorde))));
				configuracao_musica.cor_letra = Converte_cor(cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_cor_letra))));
				// In this layout the font size is read from campo_fonte, not campo_tamanho_fonte.
				configuracao_musica.tamanho_fonte = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_fonte)));
				configuracao_musica.remover_espaco = cursor.getInt(cursor.getColumnIndex(nova_versao ? context.getResources().getString(R.string.campo_remover_espaco) : "remover_espaco")) == 1;
				configuracao_musica.repetir_refrao = cursor.getInt(cursor.getColumnIndex(nova_versao ? context.getResources().getString(R.string.campo_repetir_refrao) : "repetir_refrao")) == 1;
				configuracao_musica.rolagem = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_rolagem)));
				configuracao_musica.rolagem_automatica = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_rolagem_automatica))) == 1;
				configuracao_musica.sublinhado = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_sublinhado))) == 1;
				cursor.close();
				config_musicas_da_listas.add(configuracao_musica);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads row 1 of the general settings table. As in Backup_configuracao, fonte, buscar_por and
	 * busca_simplificada are set to fixed values instead of being read.
	 */
	private void Backup_configuracao_geral_3_0_5() {
		Cursor cursor;
		String query;
		this.configuracao_app = new Configuracao_geral();

		try {
			query = "Select * from " + context.getResources().getString(R.string.tabela_configuracao_app) + " where _id = 1";
			cursor = bancoDados.rawQuery(query, null);

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					configuracao_app.busca_automatica = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_busca_automatica))) == 1;
					configuracao_app.carregar_artista = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_carrega_artista))) == 1;
					configuracao_app.carregar_musica = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_carrega_musica))) == 1;
					configuracao_app.email = cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.campo_email)));
					configuracao_app.fonte = 0;
					configuracao_app.modelo_fonte = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_modelo_fonte))) == 1;
					configuracao_app.modelo_rolagem = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_modelo_rolagem))) == 1;
					configuracao_app.nome = cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.campo_nome)));
					configuracao_app.buscar_por = new ArrayList<>();
					configuracao_app.buscar_por.add("0");
					configuracao_app.busca_simplificada = false;
					// Before schema 57 the start-page value lives in the campo_fonte column:
					// versao 52 reads campo_fonte, and versao 58 reads campo_iniciar_na_pagina.
					configuracao_app.iniciar_na_pagina = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(versao < 57 ? R.string.campo_fonte : R.string.campo_iniciar_na_pagina)));
 				}

				cursor.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads every per-song settings row; colours are already strings in this layout, so there is
	 * no Converte_cor step.
	 */
	private void Backup_configuracao_musica_3_0_5() {
		Cursor cursor;
		String query;
		this.config_musicas_da_listas = new ArrayList<>();

		try {
			query = "Select * from " + context.getResources().getString(R.string.tabela_configuracao_musica);
			cursor = bancoDados.rawQuery(query, null);

			if (cursor != null) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					Configuracao_musica configuracao_musica = new Configuracao_musica();
					configuracao_musica.acordes_visiveis = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_acordes_visiveis))) == 1;
					configuracao_musica.contraste = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_contraste))) == 1;
					configuracao_musica.cor_acorde = cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.campo_cor_acorde)));
					configuracao_musica.cor_fundo  = cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.campo_cor_fundo)));
					configuracao_musica.cor_letra = cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.campo_cor_letra)));
					configuracao_musica.id_lista = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_id_lista)));
					configuracao_musica.id_musica = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_id_musica)));
					configuracao_musica.remover_espaco = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_remover_espaco))) == 1;
					configuracao_musica.repetir_refrao = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_repetir_refrao))) == 1;
					configuracao_musica.rolagem = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_rolagem)));
					configuracao_musica.rolagem_automatica = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_rolagem_automatica))) == 1;
					configuracao_musica.sublinhado = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_sublinhado))) == 1;
					configuracao_musica.tamanho_fonte = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_tamanho_fonte)));

					config_musicas_da_listas.add(configuracao_musica);

					cursor.moveToNext();
				}

				cursor.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads every list. The id and name columns differ by layout: campo_id and nome_lista in old
	 * files, campo_id_lista and campo_nome in 3.0.5 files.
	 */
	private void Backup_lista() {
		listas = new ArrayList<>();

		Listas lista;
		Cursor cursor;
		try {
			String query1 = "SELECT * FROM " + context.getResources().getString(R.string.tabela_listas);
			cursor = bancoDados.rawQuery(query1, null);
			if (cursor != null) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					lista = new Listas();
					lista.id_lista = cursor.getInt(cursor.getColumnIndex(nova_versao ? context.getResources().getString(R.string.campo_id_lista) : context.getResources().getString(R.string.campo_id)));
					lista.flag = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_flag)));
					lista.nome_atual = cursor.getString(cursor.getColumnIndex(nova_versao ? context.getResources().getString(R.string.campo_nome) : "nome_lista"));
					listas.add(lista);
					cursor.moveToNext();
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * The old layout keeps entries and their display settings in two tables keyed by list name and
	 * song id. The join pairs them so one row yields both a Musica and a Configuracao_musica. Rows
	 * are added only when their list name matches a saved list, and they take that list's id.
	 */
	private void Backup_musicas_da_lista_3_0()
	{
		musicas_da_listas = new ArrayList<>();
		config_musicas_da_listas = new ArrayList<>();

		Musica musica;
		Configuracao_musica config_musica;
		Cursor cursor;
		try {
			String query1 = "Select * from Item_lista as i INNER JOIN Item_lista_configuracao as c ON i.nome_lista  = c.nome_lista and i." + context.getResources().getString(R.string.campo_id_musica) + " = c." + context.getResources().getString(R.string.campo_id_musica);
			cursor = bancoDados.rawQuery(query1, null);
			if (cursor != null) {
				// The inner catch stops at the first row that fails to read, keeps the rows
				// already added, and still lets the cursor be closed.
				try {
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						musica = new Musica();
						for (Listas lista : listas) {
							if (!lista.nome_atual.equals(cursor.getString(cursor.getColumnIndex("nome_lista"))))
								continue;

							musica.id_lista = lista.id_lista;
							musica.id_musica = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_id_musica)));
							musica.nome_lista = cursor.getString(cursor.getColumnIndex("nome_lista"));
							musica.tom_original = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_tom)));
							musica.flag = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_flag)));
							musica.editada = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_editada))) == 1;
							config_musica = new Configuracao_musica();
							config_musica.acordes_visiveis = cursor.getInt(cursor.getColumnIndex("exibir_acordes")) == 1;
							config_musica.contraste = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_contraste))) == 1;
							config_musica.cor_acorde = Converte_cor(cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_cor_acorde))));
							// Background colour and space removal have no old column, so each
							// entry gets "#FFFFFF" and true.
							config_musica.cor_fundo = "#FFFFFF";
							config_musica.cor_letra = Converte_cor(cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_cor_letra))));
							config_musica.id_lista = lista.id_lista;
							config_musica.id_musica = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_id_musica)));
							config_musica.remover_espaco = true;
							config_musica.repetir_refrao = cursor.getInt(cursor.getColumnIndex("repetir_refrao")) == 1;
							config_musica.rolagem = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_rolagem)));
							config_musica.rolagem_automatica = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_rolagem_automatica))) == 1;
							config_musica.sublinhado = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_sublinhado))) == 1;
							config_musica.tamanho_fonte = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_fonte)));
							config_musicas_da_listas.add(config_musica);
							musicas_da_listas.add(musica);
						}
						cursor.moveToNext();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads list entries by list id and drops rows whose list is not in listas. It also resets
	 * config_musicas_da_listas to an empty list.
	 */
	private void Backup_musicas_da_lista_3_0_4() {
		musicas_da_listas = new ArrayList<>();
		config_musicas_da_listas = new ArrayList<>();

		Musica musica;
		Cursor cursor;
		try {
			String query1 = "Select * from " + context.getResources().getString(R.string.tabela_musicas_da_lista);
			cursor = bancoDados.rawQuery(query1, null);
			if (cursor != null) {
				try {
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						for (Listas lista : listas) {
							if (lista.id_lista != cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_id_lista))))
								continue;

							musica = new Musica();
							musica.id_lista = lista.id_lista;
							musica.id_musica = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_id_musica)));
							musica.tom_original = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_tom)));
							musica.flag = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_flag)));
							musica.editada = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_editada))) == 1;
							musicas_da_listas.add(musica);
						}
						cursor.moveToNext();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Counts tip rows whose day is above 0; the count is read as a string and parsed. Example: 4
	 * such rows give dica 4. A null cursor leaves dica unchanged.
	 */
	private void Backup_dicas()
	{
		try {
			String query_total = "Select count(*) as " + context.getResources().getString(R.string.campo_total) + " from " + context.getResources().getString(R.string.tabela_dicas_musico) + " where " + context.getResources().getString(R.string.campo_dia) + " > 0";

			Cursor cursor = bancoDados.rawQuery(query_total, null);
			if (cursor != null) {
				dica = cursor.moveToFirst() ? Integer.valueOf(cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.campo_total)))) : 0;
				cursor.close();
			}
		}catch(Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Collects favourite ids from the catalogue table and then from the added-songs table into one
	 * list; Atualiza_favoritos later routes each id to a table by the 99999 boundary.
	 */
	private void Backup_musicas_favoritas()
	{
		musicas_favoritas = new ArrayList<>();
		Cursor cursor, cursor_adicionadas;

		try {
			String query = "Select " + context.getResources().getString(R.string.campo_id_musica) + " from " + context.getResources().getString(R.string.tabela_musicas_louvemos) + " where " + context.getResources().getString(R.string.campo_favorito) + " = 1";
			String query_adicionadas = "Select " + context.getResources().getString(R.string.campo_id_musica) + " from " + context.getResources().getString(R.string.tabela_musicas_adicionadas) + " where " + context.getResources().getString(R.string.campo_favorito) + " = 1";
			cursor = bancoDados.rawQuery(query, null);
			cursor_adicionadas = bancoDados.rawQuery(query_adicionadas, null);

			if (cursor != null) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					musicas_favoritas.add(cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_id_musica))));
					cursor.moveToNext();
				}
				cursor.close();
			}

			if (cursor_adicionadas != null) {
				cursor_adicionadas.moveToFirst();
				while (!cursor_adicionadas.isAfterLast()) {
					musicas_favoritas.add(cursor_adicionadas.getInt(cursor_adicionadas.getColumnIndex(context.getResources().getString(R.string.campo_id_musica))));
					cursor_adicionadas.moveToNext();
				}
				cursor_adicionadas.close();
			}

		} catch(Exception e) {

		}
	}

	/**
	 * The old layout keeps refrains and verses in their own tables, each with a column named
	 * campo_sequencia. The aliases seq_ref and seq_est keep the two apart in the joined row. Song
	 * name and artist use literal old column names.
	 */
	private void Backup_musicas_3_0()
	{
		musicas_adicionadas = new ArrayList<>();
		try {
			String query = "Select m.*, r." + context.getResources().getString(R.string.campo_refrao) + ", r." + context.getResources().getString(R.string.campo_sequencia) + " as seq_ref, e." + context.getResources().getString(R.string.campo_estrofe) + ", e." + context.getResources().getString(R.string.campo_sequencia) + " as seq_est from " + context.getResources().getString(R.string.tabela_musicas_adicionadas) + " m INNER JOIN  Musicas_refrao_add r ON m." + context.getResources().getString(R.string.campo_id_musica) + " = r." + context.getResources().getString(R.string.campo_id_musica) + " INNER JOIN Musicas_estrofe_add e ON m." + context.getResources().getString(R.string.campo_id_musica) + " = e." + context.getResources().getString(R.string.campo_id_musica);
			Cursor cursor;
			Musica musica;

			cursor = bancoDados.rawQuery(query, null);

			// A null cursor returns with an empty list, leaving no added songs to restore.
			if (cursor == null)
				return;

			try {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					musica = new Musica();
					musica.id_musica = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_id_musica)));
					musica.nome_musica = cursor.getString(cursor.getColumnIndex("nome_musica"));
					musica.artista = cursor.getString(cursor.getColumnIndex("nome_cantor"));
					musica.tom_original = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_tom)));
					musica.cd = cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.campo_cd)));
					musica.categoria = new ArrayList<>(Arrays.asList(cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.campo_categoria))).split("-")));
					// Reading favorito and titulo are wrapped separately, so a problem with either
					// yields false or 9 instead of dropping the song.
					try {
						musica.favorito = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_favorito))) == 1;
					} catch (Exception e) {
						musica.favorito = false;
					}
					try {
						musica.titulo = Converte_titulo(HTML_para_UTF(cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.campo_titulo)))));
					} catch (Exception e) {
						// 9 is also what Converte_titulo returns when no known text matches.
						musica.titulo = 9;
					}
					musica.montagem_normal = new ArrayList<>(Arrays.asList(cursor.getString(cursor.getColumnIndex("sequencia_normal")).split("-")));
					musica.montagem_repeticao = new ArrayList<>(Arrays.asList(cursor.getString(cursor.getColumnIndex("sequencia_repeticao")).split("-")));
					musica.estrofe = new ArrayList<>(Arrays.asList(cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.campo_estrofe))).split("=")));
					musica.sequencia_estrofe = new ArrayList<>(Arrays.asList(cursor.getString(cursor.getColumnIndex("seq_est")).split("/")));
					musica.refrao = new ArrayList<>(Arrays.asList(cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.campo_refrao))).split("=")));
					musica.sequencia_refrao = new ArrayList<>(Arrays.asList(cursor.getString(cursor.getColumnIndex("seq_ref")).split("/")));
					// This layout has no gratuito column, so 0 is stored.
					musica.gratuito = 0;
					musicas_adicionadas.add(musica);
					cursor.moveToNext();
				}
			} catch (Exception e) {
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}

	/**
	 * Reads added songs joined with their content rows. titulo is still text in this layout and
	 * goes through HTML_para_UTF and Converte_titulo to become a number.
	 */
	private void Backup_musicas_3_0_4()
	{
		musicas_adicionadas = new ArrayList<>();
		try {
			Musica musica;
			Cursor cursor;
			String query;
			query = "Select m.*, c.* from " + context.getResources().getString(R.string.tabela_musicas_adicionadas) + " m INNER JOIN " + context.getResources().getString(R.string.tabela_musicas_adicionadas_conteudo) + " c ON m." + context.getResources().getString(R.string.campo_id_musica) + " = c." + context.getResources().getString(R.string.campo_id_musica);

			cursor = bancoDados.rawQuery(query, null);
			if (cursor != null) {
				try {
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						musica = new Musica();
						musica.id_musica = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_id_musica)));
						musica.nome_musica = cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.campo_nome)));
						musica.artista = cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.campo_autor)));
						musica.tom_original = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_tom)));
						musica.cd = cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.campo_cd)));
						musica.categoria = new ArrayList<>(Arrays.asList(cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.campo_categoria))).split("-")));
						musica.favorito = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_favorito))) == 1;
						musica.titulo = Converte_titulo(HTML_para_UTF(cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.campo_titulo)))));
						musica.montagem_normal = new ArrayList<>(Arrays.asList(cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.campo_montagem_normal))).split("-")));
						musica.montagem_repeticao = new ArrayList<>(Arrays.asList(cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.campo_montagem_repeticao))).split("-")));
						musica.estrofe = new ArrayList<>(Arrays.asList(cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.campo_estrofe))).split("=")));
						musica.sequencia_estrofe = new ArrayList<>(Arrays.asList(cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.campo_sequencia_estrofe))).split("/")));
						musica.refrao = new ArrayList<>(Arrays.asList(cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.campo_refrao))).split("=")));
						musica.sequencia_refrao = new ArrayList<>(Arrays.asList(cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.campo_sequencia_refrao))).split("/")));
						musica.gratuito = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_gratuito)));
						musicas_adicionadas.add(musica);
						cursor.moveToNext();
					}

				} catch (Exception e) {
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Replaces each code in HTML with the character at the same index in UTF, one code at a time
	 * in array order. Example: "Cora&ccedil;&atilde;o" becomes "Coração". A null argument throws
	 * on the first replace.
	 */
	private String HTML_para_UTF(String codigo) {
		for (int i = 0; i < HTML.length; i++) {
			codigo = codigo.replace(HTML[i], UTF[i]);
		}

		return codigo;
	}

	/**
	 * Maps title text to a numeric code by substring tests in a fixed order, and the first test
	 * that matches wins. A title containing both "Kids" and "editadas" gives 4, and one matching
	 * none gives 9. A null title throws.
	 */
	private int Converte_titulo(String titulo)
	{
		if (titulo.contains("Jefferson"))
			return 3;
		if (titulo.contains("Kids"))
			return 4;
		if (titulo.contains("Estação"))
			return 5;
		if (titulo.contains("Anjos"))
			return 6;
		if (titulo.contains("Castro"))
			return 7;
		if (titulo.contains("Swing"))
			return 8;
		if (titulo.contains("editadas"))
			return 10;
		if (titulo.contains("Fraternidade 2017"))
			return 1;
		if (titulo.contains("Fraternidade 2016"))
			return 2;

		return 9;
	}

	/**
	 * Uses the same join as Backup_musicas_3_0_4, but titulo is already stored as a number and is
	 * read directly.
	 */
	private void Backup_musicas_3_0_5() {
		musicas_adicionadas = new ArrayList<>();
		try {
			Musica musica;
			Cursor cursor;
			String query;
			query = "Select m.*, c.* from " + context.getResources().getString(R.string.tabela_musicas_adicionadas) + " m INNER JOIN " + context.getResources().getString(R.string.tabela_musicas_adicionadas_conteudo) + " c ON m." + context.getResources().getString(R.string.campo_id_musica) + " = c." + context.getResources().getString(R.string.campo_id_musica);

			cursor = bancoDados.rawQuery(query, null);
			if (cursor != null) {
				try {
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						musica = new Musica();
						musica.id_musica = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_id_musica)));
						musica.nome_musica = cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.campo_nome)));
						musica.artista = cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.campo_autor)));
						musica.tom_original = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_tom)));
						musica.cd = cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.campo_cd)));
						musica.categoria = new ArrayList<>(Arrays.asList(cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.campo_categoria))).split("-")));
						musica.favorito = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_favorito))) == 1;
						musica.titulo = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_titulo)));
						musica.montagem_normal = new ArrayList<>(Arrays.asList(cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.campo_montagem_normal))).split("-")));
						musica.montagem_repeticao = new ArrayList<>(Arrays.asList(cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.campo_montagem_repeticao))).split("-")));
						musica.estrofe = new ArrayList<>(Arrays.asList(cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.campo_estrofe))).split("=")));
						musica.sequencia_estrofe = new ArrayList<>(Arrays.asList(cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.campo_sequencia_estrofe))).split("/")));
						musica.refrao = new ArrayList<>(Arrays.asList(cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.campo_refrao))).split("=")));
						musica.sequencia_refrao = new ArrayList<>(Arrays.asList(cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.campo_sequencia_refrao))).split("/")));
						musica.gratuito = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_gratuito)));
						musicas_adicionadas.add(musica);
						cursor.moveToNext();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads list entries like Backup_musicas_da_lista_3_0_4 but leaves config_musicas_da_listas
	 * alone, since Backup_configuracao_musica_3_0_5 filled it just before.
	 */
	private void Backup_musicas_da_lista_3_0_5() {
		musicas_da_listas = new ArrayList<>();
		try {
			Musica musica;
			Cursor cursor;
			String query = "Select * from " + context.getResources().getString(R.string.tabela_musicas_da_lista);
			cursor = bancoDados.rawQuery(query, null);

			if (cursor != null) {
				try {
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						for (Listas lista : listas) {
							if (lista.id_lista != cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_id_lista))))
								continue;

							musica = new Musica();
							musica.id_lista = lista.id_lista;
							musica.id_musica = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_id_musica)));
							musica.tom_original = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_tom)));
							musica.flag = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_flag)));
							musica.editada = cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.campo_editada))) == 1;
							musicas_da_listas.add(musica);
						}
						cursor.moveToNext();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns the old numeric colour codes 0 to 4 into hex strings; any other number, such as 7,
	 * falls back to "#000000", the same as 0.
	 */
	private String Converte_cor(int id)
	{
		switch (id) {
			case 0:
				return "#000000";
			case 1:
				return "#00FF00";
			case 2:
				return "#FF0000";
			case 3:
				return "#0000FF";
			case 4:
				return "#808080";
		}

		return "#000000";
	}
}
