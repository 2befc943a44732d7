/*
 * Wraps an org.json JSONObject so callers can read and write fields without handling
 * JSONException. Getters log the exception and fall back to a default: false, a given number, "",
 * or an empty wrapper or PsonArray. Put methods return false instead of throwing. from and the
 * constructors accept null, another wrapper, a JSONObject or JSON text, and text that cannot be
 * parsed yields an empty object instead of an error. Each instance also carries a Priority (NORMAL
 * by default) and an optional time-to-live, set by setTtlMillis and checked by isExpired.
 */
package unnamed;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SafeJsonObject {
    public static final String TAG = "nk2";

    public static final String[] KNOWN_KEYS =
            {"update_info", "network_type", "token_id", "token_last_four", "enrollment_id", "chain1", "chain2", "level", "saDevicePhysicalAddressText", "sessionId", "clientId", "commitment", "challenge", "attestationBlob", "nonce", "content", "value", "card_expiry_month", "card_expiry_year", "card_suffix", "card_issuer", "card_arts", "token", MessageKeys.ID, "auth_session", "auth_type", "payment_type", "method_type", "gear_dmid", "card_id", "encrypt_ott_type", "company_memberid", "company_id", "card_reference", "sa_guid", "acc_token_hash", "dmid", "id", "signature", "info", "credentials", "push_id", "file_name", "appKeyId"};

    public static final String[] FIELD_NAMES =
            {"update_info", "network_type", "token_id", "token_last_four", "enrollment_id", "acc_token", "cc2", "sa_login_id", "mobile_dmid", "auth_token", "auth_url", "mobile_mid", "sessionId", "serverId", "challenge", "response", "nonce", "expiryDateMonth", "expiryDateYear", "cardUserName", "billingCountryCode", "billingZip", "secureObjects", "value", MessageKeys.ID, "meta_data", "company_id", "company_memberid", "card_id", "card_id_list", "cloJsonArrayString", "clo_info", "dmid_hash", "HashedSerialNumber", "encrypted_ott", "signed_ott", "signatureimage", "iv", "mid", "android_id", "did", "dmid", "url", "public_key", "nfilter_key", "company_name", "company_fidourl", "signing_ca", "company_code", "card_reference", "sa_guid", "acc_token_hash", "id", "signature", "deviceMasterId", "id", "signature", "dmid", "credentials", "cardNumber", "pinNumber"};

    public static Object EMPTY_JSON = new JSONObject();
    public static Object EMPTY_STRING = "";

    /**
     * Public and the same object that toJsonObject returns, so changes made outside through either
     * show up here.
     */
    public JSONObject json;
    public Priority priority = Priority.NORMAL;
    /**
     * A value of -1 together with storedAtMillis 0 means no TTL has been set; setTtlMillis keeps
     * the two fields in step.
     */
    public long ttlMillis = -1;
    public long storedAtMillis = 0;

    public enum Priority {
        TOP, HIGH, NORMAL
    }

    public SafeJsonObject() {
        this.json = new JSONObject();
    }

    /**
     * Stores the given object as is, without copying, so this wrapper and the caller share every
     * later change.
     */
    public SafeJsonObject(JSONObject jsonObject) {
        json = jsonObject;
    }

    /**
     * Makes a deep copy by serializing to text and parsing it again. Priority and TTL are not
     * carried over, so the copy starts at NORMAL with no TTL.
     */
    public SafeJsonObject(SafeJsonObject jsonObject) {
        this(new String(jsonObject.toString()));
    }

    /**
     * null and unsupported types give a new empty object. A wrapper is copied, a JSONObject is
     * wrapped without a copy, and a String is parsed.
     */
    public static SafeJsonObject from(Object o) {
        if (o == null) {
            return new SafeJsonObject();
        }
        if (o instanceof SafeJsonObject) {
            return new SafeJsonObject((SafeJsonObject) o);
        } else if (o instanceof JSONObject) {
            return new SafeJsonObject((JSONObject) o);
        } else if (o instanceof String) {
            return new SafeJsonObject((String) o);
        } else {
            return new SafeJsonObject();
        }
    }

    public SafeJsonObject(String stringJson) {
        try {
            json = new JSONObject(stringJson);
        } catch (JSONException e) {
            Logger2.logWarning(TAG, "init : cannot parse " + stringJson);
            json = new JSONObject();
        }
    }

    public boolean getBooleanOrFalse(String name) {
        return getBoolean(name, false);
    }

    /**
     * Returns isFalse when the key is missing or the value cannot be read as a boolean; org.json
     * also accepts the strings "true" and "false".
     */
    public boolean getBoolean(String name, boolean isFalse) {
        try {
            return json.getBoolean(name);
        } catch (JSONException e) {
            Logger2.logVerbose(TAG, e.toString());
        }
        return isFalse;
    }


    public int getInt(String name, int defVal) {
        try {
            return json.getInt(name);
        } catch (JSONException e) {
            Logger2.logVerbose(TAG, e.toString());
        }
        return defVal;
    }

    public long getLong(String name, long defVal) {
        try {
            return json.getLong(name);
        } catch (JSONException e) {
            Logger2.logVerbose(TAG, e.toString());
        }
        return defVal;
    }

    public PsonArray getJsonArray(String name) {
        JSONArray jsonArray = null;

        try {

            // isNull is true for a missing key and for JSON null alike, so both give an empty
            // PsonArray. A value of another type throws, which also ends in an empty array.
            if (!json.isNull(name)) {
                jsonArray = json.getJSONArray(name);
                return new PsonArray(jsonArray);
            }

        } catch (JSONException e) {
            Logger2.logWarning(TAG, "cannot get JsonArray : " + name);
        }

        return new PsonArray();
    }

    public SafeJsonObject getJsonObject(String name) {
        JSONObject jsonObject;
        try {
            if (!json.isNull(name)) {
                jsonObject = json.getJSONObject(name);
                // The nested object is wrapped without a copy, so edits made through the returned
                // wrapper change this object's content.
                return new SafeJsonObject(jsonObject);
            }
        } catch (JSONException e) {
            Logger2.logVerbose(TAG, e.toString());
        }
        return new SafeJsonObject();
    }

    /**
     * Like getJsonObject, but a missing, JSON null or non-object value yields null.
     */
    public SafeJsonObject getObject(String name) {
        JSONObject jsonObject = json.optJSONObject(name);
        return jsonObject != null ? new SafeJsonObject(jsonObject) : null;
    }

    public PsonArray getArray(String name) {
        return getJsonArray(name);
    }

    public String getString(String name) {
        try {
            return json.getString(name);
        } catch (JSONException e) {
            Logger2.logVerbose(TAG, e.toString());
        }
        // A missing key gives "", the same result as a stored empty string.
        return "";
    }

    public JSONObject toJsonObject() {
        return json;
    }

    public Priority getPriority() {
        return priority;
    }

    public boolean has(String name) {
        return json.has(name);
    }

    public boolean isExpired() {
        // A TTL of zero or less means the object never expires. For example, with ttlMillis 5,000
        // stored at 1,000 it is expired once the clock passes 6,000.
        if (ttlMillis <= 0) return false;

        if (ttlMillis + storedAtMillis < System.currentTimeMillis()) {
            return true;
        }

        return false;
    }

    /**
     * Returns true for a missing key, for JSON null, and for the string "null" in any letter case,
     * such as "NULL".
     */
    public boolean isNullValue(String name) {

        if (json.isNull(name)) {
            return true;
        }

        try {
            Object o = json.get(name);

            if (o instanceof String) {
                String valString = (String) o;

                if ("null".equalsIgnoreCase(valString)) {
                    return true;
                }
            }
        } catch (JSONException e) {
            Logger2.logVerbose(TAG, e.toString());
        }

        return false;
    }

    public boolean putBoolean(String name, boolean value) {
        try {
            json.put(name, value);

            return true;
        } catch (JSONException e) {
            Logger2.logVerbose(TAG, e.toString());
        }

        return false;
    }

    public boolean putArray(String field, PsonArray array) {
        try {

            if (array == null) {
                // Android's JSONObject.put with a null value removes the key instead of storing
                // JSON null.
                json.put(field, null);
            } else {
                json.put(field, array.toJsonArray());
            }

            return true;
        } catch (JSONException e) {
            Logger2.logVerbose(TAG, e.toString());
        }

        return false;
    }

    public boolean putObject(String name, SafeJsonObject object) {
        try {

            if (object == null) {
                json.put(name, null);
            } else {
                json.put(name, object.toJsonObject());
            }

            return true;
        } catch (JSONException e) {
            Logger2.logVerbose(TAG, e.toString());
        }

        return false;
    }

    public boolean putValue(String name, Object value) {

        try {
            json.put(name, value);

            return true;
        } catch (JSONException e) {
            Logger2.logVerbose(TAG, e.toString());
        }

        return false;
    }

    public boolean putString(String name, String value) {

        try {

            // A null string is stored as "" so the key is still present afterwards.
            if (value == null) {
                value = "";
            }

            json.put(name, value);

            return true;
        } catch (JSONException e) {
            Logger2.logVerbose(TAG, e.toString());
        }

        return false;
    }

    public boolean putJsonArray(String field, JSONArray array) {
        try {
            json.put(field, array);

            return true;
        } catch (JSONException e) {
            Logger2.logVerbose(TAG, e.toString());
        }

        return false;
    }

    public Boolean isEmpty() {
        return json.length() == 0;
    }

    public boolean putJsonObject(String name, JSONObject object) {

        try {
            json.put(name, object);

            return true;
        } catch (JSONException e) {
            Logger2.logVerbose(TAG, e.toString());
        }

        return false;
    }

    public boolean putBytes(String name, byte[] data) {

        try {
            if (data == null) {
                json.put(name, "");
            } else {
                // NO_WRAP produces a single line of Base64 with no newlines. For example, the
                // bytes {1, 2, 3} become "AQID".
                String stringData = new String(Base64.encode(data, Base64.NO_WRAP), StandardCharsets.UTF_8);
                json.put(name, stringData);
            }

            return true;
        } catch (JSONException e) {
            Logger2.logWarning(TAG, "cannot put " + name + "/byte steam");
        }

        return false;
    }

    public void setTtlMillis(int ttlMillis) {
        // A positive TTL is stamped with the current time. Any other value clears both fields back
        // to the no-TTL state.
        if (ttlMillis > 0) {
            this.ttlMillis = ttlMillis;
            storedAtMillis = System.currentTimeMillis();
        } else {
            this.ttlMillis = -1;
            this.storedAtMillis = 0;
        }
    }

    @Override
    public String toString() {
        // Android's JSONObject.toString writes "/" as "\/", and the replace restores plain
        // slashes; for example {"u":"a\/b"} becomes {"u":"a/b"}.
        return json.toString().replace("\\/", "/");
    }

    /**
     * Returns the JSON content prefixed with a marker for its direction.
     * @param isOutgoing true for outgoing data, false for incoming data
     */
    public String toDebugString(boolean isOutgoing) {
        // The marker comes first and the JSON text follows; the JSON is appended through toString,
        // so slashes come out unescaped.
        StringBuffer debugInfo = new StringBuffer();

        if (isOutgoing) {
            debugInfo.append("####[OUT]####");
        } else {
            debugInfo.append("####[IN ]####");
        }

        if (json != null) {
            debugInfo.append(this);
        }

        return debugInfo.toString();
    }
}
