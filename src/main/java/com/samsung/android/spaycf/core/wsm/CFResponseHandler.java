package com.samsung.android.spaycf.core.wsm;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import unnamed.SpayLog;

/**
 * Takes the messages of the secure messaging flow (the watch's answers and the flow's own steps,
 * e.g. the user confirmation) on its thread and hands them to the WsmManager's state machine.
 */
public class CFResponseHandler extends Handler {
    private static final String TAG = "CompanionFramework ::CFResponseHandler ::";

    private final WsmManager wsmManager;

    public CFResponseHandler(WsmManager wsmManager, Looper looper) {
        super(looper);
        this.wsmManager = wsmManager;
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle data = msg.getData();
        if (wsmManager == null || data == null) {
            SpayLog.error(TAG, "message " + msg.what + " dropped");
            return;
        }
        wsmManager.processMessage(data);
    }
}
