// Stand-in for the VAS log SDK's LogDbRequestHandler (outside code that no registry serves; the SDK's other parts are in src/main/java).
package com.samsung.android.sdk.vas.storage;

import android.content.Context;

/**
 * Removes a stored log from the database once its request has been answered.
 */
public class LogDbRequestHandler {
    private final Context mContext;

    public LogDbRequestHandler(Context context) {
        mContext = context;
    }

    public void deleteData(LogData data) {
        if (data.getId() != -1) {
            VasDatabaseHelper.getInstance(mContext).deleteLogData(data.getId());
        }
    }
}
