/*
 * Turns payment-operation callbacks from the accessory into Bundles and forwards them to listeners
 * through ReceiveFromMobileService. Each of onSuccess, onFail and onTimeout builds a Bundle from
 * the result enum and the request payload with buildResultBundle, then hands it to
 * dispatchResponse. dispatchResponse picks the callback name from the operation type and, for some
 * types, adds fields from the payload's data object or updates stored properties.
 * applyConnectionSettings and buildResetStatusBundle are reached only from the hello and
 * check-state branches. The check-state branch can schedule a new hello three seconds later, whose
 * response returns to a fresh instance of this class.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.common.provider.ConnectionProvider;
import com.samsung.android.samsungpay.gear.common.provider.WearableProviderManager;
import com.samsung.android.samsungpay.gear.common.update.AppType;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.moduleinterface.accessorydeviceinterface.AccessoryPOCallback;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus.EStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.adapter.Pson2PoConverter;
import com.samsung.android.samsungpaygearsdk.ReceiveFromMobileService;

/**
 * The three callbacks differ only in their log text: requestId and errorCode are never read, so
 * the outcome comes only from result and the payload of state.
 */
public class AccessoryCallbackHandler implements AccessoryPOCallback {

    @Override
    public void onSuccess(PaymentOperationStatus.EResult result, PaymentOperationStatus.EStatus type, int requestId,
                          RequestState state) {
        WpLogger.logInfo("AccessoryBasePOCallback","[ACCESSORY_SERVICE] onSuccess - type : " + type.toString());
        Bundle map = buildResultBundle(result, state);
        dispatchResponse(map, type, state);
    }

    @Override
    public void onFail(PaymentOperationStatus.EResult result, PaymentOperationStatus.EStatus type, int errorCode,
                       RequestState state) {
        WpLogger.logInfo("AccessoryBasePOCallback","[ACCESSORY_SERVICE] onFail - type : " + type.toString());
        Bundle map = buildResultBundle(result, state);
        dispatchResponse(map, type, state);
    }

    @Override
    public void onTimeout(PaymentOperationStatus.EResult result, PaymentOperationStatus.EStatus type, int requestId,
                          RequestState state) {
        WpLogger.logInfo("AccessoryBasePOCallback","[ACCESSORY_SERVICE] onTimeout - type : " + type.toString());
        Bundle map = buildResultBundle(result, state);
        dispatchResponse(map, type, state);
    }

    /**
     * Builds the Bundle from the result and the payload. "status" always holds the result name,
     * while "result" is set to true only for OK or for a failure reporting a reset in progress.
     * Outcomes that leave it unset make dispatchResponse fall back to false. A null state leaves
     * jObj empty, so a FAILED result then carries only "status". Example: FAILED with an error
     * string that maps to SCREEN_LOCKED gives errorCode 6604, with errorMessage set to that same
     * raw string.
     */
    public final Bundle buildResultBundle(PaymentOperationStatus.EResult result, RequestState state) {
        Object payload = "";
        Bundle bundle = new Bundle();
        bundle.putString("status", result.name());
        SafeJsonObject jObj = new SafeJsonObject();

        if (state != null) {
            payload = state.getPayload();
            jObj = SafeJsonObject.from(payload);
            WpLogger.logVerbose("AccessoryBasePOCallback","[ACCESSORY_SERVICE] Response data : ");
        }

        if (PaymentOperationStatus.EResult.OK.equals(result)) {
            bundle.putBoolean("result", true);
        } else if (PaymentOperationStatus.EResult.TIMEOUT.equals(result)) {
            bundle.putInt("errorCode", 1000);
            bundle.putString("errorMessage", "REQUEST_TIMEOUT");
        } else if (PaymentOperationStatus.EResult.FAILED.equals(result) && jObj.has(MessageKeys.MSG_ERROR)) {
            String errorString = jObj.getString(MessageKeys.MSG_ERROR);
            ErrorCode2 errorCode = Pson2PoConverter.toErrorCode(errorString);

            switch (errorCode) {
                case GEAR_APP_UPDATE_IS_ONGOING:
                case ERROR_PAY_PROGRESS:
                    bundle.putInt("errorCode", 6602);
                    break;

                // A reset in progress is reported as a success that still carries errorCode 6602,
                // unlike the update and pay-progress cases, which share that code without setting
                // "result".
                case GEAR_APP_RESET_IS_ONGOING:
                    bundle.putBoolean("result", true);
                    bundle.putInt("errorCode", 6602);
                    break;

                case GEAR_NOT_SUPPORT_SAMSUNG_PAY:
                    bundle.putInt("errorCode", 6603);
                    break;

                case SCREEN_LOCKED:
                    bundle.putInt("errorCode", 6604);
                    break;

                case GEAR_TAKING_LOG_FOR_REPORT:
                    bundle.putInt("errorCode", 6605);
                    break;

                // Every error string not matched above ends up as 6601.
                default:
                    bundle.putInt("errorCode", 6601);
                    break;
            }

            // Only the 6601 fallback replaces the raw error text with the fixed
            // "PROCESSING_ERROR"; mapped codes pass the payload's error string through unchanged.
            if (bundle.getInt("errorCode") == 6601) {
                bundle.putString("errorMessage", "PROCESSING_ERROR");
            } else {
                bundle.putString("errorMessage", errorString);
            }
        }
        return bundle;
    }

