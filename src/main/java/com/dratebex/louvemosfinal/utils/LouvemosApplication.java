/*
 * Keeps app-wide in-memory copies of artists, CDs, lists, subcategories, titles, songs and general
 * settings, which other code reads directly from these public fields (MusicUtils casts the
 * application context to this class to reach them). onCreate builds the three DAOs first and then
 * fills each cache through its Atualiza_ or Carrega_ method, since every loader dereferences a
 * DAO. Each Atualiza_ method clears the current list object and then points the field at a freshly
 * loaded list. The class also creates one analytics tracker on first request and makes copies of
 * Musica objects whose list fields can be changed independently.
 */
package com.dratebex.louvemosfinal.utils;

import android.app.Application;
import android.content.Context;

import com.dratebex.louvemosfinal.R;
import com.dratebex.louvemosfinal.database.DaoGeral;
import com.dratebex.louvemosfinal.database.DaoLista;
import com.dratebex.louvemosfinal.database.DaoMusicas;
import com.dratebex.louvemosfinal.utils.Classes.Artista;
import com.dratebex.louvemosfinal.utils.Classes.Cd;
import com.dratebex.louvemosfinal.utils.Classes.Configuracao_geral;
import com.dratebex.louvemosfinal.utils.Classes.Configuracao_musica;
import com.dratebex.louvemosfinal.utils.Classes.Listas;
import com.dratebex.louvemosfinal.utils.Classes.Musica;
import com.dratebex.louvemosfinal.utils.Classes.Sub_categoria;
import com.dratebex.louvemosfinal.utils.Classes.Titulo_parceiros;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

public class LouvemosApplication extends Application {

    private DaoMusicas db_musicas;
    private DaoGeral db_geral;
    private DaoLista db_lista;

    /**
     * Public caches that other classes read and replace directly; reload one through its matching
     * Atualiza_ method rather than editing the field elsewhere.
     */
    public List<Artista> lista_artistas;
    public List<Cd> lista_cds;
    public List<Listas> listas;
    public Configuracao_musica configuracao_musica;
    public Configuracao_geral configuracao_app;
    public Musica musica_em_aberto;
    public List<Sub_categoria> lista_subcategorias;
    public List<Titulo_parceiros> lista_titulos;
    public List<Musica> lista_musicas_louvemos;
    public List<Musica> lista_musicas_adicionadas;
    public List<Musica> lista_musicas_selecionadas;
    public boolean editou_lista;
    /**
     * Starts true; nothing in this class changes it afterwards.
     */
    public boolean atualiza_sequencia_edicao = true;

    private Tracker rastreador;

    @Override
    public void onCreate() {
        super.onCreate();
        // The DAOs must exist before the loads below, because every Atualiza_ and Carrega_ method
        // calls into one of them.
        db_geral = new DaoGeral(getApplicationContext());
        db_musicas = new DaoMusicas(getApplicationContext());
        db_lista = new DaoLista(getApplicationContext());
        Atualiza_lista_artista();
        Atualiza_lista_cds();
        Atualiza_subcategorias();
        Atualiza_listas();
        Atualiza_titulos();
        Carrega_configuracao_app();
        Atualiza_lista_musicas_louvemos();
        Atualiza_lista_musicas_adicionadas();
        // Unlike the other lists, the selection starts empty and is not read from the database.
        lista_musicas_selecionadas = new ArrayList<>();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    /**
     * Synchronized so that two threads calling at once cannot each create a tracker; the first
     * call builds it from the id in the string resources and later calls return that same
     * instance.
     */
    synchronized public Tracker getDefaultTracker() {
        if (rastreador == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            rastreador = analytics.newTracker(getResources().getString(R.string.analytics_id));
        }
        return rastreador;
    }

    public String Chave() {
        // NetworkUtils.hasConnection treats a key equal to "0" as invalid.
        return db_geral.Carrega_chave();
    }

    public void Atualiza_listas() {
        // Clearing empties the old list object itself, so any adapter or view still holding that
        // reference sees it empty until it reads the new field value.
        if (listas != null) {
            listas.clear();
        }
        listas = db_lista.Carregar_lista();
    }

    public void Atualiza_lista_artista() {
        if (lista_artistas != null) {
            lista_artistas.clear();
        }
        lista_artistas = db_musicas.Carrega_artistas();
    }

    public void Atualiza_lista_cds() {
        if (lista_cds != null) {
            lista_cds.clear();
        }
        lista_cds = db_geral.Carrega_cds();
    }

    public void Atualiza_lista_musicas_louvemos() {
        if (lista_musicas_louvemos != null) {
            lista_musicas_louvemos.clear();
        }
        lista_musicas_louvemos = db_musicas.Carrega_musicas_louvemos();
    }

    public void Atualiza_lista_musicas_adicionadas() {
        if (lista_musicas_adicionadas != null) {
            lista_musicas_adicionadas.clear();
        }
        lista_musicas_adicionadas = db_musicas.Carrega_musicas_adicionadas();
    }

    public void Atualiza_subcategorias() {
        if (lista_subcategorias != null) {
            lista_subcategorias.clear();
        }
        lista_subcategorias = db_geral.Carrega_subcategorias();
    }

    public void Atualiza_titulos() {
        if (lista_titulos != null) {
            lista_titulos.clear();
        }
        lista_titulos = db_geral.Carrega_titulo();
    }

    /**
     * Scalar and object fields are copied by reference, while the seven list fields get new
     * ArrayLists, so adding to or removing from a copy's list leaves the original's list as it
     * was, although the elements are still shared. Only the fields assigned here are carried over.
     * c and all seven of its lists must be non-null, because the ArrayList copy constructor throws
     * on null.
     */
    public Musica Copia_musica(Musica c) {
        Musica copia = new Musica();
        copia.id_musica = c.id_musica;
        copia.nome_musica = c.nome_musica;
        copia.artista = c.artista;
        copia.categoria = new ArrayList<>(c.categoria);
        copia.cd = c.cd;
        copia.editada = c.editada;
        copia.favorito = c.favorito;
        copia.gratuito = c.gratuito;
        copia.ordem = c.ordem;
        copia.titulo = c.titulo;
        copia.tom_alterado = c.tom_alterado;
        copia.tom_original = c.tom_original;
        copia.trofeu = c.trofeu;
        copia.audio = c.audio;
        copia.demonstracao = c.demonstracao;
        copia.refrao = new ArrayList<>(c.refrao);
        copia.sequencia_estrofe = new ArrayList<>(c.sequencia_estrofe);
        copia.sequencia_refrao = new ArrayList<>(c.sequencia_refrao);
        copia.estrofe = new ArrayList<>(c.estrofe);
        copia.montagem_normal = new ArrayList<>(c.montagem_normal);
        copia.montagem_repeticao = new ArrayList<>(c.montagem_repeticao);
        return copia;
    }

    public void Carrega_configuracao_app() {
        // Only the general settings are loaded here; configuracao_musica is not set by this class.
        configuracao_app = db_geral.Carrega_configuracao_geral();
    }

}
