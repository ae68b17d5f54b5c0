package com.dratebex.louvemosfinal.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dratebex.louvemosfinal.R;
import com.dratebex.louvemosfinal.ui.fragment.AcordesFragment;
import com.dratebex.louvemosfinal.ui.fragment.ConfiguracaoFragment;
import com.dratebex.louvemosfinal.ui.fragment.ContatoFragment;
import com.dratebex.louvemosfinal.ui.fragment.DicionarioAcordesFragment;
import com.dratebex.louvemosfinal.ui.fragment.MusicaFragment;
import com.dratebex.louvemosfinal.ui.fragment.MusicasParceirosFragment;
import com.dratebex.louvemosfinal.utils.IntentUtils;
import com.dratebex.louvemosfinal.utils.LouvemosApplication;
import com.dratebex.louvemosfinal.utils.ScreenUtils;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Single host for several option screens. The fragment and the analytics screen name are chosen
 * from the param_tipo extra, which defaults to the settings screen.
 */
public class ExibeOpcoesActivity extends FragmentActivity {

    private TextView titulo;
    private Fragment fragment;

    private Tracker rastreador;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Layout da activity
        setContentView(R.layout.activity_exibe_opcoes);

        //Rastreador do Google Analytics
        rastreador = ((LouvemosApplication) getApplicationContext()).getDefaultTracker();

        //Configuração da ActionBar
        titulo = (TextView) findViewById(R.id.action_bar_fragment_titulo);
        titulo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_back, 0, 0, 0);

        //Evento de clique no botão esquerdo
        titulo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.right_in, R.anim.right_out);
            }
        });


        //Obtem o parâmetro que indicará o tipo de opção a ser exibida.
        Abre_opcao(getIntent().getIntExtra(getResources().getString(R.string.param_tipo), R.string.submenu_configuracoes));
    }


    //Seleciona o fragmento de acordo com o parâmetro proveniente da activity anterior
    private void Abre_opcao(int tipo){

        //Bundle vazio para ser preenchido com dados e ser enviado para o fragmento.
        Bundle bundle = new Bundle();
        String tela = "";

        // Cases are matched against string resource ids, plus the literal 7. An unmatched tipo
        // leaves fragment null and tela empty, so opening the fragment relies on the catch below
        // to show an error toast.
        switch (tipo){
            case R.string.menu_adicionar_musica:
                //Fragmento de músicas dos parceiros
                fragment = new MusicasParceirosFragment();
                tela = getResources().getString(R.string.musicas_disponiveis);
                titulo.setText(tela);
                break;

            case R.string.acordes:
                //Fragmento de exibição dos acordes da música
                fragment = new AcordesFragment();
                // For the chord screen, the title comes from the caller's extra instead of a fixed
                // string, and the analytics name is set separately after the arguments are built.
                titulo.setText(getIntent().getStringExtra(getResources().getString(R.string.campo_titulo)));

                //Dados a ser enviados para o fragmento
                bundle.putString(getResources().getString(R.string.campo_acordes), getIntent().getStringExtra(getResources().getString(R.string.campo_acordes)));
                bundle.putInt(getResources().getString(R.string.campo_id_musica), getIntent().getIntExtra(getResources().getString(R.string.campo_id_musica), 0));

                fragment.setArguments(bundle);
                tela = getResources().getString(R.string.acordes);
                break;

            case R.string.submenu_dicionario_acordes:
                //Fragmento onde contém a explicação dos acordes
                fragment = new DicionarioAcordesFragment();
                tela = getResources().getString(R.string.submenu_dicionario_acordes);
                titulo.setText(tela);
                break;

            case R.string.submenu_contato:
                //Fragmento de contato
                fragment = new ContatoFragment();
                tela = getResources().getString(R.string.submenu_contato);
                titulo.setText(tela);
                break;

            case R.string.submenu_configuracoes:
                //Fragmento de configurações do aplicativo
                fragment = new ConfiguracaoFragment();
                tela = getResources().getString(R.string.submenu_configuracoes);
                titulo.setText(tela);
                break;

            // The literal 7 is used as a tipo alongside the resource ids. It opens the song list
            // in selection mode for the list id passed in.
            case 7: // Retorno do adicionar músicas na lista.
                //Fragmento de exibição de músicas cadastradas (apenas modo de seleção)
                fragment = new MusicaFragment();
                tela = "Adicionar música na lista";
                titulo.setText(getResources().getString(R.string.qual_musica_gostaria_de_adicionar));

                //Adiciona o id da lista no bundle
                bundle.putInt(getResources().getString(R.string.campo_id_lista),
                        getIntent().getIntExtra(getResources().getString(R.string.campo_id_lista), 0));

                fragment.setArguments(bundle);
                break;
        }

        //Abre o fragmento
        try {
            IntentUtils.openFragment(this, fragment, false);

            //Muda o nome da tela na qual o fragmento foi aberto para fins de monitoramento do Google Analytics
            rastreador.setScreenName(tela);
            rastreador.send(new HitBuilders.ScreenViewBuilder().build());
        } catch (Exception e){
            ScreenUtils.showToast(this, getResources().getString(R.string.erro_ao_abrir_fragmento));
        }
    }


    //Evento de clique do botão voltar do aparelho
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //Fecha a activity para voltar a activity anterior
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back finishes with the same slide-out animation as the title button. The event is
            // still passed to the superclass afterwards.
            finish();
            overridePendingTransition(R.anim.right_in, R.anim.right_out);
        }
        return super.onKeyDown(keyCode, event);
    }

}
