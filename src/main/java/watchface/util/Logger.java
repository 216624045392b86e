package watchface.util;

import android.util.Log;

/**
 * The one logger of the face, over android.util.Log. log and d are debug lines, debug is verbose.
 */
public final class Logger {

    private Logger() {
    }

    public static void log(String tag, String message) {
        // log and d both write at debug level.
        Log.d(tag, message);
    }

    public static void debug(String tag, String message) {
        // Verbose, so it is hidden wherever only debug and above are shown.
        Log.v(tag, message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }
}
