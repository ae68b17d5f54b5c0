/*
 * Robolectric tests of PushReceiver. recebe creates the service, passes it a RemoteMessage built
 * from a title and a body, and returns the notification posted under id 0, or null when none was
 * posted. The tests check the notification's text, the Home activity its tap opens, the app name
 * used when the title is missing, and that a message with neither title nor body posts nothing.
 */
package com.dratebex.louvemosfinal.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.dratebex.louvemosfinal.R;
import com.dratebex.louvemosfinal.ui.activity.HomeActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    private Notification recebe(String titulo, String corpo) {
        PushReceiver servico = Robolectric.buildService(PushReceiver.class).create().get();
        // The empty map gives a message with no data fields, only a title and a body.
        servico.onMessageReceived(new RemoteMessage(Collections.<String, String>emptyMap(), titulo, corpo));
        NotificationManager gerente = (NotificationManager) servico.getSystemService(Context.NOTIFICATION_SERVICE);
        // null when the service posted no notification under id 0.
        return shadowOf(gerente).getNotification(0);
    }

    @Test
    public void mensagemViraNotificacaoQueAbreAHome() {
        Notification notificacao = recebe("Ensaio", "Hoje às 19h");
        assertEquals("Ensaio", shadowOf(notificacao).getContentTitle());
        assertEquals("Hoje às 19h", shadowOf(notificacao).getContentText());
        // The content intent targets HomeActivity.
        assertEquals(HomeActivity.class.getName(), shadowOf(notificacao.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void semTituloUsaONomeDoApp() {
        Notification notificacao = recebe(null, "Nova música disponível");
        // A second service is set up only to read the app_name string.
        assertEquals(Robolectric.setupService(PushReceiver.class).getString(R.string.app_name), shadowOf(notificacao).getContentTitle());
    }

    /** A data-only message has no text to show: no notification, and no crash. */
    @Test
    public void mensagemSoDeDadosNaoMostraNotificacao() {
        // With both title and body null, nothing is posted.
        assertNull(recebe(null, null));
    }
}
