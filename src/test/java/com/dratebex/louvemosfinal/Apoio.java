package com.dratebex.louvemosfinal;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;

import com.dratebex.louvemosfinal.database.DaoAtualizacao;
import com.google.android.gms.analytics.GoogleAnalytics;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Shadows;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.concurrent.Callable;

/**
 * Shared set-up for the tests and the start command: analytics in dry run, the permissions and the
 * ANDROID_ID a device has, and the app pointed at the replacement server (stubs/server) or kept
 * offline.
 */
public final class Apoio {

    private Apoio() { }

    /** servidor null: no network, as the app runs offline. */
    public static void prepara(Application app, String servidor) throws Exception {
        // Dry run keeps analytics hits from being sent.
        GoogleAnalytics.getInstance(app).setDryRun(true);
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        // A fixed ANDROID_ID makes every run see the same device.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "3f2a9c1b7e4d8a60");
        if (servidor == null) {
            // With no active network info, the app finds itself offline.
            Shadows.shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            return;
        }
        // The server's own row in the links table, written the way an update writes it.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("louvemos").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery("select _id from link where nome = ?", new String[]{app.getString(R.string.link_webserver)});
        cursor.moveToFirst();
        int id = cursor.getInt(0);
        cursor.close();
        db.close();
        // The row keeps its own _id and nome; only link changes, to servidor, with ativo set to 1.
        JSONObject link = new JSONObject().put("_id", id).put("nome", app.getString(R.string.link_webserver)).put("link", servidor).put("ativo", 1);
        new DaoAtualizacao(app).Atualiza_links(new JSONArray().put(link));
    }

    /** Starts stubs/server/servidor.py on a free loopback port; returns its address. */
    public static String iniciaServidor(String... opcoes) throws Exception {
        String[] comando = new String[3 + opcoes.length];
        comando[0] = "python3";
        comando[1] = new File("stubs/server/servidor.py").getAbsolutePath();
        // Port 0 asks for a free port. The first line the script prints is read as that port.
        comando[2] = "0";
        System.arraycopy(opcoes, 0, comando, 3, opcoes.length);
        // stderr is merged, so that first line could be an error. If the process exits without
        // output, readLine returns null and trim throws.
        final Process processo = new ProcessBuilder(comando).redirectErrorStream(true).start();
        // The shutdown hook stops the server when the JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(processo::destroy));
        String porta = new BufferedReader(new InputStreamReader(processo.getInputStream())).readLine();
        return "http://127.0.0.1:" + porta.trim() + "/";
    }

    /** Runs the main looper while background tasks finish, for a short while. */
    public static void espera() throws InterruptedException {
        // Ten rounds of 30 ms, about 300 ms plus the idle time.
        for (int i = 0; i < 10; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
    }

    /** Runs the main looper until the condition holds (or 10 s pass); returns whether it did. */
    public static boolean ate(Callable<Boolean> condicao) throws Exception {
        // 500 rounds of 20 ms make the 10 s limit, plus the idle time.
        for (int i = 0; i < 500; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condicao.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
