/*
 * Every server call goes through post, which builds headers from instanceId, model, imei and cplc,
 * posts the body made by body and folds the transport result and the server envelope into one
 * RSDKResult. On success that result's message holds respData as JSON text. checkEligibility and
 * downloadScript read that text, executeScript only wraps LccmAgentManager's count, and
 * uploadScriptResult sends a run's result code back as scriptResult. A caller can chain
 * downloadScript, executeScript and uploadScriptResult, passing the script in the message and then
 * the run's result.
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
 * AMSD operations through the SEMS server: whether the card instance is served by SEMS, the
 * script for an operation (RSDKConstants.SEMS_ACTION_TYPE_*), running it on the secure element
 * (LccmAgentManager) and reporting its result. The server answers JSON {resultCode,
 * resultMessage, respData}: "0000" success, "2003" AMSD already created, "4…" a fault of the
 * request.
 */
public class SemsScriptHelper {
    public static final String TAG = "SemsScriptHelper";
    public static final String PATH_ELIGIBILITY = "/sems/v1.0/eligibility";
    public static final String PATH_SCRIPT = "/sems/v1.0/script";
    public static final String PATH_SCRIPT_RESULT = "/sems/v1.0/scriptResult";
    public static final String SERVER_ALREADY_CREATED = "2003";
    /**
     * Also given for an eligibility answer whose respData cannot be parsed.
     */
    public static final int SEMS_SCRIPT_ERROR = 40000001;
    public static final int SEMS_AMSD_ALREADY_CREATED = 40000002;
    public static final int SEMS_SERVER_ERROR = 40000003;
    public static final int SEMS_CLIENT_ERROR = 40000004;

    /** 1 when the instance is served by SEMS, 0 when by RTSM; another code when it can't be told. */
    public static RSDKResult checkEligibility(Context context, String instanceId, String hostUri, String model,
                                              String imei, String cplc, String version) {
        // operType -1 leaves the operType field out of the body.
        RSDKResult ret = post(context, instanceId, hostUri + PATH_ELIGIBILITY, model, imei, cplc,
                body(instanceId, version, -1));
        if (ret.getResultCode() == ResultCode.SUCCESS) {
            try {
                // Overwrites the success code: useSems 1 gives 1, and any other value, including a
                // missing field, gives 0.
                ret.setResultCode(new JSONObject(ret.getResultMessage()).optInt("useSems", 0) == 1 ? 1 : 0);
            } catch (JSONException e) {
                ret.setResultCode(SEMS_SCRIPT_ERROR);
            }
        }
        return ret;
    }

    /** The operation's script, in the result's message. */
    public static RSDKResult downloadScript(Context context, String instanceId, String hostUri, String model,
                                            String imei, String cplc, String version, int operType) {
        RSDKResult ret = post(context, instanceId, hostUri + PATH_SCRIPT, model, imei, cplc,
                body(instanceId, version, operType));
        if (ret.getResultCode() == ResultCode.SUCCESS) {
            try {
                // A missing or empty script yields SEMS_SCRIPT_ERROR, and the message is still
                // replaced, here by "".
                String script = new JSONObject(ret.getResultMessage()).optString("script", "");
                if (script.isEmpty()) {
                    ret.setResultCode(SEMS_SCRIPT_ERROR);
                }
                ret.setResultMessage(script);
            } catch (JSONException e) {
                ret.setResultCode(SEMS_SCRIPT_ERROR);
            }
        }
        return ret;
    }

    /** Runs the script on the secure element: the count of commands run, or a negative code. */
    public static RSDKResult executeScript(LccmAgentManager lccmAgentManager, String script) {
        RSDKResult ret = new RSDKResult();
        // LccmAgentManager returns the number of commands sent, or SCRIPT_FAILED (-1).
        ret.setResultCode(lccmAgentManager.executeScript(script));
        DebugLogger.info(TAG, "executeScript: " + ret.getResultCode());
        return ret;
    }

    public static RSDKResult uploadScriptResult(Context context, String instanceId, String hostUri, String model,
                                                String imei, String cplc, String version, int operType,
                                                RSDKResult scriptResult) {
        JSONObject body = body(instanceId, version, operType);
        try {
            // Only the code is sent, e.g. 5 after five commands ran or -1 after a failed run.
            body.put("scriptResult", scriptResult.getResultCode());
        } catch (JSONException e) {
            // The keys are constants, so put is not expected to throw; the checked exception is
            // rethrown unchecked so callers need no handler.
            throw new IllegalStateException(e);
        }
        return post(context, instanceId, hostUri + PATH_SCRIPT_RESULT, model, imei, cplc, body);
    }

    private static JSONObject body(String instanceId, String version, int operType) {
        JSONObject body = new JSONObject();
        try {
            body.put("instanceId", instanceId);
            body.put("version", version);
            // Negative operType means the call takes none, as for eligibility.
            if (operType >= 0) {
                body.put("operType", operType);
            }
        } catch (JSONException e) {
            // Same unchecked rethrow as in uploadScriptResult.
            throw new IllegalStateException(e);
        }
        return body;
    }

    /** The server's respData as the message on success; its code mapped to a SEMS code else. */
    private static RSDKResult post(Context context, String instanceId, String url, String model, String imei,
                                   String cplc, JSONObject body) {
        Map<String, String> headers = HttpUtil.buildHeaderMap(instanceId, model, imei, cplc);
        RSDKResult http = HttpUtil.sendHttpPostWithOkHttp(context, url, body.toString(), headers);
        RSDKResult ret = new RSDKResult();
        // A null transport result becomes SEMS_SERVER_ERROR with no message.
        if (http == null) {
            ret.setResultCode(SEMS_SERVER_ERROR);
            return ret;
        }
        if (http.getResultCode() != ResultCode.SUCCESS) {
            // A transport failure is returned unchanged, keeping its own code and message, e.g.
            // ResultCode.NETWORK_ERROR.
            return http;
        }
        try {
            JSONObject answer = new JSONObject(http.getResultMessage());
            String code = answer.optString("resultCode");
            if (RtsmRequestHelper.SERVER_SUCCESS.equals(code)) {
                ret.setResultCode(ResultCode.SUCCESS);
                JSONObject respData = answer.optJSONObject("respData");
                ret.setResultMessage(respData != null ? respData.toString() : "{}");
            } else {
                // "2003" gives SEMS_AMSD_ALREADY_CREATED, "4012" gives SEMS_CLIENT_ERROR, and
                // "5001" or a missing code ("") gives SEMS_SERVER_ERROR.
                ret.setResultCode(SERVER_ALREADY_CREATED.equals(code) ? SEMS_AMSD_ALREADY_CREATED
                        : code.startsWith("4") ? SEMS_CLIENT_ERROR : SEMS_SERVER_ERROR);
                ret.setResultMessage(code + " - " + answer.optString("resultMessage"));
            }
        } catch (JSONException e) {
            // A body that is not JSON counts as a server error, with the parser's message.
            ret.setResultCode(SEMS_SERVER_ERROR);
            ret.setResultMessage(e.getMessage());
        }
        return ret;
    }
}
