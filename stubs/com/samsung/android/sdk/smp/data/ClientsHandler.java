// Stand-in for the marketing push SDK's ClientsHandler (outside code that no registry serves; the SDK's other parts are in src/main/java).
package com.samsung.android.sdk.smp.data;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.sdk.smp.common.constants.Constants;
import com.samsung.android.sdk.smp.common.network.NetworkManager;
import com.samsung.android.sdk.smp.common.network.NetworkResult;
import com.samsung.android.sdk.smp.common.preference.PrefManager;
import com.samsung.android.sdk.smp.common.util.SmpLog;

import org.json.JSONObject;

/**
 * Uploads this client to the push server: sends the device id and the SMP id held so far and
 * keeps the SMP id the server answers. A failed upload is retried later, each time after a longer
 * wait.
 */
abstract class ClientsHandler {
    private static final String TAG = ClientsHandler.class.getSimpleName();
    private static final int NETWORK_TIMEOUT_SECONDS = 60;
    private static final int MAX_RETRY_SHIFT = 6;

    protected final Context mContext;

    ClientsHandler(Context context) {
        mContext = context;
    }

    /** Called after the server accepted the upload and answered smpId. */
    abstract void onUploaded(PrefManager prefManager, String smpId);

    public void request() {
        PrefManager prefManager = PrefManager.getInstance(mContext);
        String appId = prefManager.getAppId();
        if (TextUtils.isEmpty(appId)) {
            SmpLog.e(TAG, "upload clients. no app id");
            return;
        }
        SmpIdRequest request = new SmpIdRequest(appId, prefManager.getDeviceId(), prefManager.getSmpId());
        NetworkResult result = NetworkManager.request(mContext, request, NETWORK_TIMEOUT_SECONDS);
        String smpId = result.isSuccess() ? parseSmpId(result.getResponseMsg()) : null;
        if (TextUtils.isEmpty(smpId)) {
            int failCount = prefManager.getUploadFailCount() + 1;
            prefManager.setUploadFailCount(failCount);
            long wait = (1L << Math.min(failCount, MAX_RETRY_SHIFT)) * Constants.MINMILLIS;
            SmpLog.w(TAG, "upload clients fail (" + result.getResponseCode() + "). retry " + failCount
                    + " in " + wait + "ms");
            DataManager.setUploadClientsAlarm(mContext, System.currentTimeMillis() + wait);
            return;
        }
        prefManager.setUploadFailCount(0);
        prefManager.setSmpId(smpId);
        onUploaded(prefManager, smpId);
        SmpLog.i(TAG, "upload clients done");
    }

    private static String parseSmpId(String response) {
        try {
            return new JSONObject(response).optString("smpid", null);
        } catch (Exception e) {
            return null;
        }
    }
}
