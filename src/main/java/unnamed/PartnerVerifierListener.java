/*
 * Handles the server reply to a partner verification request held in a PartnerVerifier session.
 * onCompleted runs its checks in a fixed order: partner or service type, SDK version, issuer
 * names, then session.updatePartnerInfo. It stops at the first nonzero code and reports that code
 * as errorReason. Only when every check passes is the MST flag added and onSuccess called with
 * resultBundle. onFailed maps a server error code string through two switch tables to a fail code
 * and, for -6, an errorReason. The session fields isServicetypeExists, cardType and
 * cardTypeOrdinal decide which JSON branch (service or product) is read and which checks apply.
 */
package unnamed;

import android.os.Bundle;

import com.samsung.android.samsungpay.gear.common.serverinterface.NetworkCommonCBInterface;
import com.samsung.android.samsungpay.gear.common.serverinterface.PartnerVerifierApiType;
import com.samsung.android.samsungpay.gear.common.serverinterface.PartnerVerifierResultInfo;
import com.samsung.android.samsungpay.gear.common.serverinterface.data.ResultInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callback for a partner verification request: checks the server result against the session, then
 * reports exactly one onFail or onSuccess through session.mListener.
 */
public class PartnerVerifierListener implements NetworkCommonCBInterface {
    public final PartnerVerifier session;

    public PartnerVerifierListener(PartnerVerifier partnerVerifier) {
        this.session = partnerVerifier;
    }

    /**
     * Acts only for APP2APP sessions that have a service type; otherwise it returns 0 and leaves
     * the bundle untouched. It reads data.issuerNames from the service object for SERVICES
     * responses and from product otherwise. A missing key or null object returns -354 before
     * anything is written.
     */
    public final int putIssuerNames(JSONObject jSONObject, Bundle bundle, PartnerVerifierApiType partnerVerifierApiType) {
        JSONObject jSONObjectGetJSONObject;
        if (this.session.isServicetypeExists && "APP2APP".equals(this.session.cardType)) {
            try {
                if (partnerVerifierApiType == PartnerVerifierApiType.SERVER_API_TYPE_SERVICES) {
                    jSONObjectGetJSONObject = jSONObject.getJSONObject("service").getJSONObject("data");
                } else {
                    jSONObjectGetJSONObject = jSONObject.getJSONObject("product").getJSONObject("data");
                }
                JSONArray jSONArray = jSONObjectGetJSONObject.getJSONArray("issuerNames");
                int length = jSONArray.length();
                String[] strArr = new String[length];
                for (int i = 0; i < length; i++) {
                    // toString keeps non-string entries, so a number 5 in the array becomes "5".
                    strArr[i] = jSONArray.get(i).toString();
                }
                bundle.putStringArray("issuerNames", strArr);
                return 0;
            } catch (JSONException | NullPointerException e) {
                Logger2.logDebug("PartnerVerifierListener", "getIssuerNames - e : " + e.getMessage());
                return -354;
            }
        }
        return 0;
    }

    /**
     * Uses the same gating as putIssuerNames and copies data.mst into extra_mst_supported. Errors
     * are only logged, so the key may be absent, and this step cannot fail verification.
     */
    public final void putMstSupported(JSONObject jSONObject, Bundle bundle, PartnerVerifierApiType partnerVerifierApiType) {
        JSONObject jSONObjectGetJSONObject;
        if (this.session.isServicetypeExists && "APP2APP".equals(this.session.cardType)) {
            try {
                if (partnerVerifierApiType == PartnerVerifierApiType.SERVER_API_TYPE_SERVICES) {
                    jSONObjectGetJSONObject = jSONObject.getJSONObject("service");
                } else {
                    jSONObjectGetJSONObject = jSONObject.getJSONObject("product");
                }
                bundle.putBoolean("extra_mst_supported", jSONObjectGetJSONObject.getJSONObject("data").getBoolean("mst"));
            } catch (JSONException | NullPointerException e) {
                Logger2.logDebug("PartnerVerifierListener", "setMstValueInBundle Exception : " + e.getMessage());
            }
        }
    }

