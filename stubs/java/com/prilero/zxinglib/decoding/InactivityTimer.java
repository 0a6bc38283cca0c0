package com.prilero.zxinglib.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Part of a small replacement for the scanner library (not served here): closes the scanning
 * screen after five minutes without a code read, so that the camera isn't left running.
 */
public final class InactivityTimer {

    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finish;

    public InactivityTimer(Activity activity) {
        finish = activity::finish;
        onActivity();
    }

    public void onActivity() {
        handler.removeCallbacks(finish);
        handler.postDelayed(finish, INACTIVITY_DELAY_MS);
    }

    public void shutdown() {
        handler.removeCallbacks(finish);
    }
}
