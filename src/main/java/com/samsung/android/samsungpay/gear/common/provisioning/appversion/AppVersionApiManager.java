/*
 * Fetches app version information from the server once for any number of waiting callers and fans
 * the result out to them. requestVersion posts a message to a single main-looper handler; while
 * IDLE, the first request queues its caller in the shared pendingCallbacks list, starts one HTTP
 * fetch and moves to WAIT, and later requests only join the queue. The response returns through
 * onResponse as another message, which resets the handler to IDLE, parses the result, stores
 * announcement, event and count data, updates BIN table configuration and feature policies, then
 * completes or fails each queued callback and empties the list.
 */
package com.samsung.android.samsungpay.gear.common.provisioning.appversion;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.common.featurepolicy.FeaturePolicyManager;
import com.samsung.android.samsungpay.gear.common.provisioning.ProvResultParser;
import com.samsung.android.samsungpay.gear.common.provisioning.ProvSigninCBInterface;
import com.samsung.android.samsungpay.gear.common.provisioning.data.ProvVersionInfo;
import com.samsung.android.samsungpay.gear.common.serverinterface.data.ResultInfo;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.PaymentOperation;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus.EStatus;

import java.util.ArrayList;

import unnamed.BinTableManager;
import unnamed.BmsConfig;
import unnamed.CommonPreferences;
import unnamed.FeatureFlags;
import unnamed.NoticeManager;
import unnamed.RequestState;
import unnamed.ResponseCallback2;
import unnamed.ServiceTypeHelper;
import unnamed.SharedPrefsManager;
import unnamed.WpLogger;

public class AppVersionApiManager {

    public static final String TAG = "AppVersionApiManager";

    // callbacks waiting for an app version response
    public static final ArrayList<ProvSigninCBInterface> pendingCallbacks = new ArrayList<>();
    /**
     * Completed only by the update-test handler's response path.
     */
    public static final ArrayList<ProvSigninCBInterface> updateTestCallbacks = new ArrayList<>();

    public static ArrayList getPendingCallbacks() {
        return pendingCallbacks;
    }

    public static String getTag() {
        return TAG;
    }

    public static ArrayList getUpdateTestCallbacks() {
        return updateTestCallbacks;
    }

    /**
     * Request state of a handler: IDLE means no fetch is in flight, WAIT means one is and new
     * callers only queue; any other value makes handleMessage log and drop the caller.
     */
    public enum VersionStatus {
        IDLE("IDLE"),
        WAIT("WAIT"),
        UNKNOWN("UNKNOWN");

        public final String label;

        @Override
        public String toString() {
            return this.label;
        }

        private VersionStatus(String label) {
            this.label = label;
        }
    }

    public AppVersionApiManager() {
    }

    /**
     * what 1 marks a version request, arg1 carries the request type and obj the caller; the
     * handler reads them in handleMessage on the main thread, so this may be called from any
     * thread.
     */
    public void sendCallbackMessage(int featureRequestType, ProvSigninCBInterface pscbi) {
        Message msg = new Message();
        msg.arg1 = featureRequestType;
        msg.what = 1;
        msg.obj = pscbi;
        AppVersionCallbackHandler.getInstance().sendMessage(msg);

        if (TextUtils.equals("release", "updatetest")) {
            Message msgSub = new Message();
            msgSub.what = 3;
            msgSub.obj = pscbi;
            AppVersionCallbackHandlerForUpdateTest.getInstance().sendMessage(msgSub);
        }
    }

    /**
     * Uses request type 1000, the only type for which onAppVersionResponse also checks feature
     * policies.
     */
    public void requestVersion(ProvSigninCBInterface pscbi) {
        sendCallbackMessage(1000, pscbi);
    }

    /**
     * Handles both request and response messages and is also the ResponseCallback2 given to the
     * HTTP request, so network results re-enter through onResponse and are handled on the main
     * looper.
     */
    public static class AppVersionCallbackHandler extends Handler implements ResponseCallback2 {
        public static volatile AppVersionCallbackHandler instance = null;

        public static final String TAG = AppVersionCallbackHandler.class.getSimpleName();

        /**
         * Per-instance, so the update-test subclass keeps an IDLE/WAIT state separate from this
         * singleton's.
         */
        public VersionStatus status = VersionStatus.IDLE;
        /**
         * Overwritten from arg1 of every handled message, responses included, and copied into the
         * response message by onResponse.
         */
        public int requestType;

        private AppVersionCallbackHandler() {
            super(Looper.getMainLooper());
            WpLogger.logAsVerbose(TAG, "AVBH Created" + this);
        }

        public static String getTag() {
            return TAG;
        }

