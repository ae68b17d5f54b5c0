/*
 * Stand-in for Firebase Cloud Messaging: push needs Google's server, which cannot be had here.
 * Only the members the app calls; nothing is delivered unless a caller hands a message in.
 */
package com.google.firebase.messaging;

import java.util.Map;

public final class RemoteMessage {

    private final Map<String, String> data;
    private final Notification notification;

    /** A message with no title and no body is a data-only message: getNotification() is null. */
    public RemoteMessage(Map<String, String> data, String title, String body) {
        this.data = data;
        this.notification = (title == null && body == null) ? null : new Notification(title, body);
    }

    /**
     * A null map stays null here, unlike Firebase, whose getData gives an empty map.
     */
    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static final class Notification {

        private final String title, body;

        private Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
