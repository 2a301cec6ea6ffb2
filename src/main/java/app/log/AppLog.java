/*
 * Static wrappers over android.util.Log that write every message under TAG, with several names per
 * level: d, debug and log at debug; i, info and f at info; w and warn at warn; e and error at
 * error.
 */
package app.log;

import android.util.Log;

/**
 * SDK log, written to the Android log under one tag.
 */
public final class AppLog {
    public static final String TAG = "AKTalkSDK";

    /**
     * Private constructor, so the class is only used statically.
     */
    private AppLog() {
    }

    public static void d(String msg) {
        // String.valueOf turns a null message into the text "null", so null is never passed to
        // Log.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    /**
     * Start-up milestones; kept at info level.
     */
    public static void f(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
