// Stand-in for the marketing push SDK's Marketing (outside code that no registry serves; the SDK's other parts are in src/main/java).
package com.samsung.android.sdk.smp.marketing;

import org.json.JSONObject;

/**
 * A received marketing message, read from its stored JSON data. The feedback dispersion is the
 * range of minutes over which the feedback upload is spread ("fbdmin", "fbdmax"; 1 to 10 when
 * not given).
 */
public class Marketing {
    private final String mMid;
    private final JSONObject mData;

    public Marketing(String mid, JSONObject data) {
        mMid = mid;
        mData = data;
    }

    public String getMid() {
        return mMid;
    }

    public int getFeedbackDispersionMin() {
        return mData.optInt("fbdmin", 1);
    }

    public int getFeedbackDispersionMax() {
        return Math.max(getFeedbackDispersionMin(), mData.optInt("fbdmax", 10));
    }
}
