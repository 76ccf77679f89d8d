/*
 * Stand-in for the maker's logger: writes to android.util.Log and hands each line to the
 * listener held by QNExternalLogManager.
 */
package com.qingniu.qnble.utils;

import android.util.Log;

public class QNLogUtils {
    private static final String TAG = "QNLogUtils";

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
        external(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
        external(tag, msg);
    }

    public static void companyLog(String tag, String msg) {
        log(tag, msg);
    }

    public static void logAndWrite(String tag, String... parts) {
        log(tag, String.join("", parts));
    }

    private static void external(String tag, String msg) {
        QNExternalLogListener listener = QNExternalLogManager.getInstance().getQnExternalLogListener();
        if (listener != null) {
            listener.onExternalLog(tag + ": " + msg);
        }
    }
}
