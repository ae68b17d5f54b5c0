package com.dratebex.louvemosfinal.utils;

import android.graphics.Bitmap;

public class ImageUtils {

    private static final int TAMANHO = 48;

    private ImageUtils() { }

    /**
     * A square swatch of the colour, shown on the colour buttons.
     */
    public static Bitmap imagemFromColor(int cor) {
        // Always 48×48 pixels, not scaled by screen density.
        Bitmap imagem = Bitmap.createBitmap(TAMANHO, TAMANHO, Bitmap.Config.ARGB_8888);
        imagem.eraseColor(cor);
        return imagem;
    }
}
