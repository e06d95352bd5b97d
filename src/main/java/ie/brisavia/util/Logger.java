/*
 * An eagerly built singleton whose debug calls go straight to Android's log at debug level.
 */
package ie.brisavia.util;

import android.util.Log;

/**
 * The app's log.
 */
public class Logger {

    private static final Logger INSTANCE = new Logger();

    public static Logger getInstance() {
        return INSTANCE;
    }

    public void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
