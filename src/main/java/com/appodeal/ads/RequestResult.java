package com.appodeal.ads;

/**
 * How a request ended.
 */
public enum RequestResult {
    /**
     * AdRequest.toStat writes name(), so renaming a constant changes the stat it reports.
     */
    Successful, Exception, TimeOutReached, Canceled
}
