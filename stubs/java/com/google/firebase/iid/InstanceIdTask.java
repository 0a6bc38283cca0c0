package com.google.firebase.iid;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the pending result of FirebaseInstanceId.getInstanceId(): a success listener gets
 * the result later on the main thread, as a token that arrives asynchronously would.
 */
public class InstanceIdTask {

    public interface OnSuccessListener {
        void onSuccess(InstanceIdResult result);
    }

    private final InstanceIdResult result;

    InstanceIdTask(InstanceIdResult result) {
        this.result = result;
    }

    public InstanceIdTask addOnSuccessListener(OnSuccessListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(result));
        return this;
    }
}
