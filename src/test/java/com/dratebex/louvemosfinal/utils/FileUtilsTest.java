/*
 * Checks that fileFromFolder returns the .txt files of App_louvemos under external storage. The
 * extension matches in any case (Louvor.TXT), it must end the name (notas.txt.bak is left out),
 * and a directory named pasta.txt is left out, as is the jpg.
 */
package com.dratebex.louvemosfinal.utils;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    @Test
    public void listaSoOsTxtDaPastaDoApp() throws Exception {
        File pasta = new File(Environment.getExternalStorageDirectory(), "App_louvemos");
        assertTrue(pasta.mkdirs());
        for (String nome : new String[]{"Hino.txt", "Louvor.TXT", "capa.jpg", "notas.txt.bak"}) {
            assertTrue(new File(pasta, nome).createNewFile());
        }
        assertTrue(new File(pasta, "pasta.txt").mkdir());

        List<String> nomes = new ArrayList<>();
        for (String nome : FileUtils.fileFromFolder(RuntimeEnvironment.getApplication())) {
            nomes.add(nome);
        }
        // Sorted first, since the assertion does not rely on the listing order.
        Collections.sort(nomes);
        assertEquals(List.of("Hino.txt", "Louvor.TXT"), nomes);
    }
}
