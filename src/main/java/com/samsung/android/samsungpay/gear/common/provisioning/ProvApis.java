/*
 * Builds the signed provisioning requests for app initialization, sign-in, sign-up, terms lists,
 * terms agreement and the not-agreed list. Each builder wraps the caller's callback, request id
 * and tag in a ResponseHandler2 and appends a path to NetworkVariable's base URI. Parameters are
 * collected in a SignedRequest, which is either encoded into the query or set as the body.
 * initializeApp and requestSignIn add the request to the given queue themselves; the other
 * builders return the HttpRequest for the caller to queue. Stored ids, tokens and flags are read
 * from preference and property singletons when the builder runs.
 */
package com.samsung.android.samsungpay.gear.common.provisioning;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.samsung.android.samsungpay.gear.common.network.internal.CommonAesEncManager;
import com.samsung.android.samsungpay.gear.common.network.internal.MagicSEManager;
import com.samsung.android.samsungpay.gear.common.network.internal.NetworkVariable;
import com.samsung.android.samsungpay.gear.common.util.DeviceUtil;
import com.samsung.android.samsungpay.gear.common.util.ResetUtil;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

import java.io.UnsupportedEncodingException;

import unnamed.FeatureFlags;
import unnamed.CommonPreferences;
import unnamed.StatusCodes;
import unnamed.ServiceTypeHelper;
import unnamed.PropertyStore2;
import unnamed.GearPreferences;
import unnamed.HttpRequest;
import unnamed.ResponseHandler2;
import unnamed.SignedRequest;
import unnamed.Logger2;
import unnamed.ResponseCallback2;
import unnamed.CommonPreferences2;
import unnamed.ProvState;

public class ProvApis {
    public static final String TAG = "ProvApis";
    /**
     * When true, addDataResetParam adds no dataReset param at all. It is static and mutable, so
     * one value is shared by every caller.
     */
    public static boolean samsungAccountSignOutFlag = false;

    /**
     * deviceMasterId is the device master id and must not be null. If it is empty or a gear reset is
     * requested, a dataReset code may be added. Otherwise local data is reset and no param is
     * added.
     */
    public static void addDataResetParam(SignedRequest signedRequest, String deviceMasterId) {
        // Example: with an empty id, a false sign-out flag and SERVICE_TYPE_US, dataReset=02 is
        // added. Under SERVICE_TYPE_CN, 03 is added unless the stored ese data reset flag is
        // already set, in which case nothing is added. At most one dataReset param results.
        if (deviceMasterId.isEmpty() || GearPreferences.getInstance().isGearResetRequest()) {
            String logTag = TAG;
            Logger2.logVerbose(logTag, "DATA_RESET : Samsung account Sign-out flag : " + samsungAccountSignOutFlag);
            if (!samsungAccountSignOutFlag) {
                if ("SERVICE_TYPE_CN".equals(ServiceTypeHelper.getServiceType())) {
                    if (!CommonPreferences.getInstance().isEseDataResetFlag()) {
                        signedRequest.addParam("dataReset", "03");
                    }
                } else {
                    Logger2.logInfo(logTag, "DATA_RESET : Samsung account Sign-out flag");
                    signedRequest.addParam("dataReset", "02");
                }
            }
        } else {
            // A non-empty id with no reset request marks the local reset value complete and adds
            // nothing to the request.
            ResetUtil.setResetValueComplete();
        }
    }

