package pelvarix.analytics;

import android.content.Context;

/**
 * Stand-in for the analytics SDK's sending task (the SDK is not served here): execute() logs the
 * event held by DmpDataCollector and sends nothing.
 */
public class SendEventTask {

    private final Context context;

    public SendEventTask(Context context) {
        this.context = context;
    }

    public void execute() {
        DmpLog.logDebug("SendEventTask", DmpDataCollector.getInstance(context).describeEvent());
    }
}
