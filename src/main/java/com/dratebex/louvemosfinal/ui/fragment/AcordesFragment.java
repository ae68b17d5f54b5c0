/*
 * Splits the chord string from the arguments on "-". For each non-empty name it inflates a row and
 * searches the chord dictionary for an exact match. When a match is found, it draws the guitar and
 * keyboard diagrams through DicionarioAcordesFragment.Desenha_acorde.
 */
package com.dratebex.louvemosfinal.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratebex.louvemosfinal.R;
import com.dratebex.louvemosfinal.database.DaoMusicas;
import com.dratebex.louvemosfinal.utils.Classes;

import java.util.List;

/**
 * The chords of the open song, in its current key, each with its guitar and keyboard diagrams
 * drawn as in the chord dictionary. A chord the dictionary lacks shows its name alone.
 */
public class AcordesFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_acordes, container, false);
        LinearLayout linear_lista = view.findViewById(R.id.acordes_linear_lista);

        // The whole dictionary is read once per view and scanned in full for each chord name.
        List<Classes.Acordes> dicionario = new DaoMusicas(getActivity()).Dicionario_acordes();

        // Os acordes da música chegam unidos por "-" (MontagemMusica.troca_acorde)
        String acordes = getArguments().getString(getResources().getString(R.string.campo_acordes), "");

        for (String nome : acordes.split("-")) {
            // Skips the empty pieces that a leading or doubled "-" leaves, so "C--G" yields only C
            // and G.
            if (nome.matches("")) continue;

            View celula = inflater.inflate(R.layout.adapter_acorde, linear_lista, false);
            ((TextView) celula.findViewById(R.id.adapter_acorde_nome)).setText(nome);

            for (Classes.Acordes acorde : dicionario) {
                // Case-sensitive exact match; the first dictionary entry with that name wins.
                if (acorde.acorde.equals(nome)) {
                    Exibe_diagrama((ImageView) celula.findViewById(R.id.adapter_acorde_violao), DicionarioAcordesFragment.Desenha_acorde(acorde, true, false));
                    Exibe_diagrama((ImageView) celula.findViewById(R.id.adapter_acorde_teclado), DicionarioAcordesFragment.Desenha_acorde(acorde, false, false));
                    break;
                }
            }
            // Inflated with attachToRoot false and added here, so the row gets the list's layout
            // parameters and the list keeps the chords in their original order.
            linear_lista.addView(celula);
        }
        return view;
    }

    private void Exibe_diagrama(ImageView imagem, Bitmap diagrama) {
        imagem.setImageBitmap(diagrama);
        // A null bitmap hides the image view instead of leaving an empty space.
        imagem.setVisibility(diagrama != null ? View.VISIBLE : View.GONE);
    }
}
