// Stand-in for the Appodeal SDK host's service settings (the SDK host is not served here): the
// settings the host hands a service, as JSON.
package com.appodeal.ads;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public class ApdServiceInitParams {
    private final JSONObject jsonData;

    public ApdServiceInitParams(@NonNull JSONObject jsonData) {
        this.jsonData = jsonData;
    }

    @NonNull
    public JSONObject getJsonData() {
        return jsonData;
    }
}
