/*
 * Stand-in for the face's analytics service, which is not rebuilt here: it only logs the events
 * that would be sent.
 */
package watchface.analytics;

import android.util.Log;

public final class Analytics {

    private Analytics() {
    }

    public static void log(String event) {
        Log.i("Analytics", "event " + event);
    }
}
