package com.dratebex.louvemosfinal.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;

import com.dratebex.louvemosfinal.R;
import com.dratebex.louvemosfinal.database.DaoMusicas;
import com.dratebex.louvemosfinal.utils.Classes;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Chord dictionary screen: the search field filters the chords from DaoMusicas by name, and the
 * chosen chord is drawn as a guitar or keyboard diagram.
 */
public class DicionarioAcordesFragment extends Fragment {
    private Classes.View_dicionario_acordes view_dicionario;
    private List<Classes.Acordes> dicionario;
    private List<Classes.Acordes> acordes_filtrados = new ArrayList<>();
    private ArrayAdapter<String> adapter_acordes;
    private Classes.Acordes acorde_selecionado;

    // Teclas brancas antes de cada semitom da oitava e quais semitons são teclas pretas
    private static final int[] BRANCAS_ANTES = {0, 0, 1, 1, 2, 3, 3, 4, 4, 5, 5, 6};
    /**
     * Both tables have 12 entries indexed by semitone % 12, so one table serves either octave of
     * the two-octave keyboard.
     */
    private static final boolean[] PRETA = {false, true, false, true, false, false, true, false, true, false, true, false};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dicionario_acordes, container, false);

        view_dicionario = new Classes.View_dicionario_acordes(view);
        // Loaded once per view creation; every filter pass reads this same list.
        dicionario = new DaoMusicas(getActivity()).Dicionario_acordes();

        // impede que o teclado seja exibido ao abrir a tela
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        adapter_acordes = new ArrayAdapter<String>(getActivity(), R.layout.adapter_titulo_spinner,
                R.id.spinner_simples_titulo, new ArrayList<String>());
        view_dicionario.lista_acordes.setAdapter(adapter_acordes);

        // cada letra digitada filtra a lista de acordes
        view_dicionario.et_campo_busca.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                Filtra_acordes(s.toString().trim());
            }
        });

        view_dicionario.btn_limpa_campo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view_dicionario.et_campo_busca.setText("");
            }
        });

        view_dicionario.lista_acordes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i indexes acordes_filtrados, which Filtra_acordes fills in the same order as the
                // adapter's names; the two lists must always change together.
                acorde_selecionado = acordes_filtrados.get(i);
                Exibe_acorde();
            }
        });

        // As duas opções estão no mesmo RadioGroup, então toda troca de instrumento muda o estado
        // do botão do violão.
        CompoundButton.OnCheckedChangeListener redesenha = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Exibe_acorde();
            }
        };
        view_dicionario.radio_violao.setOnCheckedChangeListener(redesenha);
        view_dicionario.checkbox_canhoto.setOnCheckedChangeListener(redesenha);

        // Every name starts with the empty string, so the list opens with all chords.
        Filtra_acordes("");
        return view;
    }

    // Lista os acordes cujo nome começa pelo texto digitado; sem nenhum, avisa que não encontrou
    private void Filtra_acordes(String texto) {
        List<String> nomes = new ArrayList<>();
        acordes_filtrados.clear();

        for (Classes.Acordes acorde : dicionario) {
            // Locale.ROOT keeps the case folding independent of the device language.
            if (acorde.acorde.toLowerCase(Locale.ROOT).startsWith(texto.toLowerCase(Locale.ROOT))) {
                acordes_filtrados.add(acorde);
                nomes.add(acorde.acorde);
            }
        }

        adapter_acordes.clear();
        adapter_acordes.addAll(nomes);

        // Only an empty result clears the selection. A chord filtered out of a non-empty list
        // stays drawn.
        if (acordes_filtrados.isEmpty()) {
            acorde_selecionado = null;
            Exibe_acorde();
        }
        view_dicionario.tv_acorde_nao_encontrado.setVisibility(acordes_filtrados.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void Exibe_acorde() {
        if (acorde_selecionado == null) {
            view_dicionario.linear_img_acorde.setVisibility(View.GONE);
            return;
        }

        Bitmap diagrama = Desenha_acorde(acorde_selecionado, view_dicionario.radio_violao.isChecked(),
                view_dicionario.checkbox_canhoto.isChecked());

        view_dicionario.tv_nome_acorde.setText(acorde_selecionado.acorde);
        view_dicionario.img_acorde.setImageBitmap(diagrama);
        // With no sequence for this instrument, the name stays visible and only the diagram is
        // hidden.
        view_dicionario.img_acorde.setVisibility(diagrama != null ? View.VISIBLE : View.GONE);
        view_dicionario.linear_img_acorde.setVisibility(View.VISIBLE);
    }

    /**
     * Draws the chord from the sequences documented at the top of louvemos.sql. Guitar: six
     * entries from the low E string to the high e string, "x" muted, "0" open or a fret number;
     * the low E string is drawn on the left, or on the right when canhoto is set. Keyboard: the
     * pressed keys as semitones 0..23 from the lowest C of two octaves; a keyboard is the same for
     * either hand, so canhoto does not change it. Returns null when the chord has no sequence for
     * the chosen instrument.
     */
    public static Bitmap Desenha_acorde(Classes.Acordes acorde, boolean violao, boolean canhoto) {
        // A flag must equal exactly 1; any other value means no diagram.
        if (violao ? acorde.flag_violao != 1 : acorde.flag_teclado != 1) return null;

        Paint traco = new Paint(Paint.ANTI_ALIAS_FLAG);
        traco.setColor(Color.BLACK);
        traco.setStrokeWidth(3);
        traco.setTextSize(26);

        if (violao) {
            String[] cordas = acorde.sequencia_violao.split("-");
            // Bitmap size: 50*2 + 36*5 = 280 wide and 50 + 44*5 + 20 = 290 high.
            int espaco = 36, altura_casa = 44, esquerda = 50, topo = 50, casas = 5;

            // As casas desenhadas começam na primeira quando o acorde cabe nelas; senão, na casa
            // mais baixa usada, cujo número é escrito à esquerda.
            int menor = 99, maior = 0;
            for (String corda : cordas) {
                if (!corda.equals("x") && !corda.equals("0")) {
                    menor = Math.min(menor, Integer.parseInt(corda));
                    maior = Math.max(maior, Integer.parseInt(corda));
                }
            }
            // Frets 3 and 5 give inicio 1. Frets 5 and 7 give inicio 5, so rows 5 to 9 are drawn.
            // With only open or muted strings, maior stays 0 and inicio is 1.
            int inicio = maior <= casas ? 1 : menor;

            Bitmap bitmap = Bitmap.createBitmap(esquerda * 2 + espaco * 5, topo + altura_casa * casas + 20, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);

            for (int i = 0; i < 6; i++)
                canvas.drawLine(esquerda + i * espaco, topo, esquerda + i * espaco, topo + altura_casa * casas, traco);
            for (int i = 0; i <= casas; i++)
                canvas.drawLine(esquerda, topo + i * altura_casa, esquerda + espaco * 5, topo + i * altura_casa, traco);

            // The thick bar for the nut is drawn only when the diagram starts at fret 1.
            if (inicio == 1)
                canvas.drawRect(esquerda, topo - 8, esquerda + espaco * 5, topo, traco);
            else
                canvas.drawText(String.valueOf(inicio), 8, topo + altura_casa / 2 + 9, traco);

            // Entries past six are ignored. Strings missing from a shorter sequence get no mark.
            for (int i = 0; i < cordas.length && i < 6; i++) {
                // Mirrored example: string 0 (low E) lands at 50 + 5*36 = 230.
                int x = esquerda + (canhoto ? 5 - i : i) * espaco;

                if (cordas[i].equals("x")) {
                    canvas.drawLine(x - 9, topo - 34, x + 9, topo - 16, traco);
                    canvas.drawLine(x - 9, topo - 16, x + 9, topo - 34, traco);
                } else if (cordas[i].equals("0")) {
                    // traco is shared, so it must go back to FILL after the hollow circle, or
                    // later finger dots would be drawn hollow.
                    traco.setStyle(Paint.Style.STROKE);
                    canvas.drawCircle(x, topo - 25, 9, traco);
                    traco.setStyle(Paint.Style.FILL);
                } else {
                    // Fret 7 with inicio 5 gives row 2, a dot centred at y = 50 + 2*44 + 22 = 160.
                    int casa = Integer.parseInt(cordas[i]) - inicio;
                    canvas.drawCircle(x, topo + casa * altura_casa + altura_casa / 2, 13, traco);
                }
            }
            return bitmap;
        }

        int largura = 30, altura = 120, pretas = 75;
        // Fourteen white keys make two octaves: 14*30 + 4 = 424 px wide, with a 2 px margin.
        Bitmap bitmap = Bitmap.createBitmap(largura * 14 + 4, altura + 4, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);

        boolean[] pressionadas = new boolean[24];
        // Each entry must be an integer from 0 to 23, or parseInt or the array index throws.
        for (String tecla : acorde.sequencia_teclado.split("-"))
            pressionadas[Integer.parseInt(tecla)] = true;

        Paint marcada = new Paint(Paint.ANTI_ALIAS_FLAG);
        marcada.setColor(Color.rgb(0x4F, 0xA3, 0xE0));

        // The outlines are drawn in STROKE before the fill pass, and the style is reset to FILL
        // for the keys.
        traco.setStyle(Paint.Style.STROKE);
        for (int i = 0; i < 14; i++)
            canvas.drawRect(2 + i * largura, 2, 2 + (i + 1) * largura, 2 + altura, traco);
        traco.setStyle(Paint.Style.FILL);

        // As brancas primeiro e as pretas por cima, como num teclado
        for (int preta = 0; preta < 2; preta++) {
            for (int tecla = 0; tecla < 24; tecla++) {
                if (PRETA[tecla % 12] != (preta == 1)) continue;

                // Key 13 gives 13/12*7 + BRANCAS_ANTES[1] = 7, so x = 212. Its black key spans 232
                // to 252, across the white-key edge at 242.
                int x = 2 + (tecla / 12 * 7 + BRANCAS_ANTES[tecla % 12]) * largura;
                // Unpressed black keys are filled black with traco. Pressed white keys are inset 2
                // px inside their outline.
                if (PRETA[tecla % 12])
                    canvas.drawRect(x + largura * 2 / 3, 2, x + largura * 4 / 3, 2 + pretas, pressionadas[tecla] ? marcada : traco);
                else if (pressionadas[tecla])
                    canvas.drawRect(x + 2, 4, x + largura - 2, altura, marcada);
            }
        }
        return bitmap;
    }
}
