/*
 * Holds the per-load state for one ad type. It keeps the queued JSON ad descriptions from a
 * response, the ad objects that are in progress, loaded or ready, an index of ads by key, and the
 * request records used for reporting. Callers read JSON entries with peekJsonAd or pollJsonAd and
 * move ads through the in-progress, loaded and ready lists. Finished ads are registered with
 * indexAd so that isAdEligible and getAdForKey can choose by key. updateLoadingState closes open
 * requests when loading stops, buildRequestParams turns finished requests into stats, and
 * clearIfDestroyed empties everything once the destroyed flag is set.
 */
package com.appodeal.ads;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appodeal.ads.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

import unnamed.AdJsonLists;
import unnamed.EcpmValidator;
import unnamed.RequestParams;

/**
 * Subclasses supply getAdType and may add parameters through onFillParams.
 */
public abstract class AdStorage<AdObjectType extends AdObject> {

    private final boolean isFeatureEnabled;
    private final boolean keepShownAds;
    private JSONObject responseJson;
    public List<JSONObject> primaryJsonAds = new ArrayList<>(0);
    public List<JSONObject> secondaryJsonAds = new ArrayList<>(0);
    private AdObjectType currentAd;
    /**
     * Copy-on-write lists let a loop such as the one in removeAd remove entries while iterating,
     * because each iteration walks a snapshot.
     */
    private final List<AdObjectType> loadedAds = new CopyOnWriteArrayList<>();
    private final List<AdObjectType> readyAds = new CopyOnWriteArrayList<>();
    private final List<AdObjectType> inProgressAds = new CopyOnWriteArrayList<>();
    /**
     * Maps each key an ad reports to the ad with the highest eCPM seen for that key, so one ad may
     * sit under several keys.
     */
    private final Map<String, AdObjectType> adsByKey = new HashMap<>();
    private boolean isFinished = false;
    private boolean isNotified = false;
    private boolean isBlocked = false;
    private boolean isPaused = false;
    private boolean isDisabled = false;
    private boolean isDestroyed = false;
    private boolean isCleared = false;
    private boolean isStopped = false;
    private double price;
    /**
     * Default processor; processAd falls back to the input ad whenever this yields no result.
     */
    private AdProcessor<AdObjectType> processor = new AdProcessor<AdObjectType>() {};
    private String uuid = UUID.randomUUID().toString();
    private ArrayList<AdRequest> requests = new ArrayList<>();
    /**
     * Null until set; getLastRequestTimeOrDefault turns null into -1.
     */
    private Long lastRequestTime = null;
    private boolean isRequesting = false;
    private boolean isReady = false;
    private String requestKey;
    private JSONObject metaJson;
    private boolean isLoadingActive = false;
    private boolean wasCanceled = false;
    private long loadingStartedAt = 0L;
    private long loadingStoppedAt = 0L;
    long pausedAt = 0L;
    long disabledAt = 0L;
    long notifiedAt = 0L;

    private void logError(@Nullable AdUnit adUnit, @NonNull String description) {
        // Null units and timeouts are never logged, and nothing is logged while the storage is
        // stopped or paused.
        if (adUnit == null || adUnit.getRequestResult() == RequestResult.TimeOutReached) {
            return;
        }

        if (!isStopped() && !isPaused()) {
            Log.log(getAdType().getDisplayName(), "Network Error",
                    String.format("%s - %s", StatusFormatter.format(adUnit.getStatus()), description));
        }
    }

    /**
     * A null config turns off both the feature flag and the keep-shown-ads option.
     */
    public AdStorage(@Nullable StorageConfig config) {
        if (config != null) {
            this.isFeatureEnabled = config.isFeatureEnabled();
            this.keepShownAds = config.keepsShownAds();
        } else {
            this.isFeatureEnabled = false;
            this.keepShownAds = false;
        }
    }

    private void updateRequestTime(AdRequest request) {
        request.setFinishedAt(System.currentTimeMillis());
    }

    private void addPrimaryJson(JSONObject json) {
        primaryJsonAds.add(json);
    }

    /**
     * Requires a request and a non-empty id; stampAdRequest and markAdSuccessful do nothing
     * otherwise.
     */
    private boolean hasRequest(AdObjectType ad) {
        return ad != null && ad.getRequest() != null && !TextUtils.isEmpty(ad.getId());
    }

    boolean isRequesting() {
        return this.isRequesting;
    }

    boolean isReady() {
        return this.isReady;
    }

