package com.google.firebase.iid;

import java.util.UUID;

/**
 * Stand-in for Firebase instance id (a push service that can't run here): the token is made on
 * this device on first use and kept for the life of the process; the app stores it in its session.
 */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * The token is never null here, unlike the real getToken before registration ends.
     */
    public synchronized String getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
        }
        return token;
    }
}
