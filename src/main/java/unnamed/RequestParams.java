/*
 * Collects a loading cycle's times, flags and per-request stat objects in a Builder and turns them
 * into one JSON object when build is called; toJson returns that same object. Stats keep the order
 * in which they were added.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A loading cycle's report: when it started and stopped, whether an ad was available, whether it
 * was canceled, and each finished request's statistics.
 */
public class RequestParams {
    private final JSONObject json;

    private RequestParams(JSONObject json) {
        this.json = json;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public JSONObject toJson() {
        return json;
    }

    public static class Builder {
        private long loadingStartedAt;
        private long loadingStoppedAt;
        private boolean available;
        private boolean canceled;
        /**
         * Times and flags left unset go out as 0 and false.
         */
        private final JSONArray stats = new JSONArray();

        public Builder setLoadingStartedAt(long loadingStartedAt) {
            this.loadingStartedAt = loadingStartedAt;
            return this;
        }

        public Builder setLoadingStoppedAt(long loadingStoppedAt) {
            this.loadingStoppedAt = loadingStoppedAt;
            return this;
        }

        public Builder setAvailable(boolean available) {
            this.available = available;
            return this;
        }

        public Builder setCanceled(boolean canceled) {
            this.canceled = canceled;
            return this;
        }

        public Builder addStat(JSONObject stat) {
            this.stats.put(stat);
            return this;
        }

        public RequestParams build() {
            JSONObject json = new JSONObject();
            try {
                json.put("loading_started_at", loadingStartedAt);
                json.put("loading_stopped_at", loadingStoppedAt);
                json.put("available", available);
                json.put("canceled", canceled);
                json.put("stats", stats);
            } catch (JSONException e) {
                // put throws here only for a null key or a non-finite number, which these fixed
                // keys and long and boolean values rule out, so the checked exception is rethrown
                // unchecked and callers need not handle it.
                throw new IllegalStateException(e);
            }
            return new RequestParams(json);
        }
    }
}