    boolean hasAds() {
        return !loadedAds.isEmpty() || !readyAds.isEmpty();
    }

    public List<AdObjectType> getLoadedAds() {
        return loadedAds;
    }

    public List<AdObjectType> getReadyAds() {
        return readyAds;
    }

    boolean isFinished() {
        return this.isFinished;
    }

    boolean isNotified() {
        return this.isNotified;
    }

    boolean isBlocked() {
        return this.isBlocked;
    }

    boolean isDestroyed() {
        return this.isDestroyed;
    }

    public boolean isPaused() {
        return this.isPaused;
    }

    public boolean isDisabled() {
        return this.isDisabled;
    }

    boolean isCleared() {
        return isCleared;
    }

    boolean isStopped() {
        return isStopped;
    }

    @Nullable JSONObject getResponseJson() {
        return this.responseJson;
    }

    public List<JSONObject> getPrimaryJsonAds() {
        return primaryJsonAds;
    }

    public List<JSONObject> getSecondaryJsonAds() {
        return secondaryJsonAds;
    }

    public int getPrimaryJsonCount() {
        return primaryJsonAds.size();
    }

    boolean hasPrimaryJson() {
        return !primaryJsonAds.isEmpty();
    }

    boolean hasSecondaryJson() {
        return !secondaryJsonAds.isEmpty();
    }

    @Nullable
    public AdObjectType getCurrentAd() {
        return this.currentAd;
    }

    public double getPrice() {
        return price;
    }

    /**
     * Returns the processor's result when it has one, and otherwise the ad passed in.
     */
    @Nullable AdObjectType processAd(AdObjectType adObjectType) {
        processor.process(this, adObjectType);
        return this.processor.getResult() == null ? adObjectType : this.processor.getResult();
    }

    public abstract AdType getAdType();

    @Nullable JSONObject getPrimaryJsonAt(int index) {
        if (index < this.primaryJsonAds.size()) {
            return this.primaryJsonAds.get(index);
        }

        return null;
    }

    /**
     * Takes from the secondary list only when isFirst is set and that list has an entry at index;
     * otherwise it takes from the primary list, and returns null when neither list has one. For
     * example, index 0 with isFirst true and an empty secondary list returns the primary head.
     * Unless keepShownAds is set, the taken entry is removed, and isLast then empties both lists.
     */
    @Nullable JSONObject pollJsonAd(int index, boolean isFirst, boolean isLast) {
        JSONObject source = null;

        if (isFirst && secondaryJsonAds.size() > index) {
            source = secondaryJsonAds.get(index);
            if (!keepShownAds) secondaryJsonAds.remove(index);
        } else if (primaryJsonAds.size() > index) {
            source = primaryJsonAds.get(index);
            if (!keepShownAds) primaryJsonAds.remove(index);
        }

        if (isLast && !keepShownAds) {
            primaryJsonAds.clear();
            secondaryJsonAds.clear();
        }

        return source;
    }

    void setPrice(double price) {
        this.price = price;
    }

    /**
     * The fields take the lists returned by data, so later polls and removals act on those lists.
     */
    void setJsonAdLists(AdJsonLists data) {
        this.primaryJsonAds = data.getPrimary();
        this.secondaryJsonAds = data.getSecondary();
    }

    public void removeAd(@Nullable AdUnit adUnit) {
        if (adUnit == null) {
            return;
        }

        // Matches by id. When a loaded ad matches, it is removed and the method returns without
        // touching requests.
        for (AdObjectType adObject : loadedAds) {
            if (adObject.getId().equals(adUnit.getId())) {
                loadedAds.remove(adObject);
                return;
            }
        }

        requests.remove(adUnit);
    }

    void logErrorWithCode(@Nullable AdUnit adUnit, @Nullable String text, @Nullable Object code) {
        String description;
        // With text "No fill" and code 204 the description is "(204) No fill". A code without text
        // falls back to the fixed message, and the code is dropped.
        if (text != null && code != null) {
            description = "(" + code + ") " + text;
        } else if (text != null) {
            description = text;
        } else {
            description = "(network not provided any appropriate text or code)";
        }
        logError(adUnit, description);
    }

    void updateLoading(@NonNull AdEventListener<AdObjectType, ?, ?> listener, boolean isLoading) {
        updateLoadingState(listener, isLoading, false);
    }

