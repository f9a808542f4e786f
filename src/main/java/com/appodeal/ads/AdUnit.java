package com.appodeal.ads;

/**
 * One unit of an ad load, as the storage logs and removes it.
 */
public interface AdUnit {
    String getId();

    /**
     * AdRequest returns null here until setRequestResult is called.
     */
    RequestResult getRequestResult();

    String getStatus();
}
