/*
 * Hosts the main screen: a drawer whose expandable menu switches the fragment in the content area
 * or starts other activities, dialogs and links. Group and child clicks both end in
 * Seleciona_item_do_menu, which matches the clicked title against string resources. The shared
 * fields menu_selecionado and menu_expandido remember the last chosen title and the open group, so
 * repeat choices and extra expanded groups are avoided. onCreate wires the drawer, opens the start
 * screen read from the app configuration, then shows the first-run dialog and checks for server
 * messages. Back presses are redirected to a rating dialog.
 */
package com.dratebex.louvemosfinal.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dratebex.louvemosfinal.R;
import com.dratebex.louvemosfinal.database.DaoGeral;
import com.dratebex.louvemosfinal.repository.WebserverAtualizar;
import com.dratebex.louvemosfinal.repository.WebserverSincronizar;
import com.dratebex.louvemosfinal.ui.adapter.MenuAdapter;
import com.dratebex.louvemosfinal.ui.fragment.CategoriaFragment;
import com.dratebex.louvemosfinal.ui.fragment.ListasFragment;
import com.dratebex.louvemosfinal.ui.fragment.MusicaFragment;
import com.dratebex.louvemosfinal.ui.fragment.MusicasParceirosFragment;
import com.dratebex.louvemosfinal.utils.CaixaDialogo;
import com.dratebex.louvemosfinal.utils.IntentUtils;
import com.dratebex.louvemosfinal.utils.LouvemosApplication;
import com.dratebex.louvemosfinal.utils.NetworkUtils;
import com.dratebex.louvemosfinal.utils.ScreenUtils;

public class HomeActivity extends FragmentActivity {

    /**
     * Drawer container; it is opened from the title view and closed by Seleciona_item_do_menu
     * after most choices.
     */
    private DrawerLayout mDrawerLayout;
    /**
     * Expandable menu inside the drawer; group views carry their title in the plain tag, child
     * views in tag R.id.tag2.
     */
    private ExpandableListView mDrawerList;
    /**
     * Index of the group currently expanded, or -1 when none has been expanded yet.
     */
    private int menu_expandido = -1;
    /**
     * Title of the screen last chosen; starting as "" lets the first call to
     * Seleciona_item_do_menu always go through.
     */
    private String menu_selecionado = "";
    /**
     * Local database access used to load stored links and the license key.
     */
    private DaoGeral db_geral;
    private CaixaDialogo dialogo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        db_geral = new DaoGeral(this);
        dialogo = new CaixaDialogo(this);

        this.mDrawerLayout = findViewById(R.id.drawer_layout);
        this.mDrawerList = findViewById(R.id.left_drawer);

        MenuAdapter menuAdapter = new MenuAdapter(this);
        this.mDrawerList.setAdapter(menuAdapter);

