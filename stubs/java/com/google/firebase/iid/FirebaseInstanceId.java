/*
 * Stand-in for com.google.firebase.iid.FirebaseInstanceId of Firebase Cloud Messaging, which no
 * registry here serves. Only what the app calls: getInstance().getToken(), which Login sends as
 * its push token. The token is made on the device (a random UUID, made once per process) and is
 * never null.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private final String token = UUID.randomUUID().toString();

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public String getToken() {
        return token;
    }
}