    /**
     * Returns 0 when the response type is allowed for this session, else -309. Without a service
     * type, the type code is bit-tested against cardTypeOrdinal unless cardType is COMMON. For
     * example, cardTypeOrdinal 3 with partner type 4 gives 3 & 4 = 0 and fails, while type 2
     * passes.
     */
    public final int verifyPartnerType(JSONObject jSONObject, PartnerVerifierApiType partnerVerifierApiType) {
        try {
            if (!this.session.isServicetypeExists) {
                if (partnerVerifierApiType != null && partnerVerifierApiType == PartnerVerifierApiType.SERVER_API_TYPE_SERVICES) {
                    // The service type's enum ordinal is tested as a bit against
                    // requestTypeOrdinal. An unknown type name throws IllegalArgumentException,
                    // which the handler below turns into -309.
                    int ordinal = CardManager.ServiceType.valueOf(jSONObject.getJSONObject("service").getString("type")).ordinal();
                    if (!"COMMON".equals(this.session.cardType) && (this.session.cardTypeOrdinal & ordinal) == 0) {
                        Logger2.logDebug("PartnerVerifierListener", "caller don't have permission for this operation");
                        return -309;
                    }
                } else {
                    // A non-numeric type makes parseInt throw NumberFormatException, an
                    // IllegalArgumentException, so it also ends as -309.
                    int partnerType = Integer.parseInt(jSONObject.getJSONObject("partnerInfo").getString("type"));
                    if (!"COMMON".equals(this.session.cardType) && (this.session.cardTypeOrdinal & partnerType) == 0) {
                        Logger2.logDebug("PartnerVerifierListener", "caller don't have permission for this operation");
                        return -309;
                    }
                }
            } else if (!(partnerVerifierApiType != null && partnerVerifierApiType == PartnerVerifierApiType.SERVER_API_TYPE_SERVICES ? jSONObject.getJSONObject("service") : jSONObject.getJSONObject("product")).getString("type").equals(this.session.cardType)) {
                return -309;
            }
            return 0;
        } catch (JSONException | IllegalArgumentException e) {
            Logger2.logDebug("PartnerVerifierListener", "verifyPartnerType - e : " + e.getMessage());
            return -309;
        }
    }

    /**
     * Applies only to sessions without a service type and to non-SERVICES responses; otherwise it
     * returns 0. It compares the session's sdkVersion with the response's sdkInfo minVersion and
     * marketVersion through VersionUtils.checkSdkVersion and passes that code straight through. A
     * missing key gives -300.
     */
    public final int verifySdkVersion(JSONObject jSONObject, PartnerVerifierApiType partnerVerifierApiType) {
        PartnerVerifier partnerVerifier = this.session;
        if (partnerVerifier.isServicetypeExists || partnerVerifierApiType == PartnerVerifierApiType.SERVER_API_TYPE_SERVICES) {
            return 0;
        }
        try {
            String string = partnerVerifier.partnerInfo.getData().getString("sdkVersion");
            JSONObject jSONObject2 = jSONObject.getJSONObject("sdkInfo");
            int iCheckSdkVersion = VersionUtils.checkSdkVersion(this.session.mContext, jSONObject2.getString("minVersion"), jSONObject2.getString("marketVersion"), string);
            return iCheckSdkVersion != 0 ? iCheckSdkVersion : iCheckSdkVersion;
        } catch (JSONException e) {
            Logger2.logDebug("PartnerVerifierListener", "verifySDKVersion - e : " + e.getMessage());
            return -300;
        }
    }

    @Override // com.samsung.android.samsungpay.gear.common.serverinterface.NetworkCommonCBInterface
    public void onFailed(String str, Object obj) {
        Logger2.logInfo("PartnerVerifierListener", "onFailed = " + str);
        if (str == null) {
            str = "";
        }
        // -1 remains for any unlisted code, which reaches the default branch below: failCode -6
        // with errorReason -359.
        int errorIndex = -1;
        switch (str) {
            case "APP1N0001":
                errorIndex = 0;
                break;
            case "APP1N9999":
                errorIndex = 1;
                break;
            case "OPM1N1001":
                errorIndex = 2;
                break;
            case "OPM1N1002":
                errorIndex = 3;
                break;
            case "OPM1N1003":
                errorIndex = 4;
                break;
            case "OPM1N1004":
                errorIndex = 5;
                break;
            case "OPM1N1005":
                errorIndex = 6;
                break;
            case "OPM1N1023":
                errorIndex = 7;
                break;
            case "OPM1N1025":
                errorIndex = 8;
                break;
            case "OPM1N1026":
                errorIndex = 9;
                break;
            case "OPM1N1028":
                errorIndex = 10;
                break;
            case "OPM1N1029":
                errorIndex = 11;
                break;
            case "OPM1N1030":
                errorIndex = 12;
                break;
            case "OPM1N1031":
                errorIndex = 13;
                break;
            case "OPM1N1032":
                errorIndex = 14;
                break;
            case "OPM1N1033":
                errorIndex = 15;
                break;
            case "OPM1N1035":
                errorIndex = 16;
                break;
            case "OPM1N1036":
                errorIndex = 17;
                break;
            case "OPM1N1037":
                errorIndex = 18;
                break;
            case "OPM1N1038":
                errorIndex = 19;
                break;
            case "OPM1N1043":
                errorIndex = 20;
                break;
            case "OPM3N1002":
                errorIndex = 21;
                break;
            case "OPM3N1003":
                errorIndex = 22;
                break;
            case "OPM3N1005":
                errorIndex = 23;
                break;
            case "OPM3N1006":
                errorIndex = 24;
                break;
            case "OPM3N1007":
                errorIndex = 25;
                break;
            case "OPM3N1008":
                errorIndex = 26;
                break;
            case "OPM4N1001":
                errorIndex = 27;
                break;
            case "OPM5N9001":
                errorIndex = 28;
                break;
        }
        // -359 is the fallback reason. Indices 21 to 23 and 25 to 28 have no case and also get it.
        // Example: "OPM1N1030" gives index 12, so failCode -6 with errorReason -305.
        int errorReason = -359;
        int failCode;
        switch (errorIndex) {
            case 0:
                failCode = -21;
                break;
            case 1:
                failCode = -22;
                break;
            case 2:
            case 3:
            case 11:
            case 16:
            case 17:
            case 19:
            case 20:
                errorReason = -304;
                failCode = -6;
                break;
            case 4:
            case 5:
            case 6:
                errorReason = -301;
                failCode = -6;
                break;
            case 7:
            case 8:
                errorReason = -300;
                failCode = -6;
                break;
            case 9:
                errorReason = -303;
                failCode = -6;
                break;
            case 10:
                errorReason = -310;
                failCode = -6;
                break;
            case 12:
                errorReason = -305;
                failCode = -6;
                break;
            case 13:
                errorReason = -306;
                failCode = -6;
                break;
            case 14:
            case 18:
                errorReason = -307;
                failCode = -6;
                break;
            case 15:
            case 24:
                errorReason = -308;
                failCode = -6;
                break;
            default:
                failCode = -6;
                break;
        }
        Bundle bundle = new Bundle();
        // Only -6 carries an errorReason; the -21 and -22 paths send an empty bundle.
        if (failCode == -6) {
            bundle.putInt("errorReason", errorReason);
        }
        this.session.mListener.onFail(failCode, bundle);
    }