        // Toggle reacting to drawer open and close; the two string ids are its accessibility
        // descriptions.
        final ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this,
                mDrawerLayout, R.string.app_name, R.string.acordes) {
            @Override
            public void onDrawerClosed(View drawerView) {

                if (getActionBar() != null) {
                    getActionBar().setTitle("Teste");
                }
                // Rebuilds the options menu so it matches the new drawer state.
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {

                if (getActionBar() != null) {
                    getActionBar().setTitle("Teste 2");
                }

                invalidateOptionsMenu();
            }
        };
        // Without registering the toggle as listener, its open and close callbacks would never
        // run.
        this.mDrawerLayout.addDrawerListener(actionBarDrawerToggle);
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The custom title text in the action bar acts as the menu button and opens the drawer.
        findViewById(R.id.action_bar_fragment_titulo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.openDrawer(mDrawerList);
            }
        });

        //o título do app não dispara nenhuma ação; o grupo clicado sem submenu passa a ser o selecionado
        this.mDrawerList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {

                if (!view.getTag().toString().equals(getResources().getString(R.string.app_name))) {
                    Seleciona_item_do_menu(view.getTag().toString());
                    // Stored after the call, so the check inside Seleciona_item_do_menu still
                    // compares against the previous choice. Headers with children (options,
                    // links) only expand, so they leave the choice as it is.
                    if (expandableListView.getExpandableListAdapter().getChildrenCount(i) == 0)
                        menu_selecionado = view.getTag().toString();
                }
                // Returning false leaves the click unconsumed, so the list still expands or
                // collapses the group by its default handling.
                return false;
            }
        });

        this.mDrawerList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view,
                                        int groupPosition, int childPosition, long l) {

                // Records the child's group so the next expansion of another group knows which one
                // it replaced.
                menu_expandido = groupPosition;
                // The group is collapsed before the screen changes, so the drawer shows only
                // headers when reopened.
                mDrawerList.collapseGroup(menu_expandido);
                // menu_selecionado is not updated here, so picking the same child twice opens it
                // again.
                Seleciona_item_do_menu(view.getTag(R.id.tag2).toString());
                return false;
            }
        });

        /*
         * fecha o grupo do menu que estava expandido antes
         * assim só fica expandido o menu aberto atualmente
         * */
        this.mDrawerList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int index) {

                // Collapses the group that was open before, so only one group is expanded at a
                // time; on the first expansion the stored index is still -1.
                if (index != menu_expandido) {
                    mDrawerList.collapseGroup(menu_expandido);
                }

                menu_expandido = index;
            }
        });

        // The start screen comes from the configured index into the opcoes_iniciar_app_na_tela
        // array; index 1, for example, opens that array's second title.
        try {
            // Called before menu_selecionado is set, so the comparison inside still sees "" and
            // the screen is opened.
            Seleciona_item_do_menu(getResources().getStringArray(R.array.opcoes_iniciar_app_na_tela)[((LouvemosApplication) getApplicationContext()).configuracao_app.iniciar_na_pagina]);
            menu_selecionado = getResources().getStringArray(R.array.opcoes_iniciar_app_na_tela)[((LouvemosApplication) getApplicationContext()).configuracao_app.iniciar_na_pagina];
        } catch (Exception e) {
            // Any exception, such as an index outside the array or a missing configuration, falls
            // back to the music screen.
            Seleciona_item_do_menu(getResources().getString(R.string.menu_musicas));
            menu_selecionado = getResources().getString(R.string.menu_musicas);
        }

        // Runs after the start screen is opened, so the first-run dialog appears over it.
        new CaixaDialogo(this).Primeira_execucao();
        new WebserverSincronizar(this).Verifica_mensagem(false);
    }

    /**
     * Routes a menu title to its action by comparing it with string resources; the first matching
     * branch wins and any unmatched title does nothing beyond closing the drawer.
     */
    private void Seleciona_item_do_menu(String titulo) {
        // The options and links headers only expand their group, so the drawer stays open for
        // them.
        if (!titulo.equals(getResources().getString(R.string.submenu_links)) &&
                !titulo.equals(getResources().getString(R.string.menu_opcoes))) {
            // Closed before the duplicate check, so choosing the current screen again still closes
            // the drawer.
            mDrawerLayout.closeDrawer(mDrawerList);

            // Skips all actions when the title equals the last chosen one, avoiding a reload of
            // the same fragment.
            if (!titulo.equals(menu_selecionado)) {
                //musicas, muda para a fragment de musicas
                if (titulo.equals(getResources().getString(R.string.menu_musicas))) {
                    ((TextView) findViewById(R.id.action_bar_fragment_titulo)).setText(getResources().getString(R.string.menu_musicas));
                    // The false argument is passed on to IntentUtils.openFragment for the fragment
                    // swap.
                    IntentUtils.openFragment(this, new MusicaFragment(), false);
                }
                //categorias, muda para a fragment de categorias
                else if (titulo.equals(getResources().getString(R.string.menu_categoria))) {
                    ((TextView) findViewById(R.id.action_bar_fragment_titulo)).setText(getResources().getString(R.string.menu_categoria));
                    IntentUtils.openFragment(this, new CategoriaFragment(), false);
                }
                //listas, muda para a fragment de listas
                else if (titulo.equals(getResources().getString(R.string.menu_listas))) {
                    ((TextView) findViewById(R.id.action_bar_fragment_titulo)).setText(getResources().getString(R.string.menu_listas));
                    IntentUtils.openFragment(this, new ListasFragment(), false);
                }
                //configuracoes, abre a activity de opções de configurações
                else if (titulo.equals(getResources().getString(R.string.submenu_configuracoes))) {
                    Intent i = new Intent(this, ExibeOpcoesActivity.class);
                    // Here "tipo" carries the integer resource id of the title, whereas the web
                    // view branch below puts the title text itself.
                    i.putExtra("tipo", R.string.submenu_configuracoes);
                    IntentUtils.openActivity(this, i, false);
                }
                //contato, abre o dialogo com o contato
                else if (titulo.equals(getResources().getString(R.string.submenu_contato))) {
                    dialogo.Contato();
                }
                //dicas, notícias, história e sobre o app, exibe o webview
                else if (titulo.equals(getResources().getString(R.string.submenu_dicas)) ||
                        titulo.equals(getResources().getString(R.string.submenu_noticias)) ||
                        titulo.equals(getResources().getString(R.string.submenu_historia)) ||
                        titulo.equals(getResources().getString(R.string.submenu_sobre_app))) {
                    Intent i = new Intent(this, ViewWebviewPadraoActivity.class);
                    // One branch covers four titles, sending the title string so the web view
                    // screen can tell them apart.
                    i.putExtra("tipo", titulo);
                    IntentUtils.openActivity(this, i, false);
                }
                //dicionário de acordes, abre a activity de opções
                else if (titulo.equals(getResources().getString(R.string.submenu_dicionario_acordes))) {
                    Intent i = new Intent(this, ExibeOpcoesActivity.class);
                    i.putExtra("tipo", R.string.submenu_dicionario_acordes);
                    IntentUtils.openActivity(this, i, false);
                }
                //história, exibe o webview
                else if (titulo.equals(getResources().getString(R.string.submenu_historia))) {
                    Intent i = new Intent(this, ViewWebviewPadraoActivity.class);
                    i.putExtra("tipo", R.string.submenu_historia);
                    IntentUtils.openActivity(this, i, false);
                }
                //notícias, exibe o webview
                else if (titulo.equals(getResources().getString(R.string.submenu_noticias))) {
                    Intent i = new Intent(this, ViewWebviewPadraoActivity.class);
                    i.putExtra("tipo", R.string.submenu_noticias);
                    IntentUtils.openActivity(this, i, false);
                }
                //recomendar, abre o dialogo para compartilhar o app com outros apps
                else if (titulo.equals(getResources().getString(R.string.submenu_recomendar))) {
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                    // The shared text is the share message followed by a space and the store link
                    // kept in the database.
                    i.putExtra(Intent.EXTRA_TEXT,
                            getResources().getString(R.string.texto_compartilhar) + " " + db_geral.Carrega_link(getResources().getString(R.string.link_playstore)));
                    // The chooser lets the user pick which app sends the plain text.
                    startActivity(Intent.createChooser(i, getResources().getString(R.string.compartilhar_via)));
                }
                //se for sincronizar, abre a tela de sincronizar
                else if (titulo.equals(getResources().getString(R.string.submenu_sincronizar))) {
                    dialogo.Sincronizar_dados();
                }
                //sobre o app, exibe o webview
                else if (titulo.equals(getResources().getString(R.string.submenu_sobre_app))) {
                    Intent i = new Intent(this, ViewWebviewPadraoActivity.class);
                    i.putExtra("tipo", R.string.submenu_sobre_app);
                    IntentUtils.openActivity(this, i, false);
                }
                //tutorial, abre o link do tutorial em pdf
                else if (titulo.equals(getResources().getString(R.string.submenu_tutorial))) {
                    IntentUtils.openLink(this, db_geral.Carrega_link(getResources().getString(R.string.link_tutorial_pdf)));
                }
                //se for a opção de ativar ou remover usuario, exibe o dialogo adequado
                else if (titulo.equals(getResources().getString(R.string.submenu_ativar_remover_licenca))) {
                    // Both license dialogs need the network; offline only a toast is shown.
                    if (NetworkUtils.hasConnection(this, false)) {
                        // String.matches needs the whole key to equal "0", so a key of exactly "0"
                        // offers activation and any other value offers removal.
                        if (db_geral.Carrega_chave().matches("0")) {
                            dialogo.Ativar_usuário("", "", false);
                        } else {
                            dialogo.Remover_usuario();
                        }
                    } else {
                        ScreenUtils.showToast(this, getResources().getString(R.string.necessario_conexao));
                    }
                }
                //se for para adicionar música parceria, muda para a fragment de músicas parceiras
                else if (titulo.equals(getResources().getString(R.string.menu_adicionar_musica))) {
                    ((TextView) findViewById(R.id.action_bar_fragment_titulo)).setText(getResources().getString(R.string.adicionar_musica));
                    // The action bar title shows adicionar_musica rather than the menu title that
                    // was clicked.
                    IntentUtils.openFragment(this, new MusicasParceirosFragment(), false);
                }
                //se for tv online, exibe a tela da tv online
                else if (titulo.equals(getResources().getString(R.string.submenu_tv_online))) {
                    IntentUtils.openActivity(this, new Intent(this, TvOnlineActivity.class), false);
                }
                //se for atualizar, verifica se há atualização
                else if (titulo.equals(getResources().getString(R.string.submenu_atualizar))) {
                    new WebserverAtualizar(this).Verifica_att(false);
                }
                //se for para abrir algum link
                else if (titulo.equals(getResources().getString(R.string.rs21)) ||
                        titulo.equals(getResources().getString(R.string.ead))) {
                    // For these two entries the title itself is the key of the stored link.
                    IntentUtils.openLink(this, db_geral.Carrega_link(titulo));
                }
                //se for para abrir o facebook
                else if (titulo.equals(getResources().getString(R.string.facebook))) {
                    // Passes the native app's package name along with the stored web link for that
                    // network.
                    IntentUtils.tryToOpenNativeApp(this, getResources().getString(R.string.facebook), "com.facebook.katana",
                            db_geral.Carrega_link(getResources().getString(R.string.link_facebook)));
                }
                //se for para abrir o twitter
                else if (titulo.equals(getResources().getString(R.string.twitter))) {
                    IntentUtils.tryToOpenNativeApp(this, getResources().getString(R.string.twitter), "com.twitter.android",
                            db_geral.Carrega_link(getResources().getString(R.string.link_twitter)));
                }
                //se for para abrir o youtube
                else if (titulo.equals(getResources().getString(R.string.submenu_video))) {
                    // The menu title is submenu_video while the label passed is the youtube
                    // string.
                    IntentUtils.tryToOpenNativeApp(this, getResources().getString(R.string.youtube), "com.google.android.youtube",
                            db_geral.Carrega_link(getResources().getString(R.string.link_canal_videos)));
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The rating dialog is shown on every back press and takes the event, so leaving the app
        // is left to its buttons.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new CaixaDialogo(this).Avaliar();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Public with a single View parameter, the signature Android's XML onClick binding requires;
     * it opens the news web view and then hides the new-message floating button.
     */
    public void Acao_botao(View v) {
        Intent i = new Intent(this, ViewWebviewPadraoActivity.class);
        i.putExtra("tipo", R.string.submenu_noticias);
        IntentUtils.openActivity(this, i, false);
        findViewById(R.id.home_float_button_nova_mensagem).setVisibility(View.GONE);
    }
}
