/*
 * Sends named requests to the mobile side through MobileServiceManager. Each request method logs
 * its name, packs its arguments into a Bundle under fixed keys (or passes null when there are
 * none) and enqueues a tail task with the caller's requestId. It returns the int that
 * enqueueTailTask gives back. A lazily created shared instance keeps the first Context it was
 * given, and every call fetches the manager with that context.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.samsung.android.samsungpaygearsdk.MobileServiceManager;

public class SamsungPayRequester {
    public static String TAG = "RequestToMobile";
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    public static SamsungPayRequester instance;
    public Context context;

    /**
     * Only the context from the first call is kept; a later call with another context returns the
     * existing instance unchanged.
     */
    public static SamsungPayRequester getInstance(Context context) {
        SamsungPayRequester rm = instance;
        if (rm == null) {
            rm = new SamsungPayRequester(context);
            instance = rm;
        }
        return rm;
    }

    /**
     * The constructor is public, so instances other than the shared one can be created, each with
     * its own context.
     */
    public SamsungPayRequester(Context context) {
        this.context = context;
    }

    // ===================== Request Call =======================
    public int getServerLevel(int requestId) {
        // Task names and Bundle keys are sent as string literals, so renaming one changes the
        // request the mobile side receives; requests with no arguments pass a null Bundle.
        SdkLog.debug(TAG, "getServerLevel");
        try {
            // Request Call
            return MobileServiceManager.getInstance(context).enqueueTailTask("getServerLevel", requestId, null);
        } catch (Exception e) {
            SdkLog.error(TAG, e.toString());
            // The catch only logs: the same exception is rethrown, so callers still see every
            // failure from getInstance or enqueueTailTask.
            throw e;
        }
    }

    public int getBaseUrl(final int requestId) {
        SdkLog.debug(TAG, "getBaseUrl");
        try {
            // Request Call
            return MobileServiceManager.getInstance(context).enqueueTailTask("getBaseUrl", requestId, null);
        } catch (Exception e) {
            SdkLog.error(TAG, e.toString());
            throw e;
        }
    }

    /**
     * timeStamp is stored with putLong, so the reader must use a long getter; a getter of another
     * type makes Bundle return its default.
     */
    public int checkMSTConfig(long timeStamp, int requestId) {
        SdkLog.debug(TAG, "checkMSTConfig");

        try {
            Bundle params = new Bundle();
            params.putLong("timeStamp", timeStamp);
            // Call Request
            return MobileServiceManager.getInstance(context).enqueueTailTask("checkMSTConfig", requestId, params);
        } catch (Exception e) {
            SdkLog.error(TAG, e.toString());
            throw e;
        }
    }

    /**
     * Requests an OTT for the given card from the mobile.
     */
    public int getOTT(String cardId, String holderAuthSession, String gearDeviceMasterId, String holderAuthType, String paymentType, String paymentMethodType, String encryptOttYn,
                      String ottType, String encryptOttType, int requestId) {
        // Every argument is stored under a key equal to its parameter name; null strings are
        // stored as null values rather than omitted.
        SdkLog.debug(TAG, "getOTT");

        try {
            Bundle params = new Bundle();
            params.putString("cardId", cardId);
            params.putString("holderAuthSession", holderAuthSession);
            params.putString("gearDeviceMasterId", gearDeviceMasterId);
            params.putString("holderAuthType", holderAuthType);
            params.putString("paymentType", paymentType);
            params.putString("paymentMethodType", paymentMethodType);
            params.putString("encryptOttYn", encryptOttYn);
            params.putString("ottType", ottType);
            params.putString("encryptOttType", encryptOttType);
            // Call Request
            return MobileServiceManager.getInstance(context).enqueueTailTask("getOTT", requestId, params);
        } catch (Exception e) {
            SdkLog.error(TAG, e.toString());
            throw e;
        }
    }

    /**
     * Sends no parameters; the caller gets only the enqueue return value, not the list itself.
     */
    public int getCardMetaDataList(int requestId) {
        SdkLog.debug(TAG, "getCardMetaDataList");

        try {
            // Request Call
            return MobileServiceManager.getInstance(context).enqueueTailTask("getCardMetaDataList", requestId, null);
        } catch (Exception e) {
            SdkLog.error(TAG, e.toString());
            throw e;
        }
    }

    /**
     * Only cardId is sent, and nothing here checks that it is non-empty before enqueuing.
     */
    public int notifyCardMetaDataDeleted(String cardId, int requestId) {

        SdkLog.debug(TAG, "notifyCardMetaDataDeleted");

        try {
            Bundle params = new Bundle();
            params.putString("cardId", cardId);
            // Request Call
            return MobileServiceManager.getInstance(context).enqueueTailTask("notifyCardMetaDataDeleted", requestId, params);
        } catch (Exception e) {
            SdkLog.error(TAG, e.toString());
            throw e;
        }
    }

    /**
     * The company key is "company_id" while the member key is camelCase; keys are sent exactly as
     * written, so keep both styles when adding fields.
     */
    public int getCLOList(String companyId, String companyMemberId, String cardId, int requestId) {
        SdkLog.debug(TAG, "getCLOList");

        try {
            Bundle params = new Bundle();
            params.putString("company_id", companyId);
            params.putString("companyMemberId", companyMemberId);
            params.putString("cardId", cardId);

            // Request Call
            return MobileServiceManager.getInstance(context).enqueueTailTask("getCLOList", requestId, params);
        } catch (Exception e) {
            SdkLog.error(TAG, e.toString());
            throw e;
        }
    }

    /**
     * Like getCLOList, this sends the company under "company_id"; cloJsonString is forwarded as an
     * already serialized string and is not parsed here.
     */
    public int registerCLO(String companyId, String companyMemberId, String cloJsonString, int requestId) {
        SdkLog.debug(TAG, "registerCLO");

        try {
            Bundle params = new Bundle();
            params.putString("company_id", companyId);
            params.putString("companyMemberId", companyMemberId);
            params.putString("cloJsonString", cloJsonString);
            // Request Call
            return MobileServiceManager.getInstance(context).enqueueTailTask("registerCLO", requestId, params);
        } catch (Exception e) {
            SdkLog.error(TAG, e.toString());
            throw e;
        }
    }

    /**
     * campaignIdJsonArrayString is forwarded as one string; no JSON is built or checked in this
     * method.
     */
    public int notifyReadCLO(String companyId, String campaignIdJsonArrayString, int requestId) {
        SdkLog.debug(TAG, "notifyReadCLO");

        try {
            Bundle params = new Bundle();
            params.putString("company_id", companyId);
            params.putString("campaignIdJsonArrayString", campaignIdJsonArrayString);
            // Request Call
            return MobileServiceManager.getInstance(context).enqueueTailTask("notifyReadCLO", requestId, params);
        } catch (Exception e) {
            SdkLog.error(TAG, e.toString());
            throw e;
        }
    }

    /**
     * expiryTime is stored with putLong, like timeStamp in checkMSTConfig.
     */
    public int notifyUpdatedExpiryTime(long expiryTime, int reqeustId) {

        SdkLog.debug(TAG, "notifyUpdatedExpiryTime");

        try {
            Bundle params = new Bundle();
            params.putLong("expiryTime", expiryTime);
            // Request Call
            return MobileServiceManager.getInstance(context).enqueueTailTask("notifyUpdatedExpiryTime", reqeustId, params);
        } catch (Exception e) {
            SdkLog.error(TAG, e.toString());
            throw e;
        }
    }

    /**
     * The Bundle carries the event fields: eventValue is a long and the other three are strings.
     */
    public int sendBigDataLog(String screenId, String eventName, long eventValue, String eventDetail, int requestId) {
        SdkLog.debug(TAG, "sendBigDataLog");
        try {
            Bundle bundle = new Bundle();
            bundle.putString("screenId", screenId);
            bundle.putString("eventName", eventName);
            bundle.putLong("eventValue", eventValue);
            bundle.putString("eventDetail", eventDetail);

            return MobileServiceManager.getInstance(context).enqueueTailTask("sendBigDataLog", requestId, bundle);

        } catch (Exception e) {
            SdkLog.error(TAG, e.toString());
            throw e;
        }
    }

    /**
     * Mixes three value types: data_reset_status is an int, lock_info and validation are booleans,
     * and HashedSerialNumber is a string, each stored with the matching put method.
     */
    public int getSamsungPayServiceInfo(int dataResetStatus, boolean lockInfo, boolean validation, String HashedSerialNumber, int requestId) {
        SdkLog.debug(TAG, "getSamsungPayServiceInfo");

        try {
            Bundle params = new Bundle();
            params.putInt("data_reset_status", dataResetStatus);
            params.putBoolean("lock_info", lockInfo);
            params.putBoolean("validation", validation);
            params.putString("HashedSerialNumber", HashedSerialNumber);
            // Request Call
            return MobileServiceManager.getInstance(context).enqueueTailTask("getSamsungPayServiceInfo", requestId, params);
        } catch (Exception e) {
            SdkLog.error(TAG, e.toString());
            throw e;
        }
    }

    /**
     * The task name literal differs in letter case from the method name; only the literal is sent,
     * so match the literal rather than the method name.
     */
    public int startSamsungPay(String startingPoint, String id, int requestId) {
        SdkLog.debug(TAG, "startSamsungPay");

        try {
            Bundle params = new Bundle();
            params.putString("startingPoint", startingPoint);
            params.putString("id", id);
            // Request Call
            return MobileServiceManager.getInstance(context).enqueueTailTask("startSamsungpay", requestId, params);
        } catch (Exception e) {
            SdkLog.error(TAG, e.toString());
            throw e;
        }
    }

    public int getAuthInfo(String cardId, int requestId) {
        SdkLog.debug(TAG, "getAuthInfo");

        try {
            Bundle params = new Bundle();
            params.putString("cardId", cardId);
            // Request Call
            return MobileServiceManager.getInstance(context).enqueueTailTask("getAuthInfo", requestId, params);
        } catch (Exception e) {
            SdkLog.error(TAG, e.toString());
            throw e;
        }
    }

    /**
     * Sends cardId, company_id and reason in one Bundle; this method does not require either
     * identifier to be non-null.
     */
    public int removeClientCardOrCompany(String cardId, String companyId, String reason, int requestId) {
        SdkLog.debug(TAG, "removeClientCardOrCompany");

        try {
            Bundle params = new Bundle();
            params.putString("cardId", cardId);
            params.putString("company_id", companyId);
            params.putString("reason", reason);
            // Request Call
            return MobileServiceManager.getInstance(context).enqueueTailTask("removeClientCardOrCompany", requestId, params);
        } catch (Exception e) {
            SdkLog.error(TAG, e.toString());
            throw e;
        }
    }

    public int getValidateCardInfo(int requestId) {
        SdkLog.debug(TAG, "getValidateCardInfo");

        try {
            // Request Call
            return MobileServiceManager.getInstance(context).enqueueTailTask("getValidateCardInfo", requestId, null);
        } catch (Exception e) {
            SdkLog.error(TAG, e.toString());
            throw e;
        }
    }

    public int cancelPay(int requestId) {
        SdkLog.debug(TAG, "cancelPay");

        try {
            // Request Call
            return MobileServiceManager.getInstance(context).enqueueTailTask("cancelPay", requestId, null);
        } catch (Exception e) {
            SdkLog.error(TAG, e.toString());
            throw e;
        }
    }

    /**
     * Sends only HashedSerialNumber, under the same key the service-info request uses.
     */
    public int resetData(String HashedSerialNumber, int requestId) {
        SdkLog.debug(TAG, "resetData");

        try {
            Bundle params = new Bundle();
            params.putString("HashedSerialNumber", HashedSerialNumber);
            // Request Call
            return MobileServiceManager.getInstance(context).enqueueTailTask("resetData", requestId, params);
        } catch (Exception e) {
            SdkLog.error(TAG, e.toString());
            throw e;
        }
    }

    /**
     * Register Common callback for binder
     */
    public boolean registerCommonCallback(CommonCallback2 commonCallback) {
        // Registration is not wrapped in try/catch, so an exception from the manager propagates
        // without being logged; the boolean is the manager's result.
        SdkLog.debug(TAG, "registerCommonCallback : " + commonCallback);
        return MobileServiceManager.getInstance(context).registerCommonCallback(commonCallback);
    }

    /**
     * No callback is passed: unregistering is done by resetting the manager's connections, and
     * that call's result is returned.
     */
    public boolean unregisterCommonCallback() {
        SdkLog.debug(TAG, "unregisterCommonCallback");

        return MobileServiceManager.getInstance(context).resetConnections();
    }

    /**
     * Static and independent of the shared instance, so it can be called before getInstance; it
     * passes true as the second argument to CallerVerifier.isAvailable.
     */
    public static boolean isSupported(Context context) {
        return CallerVerifier.isAvailable(context, true);
    }

    /**
     * Asks the manager, fetched with the stored context, rather than keeping any readiness state
     * here.
     */
    public boolean isReady() {
        return MobileServiceManager.getInstance(context).isReady();
    }

}
