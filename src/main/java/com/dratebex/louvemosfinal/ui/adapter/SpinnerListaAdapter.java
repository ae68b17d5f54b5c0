/*
 * Drives a reorderable view of user lists, where each row shows a list name with up and down
 * buttons. Pressing a button swaps the row's flag with its neighbour's flag and re-sorts the
 * backing list by flag. It then saves both flags through DaoLista and sets editou_lista on the
 * application. Row order therefore always follows ascending flag values, and the caller's List is
 * modified in place.
 */
package com.dratebex.louvemosfinal.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dratebex.louvemosfinal.R;
import com.dratebex.louvemosfinal.database.DaoLista;
import com.dratebex.louvemosfinal.utils.Classes.Listas;
import com.dratebex.louvemosfinal.utils.Classes.View_adapter_edita_lista;
import com.dratebex.louvemosfinal.utils.LouvemosApplication;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SpinnerListaAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private LouvemosApplication louvemosApplication;
    private List<Listas> listas;
    private DaoLista db_lista;

    public SpinnerListaAdapter(Context context, List<Listas> listas) {
        this.louvemosApplication = ((LouvemosApplication) context.getApplicationContext());
        this.listas = listas;
        this.db_lista = new DaoLista(context);
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return listas.size();
    }

    @Override
    public Object getItem(int position) {
        // Neither an item object nor a distinct id is offered here, and rows read their data
        // straight from listas.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent){

        final Listas lista = listas.get(position);
        View_adapter_edita_lista view_adapter_edita_lista;

        if(convertView == null) {
            view_adapter_edita_lista = new View_adapter_edita_lista(convertView = inflater.inflate(R.layout.adapter_edita_listview, parent, false));
            view_adapter_edita_lista.txt_titulo.setBackgroundResource(0);
            convertView.setTag(view_adapter_edita_lista);
        }else
            view_adapter_edita_lista = (View_adapter_edita_lista) convertView.getTag();

        view_adapter_edita_lista.txt_titulo.setText(lista.nome_atual);
        // Down is hidden on the last row and up on the first, so the handlers' position + 1 and
        // position - 1 stay inside the list.
        view_adapter_edita_lista.btn_abaixo.setVisibility(listas.indexOf(lista) == listas.size() - 1 ? View.INVISIBLE : View.VISIBLE);
        view_adapter_edita_lista.btn_acima.setVisibility(listas.indexOf(lista) == 0 ? View.INVISIBLE : View.VISIBLE);

        view_adapter_edita_lista.btn_abaixo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Swap example: this row has flag 2 and the next has 3, so afterwards this row has
                // 3 and the next has 2, and the sort moves this row down one place.
                Listas aux = listas.get(position + 1);
                int flag = aux.flag;

                // reajusta as listas da ordem
                aux.flag = lista.flag;
                lista.flag = flag;

                // Sorting before notifying rebinds every row, which refreshes the captured
                // positions and the edge-button visibility.
                Reordena_lista();

                // salva no BD
                db_lista.Atualiza_flag_lista(flag, lista.id_lista, aux.flag, aux.id_lista);
                louvemosApplication.editou_lista = true;

            }
        });

        view_adapter_edita_lista.btn_acima.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Listas aux = listas.get(position - 1);
                int flag = aux.flag;

                // reajusta as listas da ordem
                aux.flag = lista.flag;
                lista.flag = flag;

                Reordena_lista();

                db_lista.Atualiza_flag_lista(flag, lista.id_lista, aux.flag, aux.id_lista);
                louvemosApplication.editou_lista = true;
            }
        });

        return convertView;
    }

    private void Reordena_lista(){

        Collections.sort(listas, new Comparator<Listas>() {
            @Override
            public int compare(Listas lista1, Listas lista2) {
                // Ascending by flag. Collections.sort is stable, so lists with equal flags keep
                // their current relative order.
                return lista1.flag - lista2.flag;
            }
        });

        notifyDataSetChanged();
    }
}
