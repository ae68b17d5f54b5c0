/*
 * Builds an editor for the order in which a song's verses and choruses are sung. The open song in
 * the application object supplies the verse and chorus texts, and each one gets a button. Tapping
 * a button appends a styled entry to a sequence panel, and tapping an entry removes it. After
 * every change, the panel's entry tags, such as "E0" or "R1", are written back in order to the
 * song's normal or repeat sequence list, chosen by a fragment argument. On creation, a saved
 * sequence is replayed by parsing those tags back into entries.
 */
package com.dratebex.louvemosfinal.ui.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratebex.louvemosfinal.R;
import com.dratebex.louvemosfinal.utils.Classes;
import com.dratebex.louvemosfinal.utils.LouvemosApplication;

import java.util.Collections;
import java.util.List;

public class EditaMusicaSequenciaFragment extends Fragment
{
	/**
	 * Points at the song's own sequence list rather than a copy, so clearing and refilling it in
	 * Verifica_linear changes the open song directly.
	 */
	private List<String> 					array_montagem;

	private Classes.View_edita_musica_sequencia 	view_sequencia;	
	private LouvemosApplication 					louvemosApplication;

		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			View view_layout = inflater.inflate(R.layout.fragment_edita_sequencia_musica, container, false);
		
			this.view_sequencia = new Classes.View_edita_musica_sequencia(view_layout);	
			louvemosApplication = (LouvemosApplication) getActivity().getApplicationContext();
					
			// Blank verses and choruses are dropped before any buttons are numbered, so tags
			// created here index the filtered lists.
			louvemosApplication.musica_em_aberto.estrofe.removeAll(Collections.singleton(""));
			louvemosApplication.musica_em_aberto.refrao.removeAll(Collections.singleton(""));
			// A missing argument defaults to false, which selects the repeat example text and the
			// repeat sequence list.
			boolean estrofe = getArguments().getBoolean(getActivity().getResources().getString(R.string.estrofe), false);		
			
			view_sequencia.textView_exemplo.setText(Html.fromHtml((estrofe) ? getActivity().getString(R.string.texto_sequencia_exemplo_normal) : getActivity().getString(R.string.texto_sequencia_exemplo_repeticao)));
			view_sequencia.textView_exemplo.setTag("exemplo");
			
			array_montagem = (estrofe) ? louvemosApplication.musica_em_aberto.montagem_normal : louvemosApplication.musica_em_aberto.montagem_repeticao;
					
			Monta_conteudo();	
			
