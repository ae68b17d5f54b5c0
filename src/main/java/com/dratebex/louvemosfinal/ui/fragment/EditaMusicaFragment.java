/*
 * Lets the user edit either the verses or the choruses of the song held in the application object,
 * as a column of editable blocks. A boolean argument chooses which. onCreateView picks the
 * matching list and wires the add button. Carrega_conteudo_da_musica drops empty entries and
 * builds one block per remaining entry through Monta_dados. Each block writes its edits straight
 * back into the shared list at its own index. Its delete button removes the entry, rebuilds every
 * block and renumbers that kind of reference in the two sequence lists of the open song.
 */
package com.dratebex.louvemosfinal.ui.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratebex.louvemosfinal.R;
import com.dratebex.louvemosfinal.utils.Classes;
import com.dratebex.louvemosfinal.utils.LouvemosApplication;

import java.util.Collections;
import java.util.List;

public class EditaMusicaFragment extends Fragment {

    private Classes.View_edita_musica view_edita_musica;
    /**
     * True when editing verses ("E" references, "ª Estrofe" labels), false for choruses ("R"
     * references).
     */
    private boolean e_estrofe;
    /**
     * Holds the estrofe or refrao list of the open song itself, not a copy, so every add, set and
     * remove here edits the song directly.
     */
    private List<String> array_conteudo;
    private LouvemosApplication louvemosApplication;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_edita_musica, container, false);

        louvemosApplication = (LouvemosApplication)getActivity().getApplicationContext();

        // Defaults to false, so a missing flag opens the chorus editor.
        e_estrofe = getArguments().getBoolean(getActivity().getResources().getString(R.string.estrofe), false);

        array_conteudo = e_estrofe ? louvemosApplication.musica_em_aberto.estrofe : louvemosApplication.musica_em_aberto.refrao;

        view_edita_musica = new Classes.View_edita_musica(view);
        view_edita_musica.btn_nova.setText(e_estrofe ? "Nova Estrofe" : "Novo Refrão");
        view_edita_musica.btn_nova.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new empty entry goes at the end, so its block index is size - 1, and correr
                // gives it focus. The empty entry stays until the next full reload, which drops
                // empties.
                array_conteudo.add("");

                Monta_dados("", array_conteudo.size() - 1, true);
            }
        });

        // Builds the blocks for the entries already in the list.
        Carrega_conteudo_da_musica();


        return view;
    }

    private void Carrega_conteudo_da_musica() {
        try{
            if(array_conteudo == null){
                return;
            }

            // Empties are removed before numbering, so each index passed to Monta_dados is a real
            // list position: ["a","","b"] becomes ["a","b"] with blocks 0 and 1.
            array_conteudo.removeAll(Collections.singleton(""));

            for(int i = 0; i < array_conteudo.size(); i++){
                String s = array_conteudo.get(i);

                // Entries equal to "0" stay in the list but get no block; their position is still
                // counted, so later blocks keep their list index.
                if(s == null || s.matches("0")){
                    continue;
                }

                // The block takes its own position, so two blocks with the same text keep apart.
                Monta_dados(s, i, false);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds one block: a header row with the label and delete button, over a monospace editor.
     * Both listeners capture index, which stays correct only until the list shifts; that is why a
     * delete rebuilds every block.
     */
    private void Monta_dados(final String texto, final int index, boolean correr){

        final LinearLayout linearLayout_conteudo = new LinearLayout(getActivity());
        LinearLayout.LayoutParams linearLayout_conteudo_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout_conteudo_lp.setMargins(0, 10, 0, 0);
        linearLayout_conteudo.setLayoutParams(linearLayout_conteudo_lp);
        linearLayout_conteudo.setOrientation(LinearLayout.VERTICAL);
        linearLayout_conteudo.setPadding(5, 0, 5, 0);
        linearLayout_conteudo.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.cinza_transparente));

        LinearLayout linearLayout_topo = new LinearLayout(getActivity());
        LinearLayout.LayoutParams linearLayout_conteudo_lp_topo = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout_topo.setLayoutParams(linearLayout_conteudo_lp_topo);
        linearLayout_topo.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout_topo.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout_topo.setBackgroundResource(R.drawable.border_bottom);

        TextView textView = new TextView(getActivity());
        LinearLayout.LayoutParams textView_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        textView.setLayoutParams(textView_lp);
        // Index 0 shows "1ª Estrofe" or "1º Refrão".
        textView.setText(String.valueOf(index + 1) + (e_estrofe ? "ª Estrofe" : "º Refrão"));
        textView.setTextSize(15);
        textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.branco));

        final EditText editText = new EditText(getActivity());
        editText.setGravity(Gravity.START);
        editText.setTypeface(Typeface.MONOSPACE);
        editText.setTextSize(11);
        // as quebras de linha são guardadas como "//"
        editText.setText(texto.replace("//", "\n"));

        if(correr){
            editText.requestFocus();
        }

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change rewrites the whole entry with newlines turned back into "//", so
                // "a\nb" is stored as "a//b".
                String guarda = s.toString().replace("\n", "//");

                array_conteudo.set(index, guarda);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ImageButton imageButton = new ImageButton(getActivity());
        imageButton.setImageResource(android.R.drawable.presence_offline);
        imageButton.setBackgroundColor(Color.TRANSPARENT);
        LinearLayout.LayoutParams imageButton_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f);
        imageButton.setLayoutParams(imageButton_lp);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The flag is cleared while the sequence lists are being rewritten and set again
                // at the end of this handler.
                louvemosApplication.atualiza_sequencia_edicao = false;

                // Removing shifts later entries down by one; clearing and reloading the blocks
                // gives each block a fresh index, so its watcher writes to the right entry.
                array_conteudo.remove(index);

                view_edita_musica.linear_conteudo.removeAllViews();

                Carrega_conteudo_da_musica();

                // remove da sequência as referências ao item apagado e renumera as seguintes
                for(int i=0; i<louvemosApplication.musica_em_aberto.montagem_normal.size(); i++){
                    // The number is every digit after the letter, so "E12" is read as 12 (and the
                    // "0" of an empty sequence as 0).
                    int inteiro = Integer.parseInt(louvemosApplication.musica_em_aberto.montagem_normal.get(i).replaceAll("\\D", ""));

                    // Example with verses, deleting index 1: "E1" is blanked and "E2" becomes
                    // "E1". "E0" and "R2" are untouched because their number or letter does not
                    // match.
                    if(louvemosApplication.musica_em_aberto.montagem_normal.get(i).equals((e_estrofe ? "E" : "R") + String.valueOf(index))){
                        louvemosApplication.musica_em_aberto.montagem_normal.set(i, "");
                    }else if(inteiro > index && louvemosApplication.musica_em_aberto.montagem_normal.get(i).equals((e_estrofe ? "E" : "R") + String.valueOf(inteiro))){
                        louvemosApplication.musica_em_aberto.montagem_normal.set(i, (e_estrofe ? "E" : "R") + String.valueOf(inteiro - 1));
                    }
                }

                // Same pass over the repetition sequence.
                for(int i=0; i<louvemosApplication.musica_em_aberto.montagem_repeticao.size(); i++){
                    int inteiro = Integer.parseInt(louvemosApplication.musica_em_aberto.montagem_repeticao.get(i).replaceAll("\\D", ""));

                    if(louvemosApplication.musica_em_aberto.montagem_repeticao.get(i).equals((e_estrofe ? "E" : "R") + String.valueOf(index))){
                        louvemosApplication.musica_em_aberto.montagem_repeticao.set(i, "");
                    }
                    else if(inteiro > index && louvemosApplication.musica_em_aberto.montagem_repeticao.get(i).equals((e_estrofe ? "E" : "R") + String.valueOf(inteiro))){
                        louvemosApplication.musica_em_aberto.montagem_repeticao.set(i, (e_estrofe ? "E" : "R") + String.valueOf(inteiro - 1));
                    }
                }

                // Blanked references are removed only after both loops, so the loop positions
                // don't shift mid-pass.
                louvemosApplication.musica_em_aberto.montagem_normal.removeAll(Collections.singleton(""));
                louvemosApplication.musica_em_aberto.montagem_repeticao.removeAll(Collections.singleton(""));

                louvemosApplication.atualiza_sequencia_edicao = true;
            }
        });

        linearLayout_topo.addView(textView);
        linearLayout_topo.addView(imageButton);

        linearLayout_conteudo.addView(linearLayout_topo);
        linearLayout_conteudo.addView(editText);

        view_edita_musica.linear_conteudo.addView(linearLayout_conteudo);

    }

}
