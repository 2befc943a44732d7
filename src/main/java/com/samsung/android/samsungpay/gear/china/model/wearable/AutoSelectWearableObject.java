/*
 * Carries the on/off state of automatic card selection and the transit and door-key aids it
 * applies to. The constructor stores them, and toJSONObject serializes them into one JSON body
 * holding an enable flag and two string arrays.
 */
package com.samsung.android.samsungpay.gear.china.model.wearable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sent to wearable to notify auto select card status changed.
 */
public class AutoSelectWearableObject extends WearableObject {
    private final boolean mEnable;

    /**
     * Both arrays are stored by reference without copying, so changes a caller makes to them
     * before serialization show up in the emitted arrays.
     */
    private final String[] mTransitAids;
    private final String[] mDoorKeyAids;

    private static final String MSG_TYPE_AUTO_SELECT_CARD = "AUTO_CARD_SELECTION";

    private static final String MSG_DATA_BODY_ENABLE = "enable";
    private static final String MSG_DATA_BODY_TRANSIT_AIDS = "transitAids";
    private static final String MSG_DATA_BODY_DOOR_KEY_AIDS = "doorKeyAids";

    public AutoSelectWearableObject(final boolean enable, final String[] transitAids,
                                    final String[] doorKeyAids) {
        setMsgType(MSG_TYPE_AUTO_SELECT_CARD);
        mEnable = enable;
        mTransitAids = transitAids;
        mDoorKeyAids = doorKeyAids;
    }

    @Override
    public JSONObject toJSONObject() {
        final JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put(MSG_DATA_BODY_ENABLE, mEnable);
            // The JSONArray(Object) constructor takes a Java array and adds each element in order,
            // so an empty array is sent as [].
            final JSONArray transitAidsArray = new JSONArray(mTransitAids);
            final JSONArray doorKeyAidsArray = new JSONArray(mDoorKeyAids);
            jsonObject.put(MSG_DATA_BODY_TRANSIT_AIDS, transitAidsArray);
            jsonObject.put(MSG_DATA_BODY_DOOR_KEY_AIDS, doorKeyAidsArray);
        } catch (final JSONException e) {
            // The override must match the abstract signature, which allows no checked exceptions,
            // so JSONException is rethrown as IllegalArgumentException.
            throw new IllegalArgumentException(e.toString());
        }

        return jsonObject;
    }
}