        /**
         * Double-checked locking on the volatile field creates a single instance bound to the main
         * looper.
         */
        public static AppVersionCallbackHandler getInstance() {
            if (instance == null) {
                synchronized (AppVersionCallbackHandler.class) {
                    if (instance == null) {
                        instance = new AppVersionCallbackHandler();
                    }
                }
            }
            return instance;
        }

        /**
         * Always records the server's template and local versions in BmsConfig. With the global
         * BMS feature on, it then reads CONFIG_ENABLE_BMS: a payload of "TRUE" goes straight to
         * updating BIN attributes, while any other payload (a null one becomes the string "null")
         * first sets the config to TRUE through applyBinTable and updates after that. A failed
         * config read is only logged.
         */
        public void updateBinTable(ProvVersionInfo.BinTable binTable) {
            if (FeatureFlags.isEnabled("FEATURE_SUPPORT_BMS_SETTING_FOR_GLOBAL")) {
                BmsConfig.setCountryTemplateVersion(binTable.getCountryTemplateVersion());
                BmsConfig.setLocalVersion(binTable.getLocalVersion());
                PaymentOperation.getInstance().getConfig("CONFIG_ENABLE_BMS", new PaymentOperation.ResultListener() {
                    @Override
                    public void onSuccess(PaymentOperationStatus.EResult result, PaymentOperationStatus.EStatus status, int statusCode, RequestState requestState) {
                        if (TextUtils.equals(String.valueOf(requestState.getPayload()), "TRUE")) {
                            WpLogger.logInfo(TAG, "BMS feature is enabled in PF, start setBinAttribute ");

                            BinTableManager.updateBinAttribute(binTable.getCountryTemplateVersion(), binTable.getLocalVersion(), result1 -> {
                                if ("RESULT_OK".equals(result1)) {
                                    WpLogger.logVerbose(TAG, "BinTable is updated");
                                }
                            });
                        } else {
                            applyBinTable(AppVersionCallbackHandler.this, binTable);
                        }
                    }

                    @Override
                    public void onFail(PaymentOperationStatus.EResult result, PaymentOperationStatus.EStatus status, int statusCode, RequestState requestState) {
                        WpLogger.logDebug(TAG, "getConfig CONFIG_TYPE_ENABLE_BMS is failed");
                    }
                });
            } else {
                BmsConfig.setCountryTemplateVersion(binTable.getCountryTemplateVersion());
                BmsConfig.setLocalVersion(binTable.getLocalVersion());
            }
        }

        /**
         * Requests policies only when the server sends a non-empty date that differs from the
         * saved one: a saved null with a server date triggers a request, equal dates do not. This
         * method does not save the date itself.
         */
        public final void checkFeaturePolicies(ProvVersionInfo info) {
            WpLogger.logVerbose(TAG, "checkAndRequestFeaturePolicies");

            String updateDate = info.getFeaturePolicyUpdateDate();
            WpLogger.logAsVerbose(TAG, "feature policy update date : " + updateDate);

            if (!TextUtils.isEmpty(updateDate)) {
                String savedUpdateDate = SharedPrefsManager.getInstance().getFeaturePolicyUpdateDate();
                if (!TextUtils.equals(updateDate, savedUpdateDate)) {
                    WpLogger.logVerbose(TAG, "feature policy update date is updated");
                    FeaturePolicyManager.getInstance().requestFeaturePolicies(updateDate);
                }
            }
        }

        /**
         * Returns null on an unusable response, so callers must stop on null. A msg.obj that is
         * not a ResultInfo returns null without notifying anyone. Otherwise the checks run as
         * empty body, then parse, then result code and each failure notifies every pending caller,
         * so an error response with an unparsable body reports INVALID_VO_OBJECT, while one that
         * parses reports its own code and passes the parsed info along.
         */
        public ProvVersionInfo parseResponse(Message msg) {
            ResultInfo r;
            try {
                r = (ResultInfo) msg.obj;
            } catch (Exception e) {
                WpLogger.logDebug(TAG, "Invalid callback type.");
                e.printStackTrace();
                return null;
            }

            String resultObject = (String) r.getResultObject();
            if (TextUtils.isEmpty(resultObject)) {
                WpLogger.logDebug(TAG, "AppVersion onResponse. result object is empty");
                notifyFailure("INVALID_VO_OBJECT", null);
                return null;
            }

            ProvVersionInfo provVersionInfo = ProvResultParser.parseVersionInfo(resultObject);
            if (provVersionInfo == null) {
                WpLogger.logDebug(TAG, "AppVersion onResponse. provVersionInfo is empty");
                notifyFailure("INVALID_VO_OBJECT", null);
                return null;
            }

            if (!TextUtils.equals(r.getResultCode(), "0")) {
                WpLogger.logDebug(TAG, "AppVersion onResponse. http error code=" + r.getResultCode()
                        + " msg=" + r.getResultMessage());
                notifyFailure(r.getResultCode(), provVersionInfo);
                return null;
            }

            return provVersionInfo;
        }