    /**
     * Reads the outcome back out of the Bundle, so it relies on buildResultBundle having stored
     * "status". A missing "result" key counts as false. The payload is parsed again here.
     * ACC_HELLO and the default branch send no notification at all.
     */
    public final void dispatchResponse(Bundle map, PaymentOperationStatus.EStatus type, RequestState state) {
        final String result = map.getString("status");
        WpLogger.logInfo("AccessoryBasePOCallback","[ACCESSORY_SERVICE] Response - type : " + type.toString() + " / result : " + result);
        boolean success = map.getBoolean("result", false);
        SafeJsonObject jObj = new SafeJsonObject();
        if (state != null) {
            Object resultJS = state.getPayload();
            jObj = SafeJsonObject.from(resultJS);
        }
        switch (type) {
            case ACC_CHANGE_NICKNAME:
                ReceiveFromMobileService.notifyCallbacks("changeCardNickName", success, map);
                break;

            case ACC_DATA_RESET: {
                ReceiveFromMobileService.notifyCallbacks("resetData", success, map);
                break;
            }

            case ACC_DELETE_CARD: {
                SafeJsonObject responseObj = jObj.getJsonObject(MessageKeys.MSG_DATA);
                // Only an explicit false under "registered_scs_card" triggers
                // requestSCSConnection(1); a missing key does not. The request is made before
                // listeners are notified.
                if (responseObj.has("registered_scs_card") && !responseObj.getBooleanOrFalse("registered_scs_card"))
                    WearableProviderManager.getInstance().requestSCSConnection(1);
                ReceiveFromMobileService.notifyCallbacks("deleteCardMetaData", success, map);
                break;
            }

            case ACC_ADD_CARD:
                ReceiveFromMobileService.notifyCallbacks("putCardMetaDataList", success, map);
                break;

            case ACC_REQUEST_PUK: {
                SafeJsonObject responseObj = jObj.getJsonObject(MessageKeys.MSG_DATA);

                // A missing "result" defaults to 1, which counts as a failure with reason 0. Code
                // 0 forces "result" to true whatever the status was. Code 2 gives reason 1. Any
                // other value leaves "result" as buildResultBundle set it. The notification below
                // uses the map's "result", not success.
                int resultCode = responseObj.getInt("result", 1);
                if (resultCode == 0) {
                    map.putBoolean("result", true);
                    // Registers the receiver only if none is registered yet under this tag, so
                    // repeated successes do not register it twice.
                    if (!ReceiverGuard.isRegistered("AccessoryBasePOCallback")) {
                        ReceiverGuard.register(MediatorHolder.getApplicationContext());
                    }
                } else {
                    if (resultCode == 1) {
                        map.putBoolean("result", false);
                        map.putInt("reason", 0);
                        if (responseObj.has("result_code")) {
                            final String resultCodeString = responseObj.getString("result_code");
                            map.putString("result_code", resultCodeString);
                        }
                    } else {
                        if (resultCode == 2) {
                            map.putBoolean("result", false);
                            map.putInt("reason", 1);
                        }
                    }
                }
                WpLogger.logVerbose("AccessoryBasePOCallback","ACC_REQUEST_PUK map data : ");
                ReceiveFromMobileService.notifyCallbacks("validateGearDevice", map.getBoolean("result", false), map);
                break;
            }

            case ACC_SET_PRIVACY_LOCK:
                SafeJsonObject responseObj = jObj.getJsonObject(MessageKeys.MSG_DATA);
                // A missing "is_lock" is reported as false.
                boolean gearLockInfo = responseObj.getBooleanOrFalse("is_lock");
                WpLogger.logInfo("AccessoryBasePOCallback","gearLockInfo :" + gearLockInfo);
                map.putBoolean("lock_info", gearLockInfo);
                ReceiveFromMobileService.notifyCallbacks("requestGearPrivacyLock", success, map);
                break;

            case ACC_SYNC_CLO_INFO:
                ReceiveFromMobileService.notifyCallbacks("putCLOList", success, map);
                break;

            case ACC_TRANSACTION_COMPLETE:
                ReceiveFromMobileService.notifyCallbacks("endPayment", success, map);
                break;

            case ACC_UPDATE:
                // "state" becomes 2 when the status string equals OK's name and 3 for anything
                // else, including FAILED and TIMEOUT.
                map.putString("appId", AppType.TPK.toString());

                if (TextUtils.equals(PaymentOperationStatus.EResult.OK.name(), result)) {
                    map.putInt("state", 2);
                } else {
                    map.putInt("state", 3);
                }
                ReceiveFromMobileService.notifyCallbacks("updateApps", success, map);
                break;

            case ACC_HELLO: {
                // Connection settings are applied only on OK; other results are dropped without
                // notifying anyone.
                if (TextUtils.equals(PaymentOperationStatus.EResult.OK.name(), result)) {
                    applyConnectionSettings(jObj);
                }
                break;
            }

            case ACC_CHECK_STATE: {
                SafeJsonObject dataObj = jObj.getJsonObject(MessageKeys.MSG_DATA);

                // fetching the time stamp of gear was initialized.
                if (dataObj.has("app_init_timestamp")) {
                    String timestamp = dataObj.getString("app_init_timestamp");
                    PropertyUtil.getInstance().setGearInitTimestamp(timestamp);
                }

                // putAll overwrites equal keys, so the reset-status entries added next win over
                // same-named entries from buildGearInfo.
                map.putAll(SapConnectionUtil.buildGearInfo());

                if (TextUtils.equals(PaymentOperationStatus.EResult.OK.name(), result)) {
                    map.putAll(this.buildResetStatusBundle(jObj));
                }

                // With getEnable() equal to 1, a hello is queued 3000 ms later. Connectivity is
                // checked when the task runs, not now, so a disconnect in between skips the send.
                // Its response reaches ACC_HELLO on the new handler.
                if (PropertyUtil.getInstance().getEnable() == 1) {
                    TaskScheduler.runDelayed("AccessoryBasePOCallback", 3000L, new Runnable() {
                        @Override
                        public void run() {
                            if (ConnectionProvider.getInstance().isConnected()) {
                                AccessoryHelloSender.send(MediatorHolder.getApplicationContext(), new AccessoryCallbackHandler());
                            }
                        }
                    });
                }

                // Listeners are notified at once, before any delayed hello has run.
                ReceiveFromMobileService.notifyCallbacks("getGearInfo", success, map);
                WpLogger.logVerbose("AccessoryBasePOCallback","Service.onResponse - Constants.REQUEST_API.MOBILE_GET_GEAR_INFO : ");
                break;
            }

            default:
                break;
        }
    }

