/*
 * Shows the three contact labels in a row layout. ArrayAdapter fills in each title, and each row's
 * icon is then set by its position.
 */
package com.dratebex.louvemosfinal.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.dratebex.louvemosfinal.R;
import com.dratebex.louvemosfinal.utils.Classes.View_celula;

/**
 * Contact options in the order CaixaDialogo.Contato handles them by position: 0 contact form,
 * 1 WhatsApp, 2 online support.
 */
public class OpcoesContatoAdapter extends ArrayAdapter<String> {

    /**
     * Indexed by position, so it must keep the same order and length as the labels passed to
     * super.
     */
    private static final int[] ICONES = {R.drawable.ic_fale_conosco, android.R.drawable.sym_action_chat, R.drawable.ic_info};

    public OpcoesContatoAdapter(Context context) {
        super(context, R.layout.adapter_celula, R.id.celula_titulo, new String[]{
                context.getResources().getString(R.string.contato_formulario),
                context.getResources().getString(R.string.contato_whatsapp),
                context.getResources().getString(R.string.contato_atendimento_online)});
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View celula = super.getView(position, convertView, parent);

        // A fresh View_celula wraps the row on each call just to reach its icon.
        new View_celula(celula).icone.setImageResource(ICONES[position]);

        return celula;
    }
}