        /**
         * When parsing fails, parseResponse has already notified the callbacks, so this returns
         * without touching any stored ids.
         */
        public void onAppVersionResponse(int featureRequestType, Message msg) {
            WpLogger.logVerbose(TAG, "AVBH AppVersion onResponse");
            ProvVersionInfo provVersionInfo = parseResponse(msg);
            if (provVersionInfo == null) {
                return;
            }

            String eventId = provVersionInfo.getAnnouncementId();
            String internationalEventId = provVersionInfo.getEventId();

            // For the CN service type the announcement id from the response is not stored; the id
            // is refreshed through NoticeManager only when a device master id exists. For other
            // service types a missing announcement id is stored as "0".
            if ("SERVICE_TYPE_CN".equals(ServiceTypeHelper.getServiceType())) {
                String id = CommonPreferences.getInstance().getSamsungPayDeviceMasterId();
                if (!id.isEmpty()) {
                    NoticeManager.getInstance().refreshAnnounceId();
                }
            } else {
                if (!TextUtils.isEmpty(eventId)) {
                    SharedPrefsManager.getInstance().setRecentAnnounceId(eventId);

                } else {
                    SharedPrefsManager.getInstance().setRecentAnnounceId("0");
                }
            }

            // The event id is stored for every service type, with "0" when the response has none.
            if (!TextUtils.isEmpty(internationalEventId)) {
                SharedPrefsManager.getInstance().setRecentEventId(internationalEventId);
            } else {
                SharedPrefsManager.getInstance().setRecentEventId("0");
            }

            WpLogger.logInfo(TAG, "AppVersion : " + provVersionInfo.getAppVersion() + ", MandatoryAppVersion : " + provVersionInfo.getMandatoryAppVersion());

            String eventCountString = provVersionInfo.getEventCount();
            String announceCountString = provVersionInfo.getAnnouncementCount();

            // A count is stored only when present, and a present count must be a decimal integer
            // for Integer.parseInt.
            if (!TextUtils.isEmpty(eventCountString)) {
                SharedPrefsManager.getInstance().setEventCount(Integer.parseInt(eventCountString));
            }

            if (!TextUtils.isEmpty(announceCountString)) {
                SharedPrefsManager.getInstance().setAnnounceCount(Integer.parseInt(announceCountString));
            }

            ProvVersionInfo.BinTable binTable = provVersionInfo.getBinTable();
            if (binTable != null && !TextUtils.equals("release", "updatetest")) {
                updateBinTable(binTable);
            }

            WpLogger.logVerbose(TAG, "featureRequestType : " + featureRequestType);
            if (featureRequestType == 1000) {
                checkFeaturePolicies(provVersionInfo);
            }

            // Callbacks run in the order they were queued. A requestVersion made inside onComplete
            // is posted as a message, so it is handled after clear() and starts a new fetch rather
            // than being cleared with this batch.
            ArrayList tempPendingCallbacks = getPendingCallbacks();
            for (Object callback : tempPendingCallbacks) {
                ProvSigninCBInterface pscbi = (ProvSigninCBInterface) callback;
                pscbi.onComplete(provVersionInfo);
            }
            getPendingCallbacks().clear();
        }

        /**
         * Passes null as the second argument, together with the parsed info, which is null when
         * parsing failed. Status is not changed here because the response case has already set it
         * to IDLE.
         */
        public void notifyFailure(String errorCode, ProvVersionInfo provVersionInfo) {
            ArrayList tempPendingCallbacks = getPendingCallbacks();
            for (Object callback : tempPendingCallbacks) {
                ProvSigninCBInterface pscbi = (ProvSigninCBInterface) callback;
                pscbi.onFailed(errorCode, null, provVersionInfo);
            }
            getPendingCallbacks().clear();
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                WpLogger.logDebug(TAG, "handleMessage. Invalid msg.");
                return;
            }

            int msgId = msg.what;
            this.requestType = msg.arg1;

