package com.dratebex.louvemosfinal.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dratebex.louvemosfinal.R;
import com.dratebex.louvemosfinal.database.DaoMusicas;
import com.dratebex.louvemosfinal.repository.WebserverSincronizar;
import com.dratebex.louvemosfinal.ui.fragment.EditaMusicaFragment;
import com.dratebex.louvemosfinal.ui.fragment.EditaMusicaInfoFragment;
import com.dratebex.louvemosfinal.ui.fragment.EditaMusicaSequenciaFragment;
import com.dratebex.louvemosfinal.utils.Classes;
import com.dratebex.louvemosfinal.utils.LouvemosApplication;
import com.dratebex.louvemosfinal.utils.MontagemMusica;
import com.dratebex.louvemosfinal.utils.NetworkUtils;
import com.dratebex.louvemosfinal.utils.ScreenUtils;

import java.util.HashSet;

/**
 * Screen for creating or editing the song held in the application-wide musica_em_aberto object.
 * Every page of the pager reads and writes that shared object rather than a copy, so its state
 * outlives this activity unless it is cleared explicitly.
 */
public class EditaMusicaActivity extends FragmentActivity {

    private boolean nova_musica;
    private DaoMusicas db_musica;
    private LouvemosApplication louvemosApplication;

    /**
     * Drives getCount and the page titles. Positions 0 to 4 must stay in the same order as the
     * switch in getItem, which picks a fragment by index.
     */
    private String[] nomes = { "Dados da música", "Estrofe", "Refrão", "Sequencia normal", "Sequencia Repetição"};


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Layout da activity
        setContentView(R.layout.activity_edita_musica);

        //Acesso ao banco de dados de músicas
        db_musica = new DaoMusicas(this);

        //Recebe o objeto da classe Application
        louvemosApplication = (LouvemosApplication) getApplicationContext();

        //Recebe o componente que será responsável pela alternação entre os fragmentos
        final ViewPager pagina = (ViewPager) findViewById(R.id.pager);
        // This limit is overwritten after the adapter is set, so only the later
        // setOffscreenPageLimit call matters.
        pagina.setOffscreenPageLimit(1);

        //Verifica se a música a ser editada é nova ou já existente
        nova_musica = getIntent().getBooleanExtra(getResources().getString(R.string.musica_nova), false);

