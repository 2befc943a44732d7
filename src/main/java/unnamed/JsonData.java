/*
 * Wraps one org.json JSONObject that every getter and putter works on directly. Reads never throw:
 * a missing key gives null or the caller's default. Writes turn the library's checked
 * JSONException into an IllegalArgumentException carrying the key. toJSONObject hands out that
 * same object, so changes made through it show up here too.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON object with typed getters and putters that never throw: a missing string reads as
 * null, a missing int as the given default.
 */
public class JsonData {
    private final JSONObject mJson;

    public JsonData() {
        mJson = new JSONObject();
    }

    public JsonData(JSONObject json) {
        // A null object is replaced by an empty one, so no later call has to check for null.
        mJson = json == null ? new JSONObject() : json;
    }

    public JsonData(String json) throws JSONException {
        // Unlike the other constructors, this one throws JSONException when the text is not a JSON
        // object.
        mJson = new JSONObject(json);
    }

    public String getString(String key) {
        // isNull is also true for an explicit JSON null, so that value reads as null rather than
        // as the text "null".
        return mJson.isNull(key) ? null : mJson.optString(key, null);
    }

    public int getInt(String key, int defaultValue) {
        return mJson.optInt(key, defaultValue);
    }

    public void putString(String key, String value) {
        try {
            mJson.put(key, value);
        } catch (JSONException e) {
            // The key is the message, so the caller can see which entry failed.
            throw new IllegalArgumentException(key, e);
        }
    }

    public void putInt(String key, int value) {
        try {
            mJson.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(key, e);
        }
    }

    public JSONObject toJSONObject() {
        return mJson;
    }

    @Override
    public String toString() {
        return mJson.toString();
    }
}
