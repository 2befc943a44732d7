/*
 * Sends a HELLO request through IFSendCommands and hands the one reply to every caller waiting for
 * it. sendHello queues the caller's callback in the shared sPendingCallbacks; only the first
 * waiting callback starts a send and a timeout, and later callers just wait. The reply arrives in
 * onSuccess or onError, which record device state and then call dispatchResult, and the timeout
 * calls dispatchResult with a failure. dispatchResult cancels the timeout and empties the queue,
 * so the next sendHello starts a new round.
 */
package unnamed;

import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.common.util.CountryISOSelector;
import com.samsung.android.samsungpay.gear.common.util.DebugUtil;
import com.samsung.android.samsungpay.gear.common.util.DeviceUtil;
import com.samsung.android.samsungpay.gear.common.util.PackageUtil;
import com.samsung.android.samsungpay.gear.common.util.ResetUtil;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.moduleinterface.IFSendCommands;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.adapter.Pson2PoConverter;

import java.util.LinkedList;
import java.util.Queue;

public class GearHelloDispatcher extends IFSendCommands.Callback {

    public interface HelloCallback {
        void onSuccess(Object msg);
        void onFail(String msg);
    }

    public static class InstanceHolder {
        public static final GearHelloDispatcher INSTANCE = new GearHelloDispatcher();
    }

    public static GearHelloDispatcher getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static final String TAG = "GearHelloDispatcher";
    private static final long HELLO_DISPATCHER_TIMEOUT = 20000;
    /**
     * Guards sPendingCallbacks; every access to the queue in this class holds this lock.
     */
    public static Object sLock = new Object();
    /**
     * Static, so all instances share one queue of waiting callbacks.
     */
    public static final Queue<HelloCallback> sPendingCallbacks = new LinkedList<HelloCallback>();

    public GearHelloDispatcher() {
        super(TAG);
    }

    /**
     * Returns true when the caller must not send, because the callback is already queued or
     * another callback is already waiting on a request in flight. Returns false only for the first
     * callback of a round, after scheduling the timeout that fails the round if no reply comes.
     */
    public final boolean registerCallback(HelloCallback callback) {
        synchronized (sLock) {
            // return if already registered
            if (sPendingCallbacks.contains(callback)) {
                WpLogger.logDebug(TAG, "Callback is already registered");
                return true;
            }

            // add callback
            sPendingCallbacks.add(callback);
            if (sPendingCallbacks.size() > 1) {
                WpLogger.logInfo(TAG, "Another hello message is dispatching...");
                return true;
            }

            // set dispatcher timeout
            TimeoutScheduler.schedule(TAG, HELLO_DISPATCHER_TIMEOUT, new Runnable() {
                @Override
                public void run() {
                    dispatchResult(false, "Dispatcher timeout");
                }
            });
        }

        return false;
    }

    /**
     * Cancels the timeout and calls each queued callback once, in registration order, removing it
     * first. Failures pass msg through String.valueOf, so a null msg reaches onFail as "null".
     * Callbacks run while sLock is held, so other threads that register or unregister wait until
     * every callback has returned.
     */
    public final void dispatchResult(boolean success, Object msg) {
        synchronized (sLock) {
            // cancel dispatcher timeout
            TimeoutScheduler.cancel(TAG);

            // dispatch event
            while(sPendingCallbacks.size() > 0) {
                HelloCallback callback = sPendingCallbacks.poll();
                if (success) {
                    callback.onSuccess(msg);
                } else {
                    callback.onFail(String.valueOf(msg));
                }
            }
        }
    }

    /**
     * Removing the last waiting callback leaves the timeout scheduled; the next registration then
     * counts as first and starts another send.
     */
    public void unregisterCallback(HelloCallback callback) {
        synchronized (sLock) {
            // remove callback if exist
            if (sPendingCallbacks.contains(callback)) {
                sPendingCallbacks.remove(callback);
                WpLogger.logInfo(TAG, "Callback " + callback + " has been removed");
            }
        }
    }

    public final SafeJsonObject buildHelloRequest(String type, SafeJsonObject data) {
        SafeJsonObject request = new SafeJsonObject();
        request.putString(MessageKeys.MSG_ACTION, MessageKeys.REQ);
        request.putString(MessageKeys.MSG_TYPE, type);
        // A null data still yields a MSG_DATA entry, set to SafeJsonObject.EMPTY_JSON.
        if (data == null) {
            request.putValue(MessageKeys.MSG_DATA, SafeJsonObject.EMPTY_JSON);
        } else {
            request.putObject(MessageKeys.MSG_DATA, data);
        }
        return request;
    }

