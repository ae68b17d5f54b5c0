/*
 * All of the dialog's content is built in the constructor: a five-column GridLayout of square
 * views, each with its colour as background. Each view's click listener reports its colour and
 * dismisses the dialog, so the listener runs at most once per pick.
 */
package com.dratebex.louvemosfinal.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.GridLayout;

/**
 * Dialog with a grid of colour swatches; choosing one hands the colour to the listener and closes
 * the dialog. The initial colour is outlined, and added to the grid when it is not one of them.
 */
public class ColorPicker extends Dialog {

    public interface OnColorSelectedListener {
        void colorSelected(Integer color);
    }

    /**
     * Twenty colours, which the five columns lay out as four full rows; the order here is the grid
     * order.
     */
    private static final int[] CORES = {
            Color.BLACK, Color.DKGRAY, Color.GRAY, Color.LTGRAY, Color.WHITE,
            Color.parseColor("#800000"), Color.RED, Color.parseColor("#FF8000"), Color.YELLOW, Color.parseColor("#808000"),
            Color.parseColor("#008000"), Color.GREEN, Color.parseColor("#008080"), Color.CYAN, Color.parseColor("#000080"),
            Color.BLUE, Color.parseColor("#800080"), Color.MAGENTA, Color.parseColor("#FF80C0"), Color.parseColor("#804000")};
    private static final int COLUNAS = 5;

    public ColorPicker(Context context, int cor_inicial, final OnColorSelectedListener listener) {
        super(context);
        GridLayout grade = new GridLayout(context);
        grade.setColumnCount(COLUNAS);
        // 48dp converted to pixels; at density 1.5 each swatch is 72 px square.
        int tamanho = (int) (48 * context.getResources().getDisplayMetrics().density);
        boolean tem_inicial = false;
        for (int cor : CORES) {
            grade.addView(Amostra(context, cor, cor == cor_inicial, listener), tamanho, tamanho);
            // Colours are compared as exact ARGB ints, so a colour that differs from a swatch only
            // in alpha counts as absent and gets its own extra cell, the 21st, at the start of a
            // fifth row.
            tem_inicial |= cor == cor_inicial;
        }
        if (!tem_inicial) {
            grade.addView(Amostra(context, cor_inicial, true, listener), tamanho, tamanho);
        }
        setContentView(grade);
    }

    private View Amostra(Context context, final int cor, boolean selecionada, final OnColorSelectedListener listener) {
        View amostra = new View(context);
        GradientDrawable fundo = new GradientDrawable();
        fundo.setColor(cor);
        // Outline widths are raw pixels and are not scaled by density, unlike the swatch size.
        fundo.setStroke(selecionada ? 6 : 1, selecionada ? Color.parseColor("#FF8000") : Color.GRAY);
        amostra.setBackground(fundo);
        amostra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.colorSelected(cor);
                dismiss();
            }
        });
        return amostra;
    }
}
