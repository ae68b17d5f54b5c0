package com.dratebex.louvemosfinal.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.dratebex.louvemosfinal.R;
import com.dratebex.louvemosfinal.ui.activity.ExibeMusicaActivity;
import com.dratebex.louvemosfinal.ui.activity.HomeActivity;

public class IntentUtils {

    private IntentUtils() { }

    /**
     * Replaces the fragment shown in the container that activity_home and activity_exibe_opcoes
     * share. A null fragment throws, which ExibeOpcoesActivity turns into an error toast.
     */
    public static void openFragment(FragmentActivity activity, Fragment fragment, boolean pilha) {
        if (fragment == null) {
            throw new IllegalArgumentException("Fragmento nulo");
        }
        FragmentTransaction transacao = activity.getSupportFragmentManager().beginTransaction();
        // replace removes whatever fragment the container currently holds.
        transacao.replace(R.id.frame_container, fragment);
        // With pilha, Back undoes the replacement instead of leaving the activity.
        if (pilha) {
            transacao.addToBackStack(null);
        }
        // commit is asynchronous and throws if it runs after the activity has saved its state.
        transacao.commit();
    }

    /**
     * Starts the screen with the same slide as the other screens; finishCaller closes the current
     * one, as the splash screen does when it hands over to Home.
     */
    public static void openActivity(Context context, Intent intent, boolean finishCaller) {
        context.startActivity(intent);
        // A non-Activity context gets neither the slide animation nor finishCaller.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
            if (finishCaller) {
                ((Activity) context).finish();
            }
        }
    }

    public static void openLink(Context context, String url) {
        // startActivity throws ActivityNotFoundException when no app can handle the link.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Opens the page in the named app when it is installed, and in the browser otherwise.
     */
    public static void tryToOpenNativeApp(Context context, String nome_app, String pacote, String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // An app counts as installed only when its package has a launch intent.
        if (context.getPackageManager().getLaunchIntentForPackage(pacote) != null) {
            intent.setPackage(pacote);
        } else {
            ScreenUtils.showLog(nome_app, "Aplicativo não instalado, abrindo no navegador", 2);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the song at posicao of lista_musicas_selecionadas, inside the list id_lista (0 for none).
     */
    public static void openExibeMusica(Context context, int posicao, int id_lista) {
        Intent intent = new Intent(context, ExibeMusicaActivity.class);
        intent.putExtra("posicao", posicao);
        // The list id travels under the key from campo_id_lista, and the position under the
        // literal "posicao".
        intent.putExtra(context.getResources().getString(R.string.campo_id_lista), id_lista);
        openActivity(context, intent, false);
    }

    /**
     * Leaves the start-up flow for Home, which opens the start screen chosen in the settings.
     */
    public static void openInitialPage(Context context, boolean finishCaller) {
        openActivity(context, new Intent(context, HomeActivity.class), finishCaller);
    }
}
