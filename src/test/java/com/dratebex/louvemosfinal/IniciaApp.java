/*
 * A Robolectric test finds the app's launcher activity through the package manager, builds it with
 * setup(), and lets background work settle through Apoio.espera. It then walks every visible
 * window root, printing the text of each shown TextView and drawing the windows into one bitmap
 * that it saves as a PNG. Windows are sorted by window type, so the lowest type becomes the base
 * picture and each later one is drawn centred over a half-transparent black wash. main runs this
 * class through JUnitCore so that it can be started as a program, exiting 0 on success and 1
 * otherwise.
 */
package com.dratebex.louvemosfinal;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertNotNull;

/**
 * Starts the app as a device would: the LAUNCHER activity under Robolectric, then prints the texts
 * of every window on screen and writes a picture of it. Settings (system properties):
 * louvemos.servidor = address of the replacement server (stubs/server); without it the app runs
 * offline. louvemos.tela = where the PNG goes (default target/tela.png).
 * Run: mvn -q test-compile exec:java [-Dlouvemos.servidor=http://127.0.0.1:PORT/]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class IniciaApp {

    public static void main(String[] args) {
        // The property is only defaulted; a value given on the command line is kept.
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        System.exit(JUnitCore.runClasses(IniciaApp.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void inicia() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Apoio.prepara has to run before the activity is built, because it sets the permissions,
        // the device id and the network state the activity sees when it starts.
        Apoio.prepara(app, System.getProperty("louvemos.servidor"));

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
        assertNotNull("sem atividade LAUNCHER", info);
        // setClassName gives the intent the resolved component, the same class that is then loaded
        // by name to build the activity.
        launcher.setClassName(app, info.activityInfo.name);
        Activity activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher).setup().get();
        Apoio.espera();
        System.out.println("Atividade inicial: " + activity.getClass().getSimpleName());

        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        View base = null;
        Bitmap tela = null;
        Canvas canvas = null;
        List<View> janelas = new ArrayList<>();
        for (String nome : global.getViewRootNames()) {
            View raiz = global.getRootView(nome);
            // Roots that are hidden or not yet laid out are skipped; a zero width would make
            // Bitmap.createBitmap throw.
            if (raiz != null && raiz.getVisibility() == View.VISIBLE && raiz.getWidth() > 0) {
                janelas.add(raiz);
            }
        }
        // The screen's own window first, then what lies over it (dialogs), by window type.
        Collections.sort(janelas, (a, b) -> Integer.compare(tipo(a), tipo(b)));
        for (View raiz : janelas) {
            System.out.println(base == null ? "== Tela" : "== Janela sobre a tela");
            imprimeTextos(raiz);
            if (base == null) {
                base = raiz;
                // The bitmap takes the size of the first window; later windows are drawn into it
                // and clipped to its bounds.
                tela = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
                canvas = new Canvas(tela);
                raiz.draw(canvas);
            } else {
                // A window over the first one (a dialog) is dimmed behind and centred, as on a device.
                canvas.drawColor(Color.argb(128, 0, 0, 0));
                canvas.save();
                // Example: on a 540x960 base, a 480x300 dialog is shifted by (30, 330).
                canvas.translate((base.getWidth() - raiz.getWidth()) / 2f, (base.getHeight() - raiz.getHeight()) / 2f);
                raiz.draw(canvas);
                // restore undoes the translation, so the next window is again centred from the
                // origin.
                canvas.restore();
            }
        }
        // tela stays null only when no window passed the filter above.
        assertNotNull("nenhuma janela na tela", tela);
        String arquivo = System.getProperty("louvemos.tela", "target/tela.png");
        try (OutputStream saida = new FileOutputStream(arquivo)) {
            tela.compress(Bitmap.CompressFormat.PNG, 100, saida);
        }
        System.out.println("Imagem da tela: " + arquivo);
    }

    private static int tipo(View raiz) {
        // This relies on each root's layout params being WindowManager.LayoutParams; the type
        // field is the sort key.
        return ((WindowManager.LayoutParams) raiz.getLayoutParams()).type;
    }

    private static void imprimeTextos(View view) {
        // isShown also checks the ancestors, and returning here skips the whole subtree of a
        // hidden view.
        if (!view.isShown()) {
            return;
        }
        // TextViews with empty text are not printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                imprimeTextos(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
