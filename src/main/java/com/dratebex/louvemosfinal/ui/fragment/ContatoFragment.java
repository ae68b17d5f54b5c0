/*
 * Runs the contact form: two buttons clear the name and email fields, and the activity's right
 * action-bar button becomes a check that calls Enviar_email. Enviar_email rejects empty fields and
 * an invalid email with a toast. It then builds a subject from the checked topics and an HTML body
 * with the escaped user text and app version, and hands both to Webserver.Email.
 */
package com.dratebex.louvemosfinal.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageButton;

import com.dratebex.louvemosfinal.R;
import com.dratebex.louvemosfinal.repository.Webserver;
import com.dratebex.louvemosfinal.utils.AppUtils;
import com.dratebex.louvemosfinal.utils.Classes;
import com.dratebex.louvemosfinal.utils.ScreenUtils;
import com.dratebex.louvemosfinal.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ContatoFragment extends Fragment {
    /**
     * Holds the form's views; set in onCreateView and read later by Enviar_email.
     */
    private Classes.View_contato view_contato;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contato, container, false);

        view_contato = new Classes.View_contato(view);

        // impede que o teclado seja exibido ao abrir a tela
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        view_contato.btn_apaga_nome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view_contato.editext_nome.setText("");
            }
        });
        view_contato.btn_apaga_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view_contato.editext_email.setText("");
            }
        });

        // o botão direito da actionBar envia a mensagem
        ImageButton imgbtn_direito = (ImageButton) getActivity().findViewById(
                R.id.action_bar_fragment_imgbtn_direito);
        // The button belongs to the hosting activity's layout, so this replaces whatever icon,
        // visibility and listener it had.
        imgbtn_direito.setImageResource(R.drawable.ic_check);
        imgbtn_direito.setVisibility(View.VISIBLE);
        imgbtn_direito.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Enviar_email();
            }
        });

        return view;
    }

    private void Enviar_email() {
        // All three values are trimmed, so a field with only spaces counts as empty.
        String nome = view_contato.editext_nome.getText().toString().trim();
        String email = view_contato.editext_email.getText().toString().trim();
        String mensagem = view_contato.editext_mensagem.getText().toString().trim();

        if (nome.matches("") || email.matches("") || mensagem.matches("")) {
            ScreenUtils.showToast(getActivity(), getResources().getString(R.string.necessario_todos_os_campos));
            return;
        }
        // The email format is checked only after all fields are filled, so only one toast is shown
        // at a time.
        if (!StringUtils.isValidEmail(email)) {
            ScreenUtils.showToast(getActivity(), getResources().getString(R.string.insira_email_valido));
            return;
        }

        // Os assuntos marcados vão no título do e-mail
        List<String> assuntos = new ArrayList<>();
        // Topics are joined in this fixed order. With two checked boxes labelled A and B, the
        // subject becomes the contact title followed by ": A, B"; with none checked, it is the
        // title alone.
        for (CheckBox assunto : new CheckBox[]{view_contato.cb_duvida, view_contato.cb_elogio, view_contato.cb_sugestao, view_contato.cb_fale_conosco})
            if (assunto.isChecked()) assuntos.add(assunto.getText().toString());

        String titulo = getResources().getString(R.string.submenu_contato) + (assuntos.isEmpty() ? "" : ": " + TextUtils.join(", ", assuntos));
        // User text is HTML-escaped so it cannot add markup to the body. Newlines become <br>
        // after escaping so those tags survive, and the version is inserted as is.
        String corpo = getResources().getString(R.string.rotulo_nome) + ": " + TextUtils.htmlEncode(nome)
                + "<br>" + getResources().getString(R.string.rotulo_email) + ": " + TextUtils.htmlEncode(email)
                + "<br>" + getResources().getString(R.string.versao) + ": " + AppUtils.versionName(getActivity())
                + "<br/><br/>" + TextUtils.htmlEncode(mensagem).replace("\n", "<br>");

        // Quando o servidor responde, o Webserver avisa o resultado e fecha a tela
        new Webserver(getActivity()).Email(titulo, corpo, true);
    }
}
