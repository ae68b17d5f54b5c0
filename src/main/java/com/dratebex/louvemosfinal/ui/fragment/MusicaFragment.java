/*
 * Implements a song search screen. The text field, the search button and the filter checkboxes all
 * lead to Carrega_musicas, which starts a Seleciona_dados task. That task reads the query and
 * options on the UI thread, runs one filter or all nine Filtro_por_* methods in the background,
 * and then shows the results. Each filter rebuilds only its own entry in the shared maps field,
 * using the song lists held by LouvemosApplication, and sorts it with Reordena_musicas or
 * Reordena_musicas_free depending on Chave(). The pos field picks which filter runs, and typing is
 * debounced by a CountDownTimer.
 */
package com.dratebex.louvemosfinal.ui.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;

import com.dratebex.louvemosfinal.R;
import com.dratebex.louvemosfinal.repository.Webserver;
import com.dratebex.louvemosfinal.ui.adapter.ResultadoBuscaAdapter;
import com.dratebex.louvemosfinal.utils.Classes;
import com.dratebex.louvemosfinal.utils.DeviceUtils;
import com.dratebex.louvemosfinal.utils.LouvemosApplication;
import com.dratebex.louvemosfinal.utils.NetworkUtils;
import com.dratebex.louvemosfinal.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MusicaFragment extends Fragment {

    private LouvemosApplication louvemosApplication;
    private Classes.View_musica view_musica;
    /**
     * largura_tela is the screen width in pixels, used by Exibe_menu to tell which side the
     * options menu is on. pos selects the filter for the next background run, where -1 means all
     * of them. id_lista comes from the fragment arguments and is handed to the result adapter.
     */
    private int largura_tela, pos = -1, id_lista;
    /**
     * Keyed by the resource label of each filter and kept across runs. Each filter removes its key
     * and puts it back only while its checkbox is checked, so a single-filter run leaves the other
     * filters' earlier results in place.
     */
    private Map<String, List<Classes.Musica>> maps;
    /**
     * carregamento_inicial stays false until onCreateView has finished, which blocks loads fired
     * while the checkboxes are being set up. a_partir and ordem are copied from their checkboxes
     * in onPreExecute and read by the number filter and the sort comparators.
     */
    private boolean carregamento_inicial = false, simplificar_busca = false, a_partir, ordem;
    /**
     * Pending debounce timer; it is cancelled before a new one starts so that only the latest one
     * fires.
     */
    private CountDownTimer timer;
    private ProgressDialog progress_dialog;
    /**
     * The query after replaceUTFCharacters, trim and lowercase, so each filter compares it against
     * normalized, lowercased song fields.
     */
    private String musica_pesquisada;
    /**
     * Starts as a task that has not been executed, so its status is PENDING and the first
     * Carrega_musicas call goes ahead.
     */
    private AsyncTask<String, String, String> async;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_musica, container, false);

        louvemosApplication = (LouvemosApplication) getActivity().getApplicationContext();
        view_musica = new Classes.View_musica(view);
        // The action bar buttons belong to the activity layout, so they are looked up through
        // getActivity(). The primary button becomes the menu toggle and the secondary one is
        // hidden.
        ImageButton direito = (ImageButton) getActivity().findViewById(R.id.action_bar_fragment_imgbtn_direito);
        direito.setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.action_bar_fragment_imgbtn_direito_secundario).setVisibility(View.GONE);
        largura_tela = DeviceUtils.screenWidth(getActivity()).x;
        direito.setImageResource(R.drawable.ic_option_menu);
        // Shares type 2 with the close button, so both toggle the same options menu.
        direito.setOnClickListener(new Click(2));
        view_musica.btn_apaga_texto.setOnClickListener(new Click(1));
        view_musica.btn_pesquisa.setOnClickListener(new Click(0));
        view_musica.btn_fechar_opcoes.setOnClickListener(new Click(2));
        // Enter on key-down starts a load at once and consumes the event. All other keys return
        // false so the field still handles them.
        view_musica.campo_busca.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int codigo, KeyEvent evento) {
                if (evento.getAction() == KeyEvent.ACTION_DOWN) {
                    if (codigo == KeyEvent.KEYCODE_ENTER) {
                        Carrega_musicas();
                        return true;
                    }
                }
                return false;
            }
        });
        view_musica.campo_busca.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Resetting pos makes a text change rerun every filter, not just the one last
                // toggled.
                pos = -1;
                // Auto-load needs at least two characters and the carregar_musica setting. Each
                // change restarts a 1000 ms timer, so typing "hino" quickly gives one load about a
                // second after the last key.
                if (view_musica.campo_busca.getText().length() > 1 || pos == 0) {
                    if (louvemosApplication.configuracao_app.carregar_musica) {
                        if (timer != null)
                            timer.cancel();
                        Timer(1000);
                    }
                }
                // The clear button is shown while the field holds any text, even the single
                // character that does not trigger a load.
                view_musica.btn_apaga_texto.setVisibility(view_musica.campo_busca.getText().length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        maps = new HashMap<>();
        // Each Checked type matches a case in doInBackground's switch. cb_numero,
        // cb_carrega_a_partir_de and cb_ordem_decrescente all use 3 because the start-from and
        // descending options only affect the number filter.
        view_musica.cb_album.setOnCheckedChangeListener(new Checked(0));
        view_musica.cb_artista.setOnCheckedChangeListener(new Checked(1));
        view_musica.cb_audio.setOnCheckedChangeListener(new Checked(2));
        view_musica.cb_carrega_a_partir_de.setOnCheckedChangeListener(new Checked(3));
        view_musica.cb_favorito.setOnCheckedChangeListener(new Checked(4));
        view_musica.cb_minhas_musicas.setOnCheckedChangeListener(new Checked(5));
        view_musica.cb_numero.setOnCheckedChangeListener(new Checked(3));
        view_musica.cb_ordem_decrescente.setOnCheckedChangeListener(new Checked(3));
        view_musica.cb_titulo.setOnCheckedChangeListener(new Checked(6));
        view_musica.cb_trecho.setOnCheckedChangeListener(new Checked(7));
        view_musica.cb_videos.setOnCheckedChangeListener(new Checked(8));
        // Without arguments the list id defaults to 0.
        id_lista = getArguments() != null ? getArguments().getInt(getActivity().getResources().getString(R.string.campo_id_lista)) : 0;
        async = new Seleciona_dados();
        simplificar_busca = louvemosApplication.configuracao_app.busca_simplificada;
        // The first load fires 500 ms later, after this method has returned and set
        // carregamento_inicial, so Carrega_musicas does not skip it.
        if (louvemosApplication.configuracao_app.carregar_musica)
            Timer(500);
        // buscar_por holds codes "0" to "8", which are mapped to checkboxes. The setChecked calls
        // fire the Checked listeners, but no load happens yet because carregamento_inicial is
        // still false. Numeric codes outside 0 to 8 match no case and are ignored.
        for (String valor : louvemosApplication.configuracao_app.buscar_por) {
            try {
                switch (Integer.valueOf(valor)) {
                    case 0:
                        view_musica.cb_numero.setChecked(true);
                        break;
                    case 1:
                        view_musica.cb_titulo.setChecked(true);
                        break;
                    case 2:
                        view_musica.cb_artista.setChecked(true);
                        break;
                    case 3:
                        view_musica.cb_trecho.setChecked(true);
                        break;
                    case 4:
                        view_musica.cb_album.setChecked(true);
                        break;
                    case 5:
                        view_musica.cb_favorito.setChecked(true);
                        break;
                    case 6:
                        view_musica.cb_minhas_musicas.setChecked(true);
                        break;
                    case 7:
                        view_musica.cb_audio.setChecked(true);
                        break;
                    case 8:
                        view_musica.cb_videos.setChecked(true);
                        break;
                }
            } catch (NumberFormatException e) {
                // An entry that is not a number sends an error report by email when a connection
                // exists, then the loop goes on with the remaining entries.
                if (NetworkUtils.hasConnection(getActivity(), false))
                    new Webserver(getActivity()).Email(getResources().getString(R.string.algo_deu_errado_na_musica), "Erro ao atribuir as opções de busca do usuário " + louvemosApplication.configuracao_app.nome + " - " + louvemosApplication.configuracao_app.email, false);
            }
        }
        carregamento_inicial = true;
        // Toggles the options menu once as the last step of setup.
        Exibe_menu();
        return view;
    }

    private void Exibe_menu() {
        // If the menu's x is past the screen edge, it slides in to translationX 0; otherwise it
        // slides out to screen width plus its own width. The close button's visibility is flipped
        // at the same time.
        int posicao = view_musica.menu_opcoes.getX() > largura_tela ? 0 : largura_tela + view_musica.menu_opcoes.getWidth();
        // The close button fades to full opacity when it is about to become visible and to 0 when
        // it is being hidden.
        float alpha = view_musica.btn_fechar_opcoes.getVisibility() == View.GONE ? 1 : 0;
        view_musica.btn_fechar_opcoes.setVisibility(view_musica.btn_fechar_opcoes.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
        view_musica.menu_opcoes.animate().translationX(posicao);
        view_musica.btn_fechar_opcoes.animate().alpha(alpha);
    }

    private void Carrega_musicas() {
        // Ignored until setup is done and while the fragment is attached to an activity.
        if (carregamento_inicial && getActivity() != null) {
            // A request made while a task is RUNNING is dropped, not queued. A PENDING or FINISHED
            // task is replaced by a newly executed one.
            if(async.getStatus() != AsyncTask.Status.RUNNING)
            async = new Seleciona_dados().execute();
        }
    }

    private void Timer(int duracao) {
        // With the interval equal to the duration, the timer works as a one-shot delay: onFinish
        // calls Carrega_musicas once after duracao ms.
        timer = new CountDownTimer(duracao, duracao) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                Carrega_musicas();
            }
        }.start();
    }

    private class Click implements View.OnClickListener {
        int tipo;

        private Click(int tipo) {
            this.tipo = tipo;
        }

        @Override
        public void onClick(View view) {
            switch (tipo) {
                case 0: //Botão pesquisar
                    // Cancels any pending debounce so the explicit search is not followed by a
                    // second load from the timer.
                    if (timer != null)
                        timer.cancel();
                    Carrega_musicas();
                    break;
                case 1: //Botão apaga texto
                    view_musica.campo_busca.setText("");
                    break;
                case 2: //Botão de menu e fechar opções
                    Exibe_menu();
                    break;
            }
        }
    }

    private class Checked implements CompoundButton.OnCheckedChangeListener {

        int tipo;

        private Checked(int tipo) {
            this.tipo = tipo;
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            pos = -1;
            // The start-from and descending options can only be changed while the number filter is
            // checked.
            view_musica.cb_carrega_a_partir_de.setEnabled(view_musica.cb_numero.isChecked());
            view_musica.cb_ordem_decrescente.setEnabled(view_musica.cb_numero.isChecked());
            // When auto-load is on and setup is done, only the toggled filter is rerun. Otherwise
            // pos stays -1 and the next load runs every filter.
            if (louvemosApplication.configuracao_app.carregar_musica && carregamento_inicial) {
                pos = tipo;
                Carrega_musicas();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the task and dismisses its dialog so neither outlives the fragment.
        if (async != null) {
            async.cancel(true);
            if (progress_dialog != null)
                progress_dialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when the simplified-search setting changed since the last check.
        if (louvemosApplication.configuracao_app.busca_simplificada != simplificar_busca) {
            simplificar_busca = louvemosApplication.configuracao_app.busca_simplificada;
            Carrega_musicas();
        }
    }

    /**
     * Matches the normalized, lowercased song name by substring. An empty query matches every
     * song, because contains("") is true. Added songs are searched only when Chave() is not "0".
     */
    private void Filtro_por_titulo(String musica_procurada) {
        String tag = getActivity().getResources().getString(R.string.titulo);
        List<Classes.Musica> lista = new ArrayList<>();

        // Removed first so that an unchecked filter leaves no entry in maps.
        maps.remove(tag);
        if (view_musica.cb_titulo.isChecked()) { //Por nome de música
            for (Classes.Musica musica : louvemosApplication.lista_musicas_louvemos) {
                if (StringUtils.replaceUTFCharacters(musica.nome_musica).toLowerCase().contains(musica_procurada)) {
                    lista.add(musica);
                }
            }
            if (!louvemosApplication.Chave().matches("0")) {
                for (Classes.Musica musica : louvemosApplication.lista_musicas_adicionadas) {
                    if (StringUtils.replaceUTFCharacters(musica.nome_musica).toLowerCase().contains(musica_procurada)) {
                        lista.add(musica);
                    }
                }
            }
            // Type 1 sorts by title.
            maps.put(tag, !louvemosApplication.Chave().matches("0") ? Reordena_musicas(lista, 1) : Reordena_musicas_free(lista, 1));
        }
    }

    /**
     * Accepts only digit strings or an empty query. For any other text, an empty list is still
     * stored under the tag.
     */
    private void Filtro_por_numero(String musica_procurada) {
        String tag = getActivity().getResources().getString(R.string.numero);
        maps.remove(tag);
        List<Classes.Musica> lista = new ArrayList<>();
        if (view_musica.cb_numero.isChecked()) { //Por número de música
            if (StringUtils.hasOnlyNumber(musica_procurada) || musica_procurada.equals("")) {
                for (Classes.Musica musica : louvemosApplication.lista_musicas_louvemos) {
                    // Only ids below 100000 are considered, in both lists.
                    if (musica.id_musica < 100000) {
                        if (musica_procurada.matches("")) {
                            lista.add(musica);
                        } else {
                            // In start-from mode the query acts as a lower bound: "120" lists ids
                            // 120, 121, and so on. Otherwise it is a substring match, so "12" also
                            // matches 112 and 312. hasOnlyNumber guards the Double.valueOf call,
                            // which also reads a digit string too long for int (it finds nothing).
                            if (a_partir) {
                                if (musica.id_musica >= Double.valueOf(musica_procurada))
                                    lista.add(musica);
                            } else {
                                if (String.valueOf(musica.id_musica).contains(musica_procurada)) {
                                    lista.add(musica);
                                }
                            }
                        }
                    }
                }
                if (!louvemosApplication.Chave().matches("0")) {
                    for (Classes.Musica musica : louvemosApplication.lista_musicas_adicionadas) {
                        if (musica.id_musica < 100000) {
                            if (musica_procurada.matches("")) {
                                lista.add(musica);
                            } else {
                                if (a_partir) {
                                    if (musica.id_musica >= Double.valueOf(musica_procurada))
                                        lista.add(musica);
                                } else {
                                    if (String.valueOf(musica.id_musica).contains(musica_procurada)) {
                                        lista.add(musica);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Type 0 sorts by id and follows the descending option.
            maps.put(tag, !louvemosApplication.Chave().matches("0") ? Reordena_musicas(lista, 0) : Reordena_musicas_free(lista, 0));
        }
    }

    private void Filtro_por_album(String musica_procurada) {
        String tag = getActivity().getResources().getString(R.string.album);
        // Loads the album list on first use when the application has not filled it yet.
        if (louvemosApplication.lista_cds == null)
            louvemosApplication.Atualiza_lista_cds();
        maps.remove(tag);
        if (view_musica.cb_album.isChecked()) { //Por álbum
            List<Classes.Musica> lista = new ArrayList<>();
            for (Classes.Cd cd : louvemosApplication.lista_cds) {
                // An album matches by normalized name or by a raw substring of its link. An empty
                // query matches every album, but the check below adds no songs in that case, so
                // the album result stays empty.
                if (StringUtils.replaceUTFCharacters(cd.nome).toLowerCase().contains(musica_procurada) || cd.link.contains(musica_procurada)) {
                    if (!musica_procurada.equals("")) {
                        for (Classes.Musica musica : louvemosApplication.lista_musicas_louvemos) {
                            // A song belongs to an album when its cd field holds the bracketed id.
                            // For example, album 7 matches "[3][7]", and the brackets keep it from
                            // matching "[17]". A song listed under several matching albums is
                            // added once per album. Only the main list is searched.
                            if (musica.cd.contains("[" + cd._id + "]"))
                                lista.add(musica);
                        }
                    }
                }
            }
            maps.put(tag, !louvemosApplication.Chave().matches("0") ? Reordena_musicas(lista, 1) : Reordena_musicas_free(lista, 1));
        }
    }

    private void Filtro_por_artista(String musica_procurada) {
        String tag = getActivity().getResources().getString(R.string.artista);
        maps.remove(tag);
        if (view_musica.cb_artista.isChecked()) { //Por artista de música
            List<Classes.Musica> lista = new ArrayList<>();
            for (Classes.Artista artista : louvemosApplication.lista_artistas) {
                // Compares against artista.pesquisa as stored, with no normalization here. An
                // empty query adds nothing.
                if (artista.pesquisa.contains(musica_procurada) && !musica_procurada.equals("")) {
                    for (Classes.Musica musica : louvemosApplication.lista_musicas_louvemos) {
                        // Adds songs whose artist field contains the artist's name, from both
                        // lists whatever Chave() returns. A song that matches several artists is
                        // added once for each.
                        if (musica.artista.contains(artista.nome))
                            lista.add(musica);
                    }
                    for (Classes.Musica musica : louvemosApplication.lista_musicas_adicionadas) {
                        if (musica.artista.contains(artista.nome))
                            lista.add(musica);
                    }
                }
            }
            maps.put(tag, !louvemosApplication.Chave().matches("0") ? Reordena_musicas(lista, 1) : Reordena_musicas_free(lista, 1));
        }
    }

    private void Filtro_por_trecho(String musica_procurada) {
        String tag = getActivity().getResources().getString(R.string.trecho);
        maps.remove(tag);
        if (view_musica.cb_trecho.isChecked()) { //Por trecho de música
            List<Classes.Musica> lista = new ArrayList<>();
            for (Classes.Musica musica : louvemosApplication.lista_musicas_louvemos) {
                // Searches lyrics excerpts in the main list only. An empty query gives an empty
                // result.
                if (StringUtils.replaceUTFCharacters(musica.trecho).toLowerCase().contains(musica_procurada) && !musica_procurada.equals(""))
                    lista.add(musica);
            }
            maps.put(tag, !louvemosApplication.Chave().matches("0") ? Reordena_musicas(lista, 1) : Reordena_musicas_free(lista, 1));
        }
    }

    private void Filtro_por_favorito(String musica_procurada) {
        String tag = getActivity().getResources().getString(R.string.favorito);
        maps.remove(tag);
        if (view_musica.cb_favorito.isChecked()) { //Por favoritos
            List<Classes.Musica> lista = new ArrayList<>();
            for (Classes.Musica musica : louvemosApplication.lista_musicas_louvemos) {
                // Matches the name or the id digits, or every song when the query is empty, then
                // keeps only favorites. For example, "12" matches a name containing "12" or an id
                // such as 112.
                if ((StringUtils.replaceUTFCharacters(musica.nome_musica).toLowerCase().contains(musica_procurada) || String.valueOf(musica.id_musica).contains(musica_procurada) || musica_procurada.equals("")) && musica.favorito)
                    lista.add(musica);
            }
            if (!louvemosApplication.Chave().matches("0")) {
                for (Classes.Musica musica : louvemosApplication.lista_musicas_adicionadas) {
                    if ((StringUtils.replaceUTFCharacters(musica.nome_musica).toLowerCase().contains(musica_procurada) || String.valueOf(musica.id_musica).contains(musica_procurada) || musica_procurada.equals("")) && musica.favorito)
                        lista.add(musica);
                }
            }
            maps.put(tag, !louvemosApplication.Chave().matches("0") ? Reordena_musicas(lista, 1) : Reordena_musicas_free(lista, 1));
        }
    }

    private void Filtro_por_videos(String musica_procurada) {
        String tag = getActivity().getResources().getString(R.string.submenu_video);
        maps.remove(tag);
        if (view_musica.cb_videos.isChecked()) { //Filtro por vídeos
            List<Classes.Musica> lista = new ArrayList<>();
            for (Classes.Musica musica : louvemosApplication.lista_musicas_louvemos) {
                // Same matching as the favorites filter, but keeps songs whose link is not exactly
                // "#".
                if ((StringUtils.replaceUTFCharacters(musica.nome_musica).toLowerCase().contains(musica_procurada) || String.valueOf(musica.id_musica).contains(musica_procurada) || musica_procurada.equals("")) && !musica.link.matches("#"))
                    lista.add(musica);
            }
            if (!louvemosApplication.Chave().matches("0")) {
                for (Classes.Musica musica : louvemosApplication.lista_musicas_adicionadas) {
                    if ((StringUtils.replaceUTFCharacters(musica.nome_musica).toLowerCase().contains(musica_procurada) || String.valueOf(musica.id_musica).contains(musica_procurada) || musica_procurada.equals("")) && !musica.link.matches("#"))
                        lista.add(musica);
                }
            }
            maps.put(tag, !louvemosApplication.Chave().matches("0") ? Reordena_musicas(lista, 1) : Reordena_musicas_free(lista, 1));
        }
    }

    private void Filtro_por_audio(String musica_procurada) {
        String tag = getActivity().getResources().getString(R.string.audio);
        maps.remove(tag);
        if (view_musica.cb_audio.isChecked()) { //Por audios
            List<Classes.Musica> lista = new ArrayList<>();
            for (Classes.Musica musica : louvemosApplication.lista_musicas_louvemos) {
                // Same matching as the favorites filter, but keeps songs whose audio value is
                // non-zero.
                if ((StringUtils.replaceUTFCharacters(musica.nome_musica).toLowerCase().contains(musica_procurada) || String.valueOf(musica.id_musica).contains(musica_procurada) || musica_procurada.equals("")) && musica.audio != 0)
                    lista.add(musica);
            }
            if (!louvemosApplication.Chave().matches("0")) {
                for (Classes.Musica musica : louvemosApplication.lista_musicas_adicionadas) {
                    if ((StringUtils.replaceUTFCharacters(musica.nome_musica).toLowerCase().contains(musica_procurada) || String.valueOf(musica.id_musica).contains(musica_procurada) || musica_procurada.equals("")) && musica.audio != 0)
                        lista.add(musica);
                }
            }
            maps.put(tag, !louvemosApplication.Chave().matches("0") ? Reordena_musicas(lista, 1) : Reordena_musicas_free(lista, 1));
        }
    }

    private void Filtro_por_minhas_musicas(String musica_procurada) {
        String tag = getActivity().getResources().getString(R.string.minhas_musicas);
        maps.remove(tag);
        if (view_musica.cb_minhas_musicas.isChecked()) { //Por minhas músicas
            List<Classes.Musica> lista = new ArrayList<>();

            // Searches only the added songs, by name or artist. Unlike the other filters, this one
            // does not check Chave() before including them.
            for (Classes.Musica musica : louvemosApplication.lista_musicas_adicionadas) {
                if ((StringUtils.replaceUTFCharacters(musica.nome_musica).toLowerCase().contains(musica_procurada) || musica_procurada.matches("") || StringUtils.replaceUTFCharacters(musica.artista).toLowerCase().contains(musica_procurada)))
                    lista.add(musica);
            }
            maps.put(tag, !louvemosApplication.Chave().matches("0") ? Reordena_musicas(lista, 1) : Reordena_musicas_free(lista, 1));
        }
    }

    private void Monta_lista() {
        // The result counts as an error only when every filter entry is empty.
        boolean erro = true;
        for (Map.Entry<String, List<Classes.Musica>> entry : maps.entrySet()) {
            if (entry.getValue().size() > 0)
                erro = false;
        }
        Exibe_resultado(getResources().getString(R.string.musica_nao_encontrada), erro);
    }

    private class Seleciona_dados extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new cancelable dialog is made for each run. Cancelling it cancels the task, so
            // onPostExecute does not run.
            progress_dialog = new ProgressDialog(getActivity());
            progress_dialog.setMessage(getResources().getString(R.string.carregando_musicas));
            progress_dialog.setIndeterminate(false);
            progress_dialog.setCancelable(true);
            progress_dialog.show();
            progress_dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancel(true);
                }
            });
            // Hides the old results while the filters are rebuilding maps.
            view_musica.lista.setVisibility(View.GONE);
            // The options and the query are read here on the UI thread, before doInBackground runs
            // the filters.
            a_partir = view_musica.cb_carrega_a_partir_de.isChecked();
            ordem = view_musica.cb_ordem_decrescente.isChecked();
            musica_pesquisada = StringUtils.replaceUTFCharacters(view_musica.campo_busca.getText().toString().trim()).toLowerCase();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Cancellation is checked only once, before the filters start.
            if (!isCancelled())
                switch (pos) {
                    case 0:
                        Filtro_por_album(musica_pesquisada);
                        break;
                    case 1:
                        Filtro_por_artista(musica_pesquisada);
                        break;
                    case 2:
                        Filtro_por_audio(musica_pesquisada);
                        break;
                    case 3:
                        Filtro_por_numero(musica_pesquisada);
                        break;
                    case 4:
                        Filtro_por_favorito(musica_pesquisada);
                        break;
                    case 5:
                        Filtro_por_minhas_musicas(musica_pesquisada);
                        break;
                    case 6:
                        Filtro_por_titulo(musica_pesquisada);
                        break;
                    case 7:
                        Filtro_por_trecho(musica_pesquisada);
                        break;
                    case 8:
                        Filtro_por_videos(musica_pesquisada);
                        break;
                    default:
                        Filtro_por_album(musica_pesquisada);
                        Filtro_por_artista(musica_pesquisada);
                        Filtro_por_audio(musica_pesquisada);
                        Filtro_por_numero(musica_pesquisada);
                        Filtro_por_favorito(musica_pesquisada);
                        Filtro_por_minhas_musicas(musica_pesquisada);
                        Filtro_por_titulo(musica_pesquisada);
                        Filtro_por_trecho(musica_pesquisada);
                        Filtro_por_videos(musica_pesquisada);
                        break;
                }
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(String s) {
            progress_dialog.dismiss();
            // An empty maps means no filter was checked when the filters last ran, since only
            // checked filters put an entry back.
            if (maps.size() == 0)
                Exibe_resultado("Selecione um dos filtro para realizar a busca", true);
            else
                Monta_lista(); //Método que monta a lista de resultados
            async.cancel(true);
        }
    }

    /**
     * Sorts the given list in place and returns that same list. Type 1 sorts by title, ignoring
     * case. Type 0 sorts by id, and any other type sorts by id ascending.
     */
    private List<Classes.Musica> Reordena_musicas(List<Classes.Musica> lista, final int tipo) {
        Collections.sort(lista, new Comparator<Classes.Musica>() {
            @Override
            public int compare(Classes.Musica musica1, Classes.Musica musica2) {
                if (tipo == 1) //Ordena por título
                    return musica1.nome_musica.compareToIgnoreCase(musica2.nome_musica);
                else
                    return (ordem && tipo == 0) ? musica2.id_musica - musica1.id_musica : musica1.id_musica - musica2.id_musica;
            }
        });
        return lista;
    }

    /**
     * Sorts first by each song's ordem field and then by title or id, in place.
     */
    private List<Classes.Musica> Reordena_musicas_free(List<Classes.Musica> lista, final int tipo) {
        Collections.sort(lista, new Comparator<Classes.Musica>() {
            @Override
            public int compare(Classes.Musica musica1, Classes.Musica musica2) {

                if (tipo == 1) { //ordena por título
                    // Here ordem qualified by a song is the Musica field, while the bare ordem
                    // below is the fragment's descending flag.
                    return musica1.ordem != musica2.ordem ? musica1.ordem - musica2.ordem : musica1.nome_musica.compareToIgnoreCase(musica2.nome_musica);
                } else {
                    // In descending mode both keys are reversed. For example, ordem values 1, 1, 2
                    // with ids 3, 8, 5 sort as (2,5), (1,8), (1,3).
                    if (ordem && tipo == 0)
                        return musica1.ordem != musica2.ordem ? musica2.ordem - musica1.ordem : musica2.id_musica - musica1.id_musica;
                    else
                        return musica1.ordem != musica2.ordem ? musica1.ordem - musica2.ordem : musica1.id_musica - musica2.id_musica;
                }
            }
        });
        return lista;
    }

    private void Exibe_resultado(String mensagem, boolean erro) {
        // On error the list is hidden and the message is shown, otherwise the reverse.
        view_musica.lista.setVisibility(erro ? View.GONE : View.VISIBLE);
        // The adapter is always built from the whole maps, so the results of every filter
        // currently stored in it are shown together.
        view_musica.lista.setAdapter(new ResultadoBuscaAdapter(getActivity(), maps, id_lista));
        view_musica.label_erro.setText(mensagem);
        view_musica.label_erro.setVisibility(erro ? View.VISIBLE : View.GONE);
    }
}