    /**
     * Acts only on a change of state. Going from idle to loading stamps the start and clears the
     * cancel flag. Going from loading to idle stamps the stop, records wasCanceled, and closes
     * each request that has no result as Canceled, firing a Cancel event for it. Repeated calls
     * with the same state only reassign the flag.
     */
    void updateLoadingState(@NonNull AdEventListener<AdObjectType, ?, ?> listener, boolean isLoading, boolean wasCanceled) {
        if (!this.isLoadingActive && isLoading) {
            this.loadingStartedAt = System.currentTimeMillis();
            this.wasCanceled = false;
        } else if (this.isLoadingActive && !isLoading) {
            this.loadingStoppedAt = System.currentTimeMillis();
            this.wasCanceled = wasCanceled;
            for (AdRequest adRequest : requests) {
                if (adRequest.getRequestResult() == null) {
                    finishRequest(adRequest, LoadingError.Canceled);
                    listener.onEvent("Cancel", adRequest, null);
                }
            }
        }
        this.isLoadingActive = isLoading;
    }

    void addRequest(AdRequest request) {
        requests.add(request);
    }

    void finishRequest(@NonNull AdRequest request, @Nullable LoadingError loadingError) {
        // A null error is recorded as Exception rather than left without a result, and the finish
        // time is stamped in both cases.
        request.setRequestResult(loadingError != null ? loadingError.getRequestResult() : RequestResult.Exception);
        updateRequestTime(request);
    }

    public void setLastRequestTime(@Nullable Long lastRequestTime) {
        this.lastRequestTime = lastRequestTime;
    }

    void setRequestKey(@Nullable String requestKey) {
        this.requestKey = requestKey;
    }

    public void setMetaJson(@Nullable JSONObject metaJson) {
        this.metaJson = metaJson;
    }

    protected void onFillParams(RequestParams.Builder builder) {
    }

    void setRequesting(boolean isRequesting) {
        this.isRequesting = isRequesting;
    }

    /**
     * Returns false only when every key of the ad is already indexed by an ad whose eCPM the
     * validator accepts. The first key missing from the index makes the ad eligible. An indexed ad
     * that fails validation is removed from every key by id, which also makes the new ad eligible.
     * An ad without keys, or any exception, counts as eligible.
     */
    boolean isAdEligible(AdObjectType adObjectType, EcpmValidator ecpmValidator, AdType adType) {
        try {
            if (!adObjectType.hasKeys()) {
                return true;
            }
            boolean isAdEligible = true;
            for (int i = 0; i < adObjectType.getKeys().size(); i++) {
                String key = adObjectType.getKeys().get(i);
                if (!containsAdKey(key)) {
                    return true;
                }
                AdObject oldAdObject = adsByKey.get(key);
                if (oldAdObject != null && !ecpmValidator.isValid(Appodeal.context, adType, oldAdObject.getEcpm())) {
                    removeAdsById(oldAdObject.getId());
                    return true;
                }
                isAdEligible = false;
            }
            return isAdEligible;
        } catch (Exception e) {
            Log.log(e);
            return true;
        }
    }

    void clearCurrentAd() {
        // Acts only when an ad is current: it destroys that ad, resets the processor, and clears
        // the requesting and ready flags.
        if (this.currentAd != null) {
            this.currentAd.destroy();
            this.currentAd = null;
            processor.reset();
            isRequesting = false;
            isReady = false;
        }
    }

    void addLoadedAd(AdObjectType adObjectType) {
        if (adObjectType == null) {
            return;
        }

        // Skips an ad already in the list, so adding the same ad twice keeps one entry.
        if (!loadedAds.contains(adObjectType)) {
            loadedAds.add(adObjectType);
        }
    }

    void removeRequest(AdRequest adRequest) {
        requests.remove(adRequest);
    }

    void setResponseJson(JSONObject responseJson) {
        this.responseJson = responseJson;
        // Appends to the primary list rather than replacing it. A null response clears the stored
        // response but leaves the lists as they are.
        if (responseJson != null) {
            addPrimaryJson(responseJson);
        }
    }

    void setReady(boolean ready) {
        isReady = ready;
    }

    /**
     * True while requesting or ready, even when the key is not indexed.
     */
    boolean isUsable(String key) {
        return isRequesting() || isReady() || containsAdKey(key);
    }

    AdObjectType getAdForKey(String key) {
        // Falls back to the current ad when the key is null or not indexed.
        if (key != null && containsAdKey(key)) {
            return adsByKey.get(key);
        }

        return this.getCurrentAd();
    }

    public String getUuid() {
        return uuid;
    }

