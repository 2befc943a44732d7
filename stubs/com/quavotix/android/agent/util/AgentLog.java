/*
 * Stand-in for com.quavotix.android.agent.util.AgentLog of the agent SDK (no package registry
 * serves it): the SDK's error log, written to the platform log under the agent's tag.
 */
package com.quavotix.android.agent.util;

import android.util.Log;

public class AgentLog {
    private static final String TAG = "Agent";

    public static void e(String message) {
        Log.e(TAG, message == null ? "null" : message);
    }
}