        //Configuração da ActionBar
        final TextView titulo = (TextView) findViewById(R.id.action_bar_fragment_titulo);
        titulo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_back, 0, 0, 0);
        titulo.setSelected(true);

        //Imagem do botão direito
        ((ImageButton) findViewById(R.id.action_bar_fragment_imgbtn_direito)).setImageResource(R.drawable.ic_check);
        findViewById(R.id.action_bar_fragment_imgbtn_direito).setVisibility(View.VISIBLE);

        //Imagem do botão secundário à direita
        ((ImageButton) findViewById(R.id.action_bar_fragment_imgbtn_direito_secundario)).setImageResource(R.drawable.ic_info);
        findViewById(R.id.action_bar_fragment_imgbtn_direito_secundario).setVisibility(View.VISIBLE);


        //Evento de clique no botão esquerdo
        titulo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The open song is discarded only for a new song or one opened from the partners
                // list. When an existing song is being edited, the shared object is kept after
                // leaving.
                if(nova_musica || getIntent().getBooleanExtra(getResources().getString(R.string.param_musicas_parceiros), false))
                    louvemosApplication.musica_em_aberto = null;

                finish();
                overridePendingTransition(R.anim.right_in, R.anim.right_out);
            }
        });

        //Evento de clique no botão direito
        findViewById(R.id.action_bar_fragment_imgbtn_direito).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Verifica_musica();
            }
        });

        //Evento de clique no botão secundário à direita
        findViewById(R.id.action_bar_fragment_imgbtn_direito_secundario).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Abre a Activity de informações sobre a edição de música
                Intent intent = new Intent(EditaMusicaActivity.this, DialogInformacoesActivity.class);
                intent.putExtra(getResources().getString(R.string.param_dados) , R.string.editar_musica);
                startActivity(intent);
            }
        });


        // A pending new song is reused if one is already open, so a half-typed song survives
        // reopening the screen. Its id is always replaced by a freshly obtained one.
        if(nova_musica) {
            //Se não houver músicas em aberto, cria-se um novo objeto
            if(louvemosApplication.musica_em_aberto == null)
                louvemosApplication.musica_em_aberto = new Classes.Musica();

            //Obtém o identificado da nova música
            louvemosApplication.musica_em_aberto.id_musica = db_musica.Id_musica_adicionada();

            //Se o nome do parâmetro não for vazio, será atribuído ao objeto
            if(getIntent().getStringExtra(getResources().getString(R.string.campo_nome)) != null)
                louvemosApplication.musica_em_aberto.nome_musica = getIntent().getStringExtra(getResources().getString(R.string.nome));
        }

        //Objeto PageViewAdapter responsável pela exibição dos fragmentos
        MyViewPagerAdapter pagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager());
        pagina.setAdapter(pagerAdapter);
        pagina.getAdapter().notifyDataSetChanged();
        // ViewPager raises any value below 1 to its default, so at least one neighbouring page is
        // still kept alive.
        pagina.setOffscreenPageLimit(0);

        //Evento lançado a cada troca de fragmento.
        pagina.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float positionOffset, int positionOffsetPixels) {}
            @Override
            public void onPageScrollStateChanged(int state) {}
            @Override
            public void onPageSelected(int index) {
                // Combined with POSITION_NONE in the adapter, every page change rebuilds the
                // fragments, so each page reloads from the shared song object edited on the
                // previous page.
                pagina.getAdapter().notifyDataSetChanged();
            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //Método que faz a verificação da música, pára salva-la no banco de dados
    private void Verifica_musica(){

        //Apenas se o nome da música não estiver vazio que será feito a verificação
        if(louvemosApplication.musica_em_aberto.nome_musica != null && !louvemosApplication.musica_em_aberto.nome_musica.trim().equals("")) {
            //É necessário ter montado os dados da sequência para prosseguir
            if ((louvemosApplication.musica_em_aberto.montagem_normal != null && louvemosApplication.musica_em_aberto.montagem_normal.size() != 0)
                    || (louvemosApplication.musica_em_aberto.montagem_repeticao != null && louvemosApplication.musica_em_aberto.montagem_repeticao.size() != 0)) {

                //É necessário que haja a letra da música.
                if ((louvemosApplication.musica_em_aberto.estrofe != null && louvemosApplication.musica_em_aberto.estrofe.size() != 0) ||
                        (louvemosApplication.musica_em_aberto.refrao != null && louvemosApplication.musica_em_aberto.refrao.size() != 0)) {
                    new Verifica_musica().execute();
                } else
                    ScreenUtils.showToast(EditaMusicaActivity.this, getResources().getString(R.string.necessario_estrofe_refrao));
            } else
                ScreenUtils.showToast(EditaMusicaActivity.this, getResources().getString(R.string.necessario_preencher_sequencia));
        } else
            ScreenUtils.showToast(EditaMusicaActivity.this, getResources().getString(R.string.nome_invalido));
    }

    //Método responsável pela etapa final de salvar os dados na música
    private void Salva_musica(){
        if(db_musica.Salva_nova_musica(louvemosApplication.musica_em_aberto)){
            if(NetworkUtils.hasConnection(this, true)) {
                WebserverSincronizar webserverSincronizar = new WebserverSincronizar(EditaMusicaActivity.this);
                webserverSincronizar.Sincronizar_musica(louvemosApplication.musica_em_aberto);
            } else {
                ScreenUtils.showToast(EditaMusicaActivity.this, getResources().getString(R.string.musica_salva_e_nao_sincronizada));
                // The saved song is let go, as the sync path does, so the next new song starts empty.
                louvemosApplication.musica_em_aberto = null;
                finish();
            }
        } else
            ScreenUtils.showToast(EditaMusicaActivity.this, this.getResources().getString(R.string.falha_ao_salvar_musica));
    }

    //Caso já exista a música no banco de dados, será levantado essa dialog para decisão de substituir ou não a mesma
    private void Musica_ja_adicionada(){
        final Classes.View_dialog dialogo = new Classes.View_dialog(this, false, false);
        dialogo.titulo.setText(getResources().getString(R.string.musica_ja_adicionada));
        dialogo.mensagem.setText(getResources().getString(R.string.deseja_substituir));
        dialogo.btn1.setText(getResources().getString(R.string.sim));
        dialogo.btn2.setText(getResources().getString(R.string.nao));
        dialogo.btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting update to true marks this save as a replacement of the stored song, as
                // opposed to the update = false path used for songs not yet in the database.
                louvemosApplication.musica_em_aberto.update = true;
                Salva_musica();
                dialogo.caixa.dismiss();
            }
        });

        dialogo.btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogo.caixa.dismiss();
            }
        });

        dialogo.caixa.show();
    }


    //Método para análise antes de salvar a música no banco de dados
    private class Verifica_musica extends AsyncTask<String, String, String>{
        private ProgressDialog pDialog;

        MontagemMusica montagem = new MontagemMusica();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(EditaMusicaActivity.this);
            pDialog.setMessage(getResources().getString(R.string.analisando_musica));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            //Limpa as listas de sequência para iniciar a verificação
            louvemosApplication.musica_em_aberto.sequencia_estrofe.clear();
            louvemosApplication.musica_em_aberto.sequencia_refrao.clear();

            //Se o refrão estiver vazio, será adicionado um conteúdo para que não dê erro posteriormente.
            if(TextUtils.join("", louvemosApplication.musica_em_aberto.refrao).trim().equals("")){
                louvemosApplication.musica_em_aberto.refrao.add("0");
                louvemosApplication.musica_em_aberto.sequencia_refrao.add("0");
            } else {
                //As estrofes do refrão serão separadas e enviadas para a classe "MontagemMusica" que fará a verificação.
                for (String sequencia : louvemosApplication.musica_em_aberto.refrao)
                    louvemosApplication.musica_em_aberto.sequencia_refrao.add(montagem.Sequencia(sequencia, EditaMusicaActivity.this));
            }

            //Se a estrofe estiver vazia, será adicionado um conteúdo para que não dê erro posteriormente.
            if(TextUtils.join("", louvemosApplication.musica_em_aberto.estrofe).trim().equals("")){
                louvemosApplication.musica_em_aberto.estrofe.add("0");
                louvemosApplication.musica_em_aberto.sequencia_estrofe.add("0");
            } else {
                //As estrofes da letra da música serão separadas e enviadas para a classe "MontagemMusica" que fará a verificação.
                for (String sequencia : louvemosApplication.musica_em_aberto.estrofe)
                    louvemosApplication.musica_em_aberto.sequencia_estrofe.add(montagem.Sequencia(sequencia, EditaMusicaActivity.this));
            }

            //Verifica categoria e remove os registros duplicados
            HashSet categorias_unicas = new HashSet<>();
            categorias_unicas.addAll(louvemosApplication.musica_em_aberto.categoria);
            louvemosApplication.musica_em_aberto.categoria.clear();
            louvemosApplication.musica_em_aberto.categoria.addAll(categorias_unicas);

            //Atribui alguns valores
            louvemosApplication.musica_em_aberto.favorito = false;
            // The titulo value depends only on whether the id is below 99999: 12 gives 10, while
            // 99999 and above give 9.
            louvemosApplication.musica_em_aberto.titulo = (louvemosApplication.musica_em_aberto.id_musica < 99999) ? 10 : 9;
            louvemosApplication.musica_em_aberto.editada = true;

            //Se as listas das sequências estiverem vazias, será adicionado um valor padrão
            if(TextUtils.join("", louvemosApplication.musica_em_aberto.montagem_normal).trim().equals(""))
                louvemosApplication.musica_em_aberto.montagem_normal.add("0");

            if(TextUtils.join("", louvemosApplication.musica_em_aberto.montagem_repeticao).trim().equals(""))
                louvemosApplication.musica_em_aberto.montagem_repeticao.add("0");

            //Se o artista estiver vazio, será adicionado o valor para o "não informado"
            if(louvemosApplication.musica_em_aberto.artista == null || louvemosApplication.musica_em_aberto.artista.trim().equals(""))
                louvemosApplication.musica_em_aberto.artista = "[149]";

            //Se o CD estiver vazio, será adicionado o valor para o "não informado"
            if(louvemosApplication.musica_em_aberto.cd == null || louvemosApplication.musica_em_aberto.cd.trim().equals(""))
                louvemosApplication.musica_em_aberto.cd = "[0]";

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            pDialog.dismiss();

            //Caso música já exista no banco de dados, será exibida a opção de substituir ou não, caso contrário,
            //Será salva a música no banco
            if(db_musica.Verifica_se_musica_ja_foi_adicionada(louvemosApplication.musica_em_aberto.id_musica))
                Musica_ja_adicionada();
            else {
                louvemosApplication.musica_em_aberto.update = false;
                Salva_musica();
            }
        }
    }


    //Classe responsável pela associação dos fragmentos
    private class MyViewPagerAdapter extends FragmentStatePagerAdapter {

        private MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }


        //Ao se obter um tipo de fragmento, será exibido o respectivo fragmento
        @Override
        public Fragment getItem(int position) {

            Fragment fragment;

            Bundle bundle = new Bundle();
            switch (position) {
                case 0:
                    fragment = new EditaMusicaInfoFragment();
                    bundle.putBoolean(getResources().getString(R.string.musica_nova), nova_musica);
                    break;
                case 1:
                    fragment = new EditaMusicaFragment();
                    bundle.putBoolean(getResources().getString(R.string.estrofe), true);
                    break;
                case 2:
                    fragment = new EditaMusicaFragment();
                    bundle.putBoolean(getResources().getString(R.string.estrofe), false);
                    break;
                case 3:
                    fragment = new EditaMusicaSequenciaFragment();
                    bundle.putBoolean(getResources().getString(R.string.estrofe), true);
                    break;
                default:
                    fragment = new EditaMusicaSequenciaFragment();
                    bundle.putBoolean(getResources().getString(R.string.estrofe), false);
                    break;
            }
            fragment.setArguments(bundle);
            return fragment;
        }

        //Quantidade de nomes dos fragmentos
        @Override
        public int getCount() {
            return nomes.length;
        }


        //Ao obter a posição do objeto, retornará o nome do fragmento
        @Override
        public CharSequence getPageTitle(int position) {
            return nomes[position];
        }

        @Override
        public int getItemPosition(Object object){
            //Força que as telas sejam recriadas a cada "notifyDataSetChanged".
            return POSITION_NONE;
        }
    }
}
