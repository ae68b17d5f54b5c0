/*
 * Lets the user manage song lists. A spinner picks one of the lists held in the shared
 * LouvemosApplication, its songs are read through DaoLista, and a slide-in options panel creates,
 * deletes, renames and reorders lists and their songs. onCreateView wires the views and listeners
 * once, and Habilita_listas then switches between normal mode and the two reorder modes chosen by
 * ordena_lista and ordena_musica. Carrega_listas rebuilds the parallel nomes_lista and ids_lista
 * arrays, and pos is the spinner index that list actions use to pick an id. Changes are written to
 * the local database first and sent to the server through the webserver helpers only when a
 * connection exists.
 */
package com.dratebex.louvemosfinal.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;

import com.dratebex.louvemosfinal.R;
import com.dratebex.louvemosfinal.database.DaoLista;
import com.dratebex.louvemosfinal.repository.WebserverRemover;
import com.dratebex.louvemosfinal.repository.WebserverSincronizar;
import com.dratebex.louvemosfinal.ui.activity.ExibeOpcoesActivity;
import com.dratebex.louvemosfinal.ui.adapter.MusicasAdapter;
import com.dratebex.louvemosfinal.ui.adapter.SpinnerListaAdapter;
import com.dratebex.louvemosfinal.utils.Classes;
import com.dratebex.louvemosfinal.utils.DeviceUtils;
import com.dratebex.louvemosfinal.utils.IntentUtils;
import com.dratebex.louvemosfinal.utils.LouvemosApplication;
import com.dratebex.louvemosfinal.utils.NetworkUtils;
import com.dratebex.louvemosfinal.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class ListasFragment extends Fragment
{
    private DaoLista db_lista;
    /**
     * Names of the lists in the same order as louvemosApplication.listas; the remove dialog builds
     * its title from the entry at the chosen position.
     */
    private String[] nomes_lista;
    /**
     * Ids parallel to nomes_lista, so a spinner position maps straight to a list id;
     * Carrega_listas assigns it in both branches, so after the first load it is an array, possibly
     * empty.
     */
    private int[] ids_lista;
    private Classes.View_lista view_lista;
    WebserverSincronizar wb_sincronizar;
    private LouvemosApplication louvemosApplication;
    /**
     * Reorder-mode flags: ordena_lista shows listview_listas, and ordena_musica shows
     * listview_musicas with MusicasAdapter built in ordering mode; Habilita_listas reads both to
     * choose which buttons appear.
     */
    private boolean ordena_musica = false,
            ordena_lista = false;
    /**
     * pos is the spinner index of the current list and is written by the spinner listener;
     * largura_tela is the screen width from DeviceUtils, used by Exibe_menu to tell whether the
     * options panel is on or off screen.
     */
    private int pos = 0,
            largura_tela;
    public ListasFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootview = inflater.inflate(R.layout.fragment_lista, container, false);

        view_lista = new Classes.View_lista(rootview);
        // Must run before Habilita_listas, because it creates db_lista and louvemosApplication and
        // fills ids_lista, which Habilita_listas reads.
        Configuracao_inicial();
        Habilita_listas();
        // MusicasParceirosFragment makes the secondary action bar button visible, so this screen
        // hides it again.
        getActivity().findViewById(R.id.action_bar_fragment_imgbtn_direito_secundario).setVisibility(View.GONE);
        return rootview;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Rebuilds the spinner from the shared list collection each time the fragment returns to
        // the foreground, reselecting pos so the previously chosen list stays current.
        Carrega_listas(pos);
    }

    /**
     * Toggles the options panel by translating it horizontally and flips the hide button's
     * visibility and alpha in step with it.
     */
    private void Exibe_menu()
    {
        // If the panel's x is past the screen width it is off screen, so its translation goes back
        // to 0; otherwise it is pushed right by the screen width plus its own width. For example,
        // with a width of 1080 and a 400-wide panel laid out at x 680, the translation becomes
        // 1480; x is then 2160, above 1080, so the next call resets it to 0.
        int translacao = (int) (view_lista.listview_opcoes.getX() > largura_tela ? 0 : largura_tela + view_lista.listview_opcoes.getWidth());
        float alpha = view_lista.btn_esconde_opcoes.getVisibility() == View.GONE ? 1 : 0;
        view_lista.btn_esconde_opcoes.setVisibility(view_lista.btn_esconde_opcoes.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
        view_lista.listview_opcoes.animate().translationX(translacao);
        view_lista.btn_esconde_opcoes.animate().alpha(alpha);
    }

    private void Configuracao_inicial()
    {
        // Positions are fixed: the switch in the item listener below maps indexes 0 to 5 to these
        // entries in this order.
        final String[] opcoes =
                {
                        "Adicionar lista",
                        "Excluir lista",
                        "Ordernar listas",
                        "Renomear lista",
                        "Adicionar musicas",
                        "Ordernar músicas"
                };
        ArrayAdapter<String> adapter;

        db_lista = new DaoLista(getActivity());
        louvemosApplication = ((LouvemosApplication) getActivity().getApplicationContext());
        largura_tela = DeviceUtils.screenWidth(getActivity()).x;
        // The activity's right action bar button is shared with other fragments; here it gets the
        // options icon and a listener that toggles the panel.
        getActivity().findViewById(R.id.action_bar_fragment_imgbtn_direito).setVisibility(View.VISIBLE);
        ((ImageButton) getActivity().findViewById(R.id.action_bar_fragment_imgbtn_direito)).setImageResource(R.drawable.ic_option_menu);
        getActivity().findViewById(R.id.action_bar_fragment_imgbtn_direito).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Exibe_menu();
            }
        });
        wb_sincronizar = new WebserverSincronizar(getActivity());
        // Fills ids_lista with index 0 selected, so Habilita_listas in onCreateView can read
        // ids_lista[pos].
        Carrega_listas(0);
        view_lista.spinner_listas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long parentID)
            {
                // Choosing another list first leaves song-reorder mode so MusicasAdapter is built
                // in normal mode; pos is updated after the songs load.
                ordena_musica = false;
                Carrega_musicas(ids_lista[position]);
                pos = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {}
        });
        view_lista.btn_esconde_opcoes.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Exibe_menu();
            }
        });
        view_lista.btn_add_lista.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Adiciona_lista(false);
            }
        });
        view_lista.btn_add_musica.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Carrega_musicas shows this button only when the current list has no songs, so
                // ids_lista[pos] is the list on screen; type 7 and that id are passed to
                // ExibeOpcoesActivity.
                Intent i = new Intent(getActivity(), ExibeOpcoesActivity.class);
                i.putExtra(getActivity().getResources().getString(R.string.param_tipo), 7);
                i.putExtra(getActivity().getResources().getString(R.string.campo_id_lista), ids_lista[pos]);
                IntentUtils.openActivity(getActivity(), i, false);
            }
        });
        view_lista.btn_finalizar_edicao.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // After list reordering the old index may point at a different list, so the
                // selection goes back to the first one.
                if (ordena_lista) pos = 0;
                // editou_lista lives on LouvemosApplication; only when it is set is the new list
                // or song order sent to the server, and it is cleared afterwards so the next
                // editing session starts unset.
                if (louvemosApplication.editou_lista)
                {
                    if (ordena_lista) wb_sincronizar.Sincronizar_flag_lista();
                    if (ordena_musica) wb_sincronizar.Sincronizar_flag_musicas_da_lista(ids_lista[pos]);
                    louvemosApplication.editou_lista = false;
                }
                ordena_lista = false;
                ordena_musica = false;
                // With both flags now false, Habilita_listas restores normal mode and reloads the
                // spinner at pos.
                Habilita_listas();
            }
        });
        adapter = new ArrayAdapter<String>(getActivity(), R.layout.adapter_spinner_simples, R.id.spinner_simples_titulo, opcoes);
        adapter.setDropDownViewResource(R.layout.dropdown_spinner_simples);
        view_lista.listview_opcoes.setAdapter(adapter);
        // Every option, valid or not, ends with Exibe_menu, which toggles the panel after the
        // choice.
        view_lista.listview_opcoes.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                switch (position)
                {
                    case 0:
                        Adiciona_lista(false);
                        break;
                    case 1:
                        if (ids_lista != null && ids_lista.length > 0) Remove_lista(pos);
                        else ScreenUtils.showToast(getActivity(), getActivity().getResources().getString(R.string.sem_lista));
                        break;
                    case 2:
                        if (ids_lista != null && ids_lista.length > 0)
                        {
                            // Reordering needs at least two lists; with a single spinner entry the
                            // lista_vazia toast is shown instead.
                            if (view_lista.spinner_listas.getAdapter() != null && view_lista.spinner_listas.getAdapter().getCount() > 1)
                            {
                                ordena_lista = true;
                                Habilita_listas();
                            }
                            else
                                ScreenUtils.showToast(getActivity(), getActivity().getResources().getString(R.string.lista_vazia));
                        }
                        else
                            ScreenUtils.showToast(getActivity(), getResources().getString(R.string.sem_lista));
                        break;
                    case 3:
                        if (ids_lista != null && ids_lista.length > 0) Adiciona_lista(true);
                        else ScreenUtils.showToast(getActivity(), getResources().getString(R.string.sem_lista));
                        break;
                    case 4:
                        if (ids_lista != null && ids_lista.length > 0)
                        {
                            Intent i = new Intent(getActivity(), ExibeOpcoesActivity.class);
                            i.putExtra(getActivity().getResources().getString(R.string.param_tipo), 7);
                            i.putExtra(getActivity().getResources().getString(R.string.campo_id_lista), ids_lista[pos]);
                            IntentUtils.openActivity(getActivity(), i, false);
                        }
                        else ScreenUtils.showToast(getActivity(), getResources().getString(R.string.sem_lista));
                        break;
                    case 5:
                        if (ids_lista != null && ids_lista.length > 0)
                        {
                            // Song reordering likewise needs at least two songs; a list with no
                            // songs has a null adapter, set by Carrega_musicas, and gets the
                            // lista_sem_musica toast.
                            if (view_lista.listview_musicas.getAdapter() != null && view_lista.listview_musicas.getAdapter().getCount() > 1)
                            {
                                ordena_musica = true;
                                Habilita_listas();
                            }
                            else
                                ScreenUtils.showToast(getActivity(), getActivity().getResources().getString(R.string.lista_sem_musica));
                        }
                        else
                            ScreenUtils.showToast(getActivity(), getResources().getString(R.string.sem_lista));
                        break;
                }
                Exibe_menu();
            }
        });
        // One toggle during setup flips the panel and the hide button away from their layout
        // state.
        Exibe_menu();
    }

    /**
     * Applies the current mode. In either reorder mode it shows only the finish button; in normal
     * mode it restores the add and hint views and reloads the spinner. It then reloads the current
     * list's songs and shows whichever reorder list view matches the active flag.
     */
    private void Habilita_listas()
    {
        if (ordena_lista || ordena_musica)
        {
            view_lista.btn_finalizar_edicao.setVisibility(View.VISIBLE);
            view_lista.btn_add_musica.setVisibility(View.GONE);
            view_lista.txt_aviso_remover.setVisibility(View.GONE);
            view_lista.btn_add_lista.setVisibility(View.GONE);
        }
        else
        {
            view_lista.btn_finalizar_edicao.setVisibility(View.GONE);
            view_lista.btn_add_musica.setVisibility(View.VISIBLE);
            view_lista.txt_aviso_remover.setVisibility(View.VISIBLE);
            // Only normal mode rebuilds the spinner; during a reorder mode it keeps its adapter.
            Carrega_listas(pos);
        }
        // Hidden here on every call; Carrega_musicas below shows it again when the current list
        // has no songs and lists are not being reordered.
        view_lista.btn_add_musica.setVisibility(View.GONE);
        // Reloads the songs so MusicasAdapter is rebuilt with the current value of ordena_musica.
        if (louvemosApplication.listas.size() > 0) Carrega_musicas(ids_lista[pos]);
        // These run after Carrega_musicas, so listview_musicas ends hidden outside song-reorder
        // mode even if Carrega_musicas has just made it visible.
        view_lista.listview_listas.setVisibility(ordena_lista ? View.VISIBLE : View.GONE);
        view_lista.listview_musicas.setVisibility(ordena_musica ? View.VISIBLE : View.GONE);
    }

    /**
     * Rebuilds the spinner and the list-reorder view from louvemosApplication.listas and selects
     * posicao.
     */
    private void Carrega_listas(int posicao)
    {
        ArrayAdapter<String> adapter;

        // When there are no lists, ids_lista is emptied. Every action on the current list first
        // checks that ids_lista is non-empty.
        if (louvemosApplication.listas.size() == 0)
        {
            ids_lista = new int[0];
            view_lista.spinner_listas.setVisibility(View.GONE);
            view_lista.btn_add_lista.setVisibility(View.VISIBLE);
            view_lista.btn_add_musica.setVisibility(View.GONE);
            view_lista.listview_musicas.setVisibility(View.GONE);
            view_lista.listview_musicas.setAdapter(null);
        }
        else
        {
            view_lista.spinner_listas.setVisibility(View.VISIBLE);
            view_lista.btn_add_lista.setVisibility(View.GONE);
            nomes_lista = new String[louvemosApplication.listas.size()];
            ids_lista = new int[louvemosApplication.listas.size()];
            for (Classes.Listas lista : louvemosApplication.listas)
            {
                // indexOf keeps both arrays aligned with the collection, so spinner position i
                // maps to nomes_lista[i] and ids_lista[i].
                nomes_lista[louvemosApplication.listas.indexOf(lista)] = lista.nome_atual;
                ids_lista[louvemosApplication.listas.indexOf(lista)] = lista.id_lista;
            }
            adapter = new ArrayAdapter<String>(getActivity(), R.layout.adapter_spinner_simples, R.id.spinner_simples_titulo, nomes_lista);
            adapter.setDropDownViewResource(R.layout.dropdown_spinner_simples);
            view_lista.spinner_listas.setAdapter(adapter);
            // The spinner's item-selected listener is what loads the selected list's songs and
            // stores its position in pos.
            view_lista.spinner_listas.setSelection(posicao);
            view_lista.spinner_listas.setSelected(true);
            // listview_listas shows the same shared collection through SpinnerListaAdapter and is
            // visible only while ordena_lista is set.
            view_lista.listview_listas.setAdapter(new SpinnerListaAdapter(getActivity(), louvemosApplication.listas));
        }
    }

    /**
     * Loads one list's songs from DaoLista into a new ArrayList and either binds them or shows the
     * empty state.
     */
    private void Carrega_musicas(int id_lista)
    {
        List<Classes.Musica> dados = new ArrayList<>(db_lista.Carrega_musicas_de_uma_lista(id_lista));

        if (dados.size() > 0)
        {
            // The adapter receives ordena_musica and btn_add_musica, so the reorder flag must be
            // set before this call.
            view_lista.listview_musicas.setAdapter(new MusicasAdapter(getActivity(), dados, id_lista, ordena_musica, false, view_lista.btn_add_musica));
            view_lista.listview_musicas.setVisibility(View.VISIBLE);
            view_lista.btn_add_musica.setVisibility(View.GONE);
            view_lista.txt_aviso_remover.setVisibility((ordena_lista || ordena_musica) ? View.GONE : View.VISIBLE);
        }
        else
        {
            view_lista.listview_musicas.setAdapter(null);
            view_lista.listview_musicas.setVisibility(View.GONE);
            // With no songs, the add-song button replaces the song list, except during list
            // reordering, when adding stays hidden.
            view_lista.btn_add_musica.setVisibility(ordena_lista ? View.GONE : View.VISIBLE);
            view_lista.txt_aviso_remover.setVisibility(View.GONE);
        }
    }

    /**
     * One dialog serves both creating a list (renomeia false) and renaming the list at pos
     * (renomeia true); only the texts, toasts and database call differ, and the dialog stays open
     * after any rejected name or failed database call.
     */
    private void Adiciona_lista(final boolean renomeia)
    {
        final Classes.View_dialog caixa_add_lista = new Classes.View_dialog(getActivity(), true, false);

        //Define textos
        caixa_add_lista.titulo.setText(renomeia ? getActivity().getResources().getString(R.string.renomear_lista) :
                getActivity().getResources().getString(R.string.nova_lista));
        caixa_add_lista.mensagem.setText(Html.fromHtml(getActivity().getResources().getString(R.string.insira_nome_da_lista)));
        caixa_add_lista.btn1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                String nome = caixa_add_lista.edit_text.getText().toString();
                if (nome.matches("")) //testa se valor é válido
                    ScreenUtils.showToast(getActivity(), renomeia ? getActivity().getResources().getString(R.string.nome_invalido)
                            : getActivity().getResources().getString(R.string.insira_nome_valido));
                else if (db_lista.Verifica_se_existe_lista(nome)) //testa se o nome já existe
                    ScreenUtils.showToast(getActivity(), renomeia ? getActivity().getResources().getString(R.string.lista_invalida)
                            : getActivity().getResources().getString(R.string.lista_ja_existe));
                else
                {
                    if (renomeia) //Renomear lista
                    {
                        if (db_lista.Renomear_lista(nome, ids_lista[pos]))
                        {
                            // The shared collection is refreshed before the loop so the renamed
                            // entry can be found by its new name and synced; offline, only a toast
                            // is shown and the change stays local.
                            louvemosApplication.Atualiza_listas();
                            if (NetworkUtils.hasConnection(getActivity(), true))
                                for (Classes.Listas l : louvemosApplication.listas)
                                {
                                    if (l.nome_atual.equals(nome)) wb_sincronizar.Sincronizar_lista(l); //sincroniza com servidor
                                }
                            else
                                ScreenUtils.showToast(getActivity(), getActivity().getResources().getString(R.string.lista_renomear));
                            // Renaming does not move the list, so the same position is reselected.
                            Carrega_listas(pos);
                            caixa_add_lista.caixa.dismiss();
                        }
                        else
                            ScreenUtils.showToast(getActivity(), getActivity().getResources().getString(R.string.falha_ao_renomear_lista));
                    }
                    else //Criar nova lista
                    {
                        if (db_lista.Criar_lista(nome))
                        {
                            louvemosApplication.Atualiza_listas();
                            if (NetworkUtils.hasConnection(getActivity(), true))
                                for (Classes.Listas l : louvemosApplication.listas)
                                {
                                    if (l.nome_atual.equals(nome)) wb_sincronizar.Sincronizar_lista(l);
                                }
                            else
                                ScreenUtils.showToast(getActivity(), getActivity().getResources().getString(R.string.lista_salva));
                            // btn_add_lista is visible only when Carrega_listas found no lists, so
                            // the first list goes to index 0; otherwise the last index is
                            // selected, for example index 3 when four lists exist after creation.
                            Carrega_listas(view_lista.btn_add_lista.getVisibility() == View.VISIBLE ? 0 : (louvemosApplication.listas.size() - 1));
                            caixa_add_lista.caixa.dismiss();
                        }
                        else
                            ScreenUtils.showToast(getActivity(), getActivity().getResources().getString(R.string.falha_ao_salvar_lista));
                    }
                }
            }
        });
        caixa_add_lista.btn2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                caixa_add_lista.caixa.dismiss();
            }
        });
        caixa_add_lista.btn1.setText(renomeia ? getActivity().getResources().getString(R.string.alterar) : getActivity().getResources().getString(R.string.criar));
        caixa_add_lista.caixa.show();
    }

    private void Remove_lista(final int posicao)
    {
        final WebserverRemover wb_remover = new WebserverRemover(getActivity()); //objeto responsável pela edição/exclusão dos dados no servidor
        final Classes.View_dialog mensagem = new Classes.View_dialog(getActivity(), false, false); //caixa de dialogo para solicitar operação do usuário
        mensagem.mensagem.setVisibility(View.GONE); //remove textview da caixa
        // The chosen list's name appears in the title between curly quotes.
        mensagem.titulo.setText(Html.fromHtml(getActivity().getResources().getString(R.string.deseja_remover_lista) + " \u201C" + nomes_lista[posicao] + "\u201D ?"));
        mensagem.btn1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // posicao is fixed when the dialog opens; ids_lista is rebuilt only by
                // Carrega_listas below, so the server call after Atualiza_listas still gets the
                // removed list's id.
                if (db_lista.Remover_lista(ids_lista[posicao])) //exclui lista do dispositivo
                {
                    louvemosApplication.Atualiza_listas(); //atualiza nossa coleção de listas da memória
                    if (NetworkUtils.hasConnection(getActivity(), true)) //Se tem conexão, exclui a lista do servidor
                        wb_remover.Remover_lista(ids_lista[posicao]);
                    else ScreenUtils.showToast(getActivity(), getActivity().getResources().getString(R.string.lista_removida));
                    // Selects the last remaining list, for example index 2 when three remain; with
                    // none left the value is -1, but Carrega_listas ignores posicao when the
                    // collection is empty.
                    Carrega_listas(louvemosApplication.listas.size() - 1);
                }
                else ScreenUtils.showToast(getActivity(), getActivity().getResources().getString(R.string.falha_ao_remover_lista));
                // The dialog closes whether the removal succeeded or failed.
                mensagem.caixa.dismiss();
            }
        });
        mensagem.btn2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                mensagem.caixa.dismiss();
            }
        });
        mensagem.btn1.setText(getActivity().getResources().getString(R.string.remover));
        mensagem.btn2.setText(getActivity().getResources().getString(R.string.cancelar));
        mensagem.caixa.show();
    }
}
