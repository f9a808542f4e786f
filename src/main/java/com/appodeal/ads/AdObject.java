package com.appodeal.ads;

import java.util.List;

/**
 * A loaded ad: its id, eCPM, the keys it is indexed under and the request that loaded it.
 */
public class AdObject {
    private final String id;
    private final double ecpm;
    private final List<String> keys;
    private final AdRequest request;

    /**
     * Keys are kept as passed, not copied, so later changes to the list show through getKeys.
     */
    public AdObject(String id, double ecpm, List<String> keys, AdRequest request) {
        this.id = id;
        this.ecpm = ecpm;
        this.keys = keys;
        this.request = request;
    }

    public String getId() {
        return id;
    }

    public double getEcpm() {
        return ecpm;
    }

    public List<String> getKeys() {
        return keys;
    }

    /**
     * A null list and an empty list both count as having no keys.
     */
    public boolean hasKeys() {
        return keys != null && !keys.isEmpty();
    }

    public AdRequest getRequest() {
        return request;
    }

    /**
     * Releases what the network's ad holds; a subclass that holds a network ad overrides it.
     */
    public void destroy() {
    }
}
