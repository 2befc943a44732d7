/*
 * Broadcast receiver that logs every action it receives and triggers a log dump only for the
 * DUMP_LOGS action string held below. A null intent compares as a null action and is ignored.
 */
package com.samsung.android.samsungpay.gear.logging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.AppLogger;
import unnamed.LogDumper;
import kotlin.jvm.internal.Intrinsics;

public final class DumpLogListener extends BroadcastReceiver {
    public final String tag = "DumpLogListener";
    public final String dumpLogAction = "com.samsung.android.samsungpay.gear.action.DUMP_LOGS";

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLogger.info(tag, "onReceive() - " + (intent == null ? null : intent.getAction()));
        if (Intrinsics.areEqual(dumpLogAction, intent == null ? null : intent.getAction())) {
            LogDumper.dumpLogs();
        }
    }

}
