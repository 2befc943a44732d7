/*
 * Sends log records as encoded JSON to a remote endpoint through a shared Volley queue, keeps a
 * daily size quota and stores failed requests in a local database so they can be sent again.
 * setCommonLogData must run first, because it fills the service name, keys and country ISO that
 * checkParams, the address choice and body encoding all read. send and sendAll start a
 * RequestTask, which picks the v1 or v2 request layout by whether the ISO is "CN". The network
 * callbacks delete stored rows, update the quota and notify VasListenerController. A success also
 * starts a ResponseHandleTask, which loads stored failures and sends each one again through a new
 * RequestTask, and both inner task types read and write the handler's fields.
 */
package com.samsung.android.sdk.vas.network;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.samsung.android.sdk.vas.VasException;
import com.samsung.android.sdk.vas.VasLog;
import com.samsung.android.sdk.vas.core.VasListenerController;
import com.samsung.android.sdk.vas.storage.LogData;
import com.samsung.android.sdk.vas.storage.LogDbRequestHandler;
import com.samsung.android.sdk.vas.storage.LogFbData;
import com.samsung.android.sdk.vas.storage.VasDatabaseHelper;
import com.samsung.android.sdk.vas.storage.VasPrefManager;
import com.samsung.android.sdk.vas.util.DeviceInfo;
import com.samsung.android.sdk.vas.util.SecurityUtil;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class manages the log request.
 *
 */
public class LogNetworkHandler {
    private static final String TAG = "VasNetwork";
    /**
     * Request kinds passed as the first AsyncTask argument to RequestTask; each one selects a
     * branch in its doInBackground.
     */
    private static final int LOG_REQ = 0;
    private static final int LOG_REQ_ALL = 1;
    private static final int RETRY = 2;
    /**
     * Kinds passed first to ResponseHandleTask: RESP_TYPE_ERROR stores a failed request, and
     * RESP_TYPE_SUCCEED loads the stored ones for resending.
     */
    private static final int RESP_TYPE_SUCCEED = 10;
    private static final int RESP_TYPE_ERROR = 11;
    private Context mContext;
    private boolean mIsTestMode = false;
    private String mServiceName = null;
    private String mUniqueID = null;
    /**
     * The unique id encoded with genServiceName as key; the v2 layout sends it as the "guid"
     * header.
     */
    private String mEncUniqueID = null;
    /**
     * The service id repeated by generateKey; it is the key for the v1 device token and for
     * mEncUniqueID.
     */
    private String genServiceName = null;
    /**
     * Written by setSId on every request from the device id, then read by the v2 builder as the
     * body key, so setSId has to run before the builder chain.
     */
    private String genSid = null;
    /**
     * Country ISO: an empty value blocks sending in checkParams, and "CN" selects the v2 layout,
     * host and path.
     */
    private String mIso = null;
    private VasLog.ServerLevel mServerLevel = VasLog.ServerLevel.PRD; /* default server */

    /**
     * Constructor.
     * 
     * @param context the context
     * @param isTestMode indicates whether to use test server or not.
     */
    public LogNetworkHandler(Context context, boolean isTestMode) {
        mContext = context;
        mIsTestMode = isTestMode;
    }

    // Checks that a country ISO is set before sending a log
    private boolean checkParams() {
        if (TextUtils.isEmpty(mIso)) {
            VasListenerController.getInstance().sendLogFail(
                    new VasException("No Country ISO", 10004));
            return false;
        }
        return true;
    }

    /**
     * Appends whole copies of serviceId until the length reaches at least 16, so the result can be
     * longer than 16: "abcdefgh" gives 16 chars, but "abc" gives 18.
     */
    private String generateKey(String serviceId) {
        StringBuffer buf = new StringBuffer(serviceId);

        while (buf.length() < 16) {
            buf.append(serviceId);
        }
        return buf.toString();
    }

    /**
     * Returns SecurityUtil's encoding, or an empty string when encoding throws, instead of passing
     * the exception on.
     */
    private String getEncodeStr(String plainText, String key) {
        try {
            return SecurityUtil.encode(plainText, key);
        } catch (GeneralSecurityException gse) {
            gse.printStackTrace();
        } catch (UnsupportedEncodingException uee) {
            uee.printStackTrace();
        }
        return "";
    }