			return view_layout;
		}
		
		private void Monta_conteudo()
		{
			// Skips all work once the fragment has no activity, since every view built below needs
			// it as context.
			if(getActivity() != null)
			{
				try
				{					
					view_sequencia.linear_estrofe.removeAllViews();					
					Montagem_estrofe_refrao(louvemosApplication.musica_em_aberto.estrofe, view_sequencia.linear_estrofe, true);					
					view_sequencia.linear_refrao.removeAllViews();					
					Montagem_estrofe_refrao(louvemosApplication.musica_em_aberto.refrao, view_sequencia.linear_refrao, false);					
					
					// With an empty saved sequence, the panel is not cleared and keeps whatever it
					// already holds.
					if(array_montagem.size() > 0)
					{
						view_sequencia.linear_conteudo_sequencia.removeAllViews();
						for(String string_montagem : array_montagem)
						{
							// "0" marks an empty sequence and names no line.
							if(string_montagem.equals("0")) continue;
							// The index is every digit after the letter, so "E12" picks line 12.
							int index_array_pesquisa = Integer.parseInt(string_montagem.replaceAll("\\D", ""));
							// A tag containing "E" reads from the verses and any other tag from
							// the choruses; an index past the list end throws, and the catch below
							// abandons the rest of the replay.
							TextView textView_montagem = (string_montagem.contains("E")) ? Add_Textview(louvemosApplication.musica_em_aberto.estrofe.get(index_array_pesquisa), "E" + index_array_pesquisa, true) : Add_Textview(louvemosApplication.musica_em_aberto.refrao.get(index_array_pesquisa), "R" + index_array_pesquisa, false);
							view_sequencia.linear_conteudo_sequencia.addView(textView_montagem);
						}					
					}	
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		
		private void Montagem_estrofe_refrao(final List<String> array_escolhido, LinearLayout linear_escolhido, final boolean estrofe)
		{
			for (int i = 0; i < array_escolhido.size(); i++)
			{
				final String conteudo_treco = array_escolhido.get(i);
				final int indice = i;
				// Buttons are skipped rather than built once the activity is gone, because the
				// button and its colour both need it.
				if(getActivity() == null) continue;
				try
				{
					Button btn_estrofe = new Button(getActivity());
					
					LinearLayout.LayoutParams theParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
										
					btn_estrofe.setLayoutParams(theParams);
					btn_estrofe.setTextSize(12);
					btn_estrofe.setTextColor(ContextCompat.getColor(getActivity(), R.color.branco));
					// Each line is numbered by its own position, so duplicate lines keep apart.
					btn_estrofe.setText(indice + 1 + ((estrofe) ? "º Estrofe " : "º Refrão "));
					btn_estrofe.setGravity(Gravity.CENTER);
					btn_estrofe.setOnClickListener(new View.OnClickListener() 
					{
						@Override
						public void onClick(View arg0)
						{
							// The tag uses the same letter-plus-index form the replay parses, so a
							// saved "R1" rebuilds the chorus at position 1.
							String tag = ((estrofe) ? "E" : "R") + indice;
							view_sequencia.linear_conteudo_sequencia.addView(Add_Textview(conteudo_treco, tag, estrofe));
							// Resyncing after each append keeps the stored list matching the panel
							// order.
							Verifica_linear(view_sequencia.linear_conteudo_sequencia);
						}
					});
					
					linear_escolhido.addView(btn_estrofe);						
				}
				catch (Exception e)
				{
					e.printStackTrace();
					// The first failure stops any further buttons from being added.
					break;
				}
			}
		}
		
		private TextView Add_Textview(String conteudo_musica, String tag, boolean estrofe)
		{
			final TextView text = TextView_edita_musica(conteudo_musica, tag, estrofe);
			text.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View arg0) {										
					// Removal resyncs the same way as adding, so a deleted entry also leaves the
					// stored sequence.
					view_sequencia.linear_conteudo_sequencia.removeView(text);
					Verifica_linear(view_sequencia.linear_conteudo_sequencia);
				}
			});
			
			return text;
		}
		
		public TextView TextView_edita_musica(String conteudo_musica, String tag, boolean estrofe)
		{
			TextView textview = new TextView(getActivity());
			
			LinearLayout.LayoutParams theParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			theParams.setMargins(5, 5, 5, 5);
			textview.setPadding(5, 5, 5, 5);
			textview.setLayoutParams(theParams);
			textview.setTextSize(11);
			textview.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.cinza_transparente));
			// Chorus entries are bold, so they stand out from verses.
			textview.setTypeface(Typeface.MONOSPACE, (!estrofe) ? Typeface.BOLD : Typeface.NORMAL);
			textview.setTextColor(ContextCompat.getColor(getActivity(), R.color.branco));			
			// Text between "<" and ">" becomes underlined. "<" goes through the "*!" marker
			// because turning it straight into "<u>" would let the following ">" replacement
			// corrupt it into "<u</u>". Newlines and "//" become line breaks, and spaces or
			// underscores become non-breaking spaces, so "a <b>" ends as "a&nbsp;<u>b</u>". A
			// literal "*!" in the text also opens an underline.
			textview.setText(Html.fromHtml(conteudo_musica.replace("<", "*!").replace(">", "</u>").replace("\n", "<br/>").replace("//", "<br/>").replace("*!", "<u>").replace(" ", "&nbsp;").replace("_", "&nbsp;")));
			textview.setTag(tag);
			
			return textview;
		}
		
		private void Verifica_linear(LinearLayout linear_sequencia_musica)
		{
			try
			{
				// The list is rebuilt from scratch on every change, never patched.
				array_montagem.clear();
				
				// An empty panel gets the example text back and leaves the stored sequence empty.
				if(linear_sequencia_musica.getChildCount()  == 0) linear_sequencia_musica.addView(view_sequencia.textView_exemplo);
				else
				{					
					// The example is removed before tags are read; otherwise its "exemplo" tag
					// would be saved, and replaying it would fail to parse because it has no
					// digits.
					linear_sequencia_musica.removeView(view_sequencia.textView_exemplo);					
					for(int i = 0; i < linear_sequencia_musica.getChildCount(); i++) array_montagem.add(linear_sequencia_musica.getChildAt(i).getTag().toString());
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}		
}