    public static void initializeApp(RequestQueue requestQueue, int requestId, ResponseCallback2 responseCallback2, Object tag) {
        // The state is set before anything is built, so it already reads PROV_INIT_START while the
        // request is being assembled.
        ProvStateManager.getInstance().setState(ProvState.PROV_INIT_START);
        ResponseHandler2 responseHandler2 = new ResponseHandler2(requestId, responseCallback2, tag);
        String appVersion = DeviceUtil.getPackageId();
        Uri.Builder buildUpon = NetworkVariable.getBaseUri().buildUpon();
        buildUpon.appendEncodedPath("app/initialization");
        SignedRequest signedRequest2 = new SignedRequest(TAG);
        signedRequest2.addParam("osType", "T");
        signedRequest2.addParam("appVersion", appVersion);
        signedRequest2.addParam("modelName", GearPreferences.getInstance().getModelName());
        // appStatus is 02 when the terms app status feature is on, otherwise 01; sign-in and
        // sign-up repeat this rule.
        if (FeatureFlags.isEnabled("FEATURE_SUPPORT_TERMS_APP_STATUS")) {
            signedRequest2.addParam("appStatus", "02");
        } else {
            signedRequest2.addParam("appStatus", "01");
        }
        // cpk is left out when there is no candidate client key.
        String clientPublicKeyCandidate = CommonAesEncManager.getInstance().getClientPublicKeyCandidate();
        if (!TextUtils.isEmpty(clientPublicKeyCandidate)) {
            signedRequest2.addParam("cpk", clientPublicKeyCandidate);
        }
        // Parameters go into the query string, not a body. If encoding fails, the trace is printed
        // and the request is still queued with no query.
        try {
            buildUpon.encodedQuery(signedRequest2.buildSignedParams(false));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String uri = buildUpon.build().toString();
        // Method code 0 is used with the query, while builders that carry a SignedRequest body use
        // 1.
        requestQueue.add(new HttpRequest(0, uri, responseHandler2, false));
    }

    public static void addServiceTypeParams(Context context, SignedRequest signedRequest) {
        // getServiceType must not return null, since both this equals call and the string switch
        // below would throw NullPointerException. KR adds magicSeSessionKey only when no SPUK is
        // stored.
        if (ServiceTypeHelper.getServiceType().equals("SERVICE_TYPE_KR") && TextUtils.isEmpty(PropertyStore2.getInstance().getSPUK())) {
            signedRequest.addParam("magicSeSessionKey", MagicSEManager.getInstance(context).getServerKey());
        }
        String serviceType = ServiceTypeHelper.getServiceType();
        // CN and ES share signinType 03, KR sends 01 and US sends 02; any other type sends no
        // signinType.
        switch (serviceType) {
            case "SERVICE_TYPE_CN":
            case "SERVICE_TYPE_ES":
                signedRequest.addParam("signinType", "03");
                break;
            case "SERVICE_TYPE_KR":
                signedRequest.addParam("signinType", "01");
                break;
            case "SERVICE_TYPE_US":
                signedRequest.addParam("signinType", "02");
                break;
            default:
                break;
        }
    }

    /**
     * usePmtPath selects the pmt terms list path instead of the cmn one. "null" replaces a missing master
     * id only in the log; the param gets the stored value.
     */
    public static HttpRequest createTermsListRequest(int requestId, ResponseCallback2 responseCallback2, String termCodes, String termServiceType, Object tag, boolean usePmtPath) {
        ResponseHandler2 responseHandler2 = new ResponseHandler2(requestId, responseCallback2, tag);
        String masterId = CommonPreferences.getInstance().getSamsungPayMasterId();
        String logTag = TAG;
        String nullText = "null";
        if (masterId == null) {
            masterId = nullText;
        }
        Logger2.logAsVerbose(logTag, masterId);
        String path = "payment/v1.0/cmn/termsList";
        if (usePmtPath) {
            path = "payment/v1.0/pmt/terms/list";
        }
        Uri.Builder buildUpon = NetworkVariable.getBaseUri().buildUpon();
        buildUpon.appendEncodedPath(path);
        SignedRequest signedRequest = new SignedRequest(logTag);
        signedRequest.addParam("masterId", CommonPreferences.getInstance().getSamsungPayMasterId());
        signedRequest.addParam("termCodes", termCodes);
        // termServiceType is sent only when non-empty, so null and empty are treated alike.
        // Example: usePmtPath true with termServiceType "" posts masterId and termCodes to
        // payment/v1.0/pmt/terms/list.
        if (!TextUtils.isEmpty(termServiceType)) {
            signedRequest.addParam("termServiceType", termServiceType);
        }
        String uri = buildUpon.build().toString();
        HttpRequest httpRequest = new HttpRequest(1, uri, responseHandler2, false);
        httpRequest.setBody(signedRequest);
        return httpRequest;
    }

    public static HttpRequest createDefaultTermsListRequest(int requestId, ResponseCallback2 responseCallback2, String termCodes, String termServiceType, Object tag) {
        // Delegates with usePmtPath false, so this always targets the cmn terms list path.
        return createTermsListRequest(requestId, responseCallback2, termCodes, termServiceType, tag, false);
    }

    /**
     * phoneNo must not be null because it is checked with isEmpty, whereas a null or empty
     * lastDeviceMasterId is simply left out. PROV_SIGN_IN_START is set only after the request has
     * been added to the queue.
     */
    public static void requestSignIn(RequestQueue requestQueue, int requestId, ResponseCallback2 responseCallback2, String accessToken, String saUrl, String guId, String physicalAddressText, String phoneNo, String pushRegId, String gcmRegId, String lastDeviceMasterId, boolean skipTerm, Object tag) {
        ResponseHandler2 responseHandler2 = new ResponseHandler2(requestId, responseCallback2, tag);
        Context context = MediatorHolder.getApplicationContext();
        String uri = NetworkVariable.getBaseUri().buildUpon().appendEncodedPath("payment/v1.0/users/signin").build().toString();
        HttpRequest httpRequest = new HttpRequest(1, uri, responseHandler2, false);
        // Only the US service type marks the sign-in request secure.
        if (ServiceTypeHelper.getServiceType().equals("SERVICE_TYPE_US")) {
            httpRequest.setSecure(true);
        }
        SignedRequest signedRequest = new SignedRequest(TAG);
        signedRequest.addParam("accessToken", accessToken);
        signedRequest.addParam("guId", guId);
        signedRequest.addParam("deviceId", GearPreferences.getInstance().getModelName());
        signedRequest.addParam("serialNumber", PropertyStore2.getInstance().getWearableDeviceId());
        if (!phoneNo.isEmpty()) {
            signedRequest.addParam("phoneNo", phoneNo);
        }
        signedRequest.addParam("pushRegId", pushRegId);
        signedRequest.addParam("gcmRegId", gcmRegId);
        signedRequest.addParam("clientVersionName", DeviceUtil.getPackageId());
        signedRequest.addParam("clientVersionCode", String.valueOf(DeviceUtil.getBuildCode()));
        signedRequest.addParam("clientIp", DeviceUtil.getLocalIpAddress());
        signedRequest.addParam("saUrl", saUrl);
        signedRequest.addParam("saDevicePhysicalAddressText", physicalAddressText);
        if (!TextUtils.isEmpty(lastDeviceMasterId)) {
            signedRequest.addParam("lastDeviceMasterId", lastDeviceMasterId);
        }
        // The stored device master id must be non-null, because addDataResetParam and the term
        // reset check call isEmpty on it.
        String deviceMasterId = CommonPreferences.getInstance().getSamsungPayDeviceMasterId();
        // A non-zero sign-out value hands the dataReset decision to addDataResetParam. Otherwise,
        // a first launch (stage STATUS_NONE) outside CN sends dataReset=01, so at most one
        // dataReset param is added.
        if (CommonPreferences2.getInstance().getSamsungAccountSignOut() != 0) {
            addDataResetParam(signedRequest, deviceMasterId);
        } else if (PropertyStore2.getInstance().getStage() == StatusCodes.STATUS_NONE && !"SERVICE_TYPE_CN".equals(ServiceTypeHelper.getServiceType())) {
            Logger2.logInfo(TAG, "first time launched, set reset data as 01");
            signedRequest.addParam("dataReset", "01");
        }
        boolean termResetComplete = CommonPreferences.getInstance().isTermResetComplete();
        // With the feature on, an incomplete reset and an empty device master id send termReset=01
        // on each sign-in. Once a device master id is stored, for example by a successful
        // sign-up's saveSignUpInfo, the next sign-in marks the reset complete and stops sending
        // termReset while that flag stays set. The isEmpty check runs only while the reset is
        // incomplete.
        if (FeatureFlags.isEnabled("FEATURE_ENABLE_TERMS_AGREEMENT_AGAIN")) {
            if (!termResetComplete && deviceMasterId.isEmpty()) {
                signedRequest.addParam("termReset", "01");
            } else {
                CommonPreferences.getInstance().setTermResetComplete(true);
            }
        }
        addServiceTypeParams(context, signedRequest);
        // skipTerm replaces appStatus with isSkipTerm=Y, so this method never sends both.
        if (skipTerm) {
            Logger2.logInfo(TAG, "SkipTerm is true");
            signedRequest.addParam("isSkipTerm", "Y");
        } else if (FeatureFlags.isEnabled("FEATURE_SUPPORT_TERMS_APP_STATUS")) {
            signedRequest.addParam("appStatus", "02");
        } else {
            signedRequest.addParam("appStatus", "01");
        }
        String chain1 = PropertyStore2.getInstance().getChain1();
        String chain2 = PropertyStore2.getInstance().getChain2();
        // The chain pair is sent only when both values are non-empty, never just one of them.
        if (!TextUtils.isEmpty(chain1) && !TextUtils.isEmpty(chain2)) {
            signedRequest.addParam("chain1", chain1);
            signedRequest.addParam("chain2", chain2);
        }
        httpRequest.setBody(signedRequest);
        requestQueue.add(httpRequest);
        ProvStateManager.getInstance().setState(ProvState.PROV_SIGN_IN_START);
    }

    /**
     * accessToken is the access token, saUrl the SA URL, guId the guId, physicalAddressText the physical address text and
     * agreeTermIds the agreed term ids. The stored international phone number must not be null.
     * PROV_SIGN_UP_START is set when the request is built, not when it is queued.
     */
    public static HttpRequest createSignUpRequest(int requestId, ResponseCallback2 responseCallback2, String accessToken, String saUrl, String guId, String physicalAddressText, String agreeTermIds, Object tag) {
        ResponseHandler2 responseHandler2 = new ResponseHandler2(requestId, responseCallback2, tag);
        String uri = NetworkVariable.getBaseUri().buildUpon().appendEncodedPath("payment/v1.0/users/signup").build().toString();
        HttpRequest httpRequest = new HttpRequest(1, uri, responseHandler2, false);
        // The stored spp and fcm ids are sent as pushRegId and gcmRegId, the names requestSignIn
        // receives as arguments.
        String sppRegId = CommonPreferences.getInstance().getSppRegId();
        String fcmRegId = CommonPreferences.getInstance().getFcmRegId();
        String internationalPhoneNum = CommonPreferences.getInstance().getInternationalPhoneNum();
        String chain1 = PropertyStore2.getInstance().getChain1();
        String chain2 = PropertyStore2.getInstance().getChain2();
        SignedRequest signedRequest = new SignedRequest(TAG);
        signedRequest.addParam("accessToken", accessToken);
        signedRequest.addParam("guId", guId);
        signedRequest.addParam("deviceId", GearPreferences.getInstance().getModelName());
        signedRequest.addParam("serialNumber", PropertyStore2.getInstance().getWearableDeviceId());
        if (!internationalPhoneNum.isEmpty()) {
            signedRequest.addParam("phoneNo", internationalPhoneNum);
        }
        signedRequest.addParam("pushRegId", sppRegId);
        signedRequest.addParam("gcmRegId", fcmRegId);
        signedRequest.addParam("clientVersionName", DeviceUtil.getPackageId());
        signedRequest.addParam("clientVersionCode", String.valueOf(DeviceUtil.getBuildCode()));
        signedRequest.addParam("clientIp", DeviceUtil.getLocalIpAddress());
        signedRequest.addParam("saDevicePhysicalAddressText", physicalAddressText);
        signedRequest.addParam("saUrl", saUrl);
        if (!TextUtils.isEmpty(chain1) && !TextUtils.isEmpty(chain2)) {
            signedRequest.addParam("chain1", chain1);
            signedRequest.addParam("chain2", chain2);
        }
        // appStatus goes only with agreeTermIds. With null or empty ids neither is sent, whereas
        // sign-in sends appStatus unless skipTerm is set.
        if (!(agreeTermIds == null || agreeTermIds.isEmpty())) {
            signedRequest.addParam("agreeTermIds", agreeTermIds);
            if (FeatureFlags.isEnabled("FEATURE_SUPPORT_TERMS_APP_STATUS")) {
                signedRequest.addParam("appStatus", "02");
            } else {
                signedRequest.addParam("appStatus", "01");
            }
        }
        httpRequest.setBody(signedRequest);
        ProvStateManager.getInstance().setState(ProvState.PROV_SIGN_UP_START);
        return httpRequest;
    }

    /**
     * Both id lists are optional and treated alike when null or empty; with neither, the body
     * holds only masterId. The request is returned without being queued.
     */
    public static HttpRequest createAgreeTermsRequest(int requestId, ResponseCallback2 responseCallback2, String agreeTermIds, String disagreeTermIds, Object tag, boolean usePmtPath) {
        ResponseHandler2 responseHandler2 = new ResponseHandler2(requestId, responseCallback2, tag);
        // usePmtPath chooses between payment/v1.0/pmt/terms/agree and payment/v1.0/cmn/terms/agree.
        String basePath = usePmtPath ? "payment/v1.0/pmt" : "payment/v1.0/cmn";
        String uri = NetworkVariable.getBaseUri().buildUpon().appendEncodedPath(basePath).appendEncodedPath("terms").appendEncodedPath("agree").build().toString();
        HttpRequest httpRequest = new HttpRequest(1, uri, responseHandler2, false);
        SignedRequest signedRequest = new SignedRequest(TAG);
        signedRequest.addParam("masterId", CommonPreferences.getInstance().getSamsungPayMasterId());
        if (agreeTermIds != null && !agreeTermIds.isEmpty()) {
            signedRequest.addParam("agreeTermIds", agreeTermIds);
        }
        if (disagreeTermIds != null && !disagreeTermIds.isEmpty()) {
            signedRequest.addParam("disagreeTermIds", disagreeTermIds);
        }
        httpRequest.setBody(signedRequest);
        Logger2.logAsVerbose(TAG, "request Terms Agree List");
        return httpRequest;
    }

    /**
     * No SignedRequest is built: the not-agreed list uses method code 0, carries no parameters and
     * exists only on the pmt path.
     */
    public static HttpRequest createNotAgreedListRequest(int requestId, ResponseCallback2 responseCallback2, Object tag) {
        ResponseHandler2 responseHandler2 = new ResponseHandler2(requestId, responseCallback2, tag);
        String uri = NetworkVariable.getBaseUri().buildUpon().appendEncodedPath("payment/v1.0/pmt/terms/not-agreed-list").build().toString();
        return new HttpRequest(0, uri, responseHandler2, false);
    }
}
