package com.dratebex.louvemosfinal.ui.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageButton;

import com.dratebex.louvemosfinal.R;
import com.dratebex.louvemosfinal.database.DaoGeral;
import com.dratebex.louvemosfinal.ui.adapter.MusicasAdapter;
import com.dratebex.louvemosfinal.utils.Classes;
import com.dratebex.louvemosfinal.utils.DeviceUtils;
import com.dratebex.louvemosfinal.utils.LouvemosApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Screen that lists songs by category and subcategory, with a slide-in options menu, ordering by
 * id and a favorites-only filter; loads run in an AsyncTask behind a progress dialog.
 */
public class CategoriaFragment extends Fragment {
    //    Objeto da classe LouvemosApplication para acessar informações pré-configuradas, como subcategorias, músicas e configurações.
    private LouvemosApplication louvemosApplication;
    
    //Variáveis nativas do java
    private boolean executa_acao = false, simplificar_busca = false;
    private int[] id_categoria, id_subcategoria;
    
    // Classes próprias
    private Classes.View_categoria view_categoria;
    private List<Classes.Musica> musicas;
    
    //Classes nativas do Android  (AsyncTask, Timer, ProgressDialog, entre outros)
    private AsyncTask<String, String, String> async;
    private CountDownTimer timer;
    private ProgressDialog progress_dialog;
    
    // variaveis auxiliares
    private int largura_tela;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_categoria, container, false);
        
        //Inicializando variáveis do objeto
        louvemosApplication = (LouvemosApplication) getActivity().getApplicationContext();
        view_categoria = new Classes.View_categoria(view);
        
