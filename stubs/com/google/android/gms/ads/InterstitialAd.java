// Stand-in for Google Mobile Ads' interstitial (the ad service is not served here). With no ad
// server a load fails with ERROR_CODE_NO_FILL, unless a test has made interstitials loadable; a
// loaded one, shown, opens and closes at once, as there is nothing to display.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private static boolean loadable = false;

    private AdListener adListener;
    private boolean loaded = false;

    public InterstitialAd(Context context) {
    }

    /** Lets the following loads succeed, or not; tests only. */
    public static void setLoadable(boolean isLoadable) {
        loadable = isLoadable;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    /**
     * Listeners run here before loadAd returns; the real ad calls them later, asynchronously.
     */
    public void loadAd(AdRequest request) {
        this.loaded = loadable;
        if (this.adListener == null) {
            return;
        }
        if (this.loaded) {
            this.adListener.onAdLoaded();
        } else {
            this.adListener.onAdFailedToLoad(AdListener.ERROR_CODE_NO_FILL);
        }
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    public boolean isLoading() {
        return false;
    }

    public void show() {
        if (!this.loaded) {
            return;
        }
        this.loaded = false;
        if (this.adListener != null) {
            this.adListener.onAdOpened();
            this.adListener.onAdClosed();
        }
    }
}
