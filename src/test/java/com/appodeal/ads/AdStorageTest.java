/*
 * Exercises an interstitial AdStorage through its public calls under Robolectric: the JSON ad
 * queues, the key index of loaded ads, eligibility against a validator, cancelling and reporting
 * requests, clearing after destroy, the pause and refresh flags, and error logging. Each test
 * builds its own storage through storage(config), and CountingAd records how often the storage
 * destroys an ad.
 */
package com.appodeal.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.appodeal.ads.utils.Log;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import unnamed.AdJsonLists;

@RunWith(RobolectricTestRunner.class)
public class AdStorageTest {

    /**
     * The anonymous subclass fixes getAdType to Interstitial, which matches the "[Interstitial]"
     * prefix the logging test expects; a null config is passed on as it is, so storage(null)
     * checks the behaviour without a StorageConfig.
     */
    private static AdStorage<AdObject> storage(StorageConfig config) {
        return new AdStorage<AdObject>(config) {
            @Override
            public AdType getAdType() {
                return AdType.Interstitial;
            }
        };
    }

    /** An ad that counts how often it is destroyed. */
    private static class CountingAd extends AdObject {
        /**
         * Incremented by destroy, so a test can tell how many times the storage destroyed this ad.
         */
        int destroyed;

        CountingAd(String id, double ecpm, String... keys) {
            // Every key given becomes one of the ad's keys, and the attached request shares the
            // ad's id.
            super(id, ecpm, Arrays.asList(keys), new AdRequest(id, "admob"));
        }

        @Override
        public void destroy() {
            destroyed++;
        }
    }

    @Test
    public void readmeExampleGivesWhatTheReadmeSays() throws Exception {
        // The JSON ad set by setResponseJson comes back from one poll and is then gone, leaving a
        // count of zero; of two ads under the same key, the one with ecpm 4.0 is held rather than
        // the one with 1.5.
        AdStorage<AdObject> storage = storage(new StorageConfig(false, false));
        storage.setResponseJson(new JSONObject().put("id", "ad-1"));
        assertEquals("ad-1", storage.pollJsonAd(0, false, false).getString("id"));
        assertEquals(0, storage.getTotalJsonCount());

        storage.indexAd(new AdObject("cheap", 1.5, Arrays.asList("key"), new AdRequest("cheap", "admob")));
        storage.indexAd(new AdObject("dear", 4.0, Arrays.asList("key"), new AdRequest("dear", "mintegral")));
        assertEquals("dear", storage.getAdForKey("key").getId());

        AdRequest pending = new AdRequest("req-1", "applovin");
        AdRequest finished = new AdRequest("req-2", "admob");
        finished.setRequestResult(RequestResult.Successful);
        storage.addRequest(pending);
        storage.addRequest(finished);
        List<String> events = new ArrayList<>();
        AdEventListener<AdObject, AdStorage<AdObject>, LoadingError> listener = (event, request, ad) -> events.add(event + " " + request.getId());
        // Across these two calls only the still-pending request is cancelled, firing a single
        // Cancel event; the request already marked Successful fires nothing and keeps its result.
        storage.updateLoadingState(listener, true, false);
        storage.updateLoadingState(listener, false, true);

        assertEquals(Collections.singletonList("Cancel req-1"), events);
        assertEquals(RequestResult.Canceled, pending.getRequestResult());
        // The built report flags the storage as cancelled and lists stats for both requests, with
        // the cancelled one first.
        JSONObject report = storage.buildRequestParams().build().toJson();
        assertTrue(report.getBoolean("canceled"));
        assertEquals(2, report.getJSONArray("stats").length());
        assertEquals("Canceled", report.getJSONArray("stats").getJSONObject(0).getString("result"));
    }

    @Test
    public void jsonQueuesPollFirstLastAndKeptAds() throws Exception {
        JSONObject a = new JSONObject().put("id", "a");
        JSONObject b = new JSONObject().put("id", "b");
        JSONObject c = new JSONObject().put("id", "c");
        AdStorage<AdObject> dropping = storage(null);
        // Traced: peek and poll with the first flag both give a, the head of the second list, and
        // the next such poll gives b, the head of the first; a poll with the last flag then gives
        // c from the end, after which no JSON ads remain.
        dropping.setJsonAdLists(new AdJsonLists(new ArrayList<>(Arrays.asList(b, c)), new ArrayList<>(Arrays.asList(a))));
        assertSame(a, dropping.peekJsonAd(true));
        assertSame(a, dropping.pollJsonAd(0, true, false));
        assertSame(b, dropping.pollJsonAd(0, true, false));
        assertSame(c, dropping.pollJsonAd(0, false, true));
        assertEquals(0, dropping.getTotalJsonCount());

        // With StorageConfig(false, true) a polled ad stays in its list: the first argument reads
        // as a position, so 1 in [b, c] gives c while the count stays 2, and 2 is past the end and
        // gives null.
        AdStorage<AdObject> keeping = storage(new StorageConfig(false, true));
        keeping.setJsonAdLists(new AdJsonLists(new ArrayList<>(Arrays.asList(b, c)), new ArrayList<>()));
        assertSame(c, keeping.pollJsonAd(1, false, true));
        assertEquals(2, keeping.getPrimaryJsonCount());
        assertNull(keeping.pollJsonAd(2, false, false));
    }

