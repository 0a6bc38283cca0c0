package pelvarix.analytics;

import android.util.Log;

/**
 * Stand-in for the analytics SDK's log helper (the SDK is not served here): writes to the
 * platform log.
 */
public final class DmpLog {

    private DmpLog() {
    }

    public static void logDebug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void logError(String tag, String message) {
        Log.e(tag, message);
    }
}
