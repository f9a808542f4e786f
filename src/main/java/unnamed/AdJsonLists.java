/*
 * Holds a response's primary and secondary lists of JSON ads as given, storing the references, so
 * changes made through the getters reach the caller's lists.
 */
package unnamed;

import org.json.JSONObject;

import java.util.List;

/**
 * The primary and secondary JSON ad queues of a response.
 */
public class AdJsonLists {
    private final List<JSONObject> primary;
    private final List<JSONObject> secondary;

    public AdJsonLists(List<JSONObject> primary, List<JSONObject> secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    public List<JSONObject> getPrimary() {
        return primary;
    }

    public List<JSONObject> getSecondary() {
        return secondary;
    }
}