    void removeLoadedAd(AdObjectType adObjectType) {
        loadedAds.remove(adObjectType);
    }

    /**
     * Drops the last entry and puts adData at the front, so the count is unchanged. An empty list
     * makes remove(-1) throw IndexOutOfBoundsException.
     */
    void replacePrimaryJson(JSONObject adData) {
        primaryJsonAds.remove(primaryJsonAds.size() - 1);
        primaryJsonAds.add(0, adData);
    }

    void setFinished(boolean isFinished) {
        this.isFinished = isFinished;
    }

    AdObjectType takeAd(String key) {
        // The current ad becomes whatever getAdForKey returned, which may be the existing current
        // ad.
        AdObjectType ad = this.getAdForKey(key);
        this.setCurrentAd(ad);
        return ad;
    }

    Map<String, AdObjectType> getAdsByKey() {
        return adsByKey;
    }

    void addReadyAd(AdObjectType adObjectType) {
        if (adObjectType == null) {
            return;
        }

        if (!readyAds.contains(adObjectType)) {
            readyAds.add(adObjectType);
        }
    }

    void setNotified(boolean isNotified) {
        // The timestamp is taken on every call, including when the flag is cleared; setPaused and
        // setDisabled behave the same way.
        this.isNotified = isNotified;
        this.notifiedAt = System.currentTimeMillis();
    }

    void releaseAds() {
        try {
            // Removing through the iterator avoids a ConcurrentModificationException on the
            // HashMap.
            for (Iterator<AdObjectType> iterator = adsByKey.values().iterator(); iterator.hasNext(); ) {
                AdObjectType ad = iterator.next();
                if (ad != null) ad.destroy();
                iterator.remove();
            }
        } catch (Exception e) {
            Log.log(e);
        }
    }

    void setCurrentAd(AdObjectType currentAd) {
        this.currentAd = currentAd;
    }

    void setBlocked(boolean isBlocked) {
        this.isBlocked = isBlocked;
    }

    boolean containsAdKey(String key) {
        return adsByKey.containsKey(key);
    }

    List<AdObjectType> getInProgressAds() {
        return inProgressAds;
    }

    void removeAdsById(String id) {
        try {
            // Removes every key that maps to an ad with this id. An exception, such as one from a
            // null id, is logged and ends the sweep.
            for (Iterator<AdObjectType> iterator = adsByKey.values().iterator(); iterator.hasNext(); ) {
                AdObjectType ad = iterator.next();
                if (ad.getId().equals(id)) {
                    iterator.remove();
                }
            }
        } catch (Exception e) {
            Log.log(e);
        }
    }

    void setDestroyed(boolean isDestroyed) {
        this.isDestroyed = isDestroyed;
    }

    boolean isCurrentAd(AdObject adObject) {
        // Compares by identity, not by equals.
        return adObject != null && currentAd != null && currentAd == adObject;
    }

    /**
     * An ad with equal eCPM does not displace the indexed one. For example, a key held at 1.5
     * moves to a new ad at 2.0 but stays put for a new ad at 1.5. An exception partway through
     * leaves the earlier keys already updated.
     */
    void indexAd(AdObjectType ad) {
        try {
            for (int i = 0; i < ad.getKeys().size(); i++) {
                String key = ad.getKeys().get(i);
                AdObject adObjectByKey = adsByKey.get(key);
                // Keep the ad with the higher eCPM for each key
                if (adObjectByKey == null || ad.getEcpm() > adObjectByKey.getEcpm()) {
                    adsByKey.put(key, ad);
                }
            }
        } catch (Exception e) {
            Log.log(e);
        }
    }

    public void setPaused(boolean paused) {
        isPaused = paused;
        this.pausedAt = System.currentTimeMillis();
    }

    boolean hasInProgressAds() {
        return !inProgressAds.isEmpty();
    }

    void addInProgressAd(AdObjectType ad) {
        inProgressAds.add(ad);
    }

    /**
     * Reads index 0 without removing it. isFirst prefers the secondary head and falls back to the
     * primary head; the result is null when both lists are empty.
     */
    @Nullable JSONObject peekJsonAd(boolean isFirst) {
        JSONObject source = null;

        if (isFirst && secondaryJsonAds != null && secondaryJsonAds.size() > 0) {
            source = secondaryJsonAds.get(0);
        }

        if (source == null) {
            if (primaryJsonAds != null && primaryJsonAds.size() > 0) {
                source = primaryJsonAds.get(0);
            }
        }

        return source;
    }

