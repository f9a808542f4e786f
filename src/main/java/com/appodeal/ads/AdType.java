package com.appodeal.ads;

/**
 * The ad types, with the name the log shows.
 */
public enum AdType {
    /**
     * Logs use getDisplayName, so a constant can be renamed without changing what the log shows.
     */
    Interstitial("Interstitial"), Native("Native");

    private final String displayName;

    AdType(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
