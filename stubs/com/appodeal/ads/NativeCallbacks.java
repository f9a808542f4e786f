// Stand-in for the Appodeal SDK's native ad callbacks (the ad service is not served here).
package com.appodeal.ads;

public interface NativeCallbacks {
    void onNativeLoaded();

    void onNativeFailedToLoad();

    void onNativeShown(NativeAd nativeAd);

    void onNativeClicked(NativeAd nativeAd);

    void onNativeExpired();

    void onNativeShowFailed(NativeAd nativeAd);
}