    /**
     * Builds the common body {svc, type, data}. data must parse as a JSON object, otherwise
     * JSONException reaches the layout methods, which report REQUEST_PARSING_ERROR to the
     * listener.
     */
    private JSONObject makeJsonFormat(LogData logData) throws JSONException {
        JSONObject jobject = new JSONObject();
        jobject.put("svc", mServiceName);
        jobject.put("type", logData.getType());
        jobject.put("data", new JSONObject(logData.getData()));
        return jobject;
    }

    /**
     * Send log manually.
     * 
     * @param type the log type
     * @param data the log data
     */
    public void send(String type, String data) {
        // Without a country ISO the listener gets a failure and no background task starts.
        if (checkParams() == false) {
            return;
        }
        // The single log becomes one request whose callbacks notify the listener.
        new RequestTask().execute(LOG_REQ, type, data);
    }

    /**
     * Send all stored log.
     */
    public void sendAll() {
        if (checkParams() == false) {
            return;
        }
        // All stored logs are read and sent in the background; only the last one notifies.
        new RequestTask().execute(LOG_REQ_ALL);
    }

    /**
     * Set common log data.
     * 
     * @param serviceId service id
     * @param guid unique id
     */
    public void setCommonLogData(String serviceId, String guid) {
        mServiceName = serviceId;
        mUniqueID = guid;
        genServiceName = generateKey(mServiceName);
        mEncUniqueID = getEncodeStr(guid, genServiceName);
        // This overload always takes the country from the system.
        mIso = DeviceInfo.getSystemISO();
    }

    /**
     * Set common log data.
     * 
     * @param serviceId service id
     * @param guid unique id
     * @param countryCode the country code
     */
    public void setCommonLogData(String serviceId, String guid, String countryCode) {
        mServiceName = serviceId;
        mUniqueID = guid;
        genServiceName = generateKey(mServiceName);
        mEncUniqueID = getEncodeStr(guid, genServiceName);
        mIso = countryCode;
        // An empty or null country code falls back to the system ISO.
        if (TextUtils.isEmpty(countryCode)) {
            mIso = DeviceInfo.getSystemISO();
        }
    }

    /**
     * Restore previous requests.
     */
    public void restorePreviousRequests() {
        // Runs the RESP_TYPE_SUCCEED branch, which loads the stored failed requests; onPostExecute
        // then resends each of them.
        new ResponseHandleTask().execute(RESP_TYPE_SUCCEED);
    }

    /**
     * Set server level.
     * 
     * @param level server level
     */
    public void setServerLevel(VasLog.ServerLevel level) {
        mServerLevel = level;
    }

    /**
     * Does database work off the main thread for failed and retried requests. It either stores one
     * failed request or returns the stored list, which onPostExecute turns into RETRY tasks.
     */
    public class ResponseHandleTask extends AsyncTask<Object, Void, Object> {
        private ResponseHandleTask() {}

        @Override
        public Object doInBackground(Object... params) {
            int type = (Integer) params[0];
            switch (type) {
                case RESP_TYPE_ERROR: {
                    // params are (kind, LogRequestParams, address, key), as queued from the error
                    // callback in requestLog.
                    LogRequestParams reqParam = (LogRequestParams) params[1];
                    String addr = (String) params[2];
                    Long key = (Long) params[3];
                    String token = null;
                    // A v2 request carries its encoded parameter, while a v1 request carries only
                    // the device token, so whichever is set gets stored.
                    if (reqParam.getParam() != null) {
                        token = reqParam.getParam();
                    } else {
                        token = reqParam.getDeviceToken();
                    }
                    VasDatabaseHelper.getInstance(mContext).putLogData(reqParam.getType(), addr,
                            reqParam.getHeader(),
                            token, reqParam.getBody(), key);
                    break;
                }
                case RESP_TYPE_SUCCEED: {
                    // The returned list goes to onPostExecute on the main thread.
                    return VasDatabaseHelper.getInstance(mContext).getLogFbDataList();
                }
            }
            return null;
        }


        @Override
        public void onPostExecute(Object result) {
            // The error branch returns null, so storing a failure never triggers a resend here.
            List<LogFbData> responseList = (List<LogFbData>) result;
            if (responseList == null || responseList.size() <= 0) {
                return;
            }
            // Logs the count and the time of the first stored entry.
            Log.i(TAG, "Retry [" + responseList.size() + "] : " + responseList.get(0).getTime());
            for (LogFbData fb : responseList) {
                // Each stored entry gets its own RETRY task.
                new RequestTask().execute(RETRY, fb);
            }
        }
    }