    public void sendHello(HelloCallback callback) {
        // A null callback skips registration, so the request is sent without queuing anything or
        // scheduling a timeout.
        if (callback != null && registerCallback(callback)) {
            return;
        }

        String myPackageId = DeviceUtil.getPackageId();
        String myGearPluginVersion = PackageUtil.getPreferredGearVersion();
        String myGearRequireVersion = SharedPrefsManager.getInstance().getLastGearMandatoryVersion();
        String updateVersionInfo = "0";

        SafeJsonObject data = new SafeJsonObject();
        boolean updateTestMode = DebugUtil.isTestUpdateMode();

        boolean locationPermissionAgreed = PropertyStore2.getInstance().isLocationPermissionAgreed();

        // Example: plugin version "1.2" and required version "3" give "1.2,3"; a null or empty
        // plugin version keeps "0"; a set plugin version with a null required version gives
        // "1.2,null".
        if ((myGearPluginVersion != null) && (!myGearPluginVersion.isEmpty())) {
            updateVersionInfo = myGearPluginVersion + "," + myGearRequireVersion;
        }

        int code = 511720206;

        data.putString("version", myPackageId);
        data.putValue("version_code", code);
        // The combined string goes under update_version_info only when the required version is
        // non-empty and all digits; otherwise it goes under update_info.
        if (!TextUtils.isEmpty(myGearRequireVersion) && TextUtils.isDigitsOnly(myGearRequireVersion)) {
            data.putString("update_version_info", updateVersionInfo);
        } else {
            data.putString("update_info", updateVersionInfo);
        }

        data.putBoolean("update_test", updateTestMode);
        data.putBoolean("location_permission", locationPermissionAgreed);

        int resetStatus = -1;

        WpLogger.logInfo(TAG, "[PO >>> REQ] CP reset Status :" + resetStatus);
        data.putValue("data_reset_status", resetStatus);
        data.putValue("network_type", 1);
        data.putString("lock_data", "");
        data.putValue("retransmission_art_image_count", 0);
        data.putValue("retransmission_art_image", SafeJsonObject.EMPTY_STRING);

        long ts = CardPreferences.getFeatureSetCheckTimestamp();
        // The feature set is sent only when the stored feature-set check timestamp is positive.
        if (ts > 0) {
            data.putObject("feature_set", new SafeJsonObject(ServiceLocator2.getFeatureSetProvider().getFeatureSet()));
        }

        SafeJsonObject req = buildHelloRequest("HELLO", data);
        // Passing this as the callback routes the reply to onSuccess or onError below.
        IFSendCommands.getInstance().send(req, 10000, this);
    }

    @Override
    public void onSuccess(Object msg) {
        SafeJsonObject json = (SafeJsonObject) msg;
        String action = json.getString(MessageKeys.MSG_ACTION);
        SafeJsonObject data = json.getJsonObject(MessageKeys.MSG_DATA);

        // Only replies whose action is RESP are processed and dispatched; any other action leaves
        // the waiting callbacks until the timeout or a later result.
        if (MessageKeys.RESP.equalsIgnoreCase(action)) {
            if (CountryISOSelector.checkKrGear(MediatorHolder.getApplicationContext())
                    == CountryISOSelector.Result.TRUE) {
                String strGearDeviceId = json.getString(MessageKeys.SERIAL);
                String strSavedGearDeviceId = PropertyStore2.getInstance().getWearableDeviceId();

                WpLogger.logVerbose(TAG,
                        "savedGearDID: " + ActivityUtil.mask(strSavedGearDeviceId)
                                + " gearDID: " + ActivityUtil.mask(strGearDeviceId));

                int resetData = -1;
                if (data.has("data_reset_status")) {
                    resetData = data.getInt("data_reset_status", -1);
                    WpLogger.logInfo(TAG, "[ACCESSORY_SERVICE]"
                            + " resetData :" + resetData);

                    // A reset status of 2 clears local data before the new device id is saved.
                    if (resetData == 2) {
                        WpLogger.logInfo(TAG, "[ACCESSORY_SERVICE]"
                                + " resetData - Gear factory reset so plug in clear all data");
                        ResetUtil.clearDataWithNoneSet(
                                MediatorHolder.getApplicationContext(),
                                2, false, false, true);
                    }
                }

                // The serial from the reply replaces the stored wearable device id on every RESP
                // that passes the country check.
                PropertyStore2.getInstance().setWearableDeviceId(strGearDeviceId);
            }

            String gearVersion = data.getString("version");

            // version_code, when present, takes precedence over version as the stored gear
            // version.
            if (data.has("version_code")) {
                String fullGearVersion = data.getString("version_code");
                GearState.setGearVersion(fullGearVersion);
            } else {
                GearState.setGearVersion(gearVersion);
            }

            if (data.has("env")) {
                String env = data.getString("env");
                GearState.setEnvironment(env);
            }

            WpLogger.logInfo(TAG, "[ACCESSORY_SERVICE]"
                    + " version : " + GearState.getGearVersion());

            // dispatch successful result
            dispatchResult(true, msg);
        }
    }

    @Override
    public void onError(String code, Object data) {
        // Any code other than SUCCESS is mapped to ErrorCode2, and only the two cases below start
        // a payment-support request.
        if (!MessageKeys.SUCCESS.equalsIgnoreCase(code)) {
            ErrorCode2 errorCode = Pson2PoConverter.toErrorCode(code);
            switch (errorCode) {
                // Handling meaningful error code only
                case GEARENABLER_NOT_COMPLETED:
                case DEVICE_INITIALIZED_NOT_COMPLETED:
                    GearPaymentSupportCallback callback = new GearPaymentSupportCallback();
                    callback.requestGearPaymentSupport();
                    break;
                default:
                    break;
            }
        }

        // dispatch failed result
        dispatchResult(false, code);
    }
}
