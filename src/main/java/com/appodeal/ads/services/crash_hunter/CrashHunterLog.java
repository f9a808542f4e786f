/*
 * Gates the crash hunter's debug and error logs on one flag that setEnabled flips; the flag is
 * volatile so a change made on one thread is seen by other threads that log.
 */
package com.appodeal.ads.services.crash_hunter;

import android.util.Log;

/**
 * The crash hunter's log: it writes through android.util.Log only while enabled.
 */
final class CrashHunterLog {
    private static final String TAG = "CrashHunter";
    private static volatile boolean enabled = false;

    private CrashHunterLog() {
    }

    static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    static void log(String tag, String message) {
        if (enabled) {
            Log.d(TAG, tag + ": " + message);
        }
    }

    static void logError(Throwable throwable) {
        if (enabled) {
            Log.e(TAG, "Error", throwable);
        }
    }
}
