package unnamed;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.samsung.android.samsungpay.gear.common.provisioning.ProvApis;
import com.samsung.android.samsungpay.gear.common.provisioning.data.InitializeJsResp;
import com.samsung.android.samsungpay.gear.common.serverinterface.data.ResultInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app initialization control of the CIF request queue (control 2). It sends the initialize
 * request with the app's public key; the service answers with its public key ("spuk") and IV
 * parameter ("ivParam"), which the end-to-end encryption uses from then on. Then the request being
 * served goes on: back to the idle control, which sends it where it now belongs (sign-in or the
 * request itself); an app-init request without sign-in is answered here with status 1. A failure or time-out
 * ends the request with status -4 (through control 5).
 */
public class TokenStateHandler extends CifRequestManager2 implements ResponseCallback2 {
    /** The initialize answer, posted back to this control. */
    public static final int RESP_APP_INIT = 100002;
    public static final int STATUS_APP_INIT_FAIL = -4;
    /** The status ProvApiManager takes as success of an app init without sign-in. */
    public static final int STATUS_APP_INIT_SUCCESS = 1;

    private static final String EXTRA_SPUK = "extra_spuk";
    private static final String EXTRA_IV_PARAM = "extra_iv_param";

    public TokenStateHandler() {
        super("AppInitState");
    }

    @Override
    public void onIncomingMessage(Message message) {
        int reqId = message != null ? message.arg2 : 0;
        long timeout = message != null
                ? message.getData().getLong("STATE_TIMEOUT_SEC", CifRequestManager.TIMEOUT_SEC)
                : CifRequestManager.TIMEOUT_SEC;
        RequestQueue queue = VolleyManager.getInstance().getRequestQueue();
        if (queue == null) {
            Message failure = obtainMessageWhat(RESP_APP_INIT);
            failure.arg1 = -1;
            failure.arg2 = reqId;
            failure.getData().putString("extra_result_code_str", "APP1N0001");
            enqueueMessage(failure);
            return;
        }
        ProvApis.initializeApp(queue, RESP_APP_INIT, this, reqId);
        sendDelayedRetry(reqId, timeout);
    }

    @Override
    public void onOutgoingMessage(Message message) {
        cancelDelayedRetry();
    }

    @Override
    public void onMessageHandled(Message message) {
        int what = message.what;
        if (StatusText.isPassThrough(what)) {
            dispatchMessage(message);
            return;
        }
        Message pending = getPendingMessage();
        if (pending == null) {
            logError(LOG_TAG, "AppInitState: nothing pending");
            return;
        }
        if (what == 100105) {
            if (pending.arg2 > message.arg2) {
                logIgnored(this, what);
                return;
            }
            logError(LOG_TAG, "STATE_TIMEOUT, initialize answer not received");
            fail(pending, message);
            return;
        }
        if (what != RESP_APP_INIT || pending.arg2 != message.arg2) {
            logIgnored(this, what);
            return;
        }
        if (message.arg1 == -1) {
            fail(pending, message);
            return;
        }
        Bundle data = message.getData();
        PropertyStore2.getInstance().setSPUK(data.getString(EXTRA_SPUK, ""));
        PropertyStore2.getInstance().setIvParam(data.getString(EXTRA_IV_PARAM, ""));
        CommonPreferences.getInstance().setE2eKeyUpdateTime(System.currentTimeMillis());
        logInfo(LOG_TAG, "app initialized for reqId=" + pending.arg2);

        Bundle pendingData = pending.getData();
        if (pending.what == 104 && !pendingData.getBoolean("extra_app_initialize_need_sign_in", false)) {
            sendWithExtra(pending, STATUS_APP_INIT_SUCCESS, data, message.obj);
            removeManager(getRequestManager());
            return;
        }
        // The idle control takes the request again; with the key fresh it goes on to sign-in or
        // to the request itself.
        pendingData.putBoolean("extra_app_initialize_already_success", true);
        removeManagerById(0);
    }

    private void fail(Message pending, Message message) {
        Bundle pendingData = pending.getData();
        pendingData.putInt("extra_signin_fail_cifstatus", STATUS_APP_INIT_FAIL);
        pendingData.putBundle("extra_signin_fail_bundle", message.getData());
        Message failure = obtainMessage();
        failure.what = SignInCheckStateHandler.RESULT_SIGN_IN_FAIL;
        failure.arg1 = -1;
        failure.arg2 = pending.arg2;
        failure.setData(message.getData());
        failure.obj = message.obj;
        dispatchMessage(failure);
        removeManagerById(5);
    }

    @Override
    public void onResponse(int token, ResultInfo info, Object tag) {
        Message response = obtainMessageWhat(RESP_APP_INIT);
        response.arg2 = (Integer) tag;
        Bundle data = response.getData();
        InitializeJsResp resp = new InitializeJsResp();
        resp.resultCode = info.getResultCode();
        resp.resultMessage = info.getResultMessage();
        String spuk = "";
        String ivParam = "";
        Object body = info.getResultObject();
        if (body instanceof String && !TextUtils.isEmpty((String) body)) {
            try {
                JSONObject json = new JSONObject((String) body);
                if (TextUtils.equals(info.getResultCode(), "0")) {
                    resp.resultCode = json.optString("resultCode", "0");
                    resp.resultMessage = json.optString("resultMessage", null);
                }
                spuk = json.optString("spuk", "");
                ivParam = json.optString("ivParam", "");
            } catch (JSONException e) {
                logError(LOG_TAG, "initialize answer is not JSON");
                resp.resultCode = TextUtils.equals(info.getResultCode(), "0") ? "APP1N0002" : info.getResultCode();
            }
        }
        response.obj = resp;
        if (!TextUtils.equals(resp.resultCode, "0") || TextUtils.isEmpty(spuk)) {
            response.arg1 = -1;
            data.putString("extra_result_code_str", TextUtils.equals(resp.resultCode, "0") ? "APP1N0002" : resp.resultCode);
            data.putString("RESULT_MESSAGE", resp.resultMessage);
            data.putInt("HTTP_STATUS_CODE", info.getStatusCode());
            enqueueMessage(response);
            checkGld(info);
            return;
        }
        response.arg1 = 0;
        data.putString(EXTRA_SPUK, spuk);
        data.putString(EXTRA_IV_PARAM, ivParam);
        enqueueMessage(response);
    }
}
