package com.appodeal.ads;

/**
 * A storage's settings: whether its feature is on and whether shown JSON ads stay queued.
 */
public class StorageConfig {
    private final boolean featureEnabled;
    private final boolean keepShownAds;

    public StorageConfig(boolean featureEnabled, boolean keepShownAds) {
        this.featureEnabled = featureEnabled;
        this.keepShownAds = keepShownAds;
    }

    public boolean isFeatureEnabled() {
        return featureEnabled;
    }

    /**
     * Applies to JSON ads only; false means a shown JSON ad leaves its queue.
     */
    public boolean keepsShownAds() {
        return keepShownAds;
    }
}
