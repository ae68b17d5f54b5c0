/*
 * Backs an expandable list whose groups are partner titles and whose children are each title's
 * songs from the given map. Each normal child row binds a checkbox to what DaoMusicas says is
 * saved. A tap on the checkbox goes through Adiciona_ou_remove, which changes the local database
 * first, then syncs with the server when online. It ends with notifyDataSetChanged, so every
 * checkbox is redrawn from the database. A tap on the row itself pushes a demonstration copy of
 * the song into the application's selected list and opens the song viewer.
 */
package com.dratebex.louvemosfinal.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.dratebex.louvemosfinal.R;
import com.dratebex.louvemosfinal.database.DaoMusicas;
import com.dratebex.louvemosfinal.repository.WebserverRemover;
import com.dratebex.louvemosfinal.repository.WebserverSincronizar;
import com.dratebex.louvemosfinal.ui.activity.EditaMusicaActivity;
import com.dratebex.louvemosfinal.utils.CaixaDialogo;
import com.dratebex.louvemosfinal.utils.Classes.Musica;
import com.dratebex.louvemosfinal.utils.Classes.Titulo_parceiros;
import com.dratebex.louvemosfinal.utils.Classes.View_celula;
import com.dratebex.louvemosfinal.utils.IntentUtils;
import com.dratebex.louvemosfinal.utils.LouvemosApplication;
import com.dratebex.louvemosfinal.utils.NetworkUtils;
import com.dratebex.louvemosfinal.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Partner titles and their songs (WebserverRestaurar builds the map). A song row opens the song
 * as a demonstration and its box adds it to the app or removes it; device .txt files (id 99999)
 * open the song editor instead.
 */
public class MusicasParceirosAdapter extends BaseExpandableListAdapter {

    private Context context;
    private DaoMusicas db_musicas;
    private LayoutInflater inflater;
    private LouvemosApplication louvemosApplication;
    private CaixaDialogo dialogo;
    /**
     * Songs keyed by partner title; titulos decides which keys are ever shown.
     */
    private Map<String, ArrayList<Musica>> dados;
    /**
     * Built once in the constructor, so a key of dados that is missing from lista_titulos never
     * becomes a group.
     */
    private List<String> titulos;

    public MusicasParceirosAdapter(Context context, Map<String, ArrayList<Musica>> dados) {
        this.context = context;
        this.dados = dados;
        this.louvemosApplication = ((LouvemosApplication) context.getApplicationContext());
        this.db_musicas = new DaoMusicas(context);
        this.dialogo = new CaixaDialogo(context);
        this.inflater = LayoutInflater.from(context);

        // Os títulos seguem a ordem de lista_titulos (flag crescente), como as músicas de cada um
        this.titulos = new ArrayList<String>();
        // contains drops a name that lista_titulos repeats, and containsKey drops titles with no
        // entry in dados, so every group has a list in the map.
        for (Titulo_parceiros titulo : louvemosApplication.lista_titulos)
            if (dados.containsKey(titulo.nome) && !titulos.contains(titulo.nome))
                titulos.add(titulo.nome);
    }

