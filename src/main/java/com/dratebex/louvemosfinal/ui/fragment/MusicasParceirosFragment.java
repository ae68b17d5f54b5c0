/*
 * Shows songs from partners. onCreateView asks WebserverRestaurar to fill the ExpandableListView,
 * shows a warning when folder-read permission is missing, and takes over the activity's two right
 * action bar buttons. Both buttons use the Click listener, which tells them apart by view id: the
 * primary one opens EditaMusicaActivity for a new song unless the stored key is "0", and the
 * secondary one opens DialogInformacoesActivity with help text.
 */
package com.dratebex.louvemosfinal.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageButton;

import com.dratebex.louvemosfinal.R;
import com.dratebex.louvemosfinal.database.DaoGeral;
import com.dratebex.louvemosfinal.repository.WebserverRestaurar;
import com.dratebex.louvemosfinal.ui.activity.DialogInformacoesActivity;
import com.dratebex.louvemosfinal.ui.activity.EditaMusicaActivity;
import com.dratebex.louvemosfinal.utils.AppUtils;
import com.dratebex.louvemosfinal.utils.IntentUtils;
import com.dratebex.louvemosfinal.utils.ScreenUtils;

public class MusicasParceirosFragment extends Fragment
{
    /**
     * Read on each click of the add button to decide whether a new song may be created.
     */
    private DaoGeral db_geral;

    public MusicasParceirosFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootview = inflater.inflate(R.layout.fragment_musicas_parceiros, container, false);

        db_geral = new DaoGeral(getActivity());
        if (!AppUtils.readFolderPermission(getActivity())) //se não possui permissão
            rootview.findViewById(R.id.parceiro_textview_alerta_permissao).setVisibility(View.VISIBLE); //mostra o aviso
        WebserverRestaurar webserverRestaurar = new WebserverRestaurar(getActivity(), false); //Instancia objeto
        // The restorer fills the expandable list itself; this fragment keeps no reference to the
        // loaded data.
        webserverRestaurar.Restaurar_musicas_parceiros((ExpandableListView) rootview.findViewById(R.id.parceiros_lista));
        ((ImageButton) getActivity().findViewById(R.id.action_bar_fragment_imgbtn_direito)).setImageResource(R.drawable.ic_add);
        getActivity().findViewById(R.id.action_bar_fragment_imgbtn_direito_secundario).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.action_bar_fragment_imgbtn_direito_secundario).setOnClickListener(new Click());
        getActivity().findViewById(R.id.action_bar_fragment_imgbtn_direito).setOnClickListener(new Click());
        return rootview;
    }

    private class Click implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            Intent i;

            switch (view.getId())
            {
                case R.id.action_bar_fragment_imgbtn_direito:
                    // When Carrega_chave returns "0", creation is refused with the
                    // disponivel_versao_completa toast; any other value opens the editor with
                    // musica_nova set to true.
                    if (db_geral.Carrega_chave().matches("0"))
                        ScreenUtils.showToast(getActivity(), getActivity().getResources().getString(R.string.disponivel_versao_completa));
                    else
                    {
                        i = new Intent(getActivity(), EditaMusicaActivity.class);
                        i.putExtra(getActivity().getResources().getString(R.string.musica_nova), true);
                        IntentUtils.openActivity(getActivity(), i, false);
                    }
                    break;
                case R.id.action_bar_fragment_imgbtn_direito_secundario:
                    i = new Intent(getActivity(), DialogInformacoesActivity.class);
                    // The extra carries the string resource id as an int, not the resolved text.
                    i.putExtra(getResources().getString(R.string.param_dados), R.string.adicionar_musica);
                    IntentUtils.openActivity(getActivity(), i, false); //exibe activity com informações sobre a opção
                    break;
            }
        }
    }
}
