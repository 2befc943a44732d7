/*
 * Decides whether payment is available on this device and reports the outcome through the listener
 * that start stores in sCallback. start checks the country result first: TRUE uses the cached
 * enable flag (1 succeeds, 2 fails, anything else runs checkCondition), UNKNOWN fetches gear info
 * and then retries checkCondition, and any other result fails with "PAY_UNSUPPORTED".
 * checkCondition makes sure a base URL exists, asking for one if empty, and then calls
 * requestEnablerInfo. requestEnablerInfo stores the server's support answer as the enable flag
 * that later start calls read. Every async reply reads sCallback when it arrives, so start must
 * run before any other method.
 */
package unnamed;

import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.common.network.internal.NetworkVariable;
import com.samsung.android.samsungpay.gear.common.util.CountryISOSelector;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.Manager.GetBaseURLHub;

import java.util.HashMap;

public class DeviceConditionChecker {
    /**
     * Holds the only listener, replaced on each start call; replies that arrive after a newer
     * start call go to the newer listener, because every callback reads this field at reply time.
     */
    public static PayCheckListener sCallback;

    /**
     * Precondition: sCallback is set. Ends in exactly one listener call unless a request never
     * answers: "PAY_UNSUPPORTED", "TIMEOUT", or whatever requestEnablerInfo reports.
     */
    public static void checkCondition() {
        // On a country mismatch a log line is written and the listener gets "PAY_UNSUPPORTED".
        if(!SpayCommonUtils.isCountryIsoMatched()) {
            WpLogger.logVerbose("DeviceConditionChecker", "it is not kor gear");
            sCallback.onFail("PAY_UNSUPPORTED");
        } else {
            // A null or empty base URL must be fetched first; on success the path continues
            // through onBaseUrlUpdated to requestEnablerInfo.
            if(TextUtils.isEmpty(NetworkVariable.getBaseUrl())) {
                GetBaseURLHub.requestBaseURL(new GetBaseURLHub.Listener() {
                    @Override
                    public void onSuccess() {
                        WpLogger.logInfo("DeviceConditionChecker", "updateBaseUrl : " + NetworkVariable.getBaseUrl());
                        DeviceConditionChecker.onBaseUrlUpdated();
                    }

                    @Override
                    public void onFailure() {
                        DeviceConditionChecker.getCallback().onFail("TIMEOUT");
                    }
                });
            } else {
                requestEnablerInfo();
            }
        }

    }

    public static void start(PayCheckListener listener) {
        sCallback = listener;
        // The result is compared against TRUE and UNKNOWN only; every other value takes the final
        // branch and fails.
        CountryISOSelector.Result result = CountryISOSelector.checkKrGear(MediatorHolder.getApplicationContext());
        WpLogger.logInfo("DeviceConditionChecker", "isKrGear : " + result + " Service Enable : " + PropertyUtil.getInstance().getEnable());
        if(result == CountryISOSelector.Result.TRUE) {
            // Cached flags 1 and 2 answer without any network request; any other value, such as
            // the 0 stored after an unrecognised support code, forces the full check.
            if(PropertyUtil.getInstance().getEnable() == 1) {
                sCallback.onSuccess();
            } else if(PropertyUtil.getInstance().getEnable() == 2) {
                sCallback.onFail("PAY_UNSUPPORTED");
            } else {
                checkCondition();
            }
        } else if(result == CountryISOSelector.Result.UNKNOWN) {
            // This path goes through retryCheck into checkCondition and never reads the cached
            // enable flag.
            fetchGearInfo(new PayCheckCallback() {
                @Override
                public void onSuccess() {
                    DeviceConditionChecker.retryCheck();
                }

                @Override
                public void onFail(String message) {
                    DeviceConditionChecker.getCallback().onFail(message);
                }
            });
        } else {
            sCallback.onFail("PAY_UNSUPPORTED");
        }

    }

    public static void retryCheck() {
        checkCondition();
    }

    public static PayCheckListener getCallback() {
        return sCallback;
    }

    public static void onBaseUrlUpdated() {
        requestEnablerInfo();
    }

    /**
     * Maps the support code to a flag and an outcome: "01" stores 1, saves the minimum platform
     * version and succeeds; "02" stores 2 and fails with "PAY_UNSUPPORTED"; any other code, null
     * included, stores 0 and fails with "ERROR_NETWORK".
     */
    public static void requestEnablerInfo() {
        HostManagerRequester.getInstance().requestEnabler(new HostRequestListener() {
            @Override
            public void onComplete(Object object) {
                // The reply object is assumed to be an EnablerInfo; any other type throws
                // ClassCastException here.
                EnablerInfo enablerInfo = (EnablerInfo)object;
                WpLogger.logInfo("DeviceConditionChecker", "requestEnablerInfo::" + enablerInfo.toString());
                String supportCode = enablerInfo.getSupportCode();
                WpLogger.logInfo("DeviceConditionChecker", "supportCode :" + supportCode);
                if("01".equals(supportCode)) {
                    PropertyUtil.getInstance().setEnable(1);
                    String platformVersion = enablerInfo.getPlatformVersion();
                    GearPreferences.getInstance().setMinimumGearPlatformVersion(platformVersion);
                    DeviceConditionChecker.getCallback().onSuccess();
                } else if("02".equals(supportCode)) {
                    PropertyUtil.getInstance().setEnable(2);
                    DeviceConditionChecker.getCallback().onFail("PAY_UNSUPPORTED");
                } else {
                    PropertyUtil.getInstance().setEnable(0);
                    DeviceConditionChecker.getCallback().onFail("ERROR_NETWORK");
                }

            }

            @Override
            public void onFailed(String errorMsg, Object errors) {
                // The error text goes to the listener unchanged; the errors object is ignored.
                DeviceConditionChecker.getCallback().onFail(errorMsg);
            }
        });
    }

    /**
     * On completion the reply is cast to HashMap and passed to applyDeviceInfo before the callback
     * is told; on failure only the message is passed on.
     */
    public static void fetchGearInfo(final PayCheckCallback callback) {
        HostManagerRequester.getInstance().getInfoOfGearForHM(new HostRequestListener() {
            @Override
            public void onComplete(Object object) {
                WpLogger.logInfo("DeviceConditionChecker", "setGearInfoHM onComplete");
                SpayCommonUtils.applyDeviceInfo((HashMap)object);
                callback.onSuccess();
            }

            @Override
            public void onFailed(String errorMsg, Object errors) {
                WpLogger.logInfo("DeviceConditionChecker", "setGearInfoHM failed : " + errorMsg);
                callback.onFail(errorMsg);
            }
        });
    }

    /**
     * Used internally as the continuation for fetchGearInfo; PayCheckListener below is the
     * caller-facing outcome receiver with the same two methods.
     */
    public interface PayCheckCallback {
        void onSuccess();

        void onFail(String message);
    }

    public interface PayCheckListener {
        void onSuccess();

        void onFail(String message);
    }
}
