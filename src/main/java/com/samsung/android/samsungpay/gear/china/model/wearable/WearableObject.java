/*
 * Base for messages sent to the wearable. Subclasses set a message type in their constructors and
 * supply the JSON body through toJSONObject, while getCplc reads the stored gear CPLC from
 * preferences.
 */
package com.samsung.android.samsungpay.gear.china.model.wearable;

import org.json.JSONObject;

import unnamed.GearPreferences;

public abstract class WearableObject {

    private String mMsgType;

    public String getCplc() {
        return GearPreferences.getInstance().getGearInfoCplc();
    }

    public String getMsgType() {
        return mMsgType;
    }

    public void setMsgType(String msgType) {
        this.mMsgType = msgType;
    }

    public abstract JSONObject toJSONObject();
}
