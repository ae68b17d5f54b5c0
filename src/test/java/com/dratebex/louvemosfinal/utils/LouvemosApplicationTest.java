/*
 * Checks what the application created from the manifest sets up at start: it copies the packed
 * louvemos database (version 59), holds the key "0", and fills caches with ten songs, three
 * titles, and non-empty artists, CDs and subcategories; lists and added songs start empty.
 */
package com.dratebex.louvemosfinal.utils;

import com.dratebex.louvemosfinal.database.DaoAtualizacao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LouvemosApplicationTest {

    /** The application, created from the manifest, copies the packed database and caches its starter rows. */
    @Test
    public void copiaOBancoECarregaAsListas() {
        LouvemosApplication app = (LouvemosApplication) RuntimeEnvironment.getApplication();

        assertTrue(app.getDatabasePath("louvemos").exists());
        assertEquals(59, new DaoAtualizacao(app).Versao());
        assertEquals("0", app.Chave());
        assertEquals(10, app.lista_musicas_louvemos.size());
        assertFalse(app.lista_artistas.isEmpty());
        assertFalse(app.lista_cds.isEmpty());
        assertFalse(app.lista_subcategorias.isEmpty());
        assertEquals(3, app.lista_titulos.size());
        assertTrue(app.listas.isEmpty());
        assertTrue(app.lista_musicas_adicionadas.isEmpty());
        assertEquals(0, app.configuracao_app.iniciar_na_pagina);
        // Home starts on page 0, and the search-by settings are not empty.
        assertFalse(app.configuracao_app.buscar_por.isEmpty());
    }
}
