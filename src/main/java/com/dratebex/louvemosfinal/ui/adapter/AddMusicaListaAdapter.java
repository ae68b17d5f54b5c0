/*
 * Lists the user's song lists, and each row has a disabled checkbox showing whether the song
 * passed to the constructor is already in that list. Tapping a row's title writes the song id and
 * that list's id into the application-wide configuracao_musica and musica_em_aberto objects. If
 * the song is already in the list, it asks whether to replace it; otherwise it adds the song at
 * once. Adding saves through DaoLista and may store the song configuration. It then either syncs
 * with the web server or, when offline, clears the shared state, shows a toast and closes the
 * hosting Activity.
 */
package com.dratebex.louvemosfinal.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dratebex.louvemosfinal.R;
import com.dratebex.louvemosfinal.database.DaoGeral;
import com.dratebex.louvemosfinal.database.DaoLista;
import com.dratebex.louvemosfinal.repository.WebserverSincronizar;
import com.dratebex.louvemosfinal.utils.Classes;
import com.dratebex.louvemosfinal.utils.LouvemosApplication;
import com.dratebex.louvemosfinal.utils.MusicUtils;
import com.dratebex.louvemosfinal.utils.NetworkUtils;
import com.dratebex.louvemosfinal.utils.ScreenUtils;

import java.util.List;

public class AddMusicaListaAdapter extends BaseAdapter {

    private List<Classes.Listas> lista;
    /**
     * Id of the song being added; every row's checkbox is evaluated against this id.
     */
    private int id_musica;
    private Context context;
    private LayoutInflater inflater;

    /**
     * Shared application object whose musica_em_aberto and configuracao_musica are written on each
     * title click, so both must be non-null by then.
     */
    private LouvemosApplication louvemosApplication;

    private DaoGeral db_geral;
    private DaoLista db_lista;

    public AddMusicaListaAdapter(Context context, List<Classes.Listas> lista, int id_musica) {
        this.lista = lista;
        this.id_musica = id_musica;
        this.context = context;

        db_geral = new DaoGeral(context);
        db_lista = new DaoLista(context);

        louvemosApplication = (LouvemosApplication) context.getApplicationContext();
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return lista.size();
    }

    @Override
    public Object getItem(int position) {
        return lista.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Classes.View_celula view_celula;

        // A fresh row hides the icon and shows a disabled checkbox, so the box only displays state
        // and taps are handled through the title.
        if (convertView == null){
            convertView = inflater.inflate(R.layout.adapter_celula, parent, false);

            view_celula = new Classes.View_celula(convertView);

            view_celula.icone.setVisibility(View.GONE);
            view_celula.checkBox.setVisibility(View.VISIBLE);
            view_celula.checkBox.setEnabled(false);

            convertView.setPadding(5, 5, 5, 5);

            convertView.setTag(view_celula);
        }else{
            view_celula = (Classes.View_celula) convertView.getTag();
        }

        view_celula.titulo.setText(lista.get(position).nome_atual);

        // The checked state is queried from the database on every bind with a new DaoLista, so it
        // follows what is stored rather than any in-memory flag.
        view_celula.checkBox.setChecked(new DaoLista(context).Verifica_se_existe_musica_na_lista(id_musica, lista.get(position).id_lista));

        // The listener is replaced on every bind, so a recycled row always acts on its current
        // position.
        view_celula.titulo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                louvemosApplication.configuracao_musica.id_musica = id_musica;
                louvemosApplication.musica_em_aberto.id_lista    = lista.get(position).id_lista;
                louvemosApplication.configuracao_musica.id_lista  = lista.get(position).id_lista;

                // Copies the currently altered key into tom_original before the song object is
                // saved.
                louvemosApplication.musica_em_aberto.tom_original = louvemosApplication.musica_em_aberto.tom_alterado;

                if (db_lista.Verifica_se_existe_musica_na_lista(louvemosApplication.musica_em_aberto.id_musica, lista.get(position).id_lista)){
                    Musica_ja_adicionada();
                }else{
                    Adiciona_musica_na_lista();
                }
            }
        });

        return convertView;
    }

    private void Adiciona_musica_na_lista(){
        // Nothing else happens unless the insert reports success; on failure only the error toast
        // is shown.
        if (db_lista.Adicionar_musica_na_lista(louvemosApplication.musica_em_aberto, null)){

            // The configuration is saved only when compareMusicConfig returns true against the one
            // loaded with (0, 0).
            if (MusicUtils.compareMusicConfig(louvemosApplication.configuracao_musica, db_geral.Carrega_configuracao_musica(0, 0))){
                db_geral.Salva_configuracao_musica(louvemosApplication.configuracao_musica, null);
            }

            // When online, the shared state is left in place and the screen stays open, with the
            // sync call handling what comes next. When offline, the state is cleared, the toast is
            // shown and the Activity is finished with a slide animation.
            if (NetworkUtils.hasConnection(context, true)) {
                new WebserverSincronizar(context).Sincronizar_musica_lista(true);
            }else{
                louvemosApplication.musica_em_aberto = null;
                louvemosApplication.configuracao_musica = null;

                ScreenUtils.showToast(context, context.getString(R.string.musica_adicionada_a_lista));

                ((Activity) context).finish();
                ((Activity) context).overridePendingTransition(R.anim.right_in, R.anim.right_out);
            }
        }else{
            ScreenUtils.showToast(context, context.getString(R.string.falha_ao_adicionar_musica_na_lista));
        }
    }

    /**
     * Confirmation dialog for a song that is already in the list. Yes re-runs the add and then
     * dismisses; No only dismisses.
     */
    private void Musica_ja_adicionada(){

        final Classes.View_dialog dialog = new Classes.View_dialog(context, false, false);

        dialog.titulo.setText(context.getResources().getString(R.string.musica_ja_adicionada_na_lista));
        dialog.mensagem.setText(context.getResources().getString(R.string.deseja_substituir));

        dialog.btn1.setText(context.getResources().getString(R.string.sim));
        dialog.btn2.setText(context.getResources().getString(R.string.nao));

        dialog.btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Adiciona_musica_na_lista();

                dialog.caixa.dismiss();
            }
        });

        dialog.btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.caixa.dismiss();
            }
        });

        dialog.caixa.show();
    }
}
