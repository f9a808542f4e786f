// Stand-in for the Appodeal SDK's native ad (the ad service is not served here).
package com.appodeal.ads;

public interface NativeAd {
    String getTitle();
}