    /**
     * Runs one kind of log request off the main thread: one new log, every stored log, or one
     * stored retry. It builds the request with its header, encoded body and address, checks the
     * daily quota, and hands the request to HttpQueueManager; the Volley callbacks then finish the
     * work.
     */
    public class RequestTask extends AsyncTask<Object, Void, Void> {
        /* 1024 bytes * 1000 = 1024000 */
        private static final long CONVERT_QUOTA_MB = 1048576;
        /**
         * The server's "msg" quota value is multiplied by CONVERT_QUOTA_KB when it is below 1 and
         * by CONVERT_QUOTA_MB otherwise.
         */
        private static final long CONVERT_QUOTA_KB = 1024000;
        /**
         * Daily byte budget used until the server has sent a quota.
         */
        private static final long DEFAULT_QUOTA = 1048576;
        /**
         * Share of the encoded body length that counts toward today's size.
         */
        private static final double CHANGE_PERCENT = 0.6;

        private RequestTask() {}

        @Override
        public Void doInBackground(Object... params) {
            int type = (Integer) params[0];
            switch (type) {
                case LOG_REQ_ALL: {
                    // A null list ends the task; an empty list sends nothing and notifies nobody.
                    List<LogData> logs = VasDatabaseHelper.getInstance(mContext).getLogDataList();
                    if (null == logs) {
                        return null;
                    }
                    for (int i = 0; i < logs.size(); i++) {
                        LogData log = logs.get(i);
                        // Only the last log passes true, so the listener gets a single result for
                        // the whole batch.
                        if (i == logs.size() - 1) {
                            doLogRequest(log, true);
                        } else {
                            doLogRequest(log, false);
                        }
                    }
                    break;
                }
                case LOG_REQ: {
                    String logType = (String) params[1];
                    String data = (String) params[2];

                    // Wraps the type and data passed to send.
                    LogData log = new LogData(logType, data);
                    doLogRequest(log);
                    break;
                }
                case RETRY:
                    doRetryLogRequest(params);
                    break;
            }
            return null;
        }

        private void doLogRequest(LogData data) {
            doLogRequest(data, true);
        }

        private void doLogRequest(LogData data, boolean is) {
            // mIso is non-empty here because send and sendAll check it before starting the task.
            if (mIso.equalsIgnoreCase("CN")) {
                requestLogAsSpecV2(data, is);
            } else {
                requestLogAsSpecV1(data, is);
            }
        }

        private void doRetryLogRequest(Object[] param) {
            // The stored time also serves as the database key for removing this entry.
            final LogFbData data = (LogFbData) param[1];
            final long key = data.getTime();
            // With a null type, isOverTodayQuota still rolls the date but reports not over quota,
            // so the stored request goes out again.
            if (isOverTodayQuota(null, data.getBody())) {
                VasDatabaseHelper.getInstance(mContext).removeLogFbData(key);
            } else {
                // Resent with the method, address and header saved when it failed; the layout is
                // not built again.
                StringGzipUtf8Request request = new StringGzipUtf8Request(data.getMethod(), data.getAddress(),
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // Removed only on success; after an error the row stays for the
                                // next restorePreviousRequests.
                                VasDatabaseHelper.getInstance(mContext).removeLogFbData(key);
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Do nothing. if retry error, try next time.
                            }
                        });

