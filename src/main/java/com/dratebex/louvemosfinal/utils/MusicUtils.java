/*
 * Static helpers that turn stored song data into display text and list-cell views, and that build
 * and compare default settings objects. Text fields hold bracketed ids such as "[12]", which are
 * resolved against the artist, CD and subcategory caches held by LouvemosApplication. Those caches
 * must already be loaded, as LouvemosApplication.onCreate does, and the context passed in must
 * belong to this app so the cast in getApplicationContext succeeds.
 */
package com.dratebex.louvemosfinal.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratebex.louvemosfinal.R;
import com.dratebex.louvemosfinal.utils.Classes.Artista;
import com.dratebex.louvemosfinal.utils.Classes.Cd;
import com.dratebex.louvemosfinal.utils.Classes.Configuracao_geral;
import com.dratebex.louvemosfinal.utils.Classes.Configuracao_musica;
import com.dratebex.louvemosfinal.utils.Classes.Musica;
import com.dratebex.louvemosfinal.utils.Classes.Sub_categoria;

import java.util.ArrayList;

public class MusicUtils {

    private MusicUtils() { }

    /**
     * Counting the '[' characters bounds the number of passes. Each pass replaces every occurrence
     * of the first artist id found, and ids that match no artist stay in brackets. For example,
     * "[3]-[7]" with artists 3 = A and 7 = B takes two passes to become "A-B" and then "A / B".
     * Because dashes are replaced after the names go in, a dash inside an artist's name also turns
     * into " / ".
     */
    public static String replaceArtistaName(Context context, String nomeArtista) {
        String nome_editado = nomeArtista;
        int quantidade_ids = 0;
        for (int i = 0; i < nome_editado.length(); i++) {
            if (nome_editado.charAt(i) == '[') {
                quantidade_ids++;
            }
        }
        for (int i = 0; i < quantidade_ids; i++) {
            for (Artista artista: getApplicationContext(context).lista_artistas) {
                if (nome_editado.contains("[" + artista._id + "]")){
                    nome_editado = nome_editado.replace("[" + artista._id + "]", artista.nome);
                    break;
                }
            }
        }
        nome_editado = nome_editado.replace("-", " / ");
        return nome_editado;
    }

    /**
     * Input without '[' returns the starting value unchanged. In link mode the result is the link
     * of the last matched CD whose link is not "0", or "#" if there is none. Otherwise one line
     * per matched CD is appended after "<b>CD:</b>". For example, "[4]-[9]", where CD 9 has link
     * "0", gives "<b>CD:</b><br/><a href=\"L4\">Name4</a><br/>Name9".
     */
    public static String cdLink(Context context, String cd_link, boolean link) {
        String nome_cd = "";
        if (link) {
            nome_cd = "#";
        } else {
            nome_cd = "<b>CD:</b>";
        }
        if (cd_link.contains("[")) {
            int id_cd = -1;
            // Each dash-separated part is handled on its own; for each part only the first CD in
            // the cache that matches its id or its exact raw text is used.
            String[] cds = cd_link.split("-");
            for (String cd_musica: cds) {
                try {
                    // If a part fails to parse, id_cd is -1, so matching falls back to comparing
                    // names.
                    id_cd = Integer.parseInt(cd_musica.replace("[", "").replace("]", ""));
                } catch (Exception e) {
                    e.printStackTrace();
                    id_cd = -1;
                }
                for (Cd cd: getApplicationContext(context).lista_cds) {
                    if ((id_cd == cd._id) || (cd.nome.equals(cd_musica))) {
                        if (link) {
                            // matches("0") needs the whole string to be exactly "0", which marks a
                            // CD that has no link.
                            if (!cd.link.matches("0")) {
                                nome_cd = cd.link;
                            }
                        } else {
                            if (!cd.link.matches("0")) {
                                nome_cd = nome_cd + "<br/><a href=\"" + cd.link + "\">" + cd.nome + "</a>";
                            } else {
                                nome_cd = nome_cd + "<br/>" + cd.nome;
                            }
                        }
                        break;
                    }
                }
            }
        }
        return nome_cd;
    }

