package com.appodeal.ads;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Receives a storage's events: the event's name, the request it concerns and, where there is one,
 * the ad.
 */
public interface AdEventListener<AdObjectType extends AdObject, StorageType extends AdStorage<AdObjectType>, ErrorType> {
    /**
     * Called once per event; adObject is null when the event concerns no single ad.
     */
    void onEvent(@NonNull String event, @NonNull AdRequest request, @Nullable AdObjectType adObject);
}