//        Atribui os listeners
        view_categoria.spinner_categoria.setOnItemSelectedListener(new Click(0));
        view_categoria.spinner_subcategoria.setOnItemSelectedListener(new Click(1));
        
        view_categoria.cb_ordenacao.setOnCheckedChangeListener(new Cb_click(0));
        view_categoria.cb_favorito.setOnCheckedChangeListener(new Cb_click(1));
    
        largura_tela = DeviceUtils.screenWidth(getActivity()).x;
        
        // Spinner and checkbox listeners do nothing until onResume sets this to true, so the
        // selection events fired while the adapters are being set up do not start loads during
        // creation.
        executa_acao = false;
    
        //Configuração da ActionBar.
        getActivity().findViewById(R.id.action_bar_fragment_imgbtn_direito).setVisibility(View.VISIBLE);
        ((ImageButton) getActivity().findViewById(R.id.action_bar_fragment_imgbtn_direito)).setImageResource(R.drawable.ic_option_menu);
        getActivity().findViewById(R.id.action_bar_fragment_imgbtn_direito_secundario).setVisibility(View.GONE);
        
        getActivity().findViewById(R.id.action_bar_fragment_imgbtn_direito).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Exibe_menu();
            }
        });
    
        view_categoria.btn_fechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Exibe_menu();
            }
        });
        
        simplificar_busca = louvemosApplication.configuracao_app.busca_simplificada;
        
        Exibe_menu();
        
        //Método para carregar as categorias ao abrir a tela de categorias
        Carrega_categoria();
        
        return view;
    }
    
    /**
     * Each call makes a new timer; callers cancel the previous one first, so a quick series of
     * selections ends in one load, 350 ms after the last one.
     */
    private void Timer(){
        // Aguarda 350 ms antes de carregar as músicas, para que mudanças seguidas gerem um único carregamento.
        timer = new CountDownTimer(350, 350) {
            @Override
            public void onTick(long l) {
            }
            
            @Override
            public void onFinish() {
  
                Carrega_musicas();
            }
        };
        
        timer.start();
    }
    
    //Quando a tela for fechada, garante que as async task são encerradas.
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    
        // The dialog is dismissed only when a task was ever started, since the dialog is created
        // only in onPreExecute.
        if (async != null) {
            async.cancel(true);
            
            if (progress_dialog != null)
                progress_dialog.dismiss();
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // From this point on, selection events are handled; the subcategory adapter set by
        // Carrega_categoria fires its selection after this, which triggers the first load through
        // the timer.
        executa_acao = true;
    
        // Reloads only when the simplified-search setting changed while this screen was away.
        if(simplificar_busca != louvemosApplication.configuracao_app.busca_simplificada){
            simplificar_busca = louvemosApplication.configuracao_app.busca_simplificada;
        
            //Limpando se já houver um Timer rodando.
            if (timer != null) {
                timer.cancel();
            }
        
            Timer();
        }
    }
    
    //Listeners
    
    private class Cb_click implements CompoundButton.OnCheckedChangeListener {
        int tipo;
        
        private Cb_click(int tipo) {
            this.tipo = tipo;
        }
    
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            if (executa_acao && musicas != null) {
                switch (tipo) {
                    case 0:
                        // Reorders the list already loaded, without querying again; the sort works
                        // on musicas in place, and a new adapter is set so the list redraws in the
                        // new order.
                        view_categoria.lista_musicas.setAdapter(new MusicasAdapter(getActivity(), Reordena_musicas(musicas)));
                        break;
                    
                    case 1:
                        // Switching the favorites filter needs a full reload, because the filter
                        // is applied while the list is built.
                        Carrega_musicas();
                        break;
                }
            }
        }
    }
    
    private class Click implements AdapterView.OnItemSelectedListener {
        int tipo;
        
        private Click(int tipo) {
            this.tipo = tipo;
        }
        
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            if (!executa_acao)
                return;
            
            switch (tipo) {
                case 0:
                    // The spinner position indexes id_categoria directly, so the array must keep
                    // the same order as the adapter titles built in Carrega_categoria.
                    Carrega_subcategorias(id_categoria[i]);
                    break;
                
                case 1:
                    if (timer != null) {
                        timer.cancel();
                    }
  
                    Timer();
                    break;
            }
        }
        
        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
            
        }
    }
    
    //Métodos
    //Método para mostrar ou esconder o menu, com animação, e o botão de fechar o menu
    private void Exibe_menu(){
        //Obtendo a posição final
        int int_positionX = view_categoria.menu_opcoes.getX() > largura_tela ? 0 : largura_tela + view_categoria.menu_opcoes.getWidth();
        
        //Obtendo o valor do alpha
        float alpha = (view_categoria.btn_fechar.getVisibility() == View.GONE) ? 1.0f: 0.0f;
        
        //Definindo a visibilidade do botão fechar
        view_categoria.btn_fechar.setVisibility(view_categoria.btn_fechar.getVisibility() != View.GONE ? View.GONE : View.VISIBLE);
    
        //Animando a view
        view_categoria.menu_opcoes.animate().translationX(int_positionX);
    
        //Animando o botão para fechar o menu
        view_categoria.btn_fechar.animate().alpha(alpha);
    }
    
    //Método para iniciar as Async Tasks para carregar as músicas
    private void Carrega_musicas(){
    
        // An Async_musicas object that is created but not executed has status PENDING, so the
        // first call still passes the RUNNING check below; while a load is running, further calls
        // are dropped instead of queued.
        if (async == null) {
            async = new Async_musicas();
        }
    
        if (async.getStatus() != AsyncTask.Status.RUNNING) {
            async = new Async_musicas().execute();
        }
    }
    
    //Método para carregar as categorias no spinner
    private void Carrega_categoria(){
//        Cria variável que irá receber o resultado da consulta ao banco de dados (criada dentro da classe DaoGeral, dentro do método Carrega_categoria).
        List<Classes.Sub_categoria> categorias = new DaoGeral(getActivity()).Carrega_categoria();
        
//        Criando um vetor com o tamanho de categorias existente
        id_categoria = new int[categorias.size()];
//        Criando o vetor com todos os nomes das categorias
        String[] titulo_categ = new String[categorias.size()];
    
        for (Classes.Sub_categoria categ : categorias) {
            // indexOf looks each item up from the start, so with equal entries the later ones
            // overwrite the first slot and leave their own slots unset.
            id_categoria[categorias.indexOf(categ)] = categ.id;
            titulo_categ[categorias.indexOf(categ)] = categ.nome;
        }
        
//      Criando Adapter para levar para a spinner as categorias
        ArrayAdapter adapter_spinner = new ArrayAdapter(getActivity(), R.layout.adapter_titulo_spinner, R.id.spinner_simples_titulo, titulo_categ);
        adapter_spinner.setDropDownViewResource(R.layout.dropdown_spinner_simples);
        view_categoria.spinner_categoria.setAdapter(adapter_spinner); // setando o adapter para o spinner de categoria
    
//      após carregar as categorias, carregamos as subcategorias
        Carrega_subcategorias(id_categoria[0]);
    }
    
    //Método para carregar as subcategorias
    private void Carrega_subcategorias(int id_categoria_pai) {
        List<Classes.Sub_categoria> subcategorias =  new ArrayList<>();
        
        for (Classes.Sub_categoria subcategoria: louvemosApplication.lista_subcategorias) {
            if (subcategoria.id_categoria == id_categoria_pai) {
                subcategorias.add(subcategoria);
            }
        }
        
        String[] titulo_subcateg = new String[subcategorias.size()];
        id_subcategoria = new int[subcategorias.size()];
    
        for (Classes.Sub_categoria subcateg : subcategorias) {
            titulo_subcateg[subcategorias.indexOf(subcateg)] = subcateg.nome;
            id_subcategoria[subcategorias.indexOf(subcateg)] = subcateg.id;
        }
        
        ArrayAdapter adapter_spinner = new ArrayAdapter(getActivity(), R.layout.adapter_titulo_spinner, R.id.spinner_simples_titulo, titulo_subcateg);
        adapter_spinner.setDropDownViewResource(R.layout.dropdown_spinner_simples);
        view_categoria.spinner_subcategoria.setAdapter(adapter_spinner);
    }
    
    //Método para ordenar a listagem de musicas
    private List<Classes.Musica> Reordena_musicas(List<Classes.Musica> List_temp) {
//        Faz uso da classe comparator para realizar as comparações, na devida ordem.
        Collections.sort(List_temp, new Comparator<Classes.Musica>() {
            @Override
            public int compare(Classes.Musica musica, Classes.Musica t1) {
                if (view_categoria.cb_ordenacao.isChecked()) {
                    // Checked means descending id order, unchecked ascending. Subtraction works
                    // while the ids stay far enough apart from int overflow.
                    return t1.id_musica - musica.id_musica;
                } else {
                    return musica.id_musica - t1.id_musica;
                }
            }
        });
        
        return List_temp;
    }
    
    //Async_task buscar as musicas
    private class Async_musicas extends AsyncTask<String, String, String> {
        //Criando uma lista temporária de musicas
        List<Classes.Musica> temp_musicas;
        
        //Separando a categoria atual selecionada
        int id_categ = id_subcategoria[view_categoria.spinner_subcategoria.getSelectedItemPosition()];
        //Separando o status de checagem dos favoritos
        boolean favorito_selecionado = view_categoria.cb_favorito.isChecked();
    
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        
            progress_dialog = new ProgressDialog(getActivity());
            progress_dialog.setMessage(getResources().getString(R.string.carregando_musicas));
            progress_dialog.setIndeterminate(false);
            progress_dialog.setCancelable(true);
            progress_dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling the dialog cancels the task; onPostExecute is then not called, so
                    // the list keeps whatever it showed before.
                    Async_musicas.this.cancel(true);
                }
            });
            progress_dialog.show();
        }
    
        @Override
        protected String doInBackground(String... strings) {
            
            if (!isCancelled()) {
                //Verificação para saber se o app construiu a lista de musicas inicial. Caso contrário, atualiza a lista
                if (louvemosApplication.lista_musicas_louvemos == null) {
                    louvemosApplication.Atualiza_lista_musicas_louvemos();
                }
            
                if (louvemosApplication.lista_musicas_adicionadas == null) {
                    louvemosApplication.Atualiza_lista_musicas_adicionadas();
                }
            
//          Cria nova lista de musicas a partir do filtro das listas originais do app
                temp_musicas = new ArrayList<>();
            
                for (Classes.Musica musica : louvemosApplication.lista_musicas_louvemos) {
//                    Filtro aplicado para saber se o id da subcategoria esta incluida dentro da categoria que a música esta cadastrada
                    if (musica.categoria.contains("[" + id_categ + "]")) {
//                        Se o parâmetro da checagem dos favoritos foi definida, a lista só receberá músicas marcadas como favoritas.
                        if (favorito_selecionado) {
                            if (musica.favorito) {
                                temp_musicas.add(musica);
                            }
                        } else {
                            temp_musicas.add(musica);
                        }
                    }
                }
            
                // Se a chave não for "0", adiciona também as músicas da lista de músicas adicionadas.
                if (!louvemosApplication.Chave().matches("0")) {
                    for (Classes.Musica musica : louvemosApplication.lista_musicas_adicionadas) {
                        if (musica.categoria.contains("[" + id_categ + "]")) {
                            if (favorito_selecionado) {
                                if (musica.favorito) {
                                    temp_musicas.add(musica);
                                }
                            } else {
                                temp_musicas.add(musica);
                            }
                        }
                    }
                }
            
                // Sorts the filtered list and then copies it into a new list, so the adapter shown
                // later never shares the working list that a later run builds.
                musicas = new ArrayList<>(Reordena_musicas(temp_musicas));
            }
            return null;
        }
    
        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    
        @Override
        protected void onPostExecute(String s) {
            progress_dialog.dismiss();
        
            // musicas is set at the end of doInBackground; a task cancelled before it started
            // leaves it null, but such a task does not reach this method.
            if (musicas.size() > 0) {
                view_categoria.lista_musicas.setAdapter(new MusicasAdapter(getActivity(), musicas));
                view_categoria.lista_musicas.setVisibility(View.VISIBLE);
                view_categoria.textView_sem_musica.setVisibility(View.GONE);
            } else {
                view_categoria.lista_musicas.setAdapter(null);
                view_categoria.lista_musicas.setVisibility(View.GONE);
                view_categoria.textView_sem_musica.setVisibility(View.VISIBLE);
            }
        }
    }
    
}
