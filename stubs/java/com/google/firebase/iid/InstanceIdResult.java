package com.google.firebase.iid;

/**
 * Stand-in: what FirebaseInstanceId.getInstanceId() reports, the install's push token.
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
