package pelvarix.analytics;

import android.content.Context;

import org.json.JSONObject;

import java.util.Locale;

/**
 * Stand-in for the analytics SDK's event collector (the SDK is not served here). It holds the
 * session id and the event that the tracker hands it, for SendEventTask to log; it sends nothing
 * and checks no key.
 */
public final class DmpDataCollector {

    private static DmpDataCollector instance;

    private String sessionId;
    private String eventName;
    private JSONObject eventParams;
    private String sid;

    private DmpDataCollector() {
    }

    public static synchronized DmpDataCollector getInstance(Context context) {
        if (instance == null) {
            instance = new DmpDataCollector();
        }
        return instance;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /** The device's two-letter language code, e.g. "ja". */
    public String getLanguage2() {
        return Locale.getDefault().getLanguage();
    }

    /** Holds the event to be logged by the next SendEventTask. */
    public synchronized void setUserInfo(String eventName, JSONObject params) {
        this.eventName = eventName;
        this.eventParams = params;
        this.sid = null;
    }

    /** Attaches the caller's sid to the held event. */
    public synchronized void formatMacAddress(String sid) {
        this.sid = sid;
    }

    /** The held event as one log line. */
    synchronized String describeEvent() {
        return "event=" + eventName + " params=" + eventParams + " sid=" + sid;
    }
}