    // Applies the init timestamp and SCS settings from a hello response.
    public final void applyConnectionSettings(SafeJsonObject jObj){

        // An empty payload changes no stored property.
        if (jObj.isEmpty()) {
            return;
        }

        SafeJsonObject dataObj = jObj.getJsonObject(MessageKeys.MSG_DATA);
        // fetching the time stamp of gear was initialized.
        if (dataObj.has("app_init_timestamp")) {
            String timestamp = dataObj.getString("app_init_timestamp");
            PropertyUtil.getInstance().setGearInitTimestamp(timestamp);
        }

        // An explicit false here stops before the SCS support type is stored, but the init
        // timestamp above has already been saved.
        if (dataObj.has("registered_scs_card") && !dataObj.getBooleanOrFalse("registered_scs_card")) {
            return;
        }

        if (dataObj.has("remote_conn_holding_time")) {
            // Stores the value with 1 passed to getInt as the fallback, then reads it back for
            // logging.
            PropertyUtil.getInstance().setScsSupportType(dataObj.getInt("remote_conn_holding_time", 1));
            WpLogger.logInfo("AccessoryBasePOCallback", "[ACCESSORY_SCS] User select : " + PropertyUtil.getInstance().getScsSupportType());

            // The branch only writes a log line when the stored type is not 2 and the network
            // status reads 0.
            if (PropertyUtil.getInstance().getScsSupportType() != 2 && SapConnectionUtil.getNetworkStatus() == 0) {
                WpLogger.logInfo("AccessoryBasePOCallback", "Change Network wifi");
            }
        }
    }

    /**
     * Returns an empty Bundle for an empty payload, so check-state then adds no reset fields.
     * Otherwise it always sets all three keys. data_reset_status defaults to -1 and validation
     * defaults to false. lock_info is turned from a string into a boolean that is true only for
     * exactly "enable", so a missing value gives false.
     */
    public final Bundle buildResetStatusBundle(SafeJsonObject jObj) {
        Bundle ret = new Bundle();

        if (jObj.isEmpty()) {
            return ret;
        }

        final SafeJsonObject data = jObj.getJsonObject(MessageKeys.MSG_DATA);

        final String lockInfo = data.getString("lock_info");
        final int resetStatus = data.getInt("data_reset_status", -1);
        final boolean validation = data.getBooleanOrFalse("validation");

        final boolean isLockEnabled = TextUtils.equals(lockInfo, "enable");

        ret.putInt("data_reset_status", resetStatus);
        ret.putBoolean("lock_info", isLockEnabled);
        ret.putBoolean("validation", validation);

        return ret;
    }
}
