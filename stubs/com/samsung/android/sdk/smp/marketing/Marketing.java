// Stand-in for the marketing push SDK's Marketing (outside code that no registry serves; the SDK's other parts are in src/main/java).
package com.samsung.android.sdk.smp.marketing;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A received marketing message, read from its stored JSON data. The feedback dispersion is the
 * range of minutes over which the feedback upload is spread ("fbdmin", "fbdmax"; 1 to 10 when
 * not given). Its popup is described by "template_type" (1 when not given), "body", "buttons" (a
 * JSON array of {"text", "link"}) and "clear_time" (when the popup is taken down; a day after it is
 * shown when not given).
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

    /** The popup's data as SmpPopupActivity and SmpPopupService read it ("extra_popup"). */
    public Bundle getPopupData() {
        Bundle popup = new Bundle();
        popup.putString("mid", mMid);
        popup.putInt("template_type", mData.optInt("template_type", 1));
        popup.putCharSequence("body_text", mData.optString("body", null));
        JSONArray buttons = new JSONArray();
        try {
            buttons = new JSONArray(mData.optString("buttons", "[]"));
        } catch (org.json.JSONException e) {
            // no buttons
        }
        String[] texts = new String[buttons.length()];
        String[] links = new String[buttons.length()];
        for (int i = 0; i < buttons.length(); i++) {
            JSONObject button = buttons.optJSONObject(i);
            texts[i] = button != null ? button.optString("text", null) : null;
            links[i] = button != null ? button.optString("link", null) : null;
        }
        popup.putStringArray("button_texts", texts);
        popup.putStringArray("link_uris", links);
        return popup;
    }

    public long getClearTime(long displayTime) {
        return mData.optLong("clear_time", displayTime + 24 * 60 * 60 * 1000L);
    }
}
