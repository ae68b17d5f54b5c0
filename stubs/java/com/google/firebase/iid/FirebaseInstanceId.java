/*
 * Stand-in for Firebase Cloud Messaging: push needs Google's server, which cannot be had here.
 * Only the members the app calls; nothing is delivered unless a caller hands a message in.
 */
package com.google.firebase.iid;

public final class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** No push server hands out tokens here, so none has been assigned. */
    public String getToken() {
        return null;
    }
}
