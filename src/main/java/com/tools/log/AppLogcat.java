/*
 * One shared Logger over android.util.Log. Every message goes through String.valueOf, so a null
 * message is logged as "null" instead of throwing.
 */
package com.tools.log;

import android.util.Log;

/**
 * The app's log: AppLogcat.logger (or getLogger()) writes to logcat under the given tag, or "AppLogcat".
 */
public class AppLogcat {

    public static final Logger logger = new Logger();

    public static Logger getLogger() {
        return logger;
    }

    public static class Logger {
        /**
         * The tag for the one-argument d and e and for e(Throwable).
         */
        private static final String TAG = "AppLogcat";

        public void d(String msg) {
            Log.d(TAG, String.valueOf(msg));
        }

        public void d(String tag, String msg) {
            Log.d(tag, String.valueOf(msg));
        }

        public void i(String tag, String msg) {
            Log.i(tag, String.valueOf(msg));
        }

        public void w(String tag, String msg) {
            Log.w(tag, String.valueOf(msg));
        }

        public void e(String msg) {
            Log.e(TAG, String.valueOf(msg));
        }

        public void e(String tag, String msg) {
            Log.e(tag, String.valueOf(msg));
        }

        public void e(Throwable throwable) {
            // Logs the throwable's message, or "null" when it has none, together with its stack
            // trace.
            Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
        }
    }
}
