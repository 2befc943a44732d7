/*
 * Helpers for org.json values: joining two arrays, turning a string map into an object, reading an
 * array as strings, emptiness checks and removing an array element. They keep no state and do not
 * depend on one another.
 */
package com.samsung.android.sdk.smp.common.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {

    private static final String TAG = JSONUtil.class.getSimpleName();

    /**
     * If one side is null or empty, the other argument itself is returned, not a new array, so
     * callers can get one of their inputs back. When both are null, the result is null.
     */
    public static JSONArray combineJSONArrays(JSONArray arr1, JSONArray arr2) {
        if (arr1 == null || arr1.length() == 0) {
            return arr2;
        }

        if (arr2 == null || arr2.length() == 0) {
            return arr1;
        }

        JSONArray combinedJSONArray = null;
        try {
            String strArr1 = arr1.toString();
            String strArr2 = arr2.toString();

            // The join works on serialized text: [1,2] and [3] are stripped to "1,2" and "3", then
            // re-parsed as [1,2,3]. A parse failure is logged and null is returned.
            String substringArr1 = strArr1.substring(strArr1.indexOf("[") + 1, strArr1.lastIndexOf("]"));
            String substringArr2 = strArr2.substring(strArr2.indexOf("[") + 1, strArr2.lastIndexOf("]"));

            combinedJSONArray = new JSONArray("[" + substringArr1 + "," + substringArr2 + "]");
        } catch (Exception e) {
            SmpLog.e(TAG, e.toString());
        }

        return combinedJSONArray;
    }

    /**
     * Null or empty keys are skipped and null values become "", so {"a": null} yields {"a":""}.
     */
    public static JSONObject getJSONObjectFromMap(Map<String, String> parameters) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        for (Map.Entry<String, String> parameter : parameters.entrySet()) {
            String key = parameter.getKey();

            if (TextUtils.isEmpty(key)) {
                continue;
            }

            String value = parameter.getValue();

            if (value == null) {
                value = "";
            }

            jsonObject.put(key, value);
        }
        return jsonObject;
    }

    public static List<String> getStringListFromJsonArray(JSONArray input) throws JSONException {
        List<String> output = new ArrayList<>();

        // getString turns non-string elements into text, so [1,true] gives ["1","true"].
        for (int i = 0; i < input.length(); i++) {
            output.add(input.getString(i));
        }

        return output;
    }

    public static boolean isEmpty(String json) {
        // Only the exact texts "[]" and "{}" count as empty. "[ ]" with a space does not.
        return TextUtils.isEmpty(json) || "[]".equals(json) || "{}".equals(json);
    }

    public static boolean isEmpty(JSONObject json) {
        return json == null || json.length() == 0;
    }

    public static boolean isEmpty(JSONArray json) {
        return json == null || json.length() == 0;
    }

    /**
     * Changes the given array in place and returns that same instance.
     */
    public static JSONArray removeItemFromJsonArray(JSONArray jsonArray, int index) {
        jsonArray.remove(index);

        return jsonArray;
    }
}
