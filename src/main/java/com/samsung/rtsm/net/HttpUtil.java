/*
 * Sends GET and POST requests through one shared HttpClient, but only after checking that the
 * device has a network. Along the way it logs the request headers (without the IMEI header) and
 * the bodies. Headers come from buildBaseHeaders or buildHeaderMap, which take the first 36
 * characters of cplc84 and add a log id for each request. A missing network gives an RSDKResult
 * carrying an error code, while an exception from the client gives null, so callers must handle
 * both. Long texts go through logLongMessage, which splits them into 3000-character log entries.
 */
package com.samsung.rtsm.net;

import android.content.Context;

import com.samsung.rtsm.common.util.DebugLogger;
import com.samsung.rtsm.common.util.NetworkUtil;
import com.samsung.rtsm.iface.RSDKResult;

import java.util.HashMap;
import java.util.Map;

public class HttpUtil {

	public static String TAG = HttpUtil.class.getSimpleName();
	/**
	 * Built from the Context of whichever send runs first and reused by every later call; later
	 * calls pass their Context only to the network check.
	 */
	public static HttpClient httpClient = null;
	
	public static RSDKResult sendHttpGet(Context context,String getURL, Map<String, String> parameter){
		if(httpClient == null ){
			httpClient = new HttpClient(context);
		}
	    DebugLogger.debug(TAG, "sendHttpGet-->getURL: " + getURL);
        
        // With no network the request is not attempted, and the caller gets a result with code
        // 30000001 and a message rather than null.
        if(!NetworkUtil.isNetworkAvailable(context)) {
        	RSDKResult rs = new RSDKResult();
        	
        	rs.setResultCode(30000001);
            rs.setResultMessage("Network error!");
            
            return rs;
        }else{
        	// Builds one "key : value" line per header for the debug log only; the map passed to
        	// the client is not changed.
        	StringBuilder header = new StringBuilder();
        	if (parameter != null) {
                for (String key : parameter.keySet()) {
                    // The IMEI header is never logged
                    if ("x-sptsm-imei".equals(key)) continue;
                    header.append(key).append(" : ").append(parameter.get(key)).append("\n");
                }
        	}
        	DebugLogger.debug(TAG, "sendHttpGet-->header: " + header);
        	
	        try { 
	        	RSDKResult rs = httpClient.sendGet(getURL, parameter, "operation", String.class);
	    		logLongMessage("sendHttpGet-->JsonBody-Response: " + rs);
	    		return rs;
	        } catch (Exception e) {
				
	    		e.printStackTrace();
	    		// Any exception from the client becomes a null return, unlike the network failure
	    		// above, which returns a result object.
	    		return null;
			}
        }
	}
	
	public static Map<String, String> buildHeaderMap(final String instanceId, final String model,
    		final String imei,final String cplc84){
        Map<String, String > headers = buildBaseHeaders(instanceId, model, imei, cplc84);
        // Adds the JSON content type on top of the base headers, in the fresh HashMap that
        // buildBaseHeaders returns.
        headers.put("content-type", "application/json;charset=utf-8");
        
        return headers;
    }
	
	/** Logs the message in chunks of at most 3000 characters. */
	public static void logLongMessage(final String logMsg){
        // Trimming first means a message of only whitespace logs nothing, and a null message
        // throws. A 7000-character text logs as chunks 0-3000, 3000-6000 and 6000-7000, each
        // trimmed again.
        String content = logMsg.trim();
                
        for (int i = 0; i < content.length(); i += 3000) {
            String chunk;
            if (content.length() <= i + 3000)
                chunk = content.substring(i);
            else
                chunk = content.substring(i, i + 3000);
            DebugLogger.info(TAG, chunk.trim());
        }
    }
	
	/** Add the base header information */
    public static Map<String, String> buildBaseHeaders(final String instanceId, final String model,
            final String imei, final String cplc84) {
        // cplc84 must hold at least 36 characters, or substring throws; the short value is its
        // first 36.
        String cplc = cplc84.substring(0, 36);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("x-sptsm-cplc84", cplc84);
        headers.put("x-sptsm-cplc", cplc);
        headers.put("x-sptsm-model", model);
        headers.put("x-sptsm-instance-id", instanceId);
        headers.put("x-sptsm-imei", imei);
        // Joins the short cplc and the current time in milliseconds with an underscore, so the id
        // differs on each call.
        headers.put("x-smps-logId", cplc + "_" + System.currentTimeMillis());

        return headers;
    }
	
    public static RSDKResult sendHttpPostWithOkHttp(Context context, String uriStr, String jsonBody,
            Map<String,String> headers) {
       
        if(httpClient == null ){
			httpClient = new HttpClient(context);
		}
        
        DebugLogger.debug(TAG, "sendHttpPost3-->getURL: " + uriStr);
        RSDKResult rs = new RSDKResult();
        if(!NetworkUtil.isNetworkAvailable(context)) {
        	rs.setResultCode(30000001);
            rs.setResultMessage("Network error!");
            
            return rs;
        }

        StringBuilder logStr = new StringBuilder();
        if (headers != null) {
            for (String key : headers.keySet()) {
                // The IMEI header is never logged
                if ("x-sptsm-imei".equals(key)) continue;
                logStr.append(key).append(" : ").append(headers.get(key)).append("\n");
            }
        }
        DebugLogger.debug(TAG, "sendHttpPost3-->header: " + logStr);
        logLongMessage("sendHttpPost3-->JsonBody-Request: " + jsonBody);
        
        try {
        	rs= httpClient.sendPost(uriStr, headers, "operation", jsonBody, String.class);
            logLongMessage("sendHttpPost-->JsonBody-Response: " + rs);
            return rs;
        } catch(Exception e) {
            e.printStackTrace();
            // As in the GET path, an exception returns null, while the missing-network case above
            // returns a result.
            return null;
        }
        
    }
}
