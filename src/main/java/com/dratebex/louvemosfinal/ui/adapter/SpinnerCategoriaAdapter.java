/*
 * Spinner adapter that shows each category name beside its abbreviation, taken from two arrays
 * indexed by the same position. The closed spinner and its dropdown rows both use adapter_celula
 * and bind the same texts, but only dropdown rows get the azul_menu background. The abbreviation
 * is made invisible for position 0, and for every row when veio_da_lista is true.
 */
package com.dratebex.louvemosfinal.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.dratebex.louvemosfinal.R;
import com.dratebex.louvemosfinal.utils.Classes.View_celula;

public class SpinnerCategoriaAdapter extends ArrayAdapter<String> {

    // VARIAVEIS

    private Context context;
    /**
     * Parallel arrays read at the same index. The count comes from nome_categoria through super,
     * so abreviacao_categoria must be at least as long.
     */
    private String[] abreviacao_categoria, nome_categoria;
    private LayoutInflater inflater;
    private boolean veio_da_lista;

    public SpinnerCategoriaAdapter(Context context, int resource, String[] nome_categoria, String[] abreviacao_categoria, boolean veio_da_lista) {
        // Passing nome_categoria to ArrayAdapter makes getCount and getItem follow the names
        // array.
        super(context, resource, nome_categoria);

        this.context = context;
        this.nome_categoria = nome_categoria;
        this.abreviacao_categoria = abreviacao_categoria;
        this.veio_da_lista = veio_da_lista;

        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        View_celula view_celula;

        // The blue background is set only at inflation. Recycled dropdown rows keep it, while rows
        // from getView never get it.
        if(convertView == null) {
            view_celula = new View_celula(convertView = inflater.inflate(R.layout.adapter_celula, parent, false));
            view_celula.categoria.setTextSize(12);
            view_celula.icone.setVisibility(View.GONE);
            convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.azul_menu));
            convertView.setTag(view_celula);
        }else
            view_celula = (View_celula) convertView.getTag();

        // INVISIBLE rather than GONE, so the abbreviation's space is still taken even when nothing
        // is shown.
        view_celula.categoria.setVisibility(veio_da_lista || position == 0 ? View.INVISIBLE : View.VISIBLE);
        view_celula.categoria.setText(abreviacao_categoria[position]);
        view_celula.titulo.setText(nome_categoria[position]);

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View_celula view_celula;

        if(convertView == null) {
            view_celula = new View_celula(convertView = inflater.inflate(R.layout.adapter_celula, parent, false));
            view_celula.categoria.setTextSize(12);
            view_celula.icone.setVisibility(View.GONE);
            convertView.setTag(view_celula);
        }else
            view_celula = (View_celula) convertView.getTag();

        view_celula.categoria.setVisibility(veio_da_lista || position == 0 ? View.INVISIBLE : View.VISIBLE);
        view_celula.categoria.setText(abreviacao_categoria[position]);
        view_celula.titulo.setText(nome_categoria[position]);

        return convertView;
    }

}
