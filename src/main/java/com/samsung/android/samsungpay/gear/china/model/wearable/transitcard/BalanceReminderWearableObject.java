/*
 * Tells the wearable whether the low-balance reminder is on for a transit card and at what
 * threshold. The three constructor values go unchanged into an aid, enable and threshold body.
 */
package com.samsung.android.samsungpay.gear.china.model.wearable.transitcard;

import com.samsung.android.samsungpay.gear.china.model.wearable.WearableObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sent to wearable to notify balance reminder info changed.
 */
public class BalanceReminderWearableObject extends WearableObject {

    private final String mAid;
    /**
     * The primitive constructor argument is boxed into this Boolean, so the field is never null
     * and enable always serializes as true or false.
     */
    private final Boolean isEnabled;
    private final int mThreshHold;

    private static final String MSG_TYPE_BALANCE_REMINDER = "BALANCE_REMINDER";

    private static final String MSG_DATA_BODY_AID = "aid";
    private static final String MSG_DATA_BODY_ENABLE = "enable";
    private static final String MSG_DATA_BODY_THRESHOLD = "threshold";

    public BalanceReminderWearableObject(final String aid, final boolean isEnabled, final int threshHold) {
        setMsgType(MSG_TYPE_BALANCE_REMINDER);
        mAid = aid;
        this.isEnabled = isEnabled;
        mThreshHold = threshHold;
    }

    @Override
    public JSONObject toJSONObject() {
        final JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put(MSG_DATA_BODY_AID, mAid);
            jsonObject.put(MSG_DATA_BODY_ENABLE, isEnabled);
            // The threshold is sent exactly as given, with no range check. For example, 500 is
            // emitted as "threshold":500.
            jsonObject.put(MSG_DATA_BODY_THRESHOLD, mThreshHold);
        } catch (final JSONException e) {
            throw new IllegalArgumentException(e.toString());
        }

        return jsonObject;
    }
}
