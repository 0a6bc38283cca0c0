package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the instance id API (not served here). The push token is made once per install,
 * a random UUID kept in the app's SharedPreferences, and stays the same until the app's data is
 * cleared. The messaging service bases hand it the application context when they are created,
 * as the real one is set up when the app starts.
 */
public class FirebaseInstanceId {

    private static final String PREFS = "instance_id_stand_in";
    private static final String KEY_TOKEN = "token";

    private static Context appContext;
    private static FirebaseInstanceId instance;

    private final SharedPreferences preferences;

    private FirebaseInstanceId(Context context) {
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Called by the service bases when they are created. */
    public static synchronized void init(Context context) {
        if (appContext != context.getApplicationContext()) {
            appContext = context.getApplicationContext();
            instance = null;
        }
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            if (appContext == null) {
                throw new IllegalStateException("FirebaseInstanceId: no service has started yet");
            }
            instance = new FirebaseInstanceId(appContext);
        }
        return instance;
    }

    public synchronized String getToken() {
        String token = preferences.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_TOKEN, token).commit();
        }
        return token;
    }

    public InstanceIdTask getInstanceId() {
        return new InstanceIdTask(new InstanceIdResult(getToken()));
    }
}