            switch (msgId) {
                // version requests, normal and update test
                case 1:
                case 3:
                    ProvSigninCBInterface pscbi;
                    try {
                        pscbi = (ProvSigninCBInterface) msg.obj;
                    } catch (Exception e) {
                        WpLogger.logDebug(TAG, "Invalid callback type.");
                        e.printStackTrace();
                        return;
                    }

                    switch (status) {
                        case IDLE:
                            WpLogger.logAsVerbose(TAG, "AVBH IDLE :" + this);
                            getPendingCallbacks().add(pscbi);
                            // Status becomes WAIT within this same message, and because the
                            // response re-enters as a posted message, it is handled only after
                            // this switch finishes.
                            requestVersionInfo();
                            status = VersionStatus.WAIT;
                            break;

                        case WAIT:
                            WpLogger.logAsVerbose(TAG, "AVBH WAIT :" + this);
                            getPendingCallbacks().add(pscbi);
                            break;

                        default:
                            WpLogger.logDebug(TAG, "AVBH handleMessage. Unknown.");
                            break;
                    }
                    break;

                // version response
                case 2:
                    // Reset before processing so that requests posted during processing start a
                    // new fetch.
                    status = VersionStatus.IDLE;
                    onAppVersionResponse(requestType, msg);
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onResponse(int featureRequestType, ResultInfo result, Object extra) {
            Message msg = new Message();
            msg.what = 2;
            msg.obj = result;
            msg.arg1 = requestType;
            sendMessage(msg);
        }

        /**
         * Passes this singleton as the callback, with type 1 and no extra, so the response returns
         * to onResponse.
         */
        public void requestVersionInfo() {
            AppVersionApis.fetchAppVersion(1, AppVersionCallbackHandler.getInstance(), null);
        }

        /**
         * Enables BMS through the given handler, which updates BIN attributes once that succeeds.
         */
        public static void applyBinTable(AppVersionCallbackHandler handler, final ProvVersionInfo.BinTable binTable) {
            handler.setBmsConfig(binTable);
        }

        /**
         * BIN attributes are updated only after CONFIG_ENABLE_BMS is set to TRUE successfully; a
         * failed set is only logged and no update runs.
         */
        public final void setBmsConfig(ProvVersionInfo.BinTable binTable) {
            PaymentOperation.getInstance().requestSetConfig("CONFIG_ENABLE_BMS", "TRUE", new PaymentOperation.ResultListener() {
                @Override
                public void onSuccess(PaymentOperationStatus.EResult result, PaymentOperationStatus.EStatus status, int statusCode, RequestState requestState) {
                    BinTableManager.updateBinAttribute(binTable.getCountryTemplateVersion(), binTable.getLocalVersion(), result1 -> {
                        if ("RESULT_OK".equals(result1)) {
                            WpLogger.logVerbose(TAG, "BinTable is updated");
                        }
                    });
                }

                @Override
                public void onFail(PaymentOperationStatus.EResult result, PaymentOperationStatus.EStatus status, int statusCode, RequestState requestState) {
                    WpLogger.logDebug(TAG, "setConfig failed");
                }
            });
        }

    }

    /**
     * A separate singleton with its own status. It fetches through fetchAppVersionUpdateTest and,
     * on a response, applies any bin table and completes updateTestCallbacks, skipping the
     * announcement, event, count and feature-policy handling.
     */
    public static class AppVersionCallbackHandlerForUpdateTest extends AppVersionCallbackHandler {
        public static volatile AppVersionCallbackHandlerForUpdateTest instance2 = null;

        /**
         * Hides the parent's static getInstance, so a call through this class name returns the
         * subclass singleton, while the parent's getInstance still returns the parent's.
         */
        public static AppVersionCallbackHandler getInstance() {
            if (instance2 == null) {
                synchronized (AppVersionCallbackHandlerForUpdateTest.class) {
                    if (instance2 == null) {
                        instance2 = new AppVersionCallbackHandlerForUpdateTest();
                    }
                }
            }
            return instance2;
        }

        private AppVersionCallbackHandlerForUpdateTest() {
            super();
            WpLogger.logAsVerbose(AppVersionApiManager.getTag(), "AVBHUT Created" + this);
        }

        @Override
        public void onAppVersionResponse(int featureRequestType, Message msg) {
            WpLogger.logVerbose(AppVersionApiManager.getTag(), "AVBHUT AppVersion onResponse");
            ProvVersionInfo provVersionInfo = parseResponse(msg);
            if (provVersionInfo == null) {
                return;
            }

            ProvVersionInfo.BinTable binTable = provVersionInfo.getBinTable();
            if (binTable != null) {
                updateBinTable(binTable);
            }

            ArrayList tempUpdateTestCallbacks = getUpdateTestCallbacks();
            for (Object callback : tempUpdateTestCallbacks) {
                ProvSigninCBInterface pscbi = (ProvSigninCBInterface) callback;
                pscbi.onComplete(provVersionInfo);
            }
            getUpdateTestCallbacks().clear();
        }

        @Override
        public void requestVersionInfo() {
            AppVersionApis.fetchAppVersionUpdateTest(1, AppVersionCallbackHandlerForUpdateTest.getInstance(), null);
        }
    }
}
