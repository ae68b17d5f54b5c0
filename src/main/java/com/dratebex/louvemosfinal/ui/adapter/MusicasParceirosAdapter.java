package com.dratebex.louvemosfinal.ui.adapter;

// PLACEHOLDER until its issue lands.
public class MusicasParceirosAdapter extends android.widget.SimpleExpandableListAdapter {
    public MusicasParceirosAdapter(android.content.Context context, java.util.Map<String, java.util.ArrayList<com.dratebex.louvemosfinal.utils.Classes.Musica>> dados) {
        super(context, new java.util.ArrayList<java.util.Map<String, ?>>(), 0, new String[0], new int[0], new java.util.ArrayList<java.util.List<java.util.Map<String, ?>>>(), 0, new String[0], new int[0]);
    }
}
