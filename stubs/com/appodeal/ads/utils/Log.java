// Stand-in for the Appodeal SDK's logger (the ad service is not served here): it writes through
// android.util.Log unless the level is none.
package com.appodeal.ads.utils;

public class Log {
    private static final String TAG = "Appodeal";
    private static LogLevel logLevel = LogLevel.none;

    public enum LogLevel {
        none, debug, verbose
    }

    public static void setLogLevel(LogLevel level) {
        logLevel = level;
    }

    public static void log(String adType, String event, String message) {
        if (logLevel != LogLevel.none) {
            android.util.Log.d(TAG, "[" + adType + "] " + event + ": " + message);
        }
    }

    public static void log(Throwable throwable) {
        if (logLevel != LogLevel.none) {
            android.util.Log.e(TAG, "Error", throwable);
        }
    }
}