    @Override
    public int getGroupCount() {
        return titulos.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // No null check is needed: every name in titulos was a key of dados when the adapter was
        // built.
        return dados.get(titulos.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return titulos.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return dados.get(titulos.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they are not stable across changes to the data.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View_celula view_celula;

        if (convertView == null) {
            // Styling happens only when the row is inflated; recycled rows keep it and are found
            // again through the View_celula tag.
            view_celula = new View_celula(convertView = inflater.inflate(R.layout.adapter_celula, parent, false));
            view_celula.icone_seta.setVisibility(View.VISIBLE);
            view_celula.titulo.setSelected(true);
            view_celula.icone.setVisibility(View.GONE);
            convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.cinza_transparente));
            convertView.setPadding(0, 10, 0, 10);
            convertView.setTag(view_celula);
        } else
            view_celula = (View_celula) convertView.getTag();

        // The count comes from the map, so a title with 12 songs reads as its name followed by "
        // (12)".
        view_celula.titulo.setText(titulos.get(groupPosition) + " (" + getChildrenCount(groupPosition) + ")");
        view_celula.icone_seta.setImageResource(isExpanded ? R.drawable.ic_seta_acima : R.drawable.ic_seta_baixo);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // The song is looked up on every bind, and all listeners below are set again, so a
        // recycled row never acts on the song it showed before.
        final Musica musica = dados.get(titulos.get(groupPosition)).get(childPosition);
        View_celula view_celula;

        if (convertView == null) {
            view_celula = new View_celula(convertView = inflater.inflate(R.layout.adapter_celula, parent, false));
            view_celula.icone.setImageResource(R.drawable.nota_musical);
            view_celula.titulo.setSelected(true);
            convertView.setTag(view_celula);
        } else
            view_celula = (View_celula) convertView.getTag();

        // With an empty artist only the song name is shown; otherwise the row reads "name -
        // artist".
        view_celula.titulo.setText(musica.artista.matches("") ? musica.nome_musica : musica.nome_musica + " - " + musica.artista);

        // Arquivo .txt do aparelho: abre a edição de uma música nova com o nome do arquivo
        if (musica.id_musica == 99999) {
            // Hidden here and shown again for normal songs below, since a recycled row may come
            // back for either kind of song.
            view_celula.checkBox.setVisibility(View.GONE);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, EditaMusicaActivity.class);
                    intent.putExtra(context.getResources().getString(R.string.musica_nova), true);
                    intent.putExtra(context.getResources().getString(R.string.param_musicas_parceiros), true);
                    intent.putExtra(context.getResources().getString(R.string.campo_nome), musica.nome_musica);
                    IntentUtils.openActivity(context, intent, false);
                }
            });
            // Returns early so that device files get no database check, no checkbox and no
            // demonstration tap.
            return convertView;
        }

        // One database query per bind; the checkbox shows the stored state, not what the user last
        // tapped.
        boolean adicionada = db_musicas.Verifica_se_musica_ja_foi_adicionada(musica.id_musica);
        view_celula.checkBox.setVisibility(View.VISIBLE);
        view_celula.checkBox.setChecked(adicionada);
        view_celula.checkBox.setText(context.getResources().getString(adicionada ? R.string.remover_musica : R.string.adicionar_musica));
        // A click listener, not a checked-change one, so the setChecked call above during binding
        // never adds or removes a song.
        view_celula.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Adiciona_ou_remove(musica);
            }
        });

        // Um toque na música a exibe como demonstração, sem salvá-la
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A copy, so marking it as a demonstration leaves the song in dados unchanged.
                Musica demonstracao = louvemosApplication.Copia_musica(musica);
                demonstracao.demonstracao = true;

                louvemosApplication.lista_musicas_selecionadas.add(demonstracao);
                IntentUtils.openExibeMusica(context, 0, 0);
            }
        });

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Os toques são tratados pelos escutadores da própria célula
        return false;
    }

    /*
     *   Remove a música já adicionada ou a adiciona; a versão gratuita só adiciona as músicas gratuitas
     */
    private void Adiciona_ou_remove(Musica musica) {
        // Checked again at tap time, because the database, not the checkbox, decides between
        // removing and adding.
        if (db_musicas.Verifica_se_musica_ja_foi_adicionada(musica.id_musica)) {

            // The local removal comes first. The server removal runs only when the local removal
            // succeeded and there is a connection; offline, the user just gets the removed toast.
            if (db_musicas.Remover_musica_adicionada(musica.id_musica)) {
                if (NetworkUtils.hasConnection(context, true))
                    new WebserverRemover(context).Remove_musica(musica.id_musica);
                else
                    ScreenUtils.showToast(context, context.getResources().getString(R.string.musica_removida));
            } else
                ScreenUtils.showToast(context, context.getResources().getString(R.string.falha_ao_remover_musica));

        } else if (louvemosApplication.Chave().equals("0") && musica.gratuito == 0) {
            // A key of "0" with a song that is not free opens the purchase dialog and saves
            // nothing; the list is still redrawn below.
            dialogo.Comprar_licenca();

        } else if (db_musicas.Salva_nova_musica(musica)) {
            // Same order as removal: save locally, then sync when online or show the saved toast
            // when offline.
            if (NetworkUtils.hasConnection(context, true))
                new WebserverSincronizar(context).Sincronizar_musica(musica);
            else
                ScreenUtils.showToast(context, context.getResources().getString(R.string.musica_salva));
        } else
            ScreenUtils.showToast(context, context.getResources().getString(R.string.falha_ao_salvar_musica));

        // Redesenha as caixas: "Adicionar música" ou "Remover música" conforme o banco
        notifyDataSetChanged();
    }
}