    /**
     * Creates a plain bold, centred label; callers replace its layout params, size and styling as
     * needed.
     */
    private static TextView categoryIcon(Context context, int tamanho) {
        TextView caixa_categoria = new TextView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        caixa_categoria.setLayoutParams(params);
        caixa_categoria.setGravity(Gravity.CENTER);
        caixa_categoria.setTextSize(tamanho);
        caixa_categoria.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        return caixa_categoria;
    }

    /**
     * Low density gives 10, medium 11, and high, xhigh and xxhigh give 13. Any other density
     * value, xxxhigh included, keeps the default of 11.
     */
    public static int categoryFont(Context context) {
        int densidade = context.getResources().getDisplayMetrics().densityDpi;
        int font = 11;
        switch (densidade) {
            case DisplayMetrics.DENSITY_LOW:
                font = 10;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                break;
            case DisplayMetrics.DENSITY_HIGH:
            case DisplayMetrics.DENSITY_XHIGH:
            case DisplayMetrics.DENSITY_XXHIGH:
                font = 13;
                break;
        }
        return font;
    }

    public static void assembleMusicCell(Context context, Musica musica, View celula, Classes.View_celula_musica view_celula, int[] musicas_editadas, boolean editada, boolean is_search) {
        // The cell counts as edited if the caller says so or if the song's id is in
        // musicas_editadas; this decides the background chosen below.
        if (!editada) {
            for (int id: musicas_editadas) {
                if (musica.id_musica == id) {
                    editada = true;
                    break;
                }
            }
        }
        view_celula.musica.setSelected(true);
        view_celula.artista.setSelected(true);
        view_celula.add_lista.setColorFilter(ContextCompat.getColor(context, R.color.branco));
        if (!is_search) {
            // Clearing old labels first means that calling this again on the same cell does not
            // stack duplicate category labels.
            view_celula.linear_categoria.removeAllViews();
            for (String cat_musica : musica.categoria) {
                if (cat_musica.contains("[")) {
                    for (Sub_categoria sub_cat: getApplicationContext(context).lista_subcategorias) {
                        // After the brackets are stripped, matches() against the numeric id acts
                        // as an exact comparison: "[5]" matches subcategory 5 but not 15.
                        // Subcategories whose abbreviation is "0" get no label, and each category
                        // adds at most one label.
                        if ((cat_musica.replace("[", "").replace("]", "").matches(String.valueOf(sub_cat.id)) && (!sub_cat.abreviacao.matches("0")))) {
                            TextView caixa_categoria = categoryIcon(context, categoryFont(context));
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            params.setMargins(0, 0, 10, 0);
                            caixa_categoria.setLayoutParams(params);
                            caixa_categoria.setPadding(3, 0, 3, 0);
                            caixa_categoria.setText(sub_cat.abreviacao);
                            caixa_categoria.setVisibility(View.VISIBLE);
                            caixa_categoria.setTextSize(14);
                            caixa_categoria.setTypeface(caixa_categoria.getTypeface(), Typeface.BOLD);
                            caixa_categoria.setBackgroundResource(R.drawable.border_bottom_categoria);
                            caixa_categoria.setTextColor(ContextCompat.getColor(context, R.color.branco));
                            view_celula.linear_categoria.addView(caixa_categoria);
                            break;
                        }
                    }
                }
            }
            // A trophy value of 1 uses the ic_trofeu_pb drawable and any value above 1 uses
            // ic_trofeu; a value of zero or less hides the icon.
            view_celula.ic_trofeu.setImageResource((musica.trofeu == 1) ? R.drawable.ic_trofeu_pb : R.drawable.ic_trofeu);
            view_celula.ic_trofeu.setVisibility((musica.trofeu > 0)? View.VISIBLE : View.GONE);
            view_celula.ic_audio.setVisibility((musica.audio == 0)? View.GONE : View.VISIBLE);
            // The video icon is hidden only when the link is exactly "#".
            view_celula.ic_video.setVisibility((musica.link.matches("#")) ? View.GONE : View.VISIBLE);
        } else {
            // In search mode the whole category row is hidden, and the trophy, audio and video
            // icons are left as they were.
            view_celula.linear_grupo_categoria.setVisibility(View.GONE);
        }
        view_celula.favorito.setImageResource((musica.favorito) ? R.drawable.ic_favorito_selecionado : R.drawable.ic_favorito);
        view_celula.favorito.setColorFilter(ContextCompat.getColor(context, R.color.branco));
        // If the cell is not edited it gets the blocked border. If it is edited, it gets
        // border_bottom_branco when the song's own editada flag is set, and the added-song border
        // when that flag is not set.
        celula.setBackgroundResource((!editada)? R.drawable.border_musica_bloqueada : ((musica.editada)?  R.drawable.border_bottom_branco : R.drawable.border_musica_adicionada));
        // Ids of 9999 or more are shown with no number prefix; for example, 42 shows "42 - ".
        String num = (musica.id_musica < 9999) ? musica.id_musica + " - " : "";
        view_celula.id.setText(num);
        view_celula.musica.setText(musica.nome_musica);
        view_celula.artista.setText(musica.artista);
    }

