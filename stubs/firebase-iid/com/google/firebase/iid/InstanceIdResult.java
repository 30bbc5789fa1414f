package com.google.firebase.iid;

/**
 * Stands in for Firebase Instance ID's InstanceIdResult (no firebase-iid on support libraries is
 * served): the push token of this app install.
 */
public class InstanceIdResult {

    private final String token;

    InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