    @Override // com.samsung.android.samsungpay.gear.common.serverinterface.NetworkCommonCBInterface
    public void onCompleted(ResultInfo resultInfo) {
        // Assumes the result object is a JSONObject and that resultInfo is a
        // PartnerVerifierResultInfo; anything else throws ClassCastException before any listener
        // call.
        JSONObject resultObject = (JSONObject) resultInfo.getResultObject();
        Logger2.logVerbose("PartnerVerifierListener", "onCompleted = " + resultObject);
        // bundle holds only the errorReason for failures, while resultBundle gathers data for
        // updatePartnerInfo and onSuccess, so the two are kept apart.
        Bundle bundle = new Bundle();
        Bundle resultBundle = new Bundle();
        PartnerVerifierApiType serverApiType = ((PartnerVerifierResultInfo) resultInfo).getServerApiType();
        Logger2.logInfo("PartnerVerifierListener", "serverApiType : " + serverApiType);
        int partnerTypeResult = verifyPartnerType(resultObject, serverApiType);
        if (partnerTypeResult != 0) {
            bundle.putInt("errorReason", partnerTypeResult);
            this.session.mListener.onFail(-6, bundle);
            return;
        }
        // Reached only after the type check passed, so a type failure is reported in preference to
        // a version failure.
        int sdkVersionResult = verifySdkVersion(resultObject, serverApiType);
        if (sdkVersionResult != 0) {
            bundle.putInt("errorReason", sdkVersionResult);
            // -300 (unreadable sdkInfo data) is reported as fail code -6; any other nonzero code
            // from checkSdkVersion is reported with fail code 1.
            if (sdkVersionResult == -300) {
                this.session.mListener.onFail(-6, bundle);
            } else {
                this.session.mListener.onFail(1, bundle);
            }
            return;
        }
        int issuerNamesResult = putIssuerNames(resultObject, resultBundle, serverApiType);
        if (issuerNamesResult != 0) {
            bundle.putInt("errorReason", issuerNamesResult);
            this.session.mListener.onFail(-6, bundle);
            return;
        }
        // Runs after putIssuerNames, so resultBundle already holds issuerNames when applicable; a
        // nonzero code is reported as errorReason with -6.
        int bundleResult = this.session.updatePartnerInfo(resultBundle);
        if (bundleResult != 0) {
            bundle.putInt("errorReason", bundleResult);
            this.session.mListener.onFail(-6, bundle);
            return;
        }
        // Added after updatePartnerInfo, so extra_mst_supported is not yet in resultBundle when
        // updatePartnerInfo reads it.
        putMstSupported(resultObject, resultBundle, serverApiType);
        PartnerVerifier partnerVerifier = this.session;
        // Success reports code 0, the collected resultBundle and whether the session has a service
        // type.
        partnerVerifier.mListener.onSuccess(0, resultBundle, partnerVerifier.isServicetypeExists);
    }
}
