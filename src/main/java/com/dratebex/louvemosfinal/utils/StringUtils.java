/*
 * Static text helpers: an email check, a numeric check, HTML-to-Spanned conversion across API
 * levels, and building one normalised search string from flagged title and artist alternatives by
 * stripping accents and punctuation.
 */
package com.dratebex.louvemosfinal.utils;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Patterns;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StringUtils {

    private StringUtils() {  }

    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();

    }

    public static boolean hasOnlyNumber(String string) {
        // Allows an optional minus sign, digits and an optional fraction: "-12" and "3.5" pass,
        // while "1e3", ".5" and "" fail. A null argument throws.
        return string.matches("-?\\d+(\\.\\d+)?");
    }

    public static Spanned htmlText(String texto) {
        Spanned text;
        // API 24 and later need the two-argument form; older versions only have the one-argument
        // call.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            text = Html.fromHtml(texto, Html.FROM_HTML_MODE_LEGACY);
        } else {
            text = Html.fromHtml(texto);
        }
        return text;
    }

    public static String replaceUTFCharacters(String texto_letra) {
        // The two arrays are paired by index, so they must stay the same length and in the same
        // order. Accented vowels and ç become plain lowercase letters, and the listed quotes and
        // punctuation are removed. For example, "Ação, Já!" becomes "Acao Ja".
        String[] caracteres = {"á", "Á", "é", "É", "í", "Í", "ó", "Ó", "ú", "Ú", "ã", "Ã", "õ", "Õ", "â", "Â", "ê", "Ê", "î", "Î", "ô", "Ô", "û", "Û", "à", "À", "ç", "Ç", "\'", "\"", "”", "“", "‘", "’", "´", "˜", "ˆ", "º", "ª", "-", "<", ">", ".", ",", "!", "?", ":", ";", "&"};
        String[] substituto = {"a", "a", "e", "e", "i", "i", "o", "o", "u", "u", "a", "a", "o", "o", "a", "a", "e", "e", "i", "i", "o", "o", "u", "u", "a", "a", "c", "c", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        String chars = "";
        for (int i = 0; i < caracteres.length; i++) {
            chars = texto_letra.replace(caracteres[i], substituto[i]);
            texto_letra = chars;
        }
        return chars;
    }

    /**
     * Alternatives are separated by "=" or "//", and flags by "/" or "-". An alternative is kept
     * only when the flag at the same index is exactly "1". For example, titles "Santo=Holy" with
     * flags "1-0" and artist "Grupo" with flag "1" keep "Santo" and "Grupo".
     */
    public static String normalizaMusic(String titulo, String titulo_d, String artista, String artista_d) {
        String nome_musica = "";
        try {
            String[] nomes_musicas = titulo.replace("=", "//").split("//");
            String[] nomes_artistas = artista.replace("=", "//").split("//");
            String[] nomes_musicas_flag = titulo_d.replace("/", "-").split("-");
            String[] nomes_artistas_flag = artista_d.replace("/", "-").split("-");

            List<String> nomes = new ArrayList<>();

            for (int i = 0; i < nomes_musicas.length; i++) {
                // A name without a flag is not kept.
                if (i < nomes_musicas_flag.length && nomes_musicas_flag[i].matches("1")) {
                    nomes.add(replaceUTFCharacters(nomes_musicas[i]));
                }
            }

            for (int i = 0; i < nomes_artistas.length; i++) {
                if (i < nomes_artistas_flag.length && nomes_artistas_flag[i].matches("1")) {
                    nomes.add(replaceUTFCharacters(nomes_artistas[i]));
                }
            }

            // The HashSet removes duplicates but does not keep order, so the kept names may come
            // out in any order.
            Set<String> resultado = new HashSet<>(nomes);
            String[] strings = new String[resultado.size()];
            resultado.toArray(strings);

            for (String s : strings) {
                nome_musica = nome_musica + s + " ";
            }
        } catch (Exception e) {
            // An exception such as one from a null argument is printed, and the text built so far
            // is still returned, which is "" if the failure came before the join.
            e.printStackTrace();
        }
        // Runs of whitespace collapse to single spaces, but the trailing space added by the join
        // is not trimmed.
        return nome_musica.replaceAll("\\s+", " ");
    }

}