    public void setDisabled(boolean disabled) {
        isDisabled = disabled;
        this.disabledAt = System.currentTimeMillis();
    }

    void removeInProgressAd(AdObjectType adObject) {
        inProgressAds.remove(adObject);
    }

    // Loading is considered fresh for two minutes after it started
    public boolean isLoadingFresh() {
        // False whenever loading is not active, whatever time has passed.
        return isLoadingActive && System.currentTimeMillis() - loadingStartedAt <= 120000L;
    }

    boolean isAvailable() {
        // isReadyOnly narrows this to ready and not requesting.
        return !isPaused() && (isRequesting || isReady);
    }

    boolean isReadyOnly() {
        return !isPaused() && !isRequesting && isReady;
    }

    boolean isInProgress(AdObjectType ad) {
        return inProgressAds.contains(ad);
    }

    boolean needsRefresh() {
        // Never true when the feature flag is on. Otherwise true when paused, or when not
        // requesting and loading is not fresh.
        return !isFeatureEnabledFlag() && ((!isRequesting() && !isLoadingFresh()) || isPaused());
    }

    boolean hasHigherEcpmInProgress(AdObjectType current) {
        for (AdObjectType adObject : inProgressAds) {
            // Strictly greater, so an in-progress ad with equal eCPM does not count.
            if (adObject.getEcpm() > current.getEcpm()) {
                return true;
            }
        }
        return false;
    }

    public int getTotalJsonCount() {
        return primaryJsonAds.size() + secondaryJsonAds.size();
    }

    protected void onAdRemoved(@NonNull AdObjectType adObject) {
    }

    long getPausedAt() {
        return pausedAt;
    }

    void stampAdRequest(@Nullable AdObjectType ad) {
        if (hasRequest(ad)) {
            ad.getRequest().setStartedAt(System.currentTimeMillis());
        }
    }

    long getDisabledAt() {
        return disabledAt;
    }

    void markAdSuccessful(@Nullable AdObjectType ad) {
        if (!hasRequest(ad)) {
            return;
        }
        ad.getRequest().setRequestResult(RequestResult.Successful);
        updateRequestTime(ad.getRequest());
    }

    long getNotifiedAt() {
        return notifiedAt;
    }

    void clearIfDestroyed() {
        // Does nothing unless the destroyed flag is set. The lists are cleared first, then the
        // current ad is destroyed, then every indexed ad is destroyed and removed.
        if (isDestroyed()) {
            primaryJsonAds.clear();
            secondaryJsonAds.clear();
            inProgressAds.clear();
            loadedAds.clear();
            readyAds.clear();
            requests.clear();
            isCleared = true;
            clearCurrentAd();
            releaseAds();
        }
    }

    /**
     * Leaves isStopped and isCleared untouched, so a stopped storage stays stopped.
     */
    void resetFlags() {
        isPaused = false;
        isDestroyed = false;
        isReady = false;
        isRequesting = false;
        isFinished = false;
        isBlocked = false;
        isDisabled = false;
        isNotified = false;
    }

    void markStopped() {
        isStopped = true;
    }

    RequestParams.Builder buildRequestParams() {
        RequestParams.Builder paramsBuilder = RequestParams.newBuilder();
        paramsBuilder.setLoadingStartedAt(loadingStartedAt);
        paramsBuilder.setLoadingStoppedAt(loadingStoppedAt);
        paramsBuilder.setAvailable(isRequesting || isReady);
        paramsBuilder.setCanceled(wasCanceled);
        // Only requests that have a result become stats, so requests still open are left out. The
        // subclass hook runs last and can add to the same builder.
        for (AdRequest adRequest : requests) {
            if (adRequest.getRequestResult() != null) {
                paramsBuilder.addStat(adRequest.toStat());
            }
        }
        onFillParams(paramsBuilder);
        return paramsBuilder;
    }

    boolean isFeatureEnabledFlag() {
        return isFeatureEnabled;
    }

    boolean keepsShownAds() {
        return keepShownAds;
    }

    String getRequestKey() {
        return requestKey;
    }

    @Nullable
    public Long getLastRequestTime() {
        return lastRequestTime;
    }

    public Long getLastRequestTimeOrDefault() {
        // Returns -1 when no time was set.
        return lastRequestTime == null ? -1 : lastRequestTime;
    }

    JSONObject getMetaJson() {
        return metaJson;
    }

}
