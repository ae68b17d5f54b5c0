/*
 * Backs a ListView of songs, built either from a category (first constructor) or from a saved list
 * (second constructor), and the mode flags set by the constructors decide what each row shows and
 * does. getView inflates or reuses a row, loads the list-specific tom for list rows, draws the row
 * through MusicUtils, then wires listeners. In normal mode a tap opens the song or adds it to a
 * list, the heart toggles a favourite in the database and syncs it, and a long press removes the
 * song from the list or opens the add-to-list screen. In ordering mode, arrow buttons swap flag
 * values with a neighbour, re-sort the list and save the order. The adapter changes the caller's
 * list in place and shares state through LouvemosApplication fields such as musica_em_aberto and
 * lista_musicas_selecionadas.
 */
package com.dratebex.louvemosfinal.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.dratebex.louvemosfinal.R;
import com.dratebex.louvemosfinal.database.DaoLista;
import com.dratebex.louvemosfinal.database.DaoMusicas;
import com.dratebex.louvemosfinal.repository.WebserverRemover;
import com.dratebex.louvemosfinal.repository.WebserverSincronizar;
import com.dratebex.louvemosfinal.ui.activity.AddMusicaListaActivity;
import com.dratebex.louvemosfinal.utils.CaixaDialogo;
import com.dratebex.louvemosfinal.utils.Classes;
import com.dratebex.louvemosfinal.utils.IntentUtils;
import com.dratebex.louvemosfinal.utils.LouvemosApplication;
import com.dratebex.louvemosfinal.utils.MusicUtils;
import com.dratebex.louvemosfinal.utils.NetworkUtils;
import com.dratebex.louvemosfinal.utils.ScreenUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MusicasAdapter extends BaseAdapter{

    private Context context;
    private List<Classes.Musica> musicas;
    private LayoutInflater inflater;


    private LouvemosApplication louvemosApplication;
    private DaoLista db_lista;
    private DaoMusicas db_musicas;
    private CaixaDialogo dialogo;
    /**
     * Mode flags fixed by the constructors: veio_da_categoria or veio_da_lista records which
     * constructor ran, ordena switches getView into reorder mode, and add_musica makes a tap add
     * the song to list id_lista instead of opening it.
     */
    private boolean ordena = false, veio_da_categoria = false, veio_da_lista = false, add_musica = false;
    /**
     * Shown again by Remove_musica_da_lista when the last song is removed; only the list
     * constructor sets it.
     */
    private Button btn_add_musica;

    /**
     * Selects listener behaviour: 5 makes a favourite toggle rebuild the shown list from the
     * favourites, and 6 makes a long press remove the song.
     */
    private int opcao_selecionada = 0;
    /**
     * 0 means no list; any other value makes getView read each song's tom from that list, and it
     * is passed on to the opened screens and to the database calls.
     */
    private int id_lista = 0;

    private WebserverSincronizar wb_sincronizar;

    /**
     * Category mode: ordering and add mode stay off and id_lista stays 0, so every row shows its
     * original tom.
     */
    public MusicasAdapter(Context context, List<Classes.Musica> musicas){

        veio_da_categoria = true;
        this.context = context;
        this.musicas = musicas;
        Instancia_classes();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * List mode for list id_lista; ordena turns rows into reorder controls and add_musica makes a
     * tap add the song to that list.
     */
    public MusicasAdapter(Context context, List<Classes.Musica> musicas, int id_lista, boolean ordena, boolean add_musica, Button btn_add_musica){
        veio_da_lista = true;
        this.btn_add_musica = btn_add_musica;
        this.context = context;
        this.musicas = musicas;
        this.ordena = ordena;
        this.add_musica = add_musica;
        this.id_lista = id_lista;
        Instancia_classes();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Both constructors call this after context is set, because every helper is built from it and
     * the listeners in getView depend on them.
     */
    private void Instancia_classes() {
        louvemosApplication = (LouvemosApplication) context.getApplicationContext();
        db_lista = new DaoLista(context);
        db_musicas = new DaoMusicas(context);
        dialogo = new CaixaDialogo(context);
        wb_sincronizar = new WebserverSincronizar(context);
    }

    @Override
    public int getCount() {
        return musicas.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final Classes.Musica info_musica = musicas.get(position);
        Classes.View_celula_musica view_celula_musica;

        //CELULA
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.adapter_musica, parent, false);

            view_celula_musica = new Classes.View_celula_musica(convertView);
            // The holder is stored under the R.string.nome key, so a recycled row gets its holder
            // back from getTag instead of building a new one.
            convertView.setTag(R.string.nome, view_celula_musica);
            convertView.setLongClickable(true);
        } else
            view_celula_musica = (Classes.View_celula_musica) convertView.getTag(R.string.nome);

        //SE FOR LISTA, CARREGO O TOM DA TABELA DE MUSICA COM O TOM DA MUSICA NA LISTA
        info_musica.tom_alterado = (id_lista == 0) ? info_musica.tom_original :
                db_lista.Carrega_tom_de_uma_musica_da_lista(id_lista, info_musica.id_musica, info_musica.tom_original);

        // Runs on every bind, recycled rows included, so content left over from the song the row
        // showed before is overwritten; it receives ids_liberados, the result of the Chave() check
        // and the busca_simplificada setting.
        MusicUtils.assembleMusicCell(context, info_musica, convertView, view_celula_musica, context.getResources().getIntArray(R.array.ids_liberados), !louvemosApplication.Chave().matches("0"), louvemosApplication.configuracao_app.busca_simplificada);

        //Se nao estiver em uma Lista, o botao de adicionar é exibido.
        view_celula_musica.add_lista.setVisibility(veio_da_lista ? View.INVISIBLE : View.VISIBLE);

        //FAVORITO
        view_celula_musica.favorito.setVisibility(veio_da_lista ? View.INVISIBLE : View.VISIBLE);
        //Se estiver em modo ORDENAR, nao da permissao de Add na Lista e Favoritar
        if (!ordena) {

            // Final copy so the anonymous listeners can reach the holder of this bind.
            final Classes.View_celula_musica celula = view_celula_musica;

            //ADICIONAR EM UMA LISTA
            view_celula_musica.add_lista.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    //Só adiciona se não estiver em uma lista
                    if (!veio_da_lista)
                        Adiciona_na_Lista(info_musica);
                }
            });


            // Favorito receives the current state and its return value becomes the new one, which
            // is then sent on through WebserverSincronizar.
            view_celula_musica.favorito.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //Alterna o estado de favorito da musica no banco
                    info_musica.favorito = db_musicas.Favorito(info_musica.id_musica, info_musica.favorito);

                    wb_sincronizar.Sincronizar_favoritos(info_musica);

                    //ICONES
                    if (!louvemosApplication.Chave().matches("0"))
                        celula.favorito.setImageResource(info_musica.favorito ?
                                R.drawable.ic_favorito_selecionado :
                                R.drawable.ic_favorito);
                    else if (info_musica.ordem < 99)
                        celula.favorito.setImageResource(info_musica.favorito ?
                                R.drawable.ic_favorito_selecionado :
                                R.drawable.ic_favorito);
                    else
                        celula.favorito.setImageResource(info_musica.favorito ?
                                R.drawable.ic_favorito_selecionado :
                                R.drawable.ic_favorito);

                    //Se esta Filtrando Por Favoritos, Atualiza a Lista exibida
                    if (opcao_selecionada == 5) {

                        // The favourites view is rebuilt from the full catalogue in
                        // lista_musicas_louvemos; the toggled state is copied into the song's
                        // catalogue entry first so that un-favouriting drops it from the result,
                        // e.g. turning off the only favourite leaves an empty list.
                        musicas.clear();
                        for (Classes.Musica musica : louvemosApplication.lista_musicas_louvemos) {

                            if (musica.id_musica == info_musica.id_musica)
                                musica.favorito = info_musica.favorito;

                            if (musica.favorito)
                                musicas.add(musica);
                        }

                        notifyDataSetChanged();
                    }
                }
            });

            //EXIBIR UMA MUSICA, MODO CLICK
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // In add mode a tap copies the song into musica_em_aberto, tagged with
                    // id_lista, and then either warns that the song is already in that list or
                    // opens the dialog that saves it with default settings.
                    if (add_musica) {

                        //Coloca em Musica_Em_aberto só a musica clicada
                        louvemosApplication.musica_em_aberto = louvemosApplication.Copia_musica(info_musica);
                        //Id_lista vai para musica em aberto.
                        louvemosApplication.musica_em_aberto.id_lista = id_lista;

                        if (db_lista.Verifica_se_existe_musica_na_lista(info_musica.id_musica, id_lista))
                            dialogo.Musica_ja_adicionada_na_lista(true);
                        else
                            dialogo.Salva_musica_na_lista_config_padrao();

                    } else {

                        //Modo Normal
                        if (info_musica.editada || !louvemosApplication.Chave().matches("0")) {

                            //salva em lista, todas as musicas exibidas
                            for (Classes.Musica musica : musicas) {

                                Classes.Musica m = new Classes.Musica();
                                m.id_musica = musica.id_musica;
                                m.editada = musica.editada;
                                // Every song shown is appended to lista_musicas_selecionadas, so
                                // the opened screen receives the whole list and position picks out
                                // the tapped song.
                                louvemosApplication.lista_musicas_selecionadas.add(musica);
                            }

                            //Abre a Musica Clicada
                            IntentUtils.openExibeMusica(context, position, id_lista);

                        } else {

                            //Verifica se vai poder exibir ou não.
                            boolean e_musica_liberada = false;
                            // Otherwise the song opens only if its id is in ids_liberados; in that
                            // case lista_musicas_selecionadas gets a single entry, so index 0 is
                            // passed instead of position.
                            for (int id_liberado : context.getResources().getIntArray(R.array.ids_liberados)) {

                                if (info_musica.id_musica == id_liberado) {
                                    Classes.Musica m = new Classes.Musica();
                                    m.id_musica = info_musica.id_musica;
                                    m.editada = info_musica.editada;
                                    louvemosApplication.lista_musicas_selecionadas.add(m);
                                    //Abre exibe musica
                                    IntentUtils.openExibeMusica(context, 0, id_lista);
                                    e_musica_liberada = true;
                                    break;
                                }
                            }

                            //se a música não foi liberada, abre o dialogo e pede pra comprar
                            if (!e_musica_liberada)
                                dialogo.Comprar_licenca();
                        }
                    }
                }
            });

            //QUANDO O USUARIO SEGURAR NA CELULA
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                // A long press removes the song when the adapter shows a list outside add mode or
                // when opcao_selecionada is 6; otherwise it opens the add-to-list screen in
                // category mode, or when the option is not 5 and add mode is off. Returning true
                // consumes the press so the tap listener does not fire as well.
                @Override
                public boolean onLongClick(View v) {

                    //se modo do adapter = listaScreen / opcao do fragmento = lista
                    if ((veio_da_lista && !add_musica) || opcao_selecionada == 6)
                        Remove_musica_da_lista(position);
                    else if ((opcao_selecionada != 5 && !add_musica) || veio_da_categoria)
                        Adiciona_na_Lista(info_musica);  //Pra todas as outras opções de busca

                    return true;
                }
            });
        } else { //Se estiver em modo ORDENAR

            //Esconde os grupos de categoria e artista
            view_celula_musica.linear_grupo_categoria.setVisibility(View.GONE);
            view_celula_musica.linear_grupo_artista.setVisibility(View.GONE);

            //Verifica se já é a primeira/ultima musica da lista
            view_celula_musica.btn_order_abaixo.setVisibility(
                    (musicas.indexOf(info_musica) == musicas.size() - 1) ? View.INVISIBLE : View.VISIBLE);
            // Together with the line above, this hides the arrow that would step past either end,
            // which keeps position + 1 and position - 1 in range in the listeners below; e.g. with
            // 3 songs, row 2 hides its down arrow and row 0 hides its up arrow.
            view_celula_musica.btn_order_acima.setVisibility(
                    (musicas.indexOf(info_musica) == 0) ? View.INVISIBLE : View.VISIBLE);

            // Favourite, add-to-list and the icon are removed so the arrows are the only controls
            // in this mode.
            view_celula_musica.favorito.setVisibility(View.GONE);
            view_celula_musica.add_lista.setVisibility(View.GONE);
            view_celula_musica.ic_musica.setVisibility(View.GONE);

            //Troca de posição com a de baixo.
            view_celula_musica.btn_order_abaixo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //Seleciona a musica abaixo e faz a troca
                    Classes.Musica musica = musicas.get(position + 1);

                    // The songs move by swapping flag values, not list entries: Reordena_lista
                    // then sorts by flag, e.g. flags 3 and 4 become 4 and 3 and the two rows trade
                    // places.
                    int flag = musica.flag;

                    musica.flag = info_musica.flag;
                    info_musica.flag = flag;

                    // After the swap, flag holds the neighbour's old value, now info_musica's, and
                    // musica.flag holds info_musica's old one; these are the pairs passed to
                    // Atualiza_flag_musica_da_lista.
                    Reordena_lista();

                    //atualiza flag no db, arrumando a ordem
                    db_lista.Atualiza_flag_musica_da_lista(flag, info_musica.id_musica,
                            musica.flag, musica.id_musica, id_lista);

                    louvemosApplication.editou_lista = true;
                }
            });

            //Troca de posição com a acima.
            view_celula_musica.btn_order_acima.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //Seleciona a musica acima e faz a troca
                    Classes.Musica musica = musicas.get(position - 1);

                    // Mirror of the down swap, using the song above; the up arrow is hidden on the
                    // first row, which keeps position - 1 from going below 0.
                    int flag = musica.flag;

                    musica.flag = info_musica.flag;
                    info_musica.flag = flag;

                    Reordena_lista();

                    //atualiza flag no db, arrumando a ordem
                    db_lista.Atualiza_flag_musica_da_lista(flag, info_musica.id_musica,
                            musica.flag, musica.id_musica, id_lista);

                    louvemosApplication.editou_lista = true;
                }
            });
        }

        return convertView;
    }

    /***
     * Abre a tela para adicionar a musica selecionada em uma lista
     */
     private void Adiciona_na_Lista(Classes.Musica info_musica) {

        // The song is handed over through musica_em_aberto as a copy carrying the current
        // id_lista, not through intent extras.
        louvemosApplication.musica_em_aberto = louvemosApplication.Copia_musica(info_musica);
        louvemosApplication.musica_em_aberto.id_lista = id_lista;

        Intent intent = new Intent(context, AddMusicaListaActivity.class);
        IntentUtils.openActivity(context, intent, false);
    }

     /***
     * Função que remove uma música da lista e do servidor.
     * @param posicao posicao da musica no array adapter, para remover a musica
     */
    private void Remove_musica_da_lista(final int posicao){

        // Builds a two-button confirmation; nothing is removed unless btn1 is pressed.
        final Classes.View_dialog caixa_mensagem = new Classes.View_dialog(context, false, false);
        caixa_mensagem.titulo.setText(Html.fromHtml(context.getResources().getString(R.string.deseja_remover_musica_da_lista)));
        caixa_mensagem.mensagem.setVisibility(View.GONE);

        caixa_mensagem.btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The id is read at confirmation time, using the position captured when the long
                // press happened.
                final int id_musica = musicas.get(posicao).id_musica;

                // The local list and the server copy are changed only after the database delete
                // reports success; on failure a toast is shown and the dialog stays open.
                if ( db_lista.Remover_musica_da_lista(id_musica, id_lista)) {

                    musicas.remove(posicao);

                    // Without a connection the server call is skipped and only a toast confirms
                    // the local removal.
                    if (NetworkUtils.hasConnection(context, true))
                        new WebserverRemover(context).Remover_uma_musica_da_lista(id_musica, id_lista);
                    else
                        ScreenUtils.showToast(context, context.getResources().getString(R.string.musica_removida));

                    if (musicas.size() == 0) //Exibe o botão de adicionar quando a lista está vazia
                        btn_add_musica.setVisibility(View.VISIBLE);

                    notifyDataSetChanged();
                    caixa_mensagem.caixa.dismiss();
                } else
                    ScreenUtils.showToast(context, context.getResources().getString(R.string.falha_ao_remover_musica));
            }
        });

        caixa_mensagem.btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                caixa_mensagem.caixa.dismiss();
            }
        });

        caixa_mensagem.btn1.setText(context.getResources().getString(R.string.remover));
        caixa_mensagem.btn2.setText(context.getResources().getString(R.string.cancelar));

        caixa_mensagem.caixa.show();
    }

    /***
     * Reordena a lista
     */
     private void Reordena_lista(){

        //Ordena a lista
        Collections.sort(musicas, new Comparator<Classes.Musica>() {
            @Override
            public int compare(Classes.Musica musica1, Classes.Musica musica2) {
                // Sorts ascending by flag so lower flags come first; notifyDataSetChanged then
                // redraws the rows so positions match the new order.
                return musica1.flag - musica2.flag;
            }
        });

        notifyDataSetChanged();
    }

}
