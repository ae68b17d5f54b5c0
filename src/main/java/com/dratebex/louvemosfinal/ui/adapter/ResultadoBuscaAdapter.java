/*
 * Feeds an ExpandableListView with search results grouped under string keys, each key holding a
 * list of Musica. The constructor keeps only non-empty groups and sorts their keys, and every
 * group and child lookup then goes through keys into dados by position. Child rows work in one of
 * two modes picked by id_lista. With 0 they show add and favourite buttons, open the song on tap
 * and add or remove it on long press. With any other value a tap checks whether the song is
 * already in that list. Songs handed to the next screen are passed through shared fields of
 * LouvemosApplication (musica_em_aberto and lista_musicas_selecionadas).
 */
package com.dratebex.louvemosfinal.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.dratebex.louvemosfinal.R;
import com.dratebex.louvemosfinal.database.DaoLista;
import com.dratebex.louvemosfinal.database.DaoMusicas;
import com.dratebex.louvemosfinal.repository.WebserverRemover;
import com.dratebex.louvemosfinal.ui.activity.AddMusicaListaActivity;
import com.dratebex.louvemosfinal.utils.CaixaDialogo;
import com.dratebex.louvemosfinal.utils.Classes.Musica;
import com.dratebex.louvemosfinal.utils.Classes.View_celula;
import com.dratebex.louvemosfinal.utils.Classes.View_celula_musica;
import com.dratebex.louvemosfinal.utils.Classes.View_dialog;
import com.dratebex.louvemosfinal.utils.IntentUtils;
import com.dratebex.louvemosfinal.utils.LouvemosApplication;
import com.dratebex.louvemosfinal.utils.MusicUtils;
import com.dratebex.louvemosfinal.utils.NetworkUtils;
import com.dratebex.louvemosfinal.utils.ScreenUtils;
import com.dratebex.louvemosfinal.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResultadoBuscaAdapter extends BaseExpandableListAdapter {

    private Context context;
    private DaoMusicas db_musicas;
    private LayoutInflater inflater;
    private List<String> keys;
    /**
     * Holds only groups with at least one song, and keys holds the same keys in sorted order, so a
     * group position is resolved as dados.get(keys.get(position)).
     */
    private Map<String, List<Musica>> dados = new HashMap<String, List<Musica>>();
    private LouvemosApplication louvemosApplication;
    private int id_lista;
    private CaixaDialogo dialogo;

    public ResultadoBuscaAdapter(Context context, Map<String, List<Musica>> dados, int id_lista) {
        this.context = context;
        this.id_lista = id_lista;
        this.louvemosApplication = ((LouvemosApplication) context.getApplicationContext());
        this.db_musicas = new DaoMusicas(context);
        this.dialogo = new CaixaDialogo(context);
        this.inflater = LayoutInflater.from(context);

        this.keys = new ArrayList<String>();

        for(Map.Entry<String, List<Musica>> entry : dados.entrySet()){

            // Empty groups are dropped here, so they never get a header. A null list value would
            // throw NullPointerException on size().
            if(entry.getValue().size() > 0) {

                this.keys.add(entry.getKey());
                this.dados.put(entry.getKey(), entry.getValue());
            }
        }

        // Ordem sorts the list in place and returns that same instance, so this assignment does
        // not change which list keys refers to.
        this.keys = Ordem(this.keys);
    }

    /*
     *   Retorna quantas categorias terão na Lista
     */
    @Override
    public int getGroupCount()
    {
        // Counts map entries rather than keys. Both are filled together and removal only shrinks
        // the song lists, so the two sizes match.
        return dados.size();
    }

    /*
     *   Retorna quantos filhos a determinada categoria terá
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return dados.get(keys.get(groupPosition)).size();
    }

    /*
     *   Retorna os dados do título da celula pai
     */
    @Override
    public Object getGroup(int groupPosition) {
        return dados.get(keys.get(groupPosition));
    }

    /*
     *   Retorna o elemento do item filho na categoria de uma determinada posicao
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return dados.get(keys.get(groupPosition)).get(childPosition);
    }

    /*
     *   Retorna o ID da celula categoria
     */
    @Override
    public long getGroupId(int groupPosition) {
        // Group and child ids are just positions, so they shift when data changes, which
        // hasStableIds reports as false.
        return groupPosition;
    }

    /*
     *   Retorna o ID da celula do item filho
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /*
     *   Informa que os IDs retornados acima nao sao estaveis
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        View_celula view_celula;

        // One-off styling is applied only when a row is first inflated. A recycled row keeps it,
        // so only the title and arrow are set on every bind.
        if(convertView == null) {
            view_celula = new View_celula(convertView = inflater.inflate(R.layout.adapter_celula, parent, false));
            view_celula.icone_seta.setVisibility(View.VISIBLE);
            view_celula.titulo.setSelected(true);
            view_celula.icone.setVisibility(View.GONE);
            convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.cinza_transparente));
            convertView.setPadding(0, 10, 0, 10);
            convertView.setTag(view_celula);
        }else
            view_celula = (View_celula) convertView.getTag();

        // The header shows the key with its song count, for example key "Natal" holding 3 songs
        // gives "Natal (3)".
        view_celula.titulo.setText(keys.get(groupPosition) + " (" + dados.get(keys.get(groupPosition)).size() + ")");
        view_celula.icone_seta.setImageResource(isExpanded ? R.drawable.ic_seta_acima : R.drawable.ic_seta_baixo);

        // The constructor skips empty groups, so a group can only reach zero songs after a removal
        // in Remover_musica_adicionada, and its header is then hidden.
        if(dados.get(keys.get(groupPosition)).size() == 0)
            convertView.setVisibility(View.GONE);

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        final Musica info_musica = dados.get(keys.get(groupPosition)).get(childPosition);
        final View_celula_musica view_celula_musica;

        if(convertView == null) {
            view_celula_musica = new View_celula_musica(convertView = inflater.inflate(R.layout.adapter_musica, parent, false));
            convertView.setTag(view_celula_musica);
            convertView.setLongClickable(true);
        }else
            view_celula_musica = (View_celula_musica) convertView.getTag();

        // Outside a list the working key is just the original key. Inside list id_lista it is
        // loaded through DaoLista, which also receives tom_original as its third argument.
        info_musica.tom_alterado = (id_lista == 0 ? info_musica.tom_original : new DaoLista(context).Carrega_tom_de_uma_musica_da_lista(id_lista, info_musica.id_musica, info_musica.tom_original));

        // The boolean passed here is true whenever the application key is anything other than "0".
        // This is the same key test the tap handler below uses to limit songs to the ids_liberados
        // array.
        MusicUtils.assembleMusicCell(context, info_musica, convertView, view_celula_musica, context.getResources().getIntArray(R.array.ids_liberados), !louvemosApplication.Chave().matches("0"), louvemosApplication.configuracao_app.busca_simplificada);

        // The add and favourite buttons exist only in browsing mode (id_lista 0) and are hidden
        // when picking songs for a list.
        view_celula_musica.add_lista.setVisibility(   id_lista == 0 ? View.VISIBLE: View.GONE);
        view_celula_musica.favorito.setVisibility(     id_lista == 0 ? View.VISIBLE: View.GONE);

        if(id_lista == 0){

            view_celula_musica.add_lista.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Adiciona_na_Lista(info_musica);
                }
            });

            final View_celula_musica celula = view_celula_musica;
            view_celula_musica.favorito.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The DAO receives the song id and its current favourite flag and returns the
                    // new flag. That value is stored back on the object so the icon and any later
                    // toggle start from it.
                    info_musica.favorito = db_musicas.Favorito(info_musica.id_musica, info_musica.favorito);
                    celula.favorito.setImageResource(info_musica.favorito ? R.drawable.ic_favorito_selecionado : R.drawable.ic_favorito);
                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // With key "0", songs with ids below 99999 open only if their id is in
                    // ids_liberados. In that case just that one copy is queued and opened at index
                    // 0, otherwise the licence dialog appears. Example: id 100000 skips this check
                    // and goes to the branch below.
                    if(louvemosApplication.Chave().equals("0") && info_musica.id_musica < 99999){

                        int[] ids_liberados = context.getResources().getIntArray(R.array.ids_liberados);

                        boolean encontrou = false;
                        for(int id: ids_liberados) {
                            if(info_musica.id_musica == id) {

                                louvemosApplication.lista_musicas_selecionadas.add(louvemosApplication.Copia_musica(info_musica)); // pra manter a mesma funçao de objetos musicais que esta sendo exibida na Tela Musica
                                IntentUtils.openExibeMusica(context, 0, id_lista);

                                encontrou = true;
                                break;
                            }
                        }

                        if( !encontrou) // se eh uma musica bloqueada e o usuario é Gratis, pede a compra da licenca
                            dialogo.Comprar_licenca();

                    }else {

                        // Every song of the tapped group is appended and the screen opens at
                        // childPosition, so the tapped song is picked by its place inside the
                        // group.
                        for (Musica musica : dados.get(keys.get(groupPosition)))
                            louvemosApplication.lista_musicas_selecionadas.add(musica);

                        IntentUtils.openExibeMusica(context, childPosition, id_lista);
                    }
                }
            });

            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    // se clicou e segurou em uma musica editada, chama a caixa de exclusao,
                    // senao, segue com o fluxo, adiciona a musica a lista
                    if(info_musica.editada)
                        Remover_musica_adicionada(info_musica.id_musica);

                    else
                        Adiciona_na_Lista(info_musica);
                    // Returning true consumes the long press, so the row's normal click listener
                    // does not also fire.
                    return true;
                }
            });

        }else{

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // In list mode a copy tagged with the target list id is kept as the open song.
                    // The DAO check then decides between the save dialog and the "already added"
                    // dialog.
                    louvemosApplication.musica_em_aberto = louvemosApplication.Copia_musica(info_musica);
                    louvemosApplication.musica_em_aberto.id_lista = id_lista;

                    if( !new DaoLista(context).Verifica_se_existe_musica_na_lista(info_musica.id_musica, id_lista))
                        dialogo.Salva_musica_na_lista_config_padrao();

                    else
                        dialogo.Musica_ja_adicionada_na_lista(true);
                }
            });
        }

        // Stored under its own tag key, so the view-holder kept by setTag(Object) is not
        // overwritten.
        convertView.setTag(R.string.tag1, info_musica.id_musica);

        return convertView;
    }

    /**
     * Compares keys case-insensitively after passing both through
     * StringUtils.replaceUTFCharacters, sorting the given list in place.
     */
    private List<String> Ordem(List<String> grupos){

        Collections.sort(grupos, new Comparator<String>() {
            @Override
            public int compare(String grupo1, String grupo2) {
                return StringUtils.replaceUTFCharacters(grupo1).compareToIgnoreCase(StringUtils.replaceUTFCharacters(grupo2));
            }
        });

        return grupos;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report not selectable, and taps are handled by the listeners set on each row
        // view in getChildView.
        return false;
    }

    private void Adiciona_na_Lista(Musica info_musica){

        // salva a musica em aberto e abre a Activity para que seja salva na lista selecionada

        louvemosApplication.musica_em_aberto = louvemosApplication.Copia_musica(info_musica);
        // The copy, not the displayed object, is tagged with id_lista, so the row's own Musica
        // stays unchanged.
        louvemosApplication.musica_em_aberto.id_lista = id_lista;

        Intent intent = new Intent(context, AddMusicaListaActivity.class);
        IntentUtils.openActivity(context, intent, false);
    }

    /*
     *    Aqui é chamada a caixa solicitando a ação de remover a música adicionada da Base de dados de Músicas
     */
    private void Remover_musica_adicionada(final int id_musica){

        // A confirmation dialog where btn1 removes the song and btn2 only closes it.
        final View_dialog caixa_mensagem = new View_dialog(context, false, false);
        caixa_mensagem.titulo.setText(context.getResources().getString(R.string.deseja_remover_musica));
        caixa_mensagem.mensagem.setVisibility(View.GONE);
        caixa_mensagem.btn1.setText(context.getResources().getString(R.string.remover));

        caixa_mensagem.btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The local list is updated only after the DAO reports success. Server removal
                // runs only when a connection is available, otherwise just a toast confirms the
                // local removal.
                if (new DaoMusicas(context).Remover_musica_adicionada(id_musica)) {

                    if (NetworkUtils.hasConnection(context, true))
                        new WebserverRemover(context).Remove_musica(id_musica);
                    else
                        ScreenUtils.showToast(context, context.getResources().getString(R.string.musica_removida));

                    for(String palavra : keys) {

                        for (Musica aux : dados.get(palavra)) {

                            // Only the edited copy with this id is removed, so a non-edited song
                            // sharing the id stays. Breaking right after remove stops the for-each
                            // from continuing over the list it has just changed.
                            if (aux.id_musica == id_musica && aux.editada) {

                                dados.get(palavra).remove(aux);
                                break;
                            }
                        }

                        // Installs a fresh adapter built from the updated map, whose constructor
                        // drops groups now empty and recomputes header counts. A failed cast to
                        // Activity or a missing view is printed and ignored.
                        try{
                            ((ExpandableListView) ((Activity) context).findViewById(R.id.musica_expListview)).setAdapter(new ResultadoBuscaAdapter(context, dados, id_lista)); // precisa usar para atualizar o numero que aparece no item categoria da lista

                        }catch(Exception e){
                            e.printStackTrace();
                        }

                        notifyDataSetChanged();
                    }
                }else
                    ScreenUtils.showToast(context, context.getResources().getString(R.string.falha_ao_remover_musica));

                // The dialog closes whether the removal succeeded or failed.
                caixa_mensagem.caixa.dismiss();
            }
        });

        caixa_mensagem.btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                caixa_mensagem.caixa.dismiss();
            }
        });

        caixa_mensagem.caixa.show();
    }
}
