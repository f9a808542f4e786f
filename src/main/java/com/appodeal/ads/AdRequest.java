/*
 * Holds one network request's id, status, outcome and start and finish times, and turns them into
 * a JSON stat object; the storage reads the id, status and result through AdUnit, while the caller
 * sets the times and result as the request runs.
 */
package com.appodeal.ads;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One request to an ad network (its status): when it started and finished and how it ended.
 */
public class AdRequest implements AdUnit {
    private final String id;
    private final String status;
    private RequestResult requestResult;
    private long startedAt;
    private long finishedAt;

    public AdRequest(String id, String status) {
        this.id = id;
        this.status = status;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getStatus() {
        return status;
    }

    @Override
    public RequestResult getRequestResult() {
        return requestResult;
    }

    public void setRequestResult(RequestResult requestResult) {
        this.requestResult = requestResult;
    }

    public void setStartedAt(long startedAt) {
        this.startedAt = startedAt;
    }

    public void setFinishedAt(long finishedAt) {
        this.finishedAt = finishedAt;
    }

    public JSONObject toStat() {
        JSONObject stat = new JSONObject();
        try {
            stat.put("id", id);
            stat.put("status", status);
            // With no result set, putting null drops the "result" key from the object rather than
            // storing a JSON null.
            stat.put("result", requestResult == null ? null : requestResult.name());
            // Times that were never set go out as 0.
            stat.put("start", startedAt);
            stat.put("finish", finishedAt);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return stat;
    }
}
