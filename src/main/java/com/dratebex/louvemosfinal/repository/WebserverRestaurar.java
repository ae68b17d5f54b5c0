/*
 * Sends a POST request to a web server from a background task and either restores saved user data
 * into the local databases or builds a grouped list of partner songs for an ExpandableListView.
 * The caller builds it with an Activity context and then calls one of two entry points, each of
 * which refills the shared param map and starts the inner task. The task reads the mode flags and
 * writes map and falha_json on the worker thread, and its UI-thread callbacks read them back. When
 * the flag tela_inicial is set, the context is treated as a SplashActivity and control moves on to
 * HomeActivity once the restore finishes or is cancelled.
 */
package com.dratebex.louvemosfinal.repository;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.widget.ExpandableListView;

import com.dratebex.louvemosfinal.R;
import com.dratebex.louvemosfinal.database.DaoGeral;
import com.dratebex.louvemosfinal.database.DaoLista;
import com.dratebex.louvemosfinal.database.DaoMusicas;
import com.dratebex.louvemosfinal.ui.activity.HomeActivity;
import com.dratebex.louvemosfinal.ui.activity.SplashActivity;
import com.dratebex.louvemosfinal.ui.adapter.MusicasParceirosAdapter;
import com.dratebex.louvemosfinal.utils.AppUtils;
import com.dratebex.louvemosfinal.utils.Classes.Musica;
import com.dratebex.louvemosfinal.utils.Classes.Titulo_parceiros;
import com.dratebex.louvemosfinal.utils.FileUtils;
import com.dratebex.louvemosfinal.utils.LouvemosApplication;
import com.dratebex.louvemosfinal.utils.NetworkUtils;
import com.dratebex.louvemosfinal.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebserverRestaurar {

	private Context context;
	private ProgressDialog progress_dialog;
	private String url;
	/**
	 * HTTP helper whose makeHttpRequest is called only from doInBackground.
	 */
	private Json js = new Json();
	/**
	 * Request fields. Each entry point clears and refills this map before starting a task, and the
	 * task sends this same instance.
	 */
	private Map<String, String> param;
	/**
	 * Written in doInBackground on the worker thread and read in onPostExecute to build the
	 * adapter.
	 */
	private Map<String, ArrayList<Musica>> map;
	/**
	 * falha_json is set only when the request returns null. musicas_parceiros is set only by
	 * Restaurar_musicas_parceiros and selects which branch the task runs.
	 */
	private Boolean tela_inicial, falha_json = false, 
										 musicas_parceiros = false;
	
	private LouvemosApplication louvemosApplication;
	private ExpandableListView lista;
	
	private DaoGeral db_geral; 
	private DaoLista db_lista; 
	private DaoMusicas db_musicas; 
	
	private String versao;
			
	/**
	 * Reads the stored key into versao and the server URL from DaoGeral, passing the link string
	 * resource to Carrega_link.
	 */
	public WebserverRestaurar(Context context, boolean tela_inicial) {
				
		this.context = context;		
		db_geral = new DaoGeral(context);
		db_lista = new DaoLista(context);
		db_musicas = new DaoMusicas(context);
		versao = db_geral.Carrega_chave();		
		louvemosApplication = (LouvemosApplication) context.getApplicationContext();
		url = db_geral.Carrega_link(context.getResources().getString(R.string.link_webserver));
		this.tela_inicial = tela_inicial;
		param = new HashMap<String, String>();		
	}
	

	/**
	 * Sends the stored key plus the restore selector for saved data, and shows a toast instead of
	 * starting the task when there is no connection.
	 */
	public void Restaurar_dados() {
		
		param.clear();		
		
		param.put(context.getResources().getString(R.string.campo_chave), versao);
		param.put(context.getResources().getString(R.string.param_restaurar), (context.getResources().getString(R.string.param_dados_salvos)));		
		
		if(NetworkUtils.hasConnection(context, true))
			new Restaurar().execute();
		else
			ScreenUtils.showToast(context, context.getResources().getString(R.string.necessario_conexao));				
	}
	
	
	/**
	 * When offline, the list is still filled, but only with songs from the device folder, because
	 * passing null skips the server entries.
	 */
	public void Restaurar_musicas_parceiros(ExpandableListView lista) {
		
		musicas_parceiros = true;
		
		this.lista = lista;
		
		param.clear();
		
		param.put(context.getResources().getString(R.string.param_restaurar), context.getResources().getString(R.string.param_musicas_parceiros));
		
		if(NetworkUtils.hasConnection(context, false))
			new Restaurar().execute();
		else {
			lista.setAdapter(new MusicasParceirosAdapter(context, Carrega_musicas_de_parceiros(null)));
			ScreenUtils.showToast(context, context.getResources().getString(R.string.necessario_conexao_parceiros));
		}				
	}
	
	
	/**
	 * Builds a map from a partner title name to its songs. Server entries come first, then folder
	 * files; the list is sorted by flag and grouped by matching title id.
	 */
	private Map<String, ArrayList<Musica>> Carrega_musicas_de_parceiros(JSONArray dados) {
		
		Map<String, ArrayList<Musica>> map = new HashMap<String, ArrayList<Musica>>();
		
		List<Musica> lista_musicas = new ArrayList<Musica>();
		Musica musica;
		
		ArrayList<Musica> lista_de_musicas = null;			
		
		// A JSONException on one object is logged and only that song is skipped; the loop goes on
		// with the next index.
		if(dados != null)			
			for(int i = 0; i < dados.length(); i++) {
				
				try {
			        JSONObject objeto =  dados.getJSONObject(i);        
			        
			        musica = new Musica();        			        
			        
			        musica.id_musica = objeto.getInt(context.getResources().getString(R.string.campo_id_musica));			        
			        musica.nome_musica = objeto.getString(context.getResources().getString(R.string.campo_nome));				       
			        musica.artista = objeto.getString(context.getResources().getString(R.string.campo_autor));			        
			        musica.tom_original = objeto.getInt(context.getResources().getString(R.string.campo_tom));
			        // The altered key starts out equal to the original key.
			        musica.tom_alterado = objeto.getInt(context.getResources().getString(R.string.campo_tom));
			        musica.cd = objeto.getString(context.getResources().getString(R.string.campo_cd));			        
			        // Dash-separated text becomes a list, for example "1-3" gives ["1", "3"].
			        musica.categoria = new ArrayList<String>(Arrays.asList(objeto.getString(context.getResources().getString(R.string.campo_categoria)).split("-")));			        
			        musica.flag = objeto.getInt(context.getResources().getString(R.string.campo_flag));									
					
					musica.montagem_normal = new ArrayList<String>(Arrays.asList(objeto.getString(context.getResources().getString(R.string.campo_montagem_normal)).split("-")));
					musica.montagem_repeticao = new ArrayList<String>(Arrays.asList(objeto.getString(context.getResources().getString(R.string.campo_montagem_repeticao)).split("-")));
					
					// Verses are split on "=" and their play order on "/"; the chorus fields below
					// use the same separators.
					musica.estrofe = new ArrayList<String>(Arrays.asList(objeto.getString(context.getResources().getString(R.string.campo_estrofe)).split("=")));					
					musica.sequencia_estrofe = new ArrayList<String>(Arrays.asList(objeto.getString(context.getResources().getString(R.string.campo_sequencia_estrofe)).split("/")));
					
					musica.refrao = new ArrayList<String>(Arrays.asList(objeto.getString(context.getResources().getString(R.string.campo_refrao)).split("=")));					
					musica.sequencia_refrao = new ArrayList<String>(Arrays.asList(objeto.getString(context.getResources().getString(R.string.campo_sequencia_refrao)).split("/")));
					
			        musica.titulo = objeto.getInt(context.getResources().getString(R.string.campo_id_titulo));
			        musica.gratuito = objeto.getInt(context.getResources().getString(R.string.campo_gratuito));
					
			        lista_musicas.add(musica);														
					
				} 			
				
				catch (JSONException e) {
			        e.printStackTrace();
			    }								
			}
		
		// Músicas salvas na pasta do aparelho
		if(!louvemosApplication.Chave().matches("0") && AppUtils.readFolderPermission(context))			
			for(String mMusicName : FileUtils.fileFromFolder(context)) {
				
				musica = new Musica();
				
				// Fixed values for folder files: id 99999 and title id 9, so they are grouped
				// under whichever title in lista_titulos has id 9. Flag 0 places them among the
				// lowest flags after sorting.
				musica.id_musica = 99999;
				musica.nome_musica = mMusicName;
				musica.artista = "";
				musica.tom_original = 0;
				musica.titulo = 9;
				musica.flag = 0;
				musica.categoria = new ArrayList<String>();						
				
				lista_musicas.add(musica);
			}																				
					
		// Collections.sort is stable, so songs with equal flags keep their order: server entries
		// stay before folder files.
		lista_musicas = Reordena_musicas(lista_musicas);		
		
		// Each song goes under the first title whose id matches its titulo. A song whose titulo
		// matches no title is left out of the map.
		for(Musica mMusica : lista_musicas)
			for(Titulo_parceiros mTitulo : louvemosApplication.lista_titulos)			
				if(mTitulo.id_titulo == mMusica.titulo) {
					
					if(map.size() > 0 && map.containsKey(mTitulo.nome))
						map.get(mTitulo.nome).add(mMusica);
					
					else {
						
						lista_de_musicas = new ArrayList<Musica>();
						
						lista_de_musicas.add(mMusica);
						
						// The first song seen for a title creates its list. Later songs with that
						// title are appended, so each group keeps the sorted order.
						map.put(mTitulo.nome, lista_de_musicas);
					}					
					
					break;					
				}
		
		return map;
	}
	
	
	/**
	 * Sorts the given list in place by ascending flag and returns that same list.
	 */
	private List<Musica> Reordena_musicas (List<Musica> lista_musicas) {
				
		Collections.sort(lista_musicas, new Comparator<Musica>() {
		
			@Override
			public int compare(Musica musica1, Musica musica2) {

				return musica1.flag - musica2.flag;
			}
		});
		
		return lista_musicas;
	}
		
	
	/**
	 * Runs the request off the UI thread. Its callbacks show and dismiss the dialog and act on the
	 * result on the UI thread.
	 */
	private class Restaurar extends AsyncTask<String, String, String> {
	
		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			
			progress_dialog = new ProgressDialog(context);
			progress_dialog.setMessage(musicas_parceiros ? 
					context.getResources().getString(R.string.carregando_musicas) : context.getResources().getString(R.string.restaurando_dados));
			progress_dialog.setIndeterminate(false);
			// A cancelable dialog lets the user stop the task; onCancel calls cancel(true), which
			// leads to onCancelled instead of onPostExecute.
			progress_dialog.setCancelable(true);
			progress_dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {

					Restaurar.this.cancel(true);
				}
			});
			progress_dialog.show();
		}
	
	
		@Override
		protected String doInBackground(String... args) {
			
			// Cancellation is checked once, before the blocking request.
			if(!isCancelled()) {
				
				JSONObject json = js.makeHttpRequest(url, "POST", param);
				
				if(json != null)										
					try {
					
						if(musicas_parceiros)
							map = Carrega_musicas_de_parceiros(json.getJSONArray(context.getResources().getString(R.string.param_dados)));
						
						else {							
							
							// org.json getters throw JSONException when a key is missing. The
							// first absent section therefore ends the block, and the sections
							// saved before it stay saved.
							if(json.getJSONObject(context.getResources().getString(R.string.param_configuracao_geral)) != null)
								db_geral.Salva_configuracao_geral(null, json.getJSONObject(context.getResources().getString(R.string.param_configuracao_geral)));
							
							if(json.getJSONArray(context.getResources().getString(R.string.param_configuracao_musica)) != null)								
								db_geral.Salva_configuracao_musica(null, json.getJSONArray(context.getResources().getString(R.string.param_configuracao_musica)));
							
							// The tip is stored only when its value is positive.
							if(json.getInt(context.getResources().getString(R.string.param_dica)) > 0)
								db_geral.Atualiza_dica(true, json.getInt(context.getResources().getString(R.string.param_dica)));
							
							if(json.getJSONArray(context.getResources().getString(R.string.param_listas)) != null && 
									json.getJSONArray(context.getResources().getString(R.string.param_listas)).length() > 0)
								db_lista.Adiciona_lista(null, json.getJSONArray(context.getResources().getString(R.string.param_listas)));
							
							if(json.getJSONArray("musicas_lista") != null && json.getJSONArray("musicas_lista").length() > 0)								
								db_lista.Adicionar_musica_na_lista(null, json.getJSONArray("musicas_lista"));
							
							if(json.getJSONArray("musicas") != null && json.getJSONArray("musicas").length() > 0)							
								if(db_musicas.Adiciona_musica(null, json.getJSONArray("musicas")))
									louvemosApplication.Atualiza_lista_musicas_adicionadas();
							
							if(json.getJSONArray(context.getResources().getString(R.string.param_anotacao)) != null && json.getJSONArray(context.getResources().getString(R.string.param_anotacao)).length() > 0)
								db_musicas.Salva_anotacao(null, json.getJSONArray(context.getResources().getString(R.string.param_anotacao)));
						}			        
				    } 
				    catch (JSONException e) {
				        e.printStackTrace();
				    }
				
				else
					falha_json = true;
			}
			return null;
		}
		
		
		/**
		 * Even when the user cancels from the splash screen, the app still moves on to
		 * HomeActivity so startup is not left stuck.
		 */
		@Override
	    protected void onCancelled() {
			super.onCancelled();
			
			if(progress_dialog != null && progress_dialog.isShowing())
	    		progress_dialog.dismiss();
			
			if(tela_inicial) {
				
				Intent mIntent = new Intent(context, HomeActivity.class);
		    	// The context must be an Activity here, and a SplashActivity for the finish call
		    	// below.
		    	Activity mActivity = (Activity) context;
		    	
		    	mActivity.startActivity(mIntent);
		    	mActivity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
		    	((SplashActivity)context).finish();
			}
		}
		
		
		@Override
		protected void onPostExecute(String resultado) {
			
			if(progress_dialog != null && progress_dialog.isShowing())
				progress_dialog.dismiss();
			
			// A null response takes priority over both modes and only shows the failure toast.
			if(falha_json)
				ScreenUtils.showToast(context, context.getResources().getString(R.string.falha_ao_conectar_servidor));
			
			else if(musicas_parceiros) {
				
				// map stays null if parsing failed before any successful load, and in that case no
				// adapter is set.
				if (map != null) {
					lista.setAdapter(new MusicasParceirosAdapter(context, map));
	                
	                // Storage permission is requested after the list is shown, with request code
	                // 1, so folder files can be included on a later load. On API 15 and lower, a
	                // toast is shown instead.
	                if(!AppUtils.readFolderPermission(context))            	
	                	if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
	                	    ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
	                
	                	else
	                		ScreenUtils.showToast(context, "Está versão do Android não permite o acesso a pasta.");
				}
			}
				
			else {
					                 	            
				// Reached whenever the response was not null, including when parsing stopped
				// partway through the sections.
				ScreenUtils.showToast(context, context.getResources().getString(R.string.restaurado_com_sucesso));
				
				if(tela_inicial) {
					
					Intent mIntent = new Intent(context, HomeActivity.class);
			    	Activity mActivity = (Activity) context;
			    	
			    	mActivity.startActivity(mIntent);
			    	mActivity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
			    	((SplashActivity)context).finish();
				}			
			}						
		}		
	}
}