    public static Configuracao_geral appDefaultConfig() {
        Configuracao_geral configuracao_geral = new Configuracao_geral();
        configuracao_geral.busca_automatica = true;
        configuracao_geral.carregar_artista = true;
        configuracao_geral.carregar_musica = true;
        configuracao_geral.fonte = 0;
        configuracao_geral.modelo_fonte = true;
        configuracao_geral.modelo_rolagem = true;
        configuracao_geral.busca_simplificada = false;
        configuracao_geral.iniciar_na_pagina = 0;
        configuracao_geral.buscar_por = new ArrayList<>();
        // buscar_por starts with a single entry, "0".
        configuracao_geral.buscar_por.add("0");
        return configuracao_geral;
    }

    public static Configuracao_musica musicDefaultConfig() {
        Configuracao_musica configuracao_musica = new Configuracao_musica();
        configuracao_musica.acordes_visiveis  = true;
        configuracao_musica.contraste = false;
        configuracao_musica.cor_acorde = "#ff0000";
        configuracao_musica.cor_fundo = "#ffffff";
        configuracao_musica.cor_letra = "#000901";
        configuracao_musica.id_lista = 0;
        configuracao_musica.id_musica = 0;
        configuracao_musica.remover_espaco = false;
        configuracao_musica.repetir_refrao = false;
        configuracao_musica.rolagem = 0;
        configuracao_musica.rolagem_automatica = true;
        configuracao_musica.sublinhado = true;
        configuracao_musica.tamanho_fonte = 0;
        return configuracao_musica;
    }

    /**
     * Returns true if any compared field differs. remover_espaco, id_lista and id_musica are
     * not compared. Colours are compared with matches(), so config2's value is
     * treated as a regex.
     */
    public static boolean compareMusicConfig(Configuracao_musica config1, Configuracao_musica config2) {
        // As a regex, a colour such as "#ff0000" matches only itself, because '#' and hex digits
        // have no special meaning. A changed colour therefore counts as a difference, just like
        // any changed flag or number.
        int contador = 0;
        if (config1.acordes_visiveis != config2.acordes_visiveis) {
            contador++;
        }
        if (config1.contraste != config2.contraste) {
            contador++;
        }
        if (!config1.cor_acorde.matches(config2.cor_acorde)) {
            contador++;
        }
        if (!config1.cor_fundo.matches(config2.cor_fundo)) {
            contador++;
        }
        if (!config1.cor_letra.matches(config2.cor_letra)) {
            contador++;
        }
        if (config1.tamanho_fonte != config2.tamanho_fonte) {
            contador++;
        }
        if (config1.repetir_refrao != config2.repetir_refrao) {
            contador++;
        }
        if (config1.rolagem != config2.rolagem) {
            contador++;
        }
        if (config1.rolagem_automatica != config2.rolagem_automatica) {
            contador++;
        }
        if (config1.sublinhado != config2.sublinhado) {
            contador++;
        }
        return contador > 0;
    }

    /**
     * Shares its name with Context.getApplicationContext but casts the result to
     * LouvemosApplication; it throws ClassCastException if the app's Application is of another
     * class.
     */
    private static LouvemosApplication getApplicationContext(Context context) {
        return (LouvemosApplication) context.getApplicationContext();
    }

}
