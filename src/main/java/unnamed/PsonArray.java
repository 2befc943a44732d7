package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps a JSONArray the way {@link SafeJsonObject} wraps a JSONObject: getters return a default
 * instead of throwing and put methods return false on failure. JSON exceptions are only logged.
 */
public class PsonArray {
    public static final String TAG = "PsonArray";

    public JSONArray json;

    public PsonArray() {
        this.json = new JSONArray();
    }

    /**
     * The array is wrapped, not copied.
     */
    public PsonArray(JSONArray jsonArray) {
        this.json = jsonArray != null ? jsonArray : new JSONArray();
    }

    /**
     * Unparseable text is logged and gives an empty array.
     */
    public PsonArray(String stringJson) {
        try {
            json = new JSONArray(stringJson);
        } catch (JSONException e) {
            Logger2.logWarning(TAG, "init : cannot parse " + stringJson);
            json = new JSONArray();
        }
    }

    public int length() {
        return json.length();
    }

    public int size() {
        return json.length();
    }

    /**
     * The object at index, wrapped without copying; an index out of range or a value that is not
     * an object gives a new empty SafeJsonObject.
     */
    public SafeJsonObject getJsonObject(int index) {
        try {
            if (!json.isNull(index)) {
                return new SafeJsonObject(json.getJSONObject(index));
            }
        } catch (JSONException e) {
            Logger2.logVerbose(TAG, e.toString());
        }
        return new SafeJsonObject();
    }

    public SafeJsonObject getObject(int index) {
        return getJsonObject(index);
    }

    public SafeJsonObject get(int index) {
        return getJsonObject(index);
    }

    /**
     * The value at index as text; a missing index gives "".
     */
    public String getString(int index) {
        try {
            return json.getString(index);
        } catch (JSONException e) {
            Logger2.logVerbose(TAG, e.toString());
        }
        return "";
    }

    /**
     * Sets the value at index, padding with nulls if the array is shorter.
     */
    public boolean put(int index, String value) {
        try {
            json.put(index, value);
            return true;
        } catch (JSONException e) {
            Logger2.logVerbose(TAG, e.toString());
        }
        return false;
    }

    /**
     * Appends the object's JSON (shared, not copied); a null object is appended as JSON null.
     */
    public boolean add(SafeJsonObject object) {
        json.put(object != null ? object.toJsonObject() : JSONObject.NULL);
        return true;
    }

    public JSONArray toJsonArray() {
        return json;
    }

    public JSONArray toJSONArray() {
        return json;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
