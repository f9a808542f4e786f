// Stand-in for the Appodeal SDK host's service callback (the SDK host is not served here).
package com.appodeal.ads;

public interface ApdServiceInitializationListener {
    void onInitializationFinished();
}
