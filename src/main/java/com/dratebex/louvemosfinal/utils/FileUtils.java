package com.dratebex.louvemosfinal.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

    /**
     * The folder on the device's storage where the user copies song files.
     */
    private static final String PASTA = "App_louvemos";

    private FileUtils() { }

    /**
     * Names of the .txt files in the app's folder, which is created when missing.
     */
    public static Iterable<String> fileFromFolder(Context context) {
        List<String> arquivos = new ArrayList<>();
        File pasta = new File(Environment.getExternalStorageDirectory(), PASTA);
        // A missing folder is created. If that fails, an empty list is returned, never null.
        if (!pasta.isDirectory() && !pasta.mkdirs()) {
            return arquivos;
        }
        // listFiles gives null on an I/O error, which is treated as no files.
        File[] lista = pasta.listFiles();
        if (lista != null) {
            for (File arquivo : lista) {
                // The extension check ignores case, so .TXT matches too. Subfolders are skipped.
                if (arquivo.isFile() && arquivo.getName().toLowerCase().endsWith(".txt")) {
                    arquivos.add(arquivo.getName());
                }
            }
        }
        return arquivos;
    }
}
