// Stand-in for the Appodeal SDK host's service base (the SDK host is not served here): the host
// creates a service and calls initialize, which runs the service's onInitialize.
package com.appodeal.ads;

import android.content.Context;

import androidx.annotation.NonNull;

public abstract class ApdService {
    private final String name;
    private final String sdkVersion;
    private final String version;

    public ApdService(String name, String sdkVersion, String version) {
        this.name = name;
        this.sdkVersion = sdkVersion;
        this.version = version;
    }

    public final void initialize(@NonNull Context context, @NonNull ApdServiceInitParams initParams, @NonNull ApdServiceInitializationListener listener) {
        onInitialize(context, initParams, listener);
    }

    protected abstract void onInitialize(@NonNull Context context, @NonNull ApdServiceInitParams initParams, @NonNull ApdServiceInitializationListener listener);

    public abstract void setLogging(boolean enabled);
}
