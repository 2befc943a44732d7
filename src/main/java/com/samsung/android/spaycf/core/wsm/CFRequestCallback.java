/*
 * Base callback with two hooks, one for outgoing JSON messages and one for an init result code;
 * both only log, and subclasses override what they need.
 */
package com.samsung.android.spaycf.core.wsm;

import org.json.JSONObject;

import unnamed.SpayLog;

public abstract class CFRequestCallback {
    public static final String TAG = "CompanionFramework ::CFRequestHandler ::";

    public void sendMessageToGear(JSONObject message) {
        SpayLog.verbose(TAG, "  CFRequestHandler:: sendMessageToGear - STUB - DO NOTHING");
    }

    public void onInitFinished(int returnCode) {
        SpayLog.verbose(TAG, "  CFRequestHandler:: onInitFinished - STUB - DO NOTHING");
    }
}
