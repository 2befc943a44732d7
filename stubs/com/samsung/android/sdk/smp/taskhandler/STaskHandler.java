// Stand-in for the marketing push SDK's STaskHandler (outside code that no registry serves; the SDK's other parts are in src/main/java).
package com.samsung.android.sdk.smp.taskhandler;

import android.content.Context;

import com.samsung.android.sdk.smp.common.util.SmpLog;
import com.samsung.android.sdk.smp.data.DataManager;
import com.samsung.android.sdk.smp.display.PopupDisplayManager;
import com.samsung.android.sdk.smp.task.STask;

/**
 * Runs a task taken from a job work item on SmpJobService's worker thread.
 */
public class STaskHandler {
    private static final String TAG = STaskHandler.class.getSimpleName();

    public static void handle(Context context, STask task) {
        if (task == null) {
            SmpLog.w(TAG, "no task");
            return;
        }
        SmpLog.i(TAG, "handle " + task);
        switch (task.getAction()) {
            case UPLOAD_CLIENTS:
                DataManager.requestUploadClientsData(context);
                break;
            case DISPLAY_MARKETING:
                PopupDisplayManager.display(context, task.getExtras().getString("mid"));
                break;
        }
    }
}
