// Stand-in for the marketing push SDK's ClientsNormalHandler (outside code that no registry serves; the SDK's other parts are in src/main/java).
package com.samsung.android.sdk.smp.data;

import android.content.Context;

import com.samsung.android.sdk.smp.common.preference.PrefManager;

/**
 * A periodic upload of a client the server already knows; the next one is due after the upload
 * period.
 */
class ClientsNormalHandler extends ClientsHandler {

    ClientsNormalHandler(Context context) {
        super(context);
    }

    @Override
    void onUploaded(PrefManager prefManager, String smpId) {
        DataManager.setUploadClientsAlarm(mContext, DataManager.getAvailableUploadPeriod(mContext));
    }
}
