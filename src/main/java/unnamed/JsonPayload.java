package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON body built key by key; toString() gives its JSON text.
 */
public class JsonPayload {
    private final JSONObject mJson = new JSONObject();

    public JsonPayload put(String key, String value) {
        try {
            mJson.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(key, e);
        }
        return this;
    }

    @Override
    public String toString() {
        return mJson.toString();
    }
}
