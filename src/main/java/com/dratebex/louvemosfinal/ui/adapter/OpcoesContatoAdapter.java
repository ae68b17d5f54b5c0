package com.dratebex.louvemosfinal.ui.adapter;

// PLACEHOLDER until its issue lands.
public class OpcoesContatoAdapter extends android.widget.ArrayAdapter<String> {
    public OpcoesContatoAdapter(android.content.Context context) {
        super(context, android.R.layout.simple_list_item_1);
    }
}
