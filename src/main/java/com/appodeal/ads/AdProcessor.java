package com.appodeal.ads;

/**
 * Post-processes an ad as the storage takes it. The default does nothing and gives no result.
 */
public interface AdProcessor<AdObjectType extends AdObject> {
    /**
     * With these defaults a storage can take ads without processing them, and getResult stays
     * null.
     */
    default void process(AdStorage<AdObjectType> storage, AdObjectType adObject) {
    }

    default AdObjectType getResult() {
        return null;
    }

    default void reset() {
    }
}
