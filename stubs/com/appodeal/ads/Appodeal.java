// Stand-in for the Appodeal ad SDK's entry point (the ad service is not served here). It keeps the
// application context, starts the SDK's services once per process as the SDK host does, and loads
// no ads: there is no ad server.
package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;

import com.appodeal.ads.services.crash_hunter.CrashHunterService;
import com.appodeal.ads.utils.Log;
import com.appodeal.ads.utils.PermissionsHelper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Appodeal {
    public static final int INTERSTITIAL = 3;
    public static final int NATIVE = 512;

    /** The application context, kept by initialize; AdStorage reads it. */
    public static Context context;

    private static CrashHunterService crashHunterService;
    private static NativeCallbacks nativeCallbacks;

    public static void initialize(Activity activity, String appKey, int adTypes) {
        context = activity.getApplicationContext();
        if (crashHunterService == null) {
            crashHunterService = new CrashHunterService();
            crashHunterService.initialize(context, new ApdServiceInitParams(new JSONObject()),
                    new ApdServiceInitializationListener() {
                        @Override
                        public void onInitializationFinished() {
                            Log.log("Appodeal", "Service", "crash_hunter initialized");
                        }
                    });
        }
    }

    public static void setTesting(boolean testing) {
    }

    /** Logging is on for every level but none, for the SDK and its services. */
    public static void setLogLevel(Log.LogLevel logLevel) {
        Log.setLogLevel(logLevel);
        if (crashHunterService != null) {
            crashHunterService.setLogging(logLevel != Log.LogLevel.none);
        }
    }

    public static void requestAndroidMPermissions(Activity activity, PermissionsHelper.AppodealPermissionCallbacks callbacks) {
    }

    public static void setAutoCache(int adTypes, boolean autoCache) {
    }

    public static void setNativeCallbacks(NativeCallbacks callbacks) {
        nativeCallbacks = callbacks;
    }

    /** No ad server answers here, so a native cache request fails. */
    public static void cache(Activity activity, int adTypes) {
        if ((adTypes & NATIVE) != 0 && nativeCallbacks != null) {
            nativeCallbacks.onNativeFailedToLoad();
        }
    }

    /** Nothing is ever loaded here, so there are no native ads to give. */
    public static List<NativeAd> getNativeAds(int count) {
        return new ArrayList<>();
    }

    /**
     * This stub never shows an ad, so it always gives false; the real SDK gives true when it shows
     * a loaded ad.
     */
    public static boolean show(Activity activity, int adTypes) {
        return false;
    }
}
