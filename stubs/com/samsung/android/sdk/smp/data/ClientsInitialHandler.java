// Stand-in for the marketing push SDK's ClientsInitialHandler (outside code that no registry serves; the SDK's other parts are in src/main/java).
package com.samsung.android.sdk.smp.data;

import android.content.Context;

import com.samsung.android.sdk.smp.common.preference.PrefManager;

/**
 * The first upload of this client: the server issues its SMP id, and the time of the first upload
 * is kept (DataManager.isInitialUploadDone reads both).
 */
class ClientsInitialHandler extends ClientsHandler {

    ClientsInitialHandler(Context context) {
        super(context);
    }

    @Override
    void onUploaded(PrefManager prefManager, String smpId) {
        prefManager.setRandomSmpIdGenerated(true);
        prefManager.setSmpFirstUploadTime(System.currentTimeMillis());
    }
}
