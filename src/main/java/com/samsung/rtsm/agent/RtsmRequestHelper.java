/*
 * Each call builds a small JSON body, posts it with HttpUtil.sendHttpPostWithOkHttp and passes the
 * transport result through respData. respData unwraps the server's envelope and leaves the reason
 * for any failure in a RequestParam's message. getRequestParamFromRtsm returns that RequestParam
 * as it is, while notifyResult and checkAmsdRecord map the outcome onto RSDKResult codes. Nothing
 * is kept between calls.
 */
package com.samsung.rtsm.agent;

import android.content.Context;

import com.samsung.rtsm.common.util.DebugLogger;
import com.samsung.rtsm.iface.RSDKResult;
import com.samsung.rtsm.iface.ResultCode;
import com.samsung.rtsm.net.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The RTSM server's simple calls: which SKMS agent job to run for an AMSD operation, the job's
 * result, and the AMSD record of a card instance. Its answers are JSON {resultCode,
 * resultMessage, respData}; resultCode "0000" is success.
 */
public class RtsmRequestHelper {
    public static final String TAG = "RtsmRequestHelper";
    public static final String PATH_NOTIFY_RESULT = "/sptsm/v1.0/simple/notifyResult";
    /**
     * Also the success code SemsScriptHelper checks for.
     */
    public static final String SERVER_SUCCESS = "0000";
    /** AMSD record states the server reports (respData.amsdStatus), 52000000 + state. */
    public static final int AMSD_RECORD_BASE = 52000000;
    /**
     * Preset in checkAmsdRecord and kept on every failure path.
     */
    public static final int AMSD_RECORD_UNKNOWN = 52999999;

    /** Asks the server which agent job runs the operation at requestUrl; fcId "EOF" when there is none to run. */
    public static RequestParam getRequestParamFromRtsm(Context context, String instanceId, String requestUrl,
                                                       String appletAid, String cplc, Map<String, String> headers) {
        RequestParam param = new RequestParam();
        JSONObject body = new JSONObject();
        try {
            body.put("instanceId", instanceId);
            body.put("appletAid", appletAid);
            body.put("cplc", cplc);
        } catch (JSONException e) {
            // A failed body leaves fcId and serviceId null, with only the message set.
            param.setMessage(e.getMessage());
            return param;
        }
        RSDKResult result = HttpUtil.sendHttpPostWithOkHttp(context, requestUrl, body.toString(), headers);
        JSONObject respData = respData(result, param);
        if (respData != null) {
            // Missing fields stay null; a success without respData gives an empty object, so both
            // ids and the message are null.
            param.setFcId(respData.optString("fcId", null));
            param.setServiceId(respData.optString("serviceId", null));
        }
        return param;
    }

    /** Tells the server the result of the agent job it named. */
    public static RSDKResult notifyResult(Context context, String hostUri, String cplc, String instanceId, String fcId,
                                          String action, String message, Map<String, String> headers) {
        RSDKResult ret = new RSDKResult();
        JSONObject body = new JSONObject();
        try {
            body.put("instanceId", instanceId);
            body.put("cplc", cplc);
            body.put("fcId", fcId);
            body.put("action", action);
            body.put("result", message);
        } catch (JSONException e) {
            ret.setResultCode(ResultCode.UNKNOWN_ERROR);
            ret.setResultMessage(e.getMessage());
            return ret;
        }
        RSDKResult result = HttpUtil.sendHttpPostWithOkHttp(context, hostUri + PATH_NOTIFY_RESULT, body.toString(), headers);
        RequestParam param = new RequestParam();
        // param only collects the failure reason here.
        if (respData(result, param) != null) {
            ret.setResultCode(ResultCode.SUCCESS);
        } else {
            // Only a transport NETWORK_ERROR passes through; a non-"0000" server code or an
            // unreadable answer becomes UNKNOWN_ERROR.
            ret.setResultCode(result != null && result.getResultCode() == ResultCode.NETWORK_ERROR
                    ? ResultCode.NETWORK_ERROR : ResultCode.UNKNOWN_ERROR);
            ret.setResultMessage(param.getMessage());
        }
        return ret;
    }

    /**
     * The server's record of the instance's AMSD: 52000000 none, 52000000 + amsdStatus for a
     * recorded one, 52999999 when unknown.
     */
    public static RSDKResult checkAmsdRecord(Context context, String instanceId, String requestUrl, String cplc,
                                             Map<String, String> headers) {
        RSDKResult ret = new RSDKResult();
        // Preset so that every early return reports unknown.
        ret.setResultCode(AMSD_RECORD_UNKNOWN);
        JSONObject body = new JSONObject();
        try {
            body.put("instanceId", instanceId);
            body.put("cplc", cplc);
        } catch (JSONException e) {
            ret.setResultMessage(e.getMessage());
            return ret;
        }
        RSDKResult result = HttpUtil.sendHttpPostWithOkHttp(context, requestUrl, body.toString(), headers);
        RequestParam param = new RequestParam();
        JSONObject respData = respData(result, param);
        if (respData == null) {
            ret.setResultMessage(param.getMessage());
            return ret;
        }
        // optBoolean gives false when existsRecord is missing or not a boolean, so such an answer
        // counts as no record (52000000).
        if (!respData.optBoolean("existsRecord")) {
            ret.setResultCode(AMSD_RECORD_BASE);
        } else {
            try {
                // E.g. amsdStatus "3" gives 52000003; a missing or non-numeric value throws and
                // leaves 52999999 with the message set.
                ret.setResultCode(AMSD_RECORD_BASE + Integer.parseInt(respData.optString("amsdStatus")));
            } catch (NumberFormatException e) {
                ret.setResultMessage("unknown AMSD status: " + respData.optString("amsdStatus"));
            }
        }
        // Only answers that reached respData are logged.
        DebugLogger.info(TAG, "checkAmsdRecord: " + ret);
        return ret;
    }

    /** The respData of a successful answer, else null with the reason in param's message. */
    static JSONObject respData(RSDKResult result, RequestParam param) {
        // Two layers of failure: the transport (null result or a non-SUCCESS code) and then the
        // server's own resultCode inside the body.
        if (result == null) {
            param.setMessage("no answer from the server");
            return null;
        }
        if (result.getResultCode() != ResultCode.SUCCESS) {
            param.setMessage(result.getResultMessage());
            return null;
        }
        try {
            // On transport success the result message holds the response body.
            JSONObject answer = new JSONObject(result.getResultMessage());
            if (!SERVER_SUCCESS.equals(answer.optString("resultCode"))) {
                param.setMessage(answer.optString("resultCode") + " - " + answer.optString("resultMessage"));
                return null;
            }
            JSONObject respData = answer.optJSONObject("respData");
            // An empty object rather than null, so a success without respData is not taken for a
            // failure.
            return respData != null ? respData : new JSONObject();
        } catch (JSONException e) {
            param.setMessage(e.getMessage());
            return null;
        }
    }
}
