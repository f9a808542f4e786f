/*
 * Registers the crash-hunting service under its name and version strings. Initialization builds a
 * CrashHunterCore from the context and init params, then reports itself finished right away.
 * Logging switches are passed on to CrashHunterLog.
 */
package com.appodeal.ads.services.crash_hunter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.appodeal.ads.ApdService;
import com.appodeal.ads.ApdServiceInitParams;
import com.appodeal.ads.ApdServiceInitializationListener;

public class CrashHunterService extends ApdService {

    public CrashHunterService() {
        super("crash_hunter", "2.10.1.0", "1.0.0");
    }

    @Override
    protected void onInitialize(@NonNull Context context, @NonNull ApdServiceInitParams initParams, @NonNull ApdServiceInitializationListener listener) {
        new CrashHunterCore(context, initParams);
        listener.onInitializationFinished();
    }

    @Override
    public void setLogging(boolean enabled) {
        CrashHunterLog.setEnabled(enabled);
    }

}
