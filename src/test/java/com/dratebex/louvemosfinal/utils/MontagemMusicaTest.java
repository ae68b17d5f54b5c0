/*
 * Plain JUnit with no Android runner. One chord line holding all 17 note spellings is transposed
 * from each original key value by each of the 12 steps, and every output note's semitone must
 * equal the input's plus the step, mod 12. Enharmonic spellings count as equal through SEMITONS.
 */
package com.dratebex.louvemosfinal.utils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class MontagemMusicaTest {

    private static final List<String> NOTAS = Arrays.asList("C", "C#", "Db", "D", "D#", "Eb", "E", "F", "F#", "Gb", "G", "G#", "Ab", "A", "A#", "Bb", "B");
    /**
     * A note's index in this list is its semitone, 0 to 11; spellings of the same pitch share an
     * entry, split on "|".
     */
    private static final List<String> SEMITONS = Arrays.asList("C", "C#|Db", "D", "D#|Eb", "E", "F", "F#|Gb", "G", "G#|Ab", "A", "A#|Bb", "B");

    private static int semitom(String nota) {
        for (int i = 0; i < 12; i++) {
            if (Arrays.asList(SEMITONS.get(i).split("\\|")).contains(nota)) {
                return i;
            }
        }
        // -1 for an unknown spelling, so an unrecognised output never matches an expected
        // semitone.
        return -1;
    }

    /**
     * Every note, natural, sharp and flat, moved by every step from every original key the song
     * editor stores (base_tom), lands that many semitones up. Chords stand two spaces apart, as on
     * the song's chord lines.
     */
    @Test
    public void trocaDeTomSobeOsSemitonsPedidos() {
        // The leading space and the double-space gaps copy the layout of chord lines.
        String linha = " " + String.join("  ", NOTAS);
        StringBuilder erros = new StringBuilder();
        for (int tom_original : new int[]{0, 1, 13, 2, 3, 15, 4, 5, 6, 18, 7, 8, 20, 9, 10, 22, 11}) {
            for (int passo = 0; passo < 12; passo++) {
                ArrayList<String> saida = new MontagemMusica().converte_acordes(passo, new ArrayList<>(Arrays.asList(linha)), new ArrayList<>(Arrays.asList("0")), tom_original);
                // Output chords are split on runs of &nbsp;, and remove drops the first empty
                // piece left by the leading separator.
                List<String> notas = new ArrayList<>(Arrays.asList(saida.get(0).split("(&nbsp;)+")));
                notas.remove("");
                for (int i = 0; i < NOTAS.size(); i++) {
                    // For example Bb (10) moved by step 3 must give (10 + 3) % 12 = 1, which is C#
                    // or Db.
                    if (semitom(notas.get(i)) != (semitom(NOTAS.get(i)) + passo) % 12) {
                        erros.append(" tom ").append(passo).append(" (original ").append(tom_original).append("): ").append(NOTAS.get(i)).append(" -> ").append(notas.get(i));
                    }
                }
            }
        }
        // Mismatches are collected rather than asserted one by one, so a failure lists all of
        // them.
        assertEquals("", erros.toString());
    }
}