                request.setHeader(data.getHeader());
                request.setBody(data.getBody());
                request.setShouldCache(false);
                HttpQueueManager.getInstance(mContext).addToRequeustQueue(request);
            }
        }

        /**
         * v1 layout: the unique id is encoded with genServiceName as the device token. No genSid
         * is passed to the builder, so build() encodes the body with that token, and the token
         * also ends the address.
         */
        private void requestLogAsSpecV1(LogData data, boolean isNotify) {
            try {
                JSONObject jsonBody = makeJsonFormat(data);
                setSId(jsonBody, DeviceInfo.getDeviceIDbySelf(mContext));
                jsonBody.put("iso", mIso);

                LogRequestParams params = new LogRequestParams.Builder().
                        setDeviceToken(mUniqueID, genServiceName)
                        .setHeader(
                                new CommonHeader.Builder().putCustomString("Accept-Encoding",
                                        "gzip").build())
                        .setBody(jsonBody).build();
                requestLog(data, params, isNotify);
            } catch (JSONException jsone) {
                VasListenerController.getInstance().sendLogFail(
                        new VasException("REQUEST_PARSING_ERROR",
                                10004));
            }
        }

        /**
         * v2 layout: the device id is encoded into the parameter that ends the address. The body
         * is encoded with genSid, which setSId fills just before from the same device id, and the
         * encoded unique id travels as the "guid" header.
         */
        private void requestLogAsSpecV2(LogData data, boolean isNotify) {
            try {
                JSONObject jsonBody = makeJsonFormat(data);
                String guid = DeviceInfo.getDeviceIDbySelf(mContext);
                setSId(jsonBody, guid);
                jsonBody.put("iso", mIso);
                LogRequestParams params = new LogRequestParams.Builder().
                        setParam(guid, genServiceName).setGenSid(genSid)
                        .setHeader(
                                new CommonHeader.Builder().putCustomString("Accept-Encoding",
                                        "gzip")
                                        .putCustomString("guid",
                                                mEncUniqueID)
                                        .build()).setBody(jsonBody).build();
                requestLog(data, params, isNotify);
            } catch (JSONException jsone) {
                VasListenerController.getInstance().sendLogFail(
                        new VasException("REQUEST_PARSING_ERROR",
                                10004));
            }
        }

        /**
         * Sets genSid to the repeated device id, e.g. an 8-char id doubled to 16, and records the
         * id in the body as "sid".
         */
        private void setSId(JSONObject body, String guid) throws JSONException {
            genSid = generateKey(guid);
            body.put("sid", guid);
            body.put("sidopt", "s");
        }

        private void requestLog(final LogData data, final LogRequestParams requestParams,
                final boolean isNotify) {
            // Over quota, nothing is sent, but the listener is still told the log succeeded.
            if (isOverTodayQuota(data.getType(), requestParams.getBody())) {
                VasListenerController.getInstance().sendLogSuccess();
            } else {

                StringGzipUtf8Request request =
                        new StringGzipUtf8Request(requestParams.getType(),
                                getRequestAddress(requestParams),
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        // An id of -1 marks a log that was never stored; other
                                        // logs came from the database and are deleted once
                                        // answered.
                                        if (data.getId() != -1) {
                                            new LogDbRequestHandler(mContext).deleteData(data);
                                        }
                                        // Only a single send or the last log of a batch reports
                                        // success and starts resending the stored failures.
                                        if (isNotify) {
                                            VasListenerController.getInstance().sendLogSuccess();
                                            restorePreviousRequests();
                                        }
                                        // The response body can carry a new quota in "msg".
                                        checkQuota(response);
                                    }
                                },
                                new LogErrResponse(mContext, data.getType(),
                                        getRequestAddress(requestParams), requestParams) {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        NetworkResponse networkResponse = error.networkResponse;

                                        // 0 means no response reached the client, e.g. a timeout
                                        // or no network.
                                        int statusCode = 0;
                                        if (networkResponse != null) {
                                            statusCode = error.networkResponse.statusCode;
                                        }
                                        // The stored row is deleted on any error; a failure that
                                        // should be retried is stored again below as a new entry.
                                        if (data.getId() != -1) {
                                            new LogDbRequestHandler(mContext).deleteData(data);
                                        }
                                        // A 4xx status is treated as a client-side error: the
                                        // request is dropped and not kept for a retry.
                                        if (statusCode >= 400 && statusCode < 500) {
                                            if (isNotify) {
                                                VasListenerController.getInstance().sendLogFail(
                                                        new VasException("SDK or CLIENT ERROR", statusCode));
                                            }
                                            return;
                                        }
                                        if (getLogType() != null) {
                                            // For these two types, network and server errors are
                                            // reported but never stored for retry.
                                            if ("appln".equals(getLogType())
                                                    || "appex".equals(getLogType())) {
                                                if (isNotify) {
                                                    if (statusCode == 0) {
                                                        VasListenerController.getInstance().sendLogFail(
                                                                new VasException("NETWORK_ERROR", 404));
                                                    } else {
                                                        VasListenerController.getInstance().sendLogFail(
                                                                new VasException("SERVER_ERROR", statusCode));
                                                    }
                                                }
                                                return;
                                            }
                                        }
                                        // Stores the request with its address and key so
                                        // restorePreviousRequests can resend it later.
                                        new ResponseHandleTask().execute(RESP_TYPE_ERROR, getParam(), getAddress(),
                                                getKey());
                                        if (isNotify) {
                                            // With no status, the listener gets NETWORK_ERROR with
                                            // code 404; otherwise it gets SERVER_ERROR with the
                                            // real status.
                                            if (statusCode == 0) {
                                                VasListenerController.getInstance().sendLogFail(
                                                        new VasException("NETWORK_ERROR",
                                                                404));
                                            } else {
                                                VasListenerController.getInstance().sendLogFail(
                                                        new VasException("SERVER_ERROR", statusCode));
                                            }
                                        }
                                    }
                                });

                request.setHeader(requestParams.getHeader());
                request.setBody(requestParams.getBody());
                request.setShouldCache(false);

                if (DeviceInfo.sIsTestMode) {
                    Log.i(TAG, data.toString());
                }
                // The request is queued only after the header and body are set, since Volley reads
                // them when sending.
                HttpQueueManager.getInstance(mContext).addToRequeustQueue(request);
            }
        }

        /**
         * Builds host, path and last segment. For ISO "US" on PRD and not in test mode, it gives
         * the production v1 host, then the v1 path, then the device token; "CN" switches to the v2
         * host and path.
         */
        private String getRequestAddress(LogRequestParams params) {
            StringBuilder sb = new StringBuilder();
            String defaultAddress = null;
            String reqQueryParam = null;

            if (mIso.equalsIgnoreCase("CN")) {
                defaultAddress = "https://log-cn.paylog.example:443";
                reqQueryParam = "/feedback/pay/v2.0/";
            } else {
                defaultAddress = "https://feedback.paylog.example:443";
                reqQueryParam = "/feedback/pay/v1.0/";
            }

            // The DEV server level replaces only the host; the v1 or v2 path stays.
            if (mServerLevel == VasLog.ServerLevel.DEV) {
                defaultAddress = "http://dev.paylog.example";
            }
            // Test mode overrides the host even at PRD level.
            String address = (!mIsTestMode) ? defaultAddress
                    : "http://dev.paylog.example";
            sb.append(address).
                    append(reqQueryParam);
            // v1 params carry a device token, so it ends the address; v2 params leave the token
            // null and use the encoded parameter instead.
            if (params.getDeviceToken() != null) {
                sb.append(params.getDeviceToken());

            } else {
                sb.append(params.getParam());
            }
            return sb.toString();
        }

        /**
         * Stores the daily quota in bytes from the response's "msg". For example, "0.5" gives
         * 1024000 * 0.5 = 512000, and "2" gives 1048576 * 2 = 2097152.
         */
        private void checkQuota(String response) {
            try {
                if (response == null || response.length() == 0) {
                    return;
                }
                JSONObject jObject = new JSONObject(response);
                String strValue = jObject.optString("msg");
                // optString gives an empty string for a missing key, so parseDouble throws
                // NumberFormatException; it is caught and the old quota stays.
                if (strValue != null) {
                    Double doubleValue = Double.parseDouble(strValue);
                    Long value;
                    if (doubleValue < 1) {
                        value = (long) (CONVERT_QUOTA_KB * doubleValue);
                    } else {
                        value = (long) (CONVERT_QUOTA_MB * doubleValue);
                    }
                    VasPrefManager.getInstance(mContext).putLong("quota", value);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        /**
         * Keeps a running size for today in preferences and compares it with the stored quota. The
         * date is compared as a localized date string, so the first call on a new day resets the
         * size to 0.
         */
        private boolean isOverTodayQuota(String type, String body) {
            VasPrefManager pref = VasPrefManager.getInstance(mContext);
            long oldValue = pref.getLong("quota", DEFAULT_QUOTA);

            long todaySize = pref.getLong("size", 0L);
            String oldDate = pref.getString("date", null);
            String currentDate = DateFormat.getDateInstance().format(
                    new Date(System.currentTimeMillis()));

            if (oldDate != null) {
                if (!oldDate.equalsIgnoreCase(currentDate)) {
                    todaySize = 0;
                    pref.putLong("size", todaySize);
                    pref.putString("date", currentDate);
                }
            } else {
                pref.putString("date", currentDate);
            }

            boolean result = true;
            // Only "appex" and "appln" logs count toward the quota; any other type, including
            // null, is never over.
            if (type == null || !("appex".equals(type) || "appln".equals(type))) {
                return false;
            }

            if (body != null) {
                // Adds 60% of the body length, e.g. a 1000-char body adds 600. The sum is
                // truncated to long when stored, and the result is true once the total passes the
                // quota, which is 1048576 by default.
                todaySize += body.length() * CHANGE_PERCENT;
                result = (todaySize > oldValue) ? true : false;
                pref.putLong("size", todaySize);
            }

            return result;
        }
    }
}
