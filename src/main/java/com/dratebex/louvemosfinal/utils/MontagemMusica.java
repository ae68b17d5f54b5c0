/*
 * Turns a song's stored blocks into the HTML page a web view shows, and adds helpers for chord
 * transposition, chord checks, font limits, times and key arithmetic. Monta_base expands a song's
 * block list into two lists that share indexes: text lines and line codes. In the codes, "0" marks
 * a chord line, "102" opens a stanza, "100" opens a refrain, "101" closes either, and any other
 * code marks a lyric line. Musica walks a code list and a text list by the same index to emit
 * styled divs, and converte_acordes and troca_acorde read a code list the same way to find the
 * chord lines. Sequencia checks groups of typed chords against the database and resource lists
 * through Compara_acordes, and the class keeps no fields, so its methods can be called in any
 * order.
 */
package com.dratebex.louvemosfinal.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.dratebex.louvemosfinal.R;
import com.dratebex.louvemosfinal.database.DaoMusicas;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class MontagemMusica {

    /**
     * Returns one HTML string: a head with a viewport and CSS built from configs, then one div of
     * class temp holding a piece for each code. The code at index k decides how the text at the
     * same index k is wrapped, so the two chosen lists must stay aligned one to one. colunas sets
     * the CSS column count.
     */
    public String Musica(Classes.Montagem_base montagem_base, Classes.Configuracao_musica configs, int esp_prim, int colunas){

        String cabecalho_html;
        String style_body;
        String style_acorde;
        String style_letra;
        String style_colunas;
        String width_view_port;
        // Index 0 is a fixed dark background used in contrast mode and index 1 is the configured
        // colour; contraste picks between them when style_body is built.
        String[] cor_background = {
                "rgb(40, 40, 40)",
                configs.cor_fundo
        };

        ArrayList<String> array_temp = new ArrayList<>();
        ArrayList<String> array;
        ArrayList<String> array_letra;

        // Falls back to the normal lists when repetition is off, or when the repetition code list
        // is empty or holds only empty strings, since joining those yields "". The repetition
        // lists are used only when both checks pass.
        if(!configs.repetir_refrao || TextUtils.join("", montagem_base.sequencia_repeticao).equals("")){
            array = montagem_base.sequencia_normal;
            array_letra = montagem_base.letra_normal;
        }else{
            array = montagem_base.sequencia_repeticao;
            array_letra = montagem_base.letra_repeticao;
        }

        width_view_port = "width=device-width, user-scalable=yes, target-densitydpi=device-dpi";

        // The font size in pixels is tamanho_fonte plus 10, so a tamanho_fonte of 6 gives 16px.
        // The universal selector applies the font and the background to every element.
        style_body = "body { text-shadow: 0px 0px 0px black; } *" +
                " {font-family: MONOSPACE;" +
                " background:" + cor_background[configs.contraste? 0 : 1] + ";" +
                " font-size: " + (configs.tamanho_fonte + 10) + "px;}";

        // In contrast mode chord and lyric colours are forced to white, whatever colours configs
        // holds, to stand out on the dark contrast background.
        style_acorde = ".acorde { color :" + (configs.contraste? "white" : configs.cor_acorde) + ";" + " margin-top: -5px; overflow-x:hidden;" + (configs.contraste? "white" : configs.cor_acorde) + ";}";

        style_letra = ".letra {color :" + (configs.contraste? "white" : configs.cor_letra) + ";" + " overflow-x:hidden; margin-top: -12px;" + (configs.contraste? "white" : configs.cor_letra) + ";}";

        // colunas becomes the CSS column-count, so a value of 2 splits the song into two columns
        // with a light rule between them. column-fill auto fills each column before starting the
        // next.
        style_colunas = ".temp { padding: 0 5px; column-count: " + colunas + "; float: left; column-rule: 1px outset lightgray; column-gap: 20px; column-fill:auto; }";


        // The viewport meta sizes the page to the device width and keeps pinch zoom enabled. The
        // .e and .r rules give stanza and refrain divs their vertical spacing.
        cabecalho_html = "<head><meta name=\"viewport\" content=\"" + width_view_port + "\" /></head>" +
                "<style> " + style_body +
                style_colunas + style_acorde +
                style_letra + " .e, .r { margin: 10px 0;}" +
                "</style>";

        // This opening div wraps every block and is closed after the loop, so the column layout
        // applies to the whole song.
        array_temp.add(cabecalho_html + "<div class=\"temp\">");

        // Records whether the block opened last was a refrain, so that its closing code "101" also
        // closes the bold tag; a stanza opener resets it.
        int flag_refrao_in_negrito = 0;
        for (int k = 0; k < array.size(); k++) {
            try {
                // A bad index throws. The catch drops only that line, and the rest of the page
                // still renders.
                switch (array.get(k)) {
                    case "0":
                        // When chords are hidden, a chord line adds nothing, not even its line
                        // break.
                        if (configs.acordes_visiveis) {
                            array_temp.add("<br/><div class=\"acorde\">" + array_letra.get(k) + "</div>");
                        }
                        break;
                    case "100":
                        // Refrains render in bold: the flag is set before the opener is built, so
                        // the refrain opener always carries "<b>".
                        flag_refrao_in_negrito = 1;
                        array_temp.add("<div class=\"r\">" + ((flag_refrao_in_negrito == 1) ? "<b>" : ""));
                        break;
                    case "101":
                        // "101" ends both stanzas and refrains. "</b>" is added only when the most
                        // recent opener was a refrain, which keeps the bold tags paired.
                        array_temp.add((flag_refrao_in_negrito == 1 ? "</b>" : "") + "</div>");
                        break;
                    case "102":
                        // Clearing the flag first means a stanza never opens or closes a bold tag.
                        flag_refrao_in_negrito = 0;
                        array_temp.add("<div class=\"e\">" + ((flag_refrao_in_negrito == 1) ? "</b>" : ""));
                        break;
                    default:
                        // With underlining on, "<" and ">" in the text mark an underlined span.
                        // "<" first becomes the placeholder "*!", because replacing ">" after
                        // "<u>" is inserted would also rewrite the ">" inside it. "_" becomes a
                        // non-breaking space when remover_espaco is set and is dropped otherwise.
                        // "&rt;" is turned into ">" last, so it never becomes a tag. Example:
                        // "Se<nhor>_Deus" with both options on gives "Se<u>nhor</u>&nbsp;Deus".
                        if (configs.sublinhado) {
                            array_temp.add("<br/>" + "<div class=\"letra\">" + array_letra.get(k).replace("<", "*!").replace(">", "</u>").replace("*!", "<u>").replace("_", (configs.remover_espaco) ? "&nbsp;" : "").replace("&rt;", ">") + "</div>");
                        } else {
                            // Without underlining the markers are simply stripped, so "Se<nhor>"
                            // shows as "Senhor"; the "_" and "&rt;" handling is the same as in the
                            // underlined branch.
                            array_temp.add("<br/>" + "<div class=\"letra\">" + array_letra.get(k).replace("<", "").replace(">", "").replace("_", (configs.remover_espaco) ? "&nbsp;" : "").replace("&rt;", ">") + "</div>");
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Closes the temp div opened before the loop.
        array_temp.add("</div>");

        //Concatena os temporarios//
        return TextUtils.join("", array_temp);
    }

    /**
     * Builds a Montagem_base from a song by expanding block tokens such as "E2" or "R1", in list
     * order, into text lines and line codes. A block that throws is logged and skipped, and the
     * blocks after it are still expanded.
     */
    public Classes.Montagem_base Monta_base(Classes.Musica musica_temp){
        Classes.Montagem_base montagem_base = new Classes.Montagem_base();
        //Primeira passagem monta a sequencia normal, a segunda a de repeticao//
        for(int passagem = 0; passagem < 2; passagem++) {
            // The chosen lists are references into montagem_base, so adding to letra and sequencia
            // fills that object's lists directly.
            List<String> montagem = (passagem == 0)? musica_temp.montagem_normal : musica_temp.montagem_repeticao;
            List<String> letra = (passagem == 0) ? montagem_base.normal : montagem_base.repeticao;
            List<String> sequencia = (passagem == 0) ? montagem_base.sequencia_normal : montagem_base.sequencia_repeticao;

            for (String bloco : montagem) {
                try {
                    int n_bloco;
                    // "0" blocks carry no content and are skipped.
                    if(!bloco.equals("0")) {
                        // The number is everything after the first character, so "E12" gives 12. A
                        // non-numeric rest throws NumberFormatException, and the catch skips the
                        // block.
                        n_bloco = Integer.parseInt(bloco.substring(1, bloco.length()));
                        // Matching against the letter plus the parsed number checks the first
                        // letter. It also rejects forms like "E02", which parse to 2 but don't
                        // equal "E2". Such blocks, and any letter other than E or R, add nothing.
                        if (bloco.matches("E" + n_bloco)) {
                                // Each stanza is framed by a "div" text paired with code "102"
                                // before its lines and a "div" text paired with "101" after them.
                                // Musica turns these into the opening and closing div tags.
                                letra.add("div");
                                sequencia.add("102");
                                // Stanza text is stored with "//" between lines, and each piece
                                // becomes one text entry.
                                String linhas[] = musica_temp.estrofe.get(n_bloco).split("//");
                                for (String linha : linhas) {
                                    //Musicas com id acima de 99999 recebem um espaco no inicio de cada linha//
                                    if (musica_temp.id_musica > 99999) {
                                        linha = " " + linha;
                                    }

                                    letra.add(linha);
                                }

                                // The stanza's line codes are stored with "-" between them and
                                // appended in the same order as the text lines. The two lists
                                // therefore stay aligned only while a stanza has as many codes as
                                // lines.
                                String[] sequencia_est = musica_temp.sequencia_estrofe.get(n_bloco).split("-");
                                for (String linhas_sequencia_est : sequencia_est) {
                                    sequencia.add(linhas_sequencia_est);
                                }
                                letra.add("div");
                                sequencia.add("101");
                        } else if (bloco.matches("R" + n_bloco)) {
                                letra.add("div");
                                // Refrains use the same framing with "100" as the opener, which
                                // makes Musica render them bold.
                                sequencia.add("100");
                                String[] linhas2 = musica_temp.refrao.get(n_bloco).split("//");
                                for (String linha2 : linhas2) {
                                    //Musicas com id acima de 99999 recebem um espaco no inicio de cada linha//
                                    if (musica_temp.id_musica > 99999) {
                                        linha2 = " " + linha2;
                                    }
                                    letra.add(linha2);
                                }

                                // As with stanzas, the refrain's codes must match its lines one to
                                // one to keep the lists aligned.
                                String[] sequencia_ref = musica_temp.sequencia_refrao.get(n_bloco).split("-");
                                for (String linhas_sequencia_ref : sequencia_ref) {
                                    sequencia.add(linhas_sequencia_ref);
                                }
                                letra.add("div");
                                sequencia.add("101");
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        return montagem_base;
    }

    /**
     * Formats a count of seconds as minutes and seconds, each padded to two digits: 125 gives
     * "02:05". Minutes are not wrapped into hours, so 3725 gives "62:05".
     */
    public String Duracao_total_musica(int timer_music)    {
        int segundos = timer_music % 60;
        timer_music /= 60;
        return ((timer_music < 10) ? ("0" + String.valueOf(timer_music)) : String.valueOf(timer_music)) + ":" + ((segundos < 10) ? ("0" + String.valueOf(segundos)) : String.valueOf(segundos));
    }

    /**
     * Returns the same duration in milliseconds. Because (t / 60) * 60 + t % 60 equals t for Java
     * ints, the result is timer_music * 1000, so 125 gives 125000. Inputs above 2147483 seconds
     * overflow int.
     */
    public int Duracao_musica(int timer_music){
        int segundos = timer_music % 60;
        timer_music /= 60;
        return ((timer_music * 60) + segundos) * 1000;
    }

    /**
     * Counts how many 1 sp steps above 10 sp the longest lyric line can take while it still fits
     * the screen. In portrait, largura counts sizes narrower than the display width and altura
     * counts sizes narrower than the height plus 36 px; in landscape the two counters swap the
     * dimension they compare against. The context is cast to Activity to read display metrics, so
     * any other kind of context throws ClassCastException.
     */
    public Classes.Max_fonte Limite_fonte(Context context, ArrayList<String> array_letra_musica) {

        /*------------------------------------------------------------------------------/
            Criando um view temp para pegar o valor limite do max do tamanho do fonte /
            -----------------------------------------------------------------------------*/
        DisplayMetrics dimensions = new DisplayMetrics();

        ((Activity)context).getWindowManager()
                .getDefaultDisplay()
                .getMetrics(dimensions);

        // Both counts stay 0 when the line is already as wide as the loop's limit at 10 sp,
        // because the loop then never runs.
        Classes.Max_fonte max_fonte = new Classes.Max_fonte();
        max_fonte.altura = 0;
        max_fonte.largura = 0;


        // j is the step count, so the size tried in a step is 10 + j sp.
        int j = 0;
        //Procura a linha mais longa da letra//
        String linha_maior = "";

        TextView view = new TextView(context);
        for (String linha : array_letra_musica) {
            // Entities are collapsed to one character each and tags are removed, so the length
            // compared below matches what is actually shown. Example: "p&atilde;o" counts as 3,
            // not 10.
            linha = linha.replace("&nbsp;","_")
                    .replace("<", "")
                    .replace(">", "").replace("&Aacute;", "_")
                    .replace("&Atilde;", "a")
                    .replace("&atilde;", "a")
                    .replace("&acirc;", "â")
                    .replace("&aacute;", "á")
                    .replace("&eacute;", "é")
                    .replace("&ecirc;", "ê")
                    .replace("&iacute;", "í")
                    .replace("&oacute;", "ó")
                    .replace("&otilde;", "õ")
                    .replace("&ocirc;", "ô")
                    .replace("&uacute;", "ú")
                    .replace("&ccedil;", "ç")
                    .replace("&agrave;", "à")
                    .replace("&Agrave;", "À");
            // The strict comparison keeps the first of several equally long lines.
            if (linha.length() > linha_maior.length()) {
                linha_maior = linha;
            }
        }
        view.setText(linha_maior);
        // The monospace face matches the MONOSPACE family in Musica's CSS, so the measured width
        // grows with the character count.
        view.setTypeface(Typeface.MONOSPACE);
        // setTextSize with one argument uses sp units, so the sizes here scale with the user's
        // font setting.
        view.setTextSize(10);

        // measure(0, 0) passes an UNSPECIFIED spec for both axes, so getMeasuredWidth returns the
        // text's natural width, with no parent limit.
        view.measure(0,0);

        //Verifica se a orientação é em pé ou em paisagem //
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            //Quando já se esgotar lpadroes da tela//
            while(view.getMeasuredWidth() < dimensions.heightPixels){
                // The loop runs until the width reaches heightPixels. The last step can still
                // count toward altura when its width lies less than 36 px above that.
                j++;
                view.setTextSize(j + 10);
                view.measure(0,0);
                // For example, if sizes 11 through 18 stay narrower than widthPixels, largura ends
                // at 8.
                if (view.getMeasuredWidth() < dimensions.widthPixels) {
                    max_fonte.largura++;
                }
                if (view.getMeasuredWidth() < dimensions.heightPixels + 36) {
                    max_fonte.altura++;
                }
            }

        }else{
            //Quando já se esgotar padroes da tela//
            while (view.getMeasuredWidth() < dimensions.widthPixels) {

                // In landscape the loop stops at widthPixels instead, and the two counters swap
                // roles.
                j++;
                view.setTextSize(j + 10);
                view.measure(0,0);
                if (view.getMeasuredWidth() < dimensions.widthPixels) {
                    max_fonte.altura++;
                }
                // largura here uses heightPixels plus 36, the same margin that altura uses in
                // portrait.
                if (view.getMeasuredWidth() < dimensions.heightPixels + 36) {
                    max_fonte.largura++;
                }
            }
        }

        //Fim do fonte temp //
        return max_fonte;
    }

    /**
     * Rewrites chord lines from the original key into key tom (0 = C through 11 = B). var_ton
     * decides sharp versus flat spelling in the target key. Lines whose code in sequencia is not
     * "0" only get their spaces converted.
     */
    public ArrayList<String> converte_acordes(int tom, ArrayList<String> array_cifras, ArrayList<String> sequencia, int var_ton){
        ArrayList<String> saida = new ArrayList<>();
        // Each variable holds the two-character target spelling for one source note. _a_s_ to
        // _g_s_ are for the natural notes A to G. The other pairs cover the black keys: _a_sb and
        // _a_sc for G# and Ab, _b_sb and _b_sc for A# and Bb, _d_sb and _d_sc for C# and Db, _E_sb
        // and _E_sc for D# and Eb, _g_sb and _g_sc for F# and Gb. Natural targets carry a leading
        // space, so every replacement keeps the line's width and chords stay above their
        // syllables.
        String _a_s_,
                _b_s_,
                _c_s_,
                _d_s_,
                _e_s_,
                _f_s_,
                _g_s_,
                _a_sb,
                _a_sc,
                _b_sb,
                _b_sc,
                _d_sb,
                _d_sc,
                _E_sb,
                _E_sc,
                _g_sb,
                _g_sc;

        //Define a nota de destino de cada nota de origem conforme o tom escolhido//
        switch(tom){
            /*C*/
            case 0:
                // tom is the number of semitones to move up. Case 0 maps every note to itself, and
                // case 2 maps C to D and A to B.
                _a_s_ = " A";
                _b_s_ = " B";
                _c_s_ = " C";
                _d_s_ = " D";
                _e_s_ = " E";
                _f_s_ = " F";
                _g_s_ = " G";
                _a_sb = "G#";
                _a_sc = "Ab";
                _b_sb = "A#";
                _b_sc = "Bb";
                _d_sb = "C#";
                _d_sc = "Db";
                _E_sb = "D#";
                _E_sc = "Eb";
                _g_sb = "F#";
                _g_sc = "Gb";
                break;
            /*C#/Db*/
            case 1:
                // Where the target is a black key, var_ton picks its spelling: here a var_ton of
                // 10 writes A as "A#", and any other value writes "Bb".
                _a_s_ = (var_ton == 10)? "A#" : "Bb";
                _b_s_ = " C";
                _c_s_ = (var_ton == 1 || var_ton == 3 || var_ton == 8 || var_ton == 10)? "C#" : "Db";
                _d_s_ = (var_ton == 3 || var_ton == 10)? "D#" : "Eb";
                _e_s_ = " F";
                _f_s_ = (var_ton == 1 || var_ton == 3 || var_ton == 6 || var_ton == 8 || var_ton == 10)? "F#" : "Gb";
                _g_s_ = (var_ton == 3 || var_ton == 8 || var_ton == 10)? "G#" : "Ab";
                _a_sb = " A";
                _a_sc = " A";
                _b_sb = " B";
                _b_sc = " B";
                _d_sb = " D";
                _d_sc = " D";
                _E_sb = " E";
                _E_sc = " E";
                _g_sb = " G";
                _g_sc = " G";
                break;
            /*D*/
            case 2:
                _a_s_ = " B";
                _b_s_ = (var_ton == 0 || var_ton == 2 || var_ton == 7 || var_ton == 9)? "C#" : "Db";
                _c_s_ = " D";
                _d_s_ = " E";
                _e_s_ = (var_ton == 0 || var_ton == 2 || var_ton == 5 || var_ton == 7 || var_ton == 9)? "F#" : "Gb";
                _f_s_ = " G";
                _g_s_ = " A";
                _a_sb = (var_ton == 4 || var_ton == 11)? "Bb" : "A#";
                _a_sc = "Bb";
                _b_sb = " C";
                _b_sc = " C";
                _d_sb = (var_ton == 4 || var_ton == 11)? "Eb" : "D#";
                _d_sc = "Eb";
                _E_sb = " F";
                _E_sc = " F";
                _g_sb = (var_ton == 4 || var_ton == 11)? "Ab" : "G#";
                _g_sc = "Ab";
                break;
            /*D#/Eb*/
            case 3:
                _a_s_ = " C";
                _b_s_ = " D";
                _c_s_ = (var_ton == 1 || var_ton == 8)? "D#" : "Eb";
                _d_s_ = " F";
                _e_s_ = " G";
                _f_s_ = (var_ton == 1 || var_ton == 6 || var_ton == 8)? "G#" : "Ab";
                _g_s_ = (var_ton == 8)? "A#" : "Bb";
                _a_sb = " B";
                _a_sc = " B";
                _b_sb = "C#";
                _b_sc = (var_ton == 1 || var_ton == 6 || var_ton == 8)? "C#" : "Db";
                _d_sb = " E";
                _d_sc = " E";
                _E_sb = "F#";
                _E_sc = (var_ton == 1 || var_ton == 6 || var_ton == 8)? "F#" : "Gb";
                _g_sb = " A";
                _g_sc = " A";
                break;
            /*E*/
            case 4:
                _a_s_ = (var_ton == 0 || var_ton == 5 || var_ton == 7 || var_ton == 10)? "C#" : "Db";
                _b_s_ = (var_ton == 0 || var_ton == 7)? "D#" : "Eb";
                _c_s_ = " E";
                _d_s_ = (var_ton == 0 || var_ton == 3 || var_ton == 5 || var_ton == 7 || var_ton == 10)? "F#" : "Gb";
                _e_s_ = (var_ton == 0 || var_ton == 5 || var_ton == 7)? "G#" : "Ab";
                _f_s_ = " A";
                _g_s_ = " B";
                _a_sb = " C";
                _a_sc = " C";
                _b_sb = " D";
                _b_sc = " D";
                _d_sb = " F";
                _d_sc = " F";
                _E_sb = " G";
                _E_sc = " G";
                _g_sb = (var_ton == 7)? "A#" : "Bb";
                _g_sc = "Bb";
                break;
            /*F*/
            case 5:
                _a_s_ = " D";
                _b_s_ = " E";
                _c_s_ = " F";
                _d_s_ = " G";
                _e_s_ = " A";
                _f_s_ = (var_ton == 6)? "A#" : "Bb";
                _g_s_ = " C";
                _a_sb = "C#";
                _a_sc = (var_ton == 6)? "C#" : "Db";
                _b_sb = "D#";
                _b_sc = (var_ton == 6)? "D#" : "Eb";
                _d_sb = "F#";
                _d_sc = (var_ton == 6)? "F#" : "Gb";
                _E_sb = "G#";
                _E_sc = (var_ton == 6)? "G#" : "Ab";
                _g_sb = " B";
                _g_sc = " B";
                break;
            /*F#/Gb*/
            case 6:
                _a_s_ = (var_ton == 5 || var_ton == 10)? "D#" : "Eb";
                _b_s_ = " F";
                _c_s_ = (var_ton == 1 || var_ton == 3 || var_ton == 5 || var_ton == 8 || var_ton == 10)? "F#" : "Gb";
                _d_s_ = (var_ton == 3 || var_ton == 5 || var_ton == 10)? "G#" : "Ab";
                _e_s_ = (var_ton == 5)? "A#" : "Bb";
                _f_s_ = " B";
                _g_s_ = (var_ton == 3 || var_ton == 5 || var_ton == 8 || var_ton == 10)? "C#" : "Db";
                _a_sb = " D";
                _a_sc = " D";
                _b_sb = " E";
                _b_sc = " E";
                _d_sb = " G";
                _d_sc = " G";
                _E_sb = " A";
                _E_sc = " A";
                _g_sb = " C";
                _g_sc = " C";
                break;
            /*G*/
            case 7:
                _a_s_ = " E";
                _b_s_ = (var_ton == 0 || var_ton == 2 || var_ton == 4 || var_ton == 7 || var_ton == 9)? "F#" : "Gb";
                _c_s_ = " G";
                _d_s_ = " A";
                _e_s_ = " B";
                _f_s_ = " C";
                _g_s_ = " D";
                _a_sb = (var_ton == 11)? "Eb" : "D#";
                _a_sc = "Eb";
                _b_sb = " F";
                _b_sc = " F";
                _d_sb = (var_ton == 11)? "Ab" : "G#";
                _d_sc = "Ab";
                _E_sb = (var_ton == 4)? "A#" : "Bb";
                _E_sc = "Bb";
                _g_sb = (var_ton == 11)? "Db" : "C#";
                _g_sc = "Db";
                break;
            /*G#/Ab*/
            case 8:
                _a_s_ = " F";
                _b_s_ = " G";
                _c_s_ = (var_ton == 1 || var_ton == 3 || var_ton == 8)? "G#" : "Ab";
                _d_s_ = (var_ton == 3)? "A#" : "Bb";
                _e_s_ = " C";
                _f_s_ = (var_ton == 1 || var_ton == 3 || var_ton == 5 || var_ton == 8)? "C#" : "Db";
                _g_s_ = (var_ton == 3 || var_ton == 8)? "D#" : "Eb";
                _a_sb = " E";
                _a_sc = " E";
                _b_sb = "F#";
                _b_sc = (var_ton == 1 || var_ton == 3 || var_ton == 5 || var_ton == 8)? "F#" : "Gb";
                _d_sb = " A";
                _d_sc = " A";
                _E_sb = " B";
                _E_sc = " B";
                _g_sb = " D";
                _g_sc = " D";
                break;
            /*A*/
            case 9:
                _a_s_ = (var_ton == 0 || var_ton == 2 || var_ton == 5 || var_ton == 7 || var_ton == 10)? "F#" : "Gb";
                _b_s_ = (var_ton == 0 || var_ton == 2 || var_ton == 7)? "G#" : "Ab";
                _c_s_ = " A";
                _d_s_ = " B";
                _e_s_ = (var_ton == 0 || var_ton == 2 || var_ton == 5 || var_ton == 7)? "C#" : "Db";
                _f_s_ = " D";
                _g_s_ = " E";
                _a_sb = " F";
                _a_sc = " F";
                _b_sb = " G";
                _b_sc = " G";
                _d_sb = (var_ton == 2)? "A#" : "Bb";
                _d_sc = "Bb";
                _E_sb = " C";
                _E_sc = " C";
                _g_sb = (var_ton == 4 || var_ton == 9 || var_ton == 11)? "Eb" : "D#";
                _g_sc = "Eb";
                break;
            /*A#/Bb*/
            case 10:
                _a_s_ = " G";
                _b_s_ = " A";
                _c_s_ = (var_ton == 1)? "A#" : "Bb";
                _d_s_ = " C";
                _e_s_ = " D";
                _f_s_ = (var_ton == 1 || var_ton == 6)? "D#" : "Eb";
                _g_s_ = " F";
                _a_sb = "F#";
                _a_sc = (var_ton == 1 || var_ton == 6)? "F#" : "Gb";
                _b_sb = "G#";
                _b_sc = (var_ton == 1 || var_ton == 6)? "G#" : "Ab";
                _d_sb = " B";
                _d_sc = " B";
                _E_sb = "C#";
                _E_sc = (var_ton == 1 || var_ton == 6)? "C#" : "Db";
                _g_sb = " E";
                _g_sc = " E";
                break;
            /*B*/
            case 11:
                _a_s_ = (var_ton == 0 || var_ton == 5 || var_ton == 10)? "G#" : "Ab";
                _b_s_ = (var_ton == 0)? "A#" : "Bb";
                _c_s_ = " B";
                _d_s_ = (var_ton == 0 || var_ton == 3 || var_ton == 5 || var_ton == 10)? "C#" : "Db";
                _e_s_ = (var_ton == 0 || var_ton == 5)? "D#" : "Eb";
                _f_s_ = " E";
                _g_s_ = (var_ton == 0 || var_ton == 3 || var_ton == 5 || var_ton == 8 || var_ton == 10)? "F#" : "Gb";
                _a_sb = " G";
                _a_sc = " G";
                _b_sb = " A";
                _b_sc = " A";
                _d_sb = " C";
                _d_sc = " C";
                _E_sb = " D";
                _E_sc = " D";
                _g_sb = " F";
                _g_sc = " F";
                break;
            // Any tom outside 0..11 keeps the notes as they are, written with "&nbsp;" instead of
            // a space.
            default:
                _a_s_ = "&nbsp;A";
                _b_s_ = "&nbsp;B";
                _c_s_ = "&nbsp;C";
                _d_s_ = "&nbsp;D";
                _e_s_ = "&nbsp;E";
                _f_s_ = "&nbsp;F";
                _g_s_ = "&nbsp;G";
                _a_sb = "G#";
                _a_sc = "Ab";
                _b_sb = "A#";
                _b_sc = "Bb";
                _d_sb = "C#";
                _d_sc = "Db";
                _E_sb = "D#";
                _E_sc = "Eb";
                _g_sb = "F#";
                _g_sc = "Gb";
                break;
        }

        // Each output entry comes from the input line at the same index. A line whose code lookup
        // throws is left out of saida.
        for (int k = 0; k < array_cifras.size(); k++) {
            try {
                // Only lines coded "0" are chord lines and get transposed.
                if (sequencia.get(k).equals("0")) {
                    // Transposition runs in two phases so that no note moves twice. First every
                    // source note becomes a marker: "G#" to "_0" through "Gb" to "_9", a bass "/A"
                    // to "A_", a root after a space " A" to "_A", and "(A" to "*1#". Then each
                    // marker becomes its target, and targets contain no "_", so later steps can't
                    // touch them. Accidentals are marked first so the letter inside "G#" isn't
                    // taken as a natural. Example with tom 2 and var_ton 2: " G  D/F#" becomes
                    // "&nbsp;A&nbsp;&nbsp;E/G#".
                    saida.add(array_cifras.get(k).replace("G#", "_0").replace("Ab", "_1").replace("A#","_2")
                            .replace("Bb","_3").replace("C#", "_4").replace("Db","_5")
                            .replace("Eb", "_6").replace("D#","_7").replace("F#","_8")
                            .replace("Gb", "_9").replace("/A", "A_").replace("/B", "B_")
                            .replace("/C", "C_").replace("/D", "D_")
                            .replace("/E", "E_").replace("/F", "F_").replace("/G", "G_")
                            /*Substitui o padrão (acordes entre parentesis) por um caracter * e o índice do acorde para uma posterior reconstrução*/
                            .replace("(A", "*1#")
                            .replace("(B", "*2#")
                            .replace("(C", "*3#")
                            .replace("(D", "*4#")
                            .replace("(E", "*5#")
                            .replace("(F", "*6#")
                            .replace("(G", "*7#")
                            //--
                            .replace(" A","_A")
                            .replace(" B","_B")
                            .replace(" C","_C")
                            .replace(" D","_D")
                            .replace(" E", "_E").replace(" F","_F")
                            .replace(" G","_G")

                            .replace("A_", "/" + _a_s_).replace("B_", "/" + _b_s_).replace("C_", "/" + _c_s_)
                            .replace("D_", "/" + _d_s_).replace("E_", "/" + _e_s_)
                            .replace("F_", "/" + _f_s_).replace("G_", "/" + _g_s_)
                            .replace("_A", _a_s_).replace("_B", _b_s_).replace("_C", _c_s_)
                            .replace("_D", _d_s_).replace("_E", _e_s_).replace("_F", _f_s_)
                            .replace("_G", _g_s_).replace("_0", _a_sb).replace("_1", _a_sc)
                            .replace("_2", _b_sb).replace("_3", _b_sc).replace("_4", _d_sb)
                            .replace("_5", _d_sc).replace("_6", _E_sc).replace("_7", _E_sb)
                            .replace("_8", _g_sb).replace("_9", _g_sc).replace("/ ", "/")
                            .replace(" ", "&nbsp;")
                            /*Restauração através do indice*/
                            .replace("*1#", "(" + _a_s_).replace("*2#", "(" + _b_s_).replace("*3#", "(" + _c_s_).replace("*4#", "(" + _d_s_)
                            .replace("*5#", "(" + _e_s_).replace("*6#", "(" + _f_s_).replace("*7#", "(" + _g_s_));
                } else {
                    // Non-chord lines keep their text; only spaces become "&nbsp;".
                    saida.add(array_cifras.get(k).replace(" ", "&nbsp;"));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return saida;
    }

    //Monta a sequencia de trocas//
    public String troca_acorde(ArrayList<String> array_cifras, ArrayList<String> sequencia) {
        // Collects the distinct chords of all chord lines, in order of first appearance, joined
        // with "-". For example, chord lines "&nbsp;G&nbsp;&nbsp;D" and "C&nbsp;G" give "G-D-C".
        // It returns "" when no line is coded "0". It reads array_cifras at each index of
        // sequencia, so array_cifras must be at least as long.
        String sqc_acordes = "";
        for(int k = 0; k < sequencia.size(); k++){
            if(sequencia.get(k).equals("0")){
                    // The "%-" and "-%" markers are removed before splitting, and chords are split
                    // on "&nbsp;", the separator converte_acordes writes. Runs of several "&nbsp;"
                    // yield empty pieces.
                    for (String acordes : array_cifras.get(k)
                            .replace("%-","").replace("-%","").split("&nbsp;")) {
                        acordes = acordes.replace("&nbsp;", "");
                        // matches("") is true only for an empty string, so empty pieces are
                        // skipped.
                        if (!acordes.matches("")) {
                            if (!sqc_acordes.matches("")) {
                                boolean cmp_acordes = false;

                                // Duplicates are found by exact string comparison with the chords
                                // gathered so far, so "G" and "G7" are both kept.
                                for(String acorde_sqc : sqc_acordes.split("-")){
                                    if(acorde_sqc.equals(acordes)){
                                        cmp_acordes = true;
                                        break;
                                    }
                                }
                                if(!cmp_acordes){
                                    sqc_acordes += "-" + acordes;
                                }
                            } else {
                                sqc_acordes = acordes;
                            }
                        }
                    }
            }
        }
        return sqc_acordes;
    }

    /**
     * Checks each chord group the user typed and returns one flag per group, joined with "-": "0"
     * when every chord in the group is recognized, "1" when any is not. For example, "G D//C Xx"
     * with G, D and C recognized and Xx not gives "0-1". The context is cast to Activity for
     * resource lookups.
     */
    public String Sequencia(String sequencia_acordes, Context context) {
        DaoMusicas daoMusicas = new DaoMusicas(context);
        Activity activity = (Activity) context;

        int grupo_acordes;

        String acorde_temp;
        ArrayList<String> sequencia_saida = new ArrayList<>();
        // Parentheses are removed before checking. Groups are separated by "//" and chords within
        // a group by spaces. An empty input still yields one group and so returns "0".
        for (String sq_acordes : sequencia_acordes.replace("(", "").replace(")", "").split("//")) {
            grupo_acordes = 0;
            // Repeated spaces produce empty tokens, which are not counted.
            String[] array_acordes = sq_acordes.split(" ");
            int nota_correta = 0;

            for (String nota_acorde : array_acordes) {
                if(!nota_acorde.matches("")) {
                    grupo_acordes++;
                    // A chord found by the database lookup is accepted without further checks.
                    if(daoMusicas.Verifica_se_acorde_existe(nota_acorde)) {
                        nota_correta++;
                    }else if(nota_acorde.length() == 1){
                        nota_correta += Compara_acordes(nota_acorde, 0, activity) ? 1 : 0;

                    }else if(nota_acorde.length() == 2){
                        nota_correta += Compara_acordes(nota_acorde, 1, activity)
                                    || Compara_acordes(nota_acorde, 2, activity)? 1 : 0;

                    }else if(nota_acorde.length() > 2 && Compara_acordes(nota_acorde, 3, activity)){
                        //Entra aqui se existir um acorde que não está na lista mais ainda sim está correto. (mesma coisa do verifica se acorde existe, porém usa o dicionário que possui algumas exceções)//
                        nota_correta++;
                    }else{
                        // Fallback for slash chords: every "/" part must pass its own check for
                        // the token to count. posicao_parte is the part's position, so a lone letter
                        // passes with complement list 2 only as the second part.
                        int posicao_parte = 0;

                        // For example, "Am7/G" splits into "Am7" and "G", and the token counts
                        // only if both parts pass their own checks.
                        String[] array_acordes_temp = nota_acorde.split("/");
                        int acordes_corretos_grupo2 = 0;

                        for(String acordes : array_acordes_temp) {
                            if (acordes.length() == 1) {
                                if(Compara_acordes(acordes, 0, activity)) {
                                    acordes_corretos_grupo2++;
                                }else{
                                    if(posicao_parte == 1 && Compara_acordes(acordes, 2, activity)){
                                        acordes_corretos_grupo2++;
                                    }
                                }
                            } else if (acordes.length() == 2) {
                                // A two-character part passes as a whole chord (check 1), or when
                                // its first character passes both check 0 and check 2.
                                if(Compara_acordes(acordes, 1, activity)){
                                    acordes_corretos_grupo2++;
                                }else{
                                    try{
                                        acorde_temp = acordes.substring(0, 1);
                                        if(Compara_acordes(acorde_temp, 0, activity)){
                                            acordes_corretos_grupo2 += Compara_acordes(acorde_temp, 2, activity) ? 1 : 0;
                                        }
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                try{
                                    // A longer part is read as a root plus a suffix. The first two
                                    // characters are tried as the root (check 1), and if they
                                    // fail, the first character alone is tried (check 0). The
                                    // remaining characters must then match the complement list
                                    // chosen by their length (check 4).
                                    acorde_temp = acordes.substring(0, 2);
                                    if(Compara_acordes(acorde_temp, 1, activity)){
                                        acordes_corretos_grupo2 += Compara_acordes(acordes.substring(acorde_temp.length()), 4, activity)? 1 : 0;
                                    }else{
                                        acorde_temp = acordes.substring(0, 1);
                                        if(Compara_acordes(acorde_temp, 0, activity)){
                                            acordes_corretos_grupo2 += Compara_acordes(acordes.substring(acorde_temp.length()), 4, activity)? 1 : 0;
                                        }
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                            posicao_parte++;
                        }

                        // acordes_corretos_grupo2 counts the parts that passed, so one failing
                        // part rejects the whole token.
                        nota_correta += (acordes_corretos_grupo2 == array_acordes_temp.length) ? 1 : 0;
                    }
                }
            }
            // The group is flagged when fewer chords passed than were counted. A group with no
            // tokens gives 0 of 0 and so gets "0".
            sequencia_saida.add((grupo_acordes != nota_correta) ? "1" : "0");
        }

        return TextUtils.join("-", sequencia_saida);
    }

    //Verificação para verificar lista de acordes//
    private boolean Compara_acordes(String nota_acorde, int flag_array, Activity activity){
        String[] array_acordes;
        boolean encontrado = false;
        boolean encontrado_complemento = false;

        switch (flag_array){
            case 0:
                // Check 0 needs add_musica_acorde to have at least seven entries, since the index
                // runs from 0 to 6.
                for (int l = 0; l < 7; l++){
                    //Verifica se o acorde existe pelo str.matches()//
                    if(nota_acorde.matches(activity.getResources().getStringArray(R.array.add_musica_acorde)[l])){
                        encontrado = true;
                        break;
                    }
                }
                return encontrado;
            case 1:
                for (int l = 7; l < activity.getResources().getStringArray(R.array.add_musica_acorde).length; l++){
                    if(nota_acorde.matches(activity.getResources().getStringArray(R.array.add_musica_acorde)[l])){
                        encontrado = true;
                        break;
                    }
                }
                return encontrado;
            case 2:
                // The break leaves only the inner loop, but encontrado stays true, so the outer
                // loop's remaining passes don't change the result.
                for (int l = 0; l < 7; l++){
                    for (String acorde : activity.getResources().getStringArray(R.array.add_musica_acorde_complemento1)) {
                        if(nota_acorde.matches(activity.getResources().getStringArray(R.array.add_musica_acorde)[l] + acorde)){
                            encontrado = true;
                            break;
                        }
                    }
                }
                return encontrado;
            case 3:
                // A match in the exception list sets the result to true before the complement
                // check runs. That check can only add matches, never clear one.
                for (String excecao : activity.getResources().getStringArray(R.array.add_musica_acorde_excessao)) {
                    if(nota_acorde.matches(excecao)) {
                        encontrado_complemento = true;
                        break;
                    }
                }
                break;
            case 4:
                break;
            default:
                return encontrado;
        }

        //Escolhe a lista de complementos pelo tamanho do acorde//
        if(nota_acorde.length() == 1){
            array_acordes = activity.getResources().getStringArray(R.array.add_musica_acorde_complemento1);
        }else if(nota_acorde.length() == 2){
            array_acordes = activity.getResources().getStringArray(R.array.add_musica_acorde_complemento2);
        }else if(nota_acorde.length() == 3){
            array_acordes = activity.getResources().getStringArray(R.array.add_musica_acorde_complemento3);
        }else if(nota_acorde.length() == 4){
            array_acordes = activity.getResources().getStringArray(R.array.add_musica_acorde_complemento4);
        }else if(nota_acorde.length() == 5){
            array_acordes = activity.getResources().getStringArray(R.array.add_musica_acorde_complemento5);
        }else{
            // Strings of six or more characters all use the sixth complement list.
            array_acordes = activity.getResources().getStringArray(R.array.add_musica_acorde_complemento6);
        }

        for (String acordes_temp : array_acordes) {
            // An entry matches either literally, through Pattern.quote, or wrapped in parentheses.
            // In the parenthesized form the entry is used as a regular expression, not quoted.
            if(nota_acorde.matches(Pattern.quote(acordes_temp)) || nota_acorde.matches("\\(" + acordes_temp + "\\)")){
                encontrado_complemento = true;
                break;
            }
        }
        return encontrado_complemento;
    }

    //Soma a variação ao tom, mantendo o resultado entre 0 e 11//
    public int Corrige_tom(int c_tom, int v_tom)
    {
        int novo_tom;
        // A v_tom of 12 or more is first reduced by 12, and then 12 more is taken off when the sum
        // passes 11. Examples: c_tom 9 with v_tom 5 gives 14, returned as 2; c_tom 11 with v_tom
        // 14 gives 13, returned as 1. The result stays within 0 to 11 when c_tom is 0 to 11 and
        // v_tom is 0 to 23.
        if(v_tom > 11){
            novo_tom = (c_tom + (v_tom - 12));
            return (novo_tom > 11)? (novo_tom - 12) : novo_tom;
        }else{
            novo_tom = (c_tom + v_tom);
            return (novo_tom > 11)? (novo_tom - 12) : novo_tom;
        }
    }
}
