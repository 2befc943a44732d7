// Stand-in for the marketing push SDK's FeedbackManager (outside code that no registry serves; the SDK's other parts are in src/main/java).
package com.samsung.android.sdk.smp.marketing;

import android.content.Context;

import com.samsung.android.sdk.smp.common.constants.FeedbackEvent;
import com.samsung.android.sdk.smp.common.database.DBHandler;
import com.samsung.android.sdk.smp.common.util.SmpLog;

/**
 * Records feedback events of marketing messages; they go to the server with the next client
 * upload.
 */
public class FeedbackManager {
    private static final String TAG = FeedbackManager.class.getSimpleName();

    public static void addFeedback(Context context, String mid, FeedbackEvent event, String detail) {
        DBHandler dbHandler = DBHandler.open(context);
        if (dbHandler == null) {
            SmpLog.e(TAG, "fail to add feedback. dbHandler is null");
            return;
        }
        try {
            dbHandler.addFeedback(mid, event.name(), detail);
        } finally {
            dbHandler.close();
        }
    }
}