    @Test
    public void eligibilityDropsAnIndexedAdThatFailsTheValidator() {
        AdStorage<AdObject> storage = storage(null);
        CountingAd held = new CountingAd("held", 2.0, "k1");
        storage.indexAd(held);
        // An equal ecpm of 2.0 does not displace the ad already indexed under k1.
        storage.indexAd(new CountingAd("tie", 2.0, "k1"));
        assertSame(held, storage.getAdForKey("k1"));

        // An ad with no keys, or with a key nothing is indexed under, is eligible.
        assertTrue(storage.isAdEligible(new CountingAd("none", 1.0), (c, t, e) -> true, AdType.Interstitial));
        assertTrue(storage.isAdEligible(new CountingAd("new", 1.0, "k2"), (c, t, e) -> true, AdType.Interstitial));
        // A new ad whose key is held is refused while the validator accepts the held ad.
        assertFalse(storage.isAdEligible(new CountingAd("new", 1.0, "k1"), (c, t, e) -> true, AdType.Interstitial));
        // Once the validator rejects the held ad (its ecpm 2.0 fails e > 3.0), the new ad is
        // eligible and the held one leaves the index without being destroyed.
        assertTrue(storage.isAdEligible(new CountingAd("new", 1.0, "k1"), (c, t, e) -> e > 3.0, AdType.Interstitial));
        assertFalse(storage.containsAdKey("k1"));
        assertEquals(0, held.destroyed);
    }

    @Test
    public void clearIfDestroyedActsOnlyAfterDestroy() throws Exception {
        AdStorage<AdObject> storage = storage(null);
        CountingAd current = new CountingAd("current", 1.0, "k");
        storage.setResponseJson(new JSONObject());
        storage.addLoadedAd(current);
        storage.indexAd(current);
        storage.setCurrentAd(current);

        // Before setDestroyed(true) this call changes nothing, so the JSON ad is still counted.
        storage.clearIfDestroyed();
        assertEquals(1, storage.getTotalJsonCount());

        storage.setDestroyed(true);
        // After destroy the call empties the JSON ads, the loaded list, the key index and the
        // current ad; the ad, registered in all three places, sees destroy twice.
        storage.clearIfDestroyed();
        assertTrue(storage.isCleared());
        assertEquals(0, storage.getTotalJsonCount());
        assertTrue(storage.getLoadedAds().isEmpty() && storage.getAdsByKey().isEmpty());
        assertNull(storage.getCurrentAd());
        assertEquals(2, current.destroyed);
    }

    @Test
    public void pauseMakesStorageUnavailableAndDueForRefresh() {
        AdStorage<AdObject> storage = storage(null);
        // A fresh storage needs a refresh; once requesting it is available and no longer needs
        // one.
        assertTrue(storage.needsRefresh());
        storage.setRequesting(true);
        assertTrue(storage.isAvailable());
        assertFalse(storage.needsRefresh());

        // Pausing overrides requesting, making the storage unavailable and due for refresh again,
        // except when the first StorageConfig flag is set, where a paused storage is not due.
        storage.setPaused(true);
        assertFalse(storage.isAvailable());
        assertTrue(storage.needsRefresh());

        AdStorage<AdObject> featured = storage(new StorageConfig(true, false));
        featured.setPaused(true);
        assertFalse(featured.needsRefresh());
    }

    @Test
    public void networkErrorsAreLoggedWithCodeAndTextExceptTimeoutsAndWhilePaused() {
        // The debug level is set so the error lines are written under the "Appodeal" tag that is
        // read back below.
        Log.setLogLevel(Log.LogLevel.debug);
        AdStorage<AdObject> storage = storage(null);
        AdRequest unit = new AdRequest("u", "admob");
        storage.logErrorWithCode(unit, "timeout", 3);
        storage.logErrorWithCode(unit, "no fill", null);
        storage.logErrorWithCode(unit, null, 3);
        AdRequest timedOut = new AdRequest("t", "admob");
        timedOut.setRequestResult(RequestResult.TimeOutReached);
        storage.logErrorWithCode(timedOut, "late", 1);
        storage.setPaused(true);
        storage.logErrorWithCode(unit, "paused", 2);

        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Appodeal")) {
            lines.add(item.msg);
        }
        // Five calls give three lines: a request whose result is TimeOutReached and any call while
        // paused log nothing, a null text uses the fixed fallback message even when a code is
        // given, and the network name is capitalised.
        assertEquals(Arrays.asList(
                "[Interstitial] Network Error: Admob - (3) timeout",
                "[Interstitial] Network Error: Admob - no fill",
                "[Interstitial] Network Error: Admob - (network not provided any appropriate text or code)"), lines);
    }
}
