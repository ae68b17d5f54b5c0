/*
 * Edits the name, author, CD, key and up to three categories of the song held in the application
 * object. onCreateView attaches the listeners first, fills the category and key spinners, then
 * loads the song's values into the widgets, so loading also flows back through the listeners into
 * the song. Altera_conteudo copies each text field into its song field on every change.
 * Opcao_spinner stores the key, shows or hides the second and third category spinners, and calls
 * Preenche_categoria, which rebuilds the song's category list from the visible spinners.
 */
package com.dratebex.louvemosfinal.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.dratebex.louvemosfinal.R;
import com.dratebex.louvemosfinal.ui.adapter.SpinnerCategoriaAdapter;
import com.dratebex.louvemosfinal.utils.Classes;
import com.dratebex.louvemosfinal.utils.LouvemosApplication;

import java.util.ArrayList;
import java.util.List;

public class EditaMusicaInfoFragment extends Fragment {

    private Classes.View_edita_musica_info view_edita_musica_info;
    private LouvemosApplication louvemosApplication;
    /**
     * Category id for each spinner position, parallel to the names and abbreviations given to the
     * adapter; position 0 is "Sem categoria" with id 0.
     */
    private List<Integer> id_categorias;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_edita_musica_info, container, false);

        louvemosApplication = (LouvemosApplication)getActivity().getApplicationContext();

        view_edita_musica_info = new Classes.View_edita_musica_info(view);

        // The CD field and its label are shown only when the musica_nova argument is true; a
        // missing argument counts as false.
        if(getArguments().getBoolean(getActivity().getResources().getString(R.string.musica_nova), false) == false){
            view_edita_musica_info.editText_cd.setVisibility(View.GONE);
            view_edita_musica_info.textView_cd.setVisibility(View.GONE);
        }

        // Listeners are attached before any value is loaded, so the setText and setSelection calls
        // below also write into the song.
        view_edita_musica_info.spinner_cat1.setOnItemSelectedListener(new Opcao_spinner(R.id.edita_info_spinner_categoria1));
        view_edita_musica_info.spinner_cat2.setOnItemSelectedListener(new Opcao_spinner(R.id.edita_info_spinner_categoria2));
        view_edita_musica_info.spinner_cat3.setOnItemSelectedListener(new Opcao_spinner(R.id.edita_info_spinner_categoria3));
        view_edita_musica_info.spinner_tom.setOnItemSelectedListener(new Opcao_spinner(R.id.edita_info_spinner_tom));
        view_edita_musica_info.editText_cd.addTextChangedListener(new Altera_conteudo(R.id.edita_info_et_cd));
        view_edita_musica_info.editText_nome.addTextChangedListener(new Altera_conteudo(R.id.edita_info_et_nome));
        view_edita_musica_info.editText_autor.addTextChangedListener(new Altera_conteudo(R.id.edita_info_et_autor));

        List<String> nome_cat, abrevia_cat;
        nome_cat = new ArrayList<String>();
        abrevia_cat = new ArrayList<String>();
        id_categorias = new ArrayList<Integer>();

        abrevia_cat.add("");
        nome_cat.add("Sem categoria");
        id_categorias.add(0);

        for(Classes.Sub_categoria sub_categoria : louvemosApplication.lista_subcategorias){

            // Subcategories whose abbreviation is "0" are left out of all three lists, which keeps
            // the lists aligned by position.
            if(!sub_categoria.abreviacao.matches("0")){
                nome_cat.add(sub_categoria.nome);
                id_categorias.add(sub_categoria.id);
                abrevia_cat.add(sub_categoria.abreviacao);
            }
        }

        SpinnerCategoriaAdapter adapter_categoria = new SpinnerCategoriaAdapter(getActivity(), R.layout.adapter_titulo_spinner, nome_cat.toArray(new String[nome_cat.size()]), abrevia_cat.toArray(new String[abrevia_cat.size()]) , false);
        adapter_categoria.setDropDownViewResource(R.layout.dropdown_spinner_simples);

        ArrayAdapter<String> adapter_tom = new ArrayAdapter<String>(getActivity(), R.layout.adapter_titulo_spinner, R.id.spinner_simples_titulo, getActivity().getResources().getStringArray(R.array.tom_add_musica));
        adapter_tom.setDropDownViewResource(R.layout.dropdown_spinner_simples);

        // One adapter serves all three category spinners, so a position means the same id in each.
        view_edita_musica_info.spinner_cat1.setAdapter(adapter_categoria);
        view_edita_musica_info.spinner_cat2.setAdapter(adapter_categoria);
        view_edita_musica_info.spinner_cat3.setAdapter(adapter_categoria);

        view_edita_musica_info.spinner_tom.setAdapter(adapter_tom);

        if(louvemosApplication.musica_em_aberto.nome_musica != null){
            // Html.fromHtml decodes markup and entities. Because the watcher is already attached,
            // nome_musica becomes the shown text, now without ".txt".
            view_edita_musica_info.editText_nome.setText(Html.fromHtml(louvemosApplication.musica_em_aberto.nome_musica.replace(".txt", "")));
        }

        if(louvemosApplication.musica_em_aberto.artista != null){
            view_edita_musica_info.editText_autor.setText(Html.fromHtml(louvemosApplication.musica_em_aberto.artista));
        }

        // The CD is stored as "[id]", and "[0]" counts as none. "[7]" parses to 7, and if a CD
        // with _id 7 exists its name is shown.
        if(louvemosApplication.musica_em_aberto.cd != null && !louvemosApplication.musica_em_aberto.cd.equals("[0]")){
            try{
                int id_cd = Integer.parseInt(louvemosApplication.musica_em_aberto.cd.replace("[", "").replace("]", ""));

                for(Classes.Cd cd : louvemosApplication.lista_cds){

                    if(cd._id == id_cd){
                        view_edita_musica_info.editText_cd.setText(Html.fromHtml(cd.nome));
                        // The text watcher has just stored the shown name; the stored id is kept.
                        louvemosApplication.musica_em_aberto.cd = "[" + id_cd + "]";
                        break;
                    }
                }

            }catch(Exception e){
                // Anything that doesn't parse, such as a plain name, is shown as it stands.
                view_edita_musica_info.editText_cd.setText(Html.fromHtml(louvemosApplication.musica_em_aberto.cd));
            }
        }

        // The key spinner position is the index of tom_original in base_tom. Setting i to the
        // length ends the loop at the first match, and a key absent from base_tom leaves the
        // selection unchanged.
        for(int i=0; i<getActivity().getResources().getIntArray(R.array.base_tom).length; i++){
            if(getActivity().getResources().getIntArray(R.array.base_tom)[i] == louvemosApplication.musica_em_aberto.tom_original){
                view_edita_musica_info.spinner_tom.setSelection(i);
                i = getActivity().getResources().getIntArray(R.array.base_tom).length;
            }
        }

        // Each stored "[id]" is matched to a spinner position. Its place in the categoria list
        // picks the spinner: index 0 the first, 1 the second, any later one the third.
        for(String s : louvemosApplication.musica_em_aberto.categoria){
            for(int id_categoria : id_categorias){
                if(("[" + id_categoria + "]").equals(s)){
                    if(louvemosApplication.musica_em_aberto.categoria.indexOf(s) == 0){
                        view_edita_musica_info.spinner_cat1.setSelection(id_categorias.indexOf(id_categoria));
                    }else if(louvemosApplication.musica_em_aberto.categoria.indexOf(s) == 1){
                        view_edita_musica_info.spinner_cat2.setSelection(id_categorias.indexOf(id_categoria));
                    }else{
                        view_edita_musica_info.spinner_cat3.setSelection(id_categorias.indexOf(id_categoria));
                    }
                    break;
                }
            }
        }

        return view;
    }

    /**
     * Rebuilds categoria from scratch as "[id]" strings. The first spinner counts whenever its
     * position is not 0, the others only while visible. For example, positions 2, 0 and a hidden
     * third give one entry, the id at position 2.
     */
    private void Preenche_categoria(){

        louvemosApplication.musica_em_aberto.categoria.clear();

        if(view_edita_musica_info.spinner_cat1.getSelectedItemPosition() != 0){
            louvemosApplication.musica_em_aberto.categoria.add("[" + String.valueOf(id_categorias.get(view_edita_musica_info.spinner_cat1.getSelectedItemPosition())) + "]");
        }
        if(view_edita_musica_info.spinner_cat2.getVisibility() == View.VISIBLE && view_edita_musica_info.spinner_cat2.getSelectedItemPosition() != 0){
            louvemosApplication.musica_em_aberto.categoria.add("[" + String.valueOf(id_categorias.get(view_edita_musica_info.spinner_cat2.getSelectedItemPosition())) + "]");
        }
        if(view_edita_musica_info.spinner_cat3.getVisibility() == View.VISIBLE && view_edita_musica_info.spinner_cat3.getSelectedItemPosition() != 0){
            louvemosApplication.musica_em_aberto.categoria.add("[" + String.valueOf(id_categorias.get(view_edita_musica_info.spinner_cat3.getSelectedItemPosition())) + "]");
        }

    }

    /**
     * id_campo names the field, so one class serves all three text fields; each change overwrites
     * the song field with the full current text.
     */
    private class Altera_conteudo implements TextWatcher{

        int id_campo;

        private Altera_conteudo(int i){
            id_campo = i;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            switch (id_campo){
                case R.id.edita_info_et_nome:
                    louvemosApplication.musica_em_aberto.nome_musica = s.toString();
                    break;
                case R.id.edita_info_et_autor:
                    louvemosApplication.musica_em_aberto.artista = s.toString();
                    break;
                case R.id.edita_info_et_cd:
                    // Typing in the CD field replaces the "[id]" form with the typed text.
                    louvemosApplication.musica_em_aberto.cd = s.toString();
                    break;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    private class Opcao_spinner implements AdapterView.OnItemSelectedListener{

        int id_spinner;
        /**
         * Read only for the second category spinner.
         */
        boolean primeira_selecao = true;

        private Opcao_spinner(int id){
            id_spinner = id;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            if(id_spinner == R.id.edita_info_spinner_tom){

                // The spinner position is used directly as an index into base_tom.
                louvemosApplication.musica_em_aberto.tom_original = getActivity().getResources().getIntArray(R.array.base_tom)[position];

            }else{
                switch(id_spinner){
                    case R.id.edita_info_spinner_categoria1:
                        // Choosing "Sem categoria" in the first spinner hides and resets the other
                        // two. Any other choice shows only the second, and the second spinner's
                        // handler governs the third.
                        if(position == 0){
                            view_edita_musica_info.spinner_cat2.setVisibility(View.GONE);
                            view_edita_musica_info.spinner_cat3.setVisibility(View.GONE);
                            view_edita_musica_info.spinner_cat2.setSelection(0);
                            view_edita_musica_info.spinner_cat3.setSelection(0);
                        }else{
                            view_edita_musica_info.spinner_cat2.setVisibility(View.VISIBLE);
                        }
                        break;

                    case R.id.edita_info_spinner_categoria2:
                        view_edita_musica_info.spinner_cat3.setVisibility(position != 0 ? View.VISIBLE : View.GONE);
                        // Changing the second category resets the third, even when it stays
                        // visible. The first call only reports the song's own category, so the
                        // third one is kept then.
                        if(!primeira_selecao)
                            view_edita_musica_info.spinner_cat3.setSelection(0);
                        primeira_selecao = false;
                        break;
                }

                // Runs after every category change, so the song's list follows the currently
                // visible selections.
                Preenche_categoria();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

}
