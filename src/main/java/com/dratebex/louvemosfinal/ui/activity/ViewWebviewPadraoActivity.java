/*
 * Picks which texts to show from the type extra, loads that list of Classes.Mensagem from
 * DaoGeral, and fills a spinner with their titles in the same order. Each spinner selection wraps
 * that entry's HTML in a fixed style header and loads it into the webview. A type that matches
 * none of the known titles falls back to the about-app texts.
 */
package com.dratebex.louvemosfinal.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dratebex.louvemosfinal.R;
import com.dratebex.louvemosfinal.database.DaoGeral;
import com.dratebex.louvemosfinal.utils.Classes;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the musician tips, the news, the history or the about texts: a spinner with the titles and
 * a webview with the chosen one's HTML.
 */
public class ViewWebviewPadraoActivity extends Activity {

    private Classes.View_webview_padrao view_padrao;
    private List<Classes.Mensagem> textos;
    private String css;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_webview_padrao);

        view_padrao = new Classes.View_webview_padrao(this);
        DaoGeral db_geral = new DaoGeral(this);

        // The extra holds the menu title as text, or the string resource id of the title (the new
        // message button); both open the same texts.
        int id_tipo = getIntent().getIntExtra(getResources().getString(R.string.param_tipo), 0);
        // When the extra was put as text, getIntExtra finds no int under the key and returns the
        // default 0, so the text branch reads it. A missing extra leaves tipo null.
        String tipo = id_tipo != 0 ? getResources().getString(id_tipo) : getIntent().getStringExtra(getResources().getString(R.string.param_tipo));

        // equals is called on the resource string, so a null tipo matches nothing and reaches the
        // else branch.
        if (getResources().getString(R.string.submenu_dicas).equals(tipo)) {
            textos = db_geral.Carrega_dicas();
        } else if (getResources().getString(R.string.submenu_noticias).equals(tipo)) {
            textos = db_geral.Carrega_mensagens();
        } else if (getResources().getString(R.string.submenu_historia).equals(tipo)) {
            textos = db_geral.Carrega_historia();
        } else {
            // Overwritten so that the action bar shows the about-app title even when tipo was null
            // or unknown.
            tipo = getResources().getString(R.string.submenu_sobre_app);
            textos = db_geral.Carrega_sobre_app();
        }

        // Each title keeps the index of its text, which the selection listener relies on when it
        // reads textos by position.
        List<String> titulos = new ArrayList<>();
        for (Classes.Mensagem texto : textos) {
            titulos.add(texto.titulo);
        }

        // Transparent background and white text, as in DialogInformacoesActivity, over the dark
        // screen.
        view_padrao.webview.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        // Only the opening of the page; the selection listener appends the message and the closing
        // body and html tags.
        css = "<html><head></head>"
                + "<style>body {background: transparent; color: #FFFFFF; font-size:15px; }</style>"
                + "<body>";

        // The spinner reports its initial selection, position 0, after layout, so the first text
        // shows without a tap. With an empty list nothing is selected and the webview stays blank.
        view_padrao.spinner_opcoes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A null base URL leaves relative links in the message without a base, and utf-8
                // keeps accented text intact.
                view_padrao.webview.loadDataWithBaseURL(null, css + textos.get(position).mensagem + "</body></html>", "text/html", "utf-8", null);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.adapter_titulo_spinner, R.id.spinner_simples_titulo, titulos);
        adapter.setDropDownViewResource(R.layout.dropdown_spinner_simples);
        view_padrao.spinner_opcoes.setAdapter(adapter);

        ((TextView) findViewById(R.id.action_bar_fragment_titulo)).setText(tipo);
        ((TextView) findViewById(R.id.action_bar_fragment_titulo)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_back, 0, 0, 0);
        findViewById(R.id.action_bar_fragment_titulo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.right_in, R.anim.right_out);
            }
        });
    }
}
