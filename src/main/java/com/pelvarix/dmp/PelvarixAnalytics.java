/*
 * Keeps one shared PelvarixAnalytics, created lazily on the first getInstance call, that holds a
 * weakly referenced Context and a license key, and hands out Tracker objects only once that key is
 * set. Each Tracker gives the key to DmpDataCollector.setSessionId. Each event then goes through
 * the same path: the event name and parameters are stored on the shared collector, the optional
 * sid is passed on, and a new SendEventTask is executed. Set the key through getInstance(context,
 * key) or setLicenseKey before calling newTracker, otherwise newTracker returns null.
 */
package com.pelvarix.dmp;

import android.content.Context;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

import pelvarix.analytics.DmpDataCollector;
import pelvarix.analytics.DmpLog;
import pelvarix.analytics.SendEventTask;

public class PelvarixAnalytics {

    private static PelvarixAnalytics instance = null;
    private WeakReference<Context> contextRef = null;
    private String licenseKey = null;

    private PelvarixAnalytics(Context context) {
        this.contextRef = new WeakReference<Context>(context);
        DmpDataCollector.getInstance(contextRef.get());
    }

    private PelvarixAnalytics(Context context, String licenseKey) {
        this(context);
        this.licenseKey = licenseKey;
    }

    /**
     * Arguments are used only on the first call; later calls return the existing instance and
     * ignore the new context and key, so a key change must go through setLicenseKey.
     */
    public static PelvarixAnalytics getInstance(Context context, String licenseKey) {
        if (instance == null) {
            instance = new PelvarixAnalytics(context, licenseKey);
        }

        return instance;
    }

    public static PelvarixAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new PelvarixAnalytics(context);
        }
        return instance;
    }

    public void setLicenseKey(String licenseKey) {
        this.licenseKey = licenseKey;
    }

    /**
     * Only replaces this object's reference, so Trackers already built keep the Context they were
     * given.
     */
    public void setContext(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    /**
     * Returns null, after logging an error, while no license key is set; callers must check the
     * result.
     */
    public Tracker newTracker() {

        Tracker result = null;
        DmpLog.logDebug("PelvarixAnalytics", "call  newTracker()");
        if (licenseKey != null) {
            result = new Tracker(contextRef.get(), licenseKey);
        } else {
            DmpLog.logError("PelvarixAnalytics", "PelvarixAnalytics.licenseKey == null");
        }
        return result;
    }

    public class Tracker {
        private DmpDataCollector analytics;
        private WeakReference<Context> contextRef = null;

        private Tracker(Context context, String licenseKey) {
            this.contextRef = new WeakReference<Context>(context);
            this.analytics = DmpDataCollector.getInstance(contextRef.get());
            analytics.setSessionId(licenseKey);
        }

        /**
         * If put throws JSONException, the exception is dropped and an object without "lang" is
         * returned.
         */
        JSONObject buildLangParams() {

            JSONObject param = new JSONObject();
            try {
                param.put("lang", DmpDataCollector.getInstance(contextRef.get()).getLanguage2());
            } catch (JSONException e) {
            }
            return param;
        }

        public void sendLaunchEvent(String sid) {
            JSONObject param = buildLangParams();

            sendEvent("launch", param, sid);
        }

        /**
         * A null sid makes sendEvent skip formatMacAddress.
         */
        public void sendLaunchEvent() {
            sendLaunchEvent(null);
        }

        public void sendEvent(String eventName, JSONObject param, String sid) {

            DmpLog.logDebug("PelvarixAnalytics.Tracker", "sendEvent(" + eventName + "/" + param + "/" + sid + ") invoked!!");

            // The event data is stored on the shared collector before the task starts, so the task
            // is created only after that state is in place.
            analytics.setUserInfo(eventName, param);
            if (sid != null)
                analytics.formatMacAddress(sid);
            SendEventTask task = new SendEventTask(contextRef.get());
            task.execute();
        }
    }
}
