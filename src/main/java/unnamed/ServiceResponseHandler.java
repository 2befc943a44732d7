/*
 * Turns status callbacks from SolarisClient into ResultCallback5 success or error calls, reading
 * the raw text stored under extra_result in the result bundle. Status -1 parses that text as a
 * JSON ResponseJs and reports an ApiErrorException. An "htstcode" prefix with an HTTP code from
 * 200 to 205 reports an empty success. Other non-empty text reports resultObj as the success
 * value, and empty text reports an error built from the status.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.common.volleyhelper.ResponseJs;

public class ServiceResponseHandler extends BaseStatusHandler<SolarisClient> {
    public static final String TAG;
    public ResultCallback5<String> mCallback;

    static {
        String simpleName = ServiceResponseHandler.class.getSimpleName();
        TAG = simpleName;
    }

    public ServiceResponseHandler(ResultCallback5<String> callback, SolarisClient client, Looper looper) {
        super(TAG, client, looper);
        this.mCallback = callback;
    }

    @Override
    public void handleStatus(SolarisClient client, int token, int status, Object resultObj, Bundle resultBundle) {
        WpLogger.logAsVerbose(TAG, "token=" + token + ", status=" + status + ", resultObj=" + (resultObj == null ? "null" : resultObj.toString()));
        String results = resultBundle.getString("extra_result");
        try {
            if (status == -1) {
                ResponseJs response = parseResponse(results);
                this.mCallback.onError(new ApiErrorException(response));
                return;
            }
            if (!TextUtils.isEmpty(results)) {
                if (results.startsWith("htstcode")) {
                    // substring(8) drops the eight-letter "htstcode" prefix. "htstcode204" gives
                    // 204 and an empty success, while "htstcode404" falls through to the resultObj
                    // branch. A non-numeric suffix throws NumberFormatException, which the catch
                    // below does not handle.
                    int httpCode = Integer.parseInt(results.substring(8));
                    WpLogger.logAsVerbose(TAG, "httpCode ::" + httpCode);
                    if (httpCode >= 200 && httpCode <= 205) {
                        this.mCallback.onSuccess("");
                        return;
                    }
                }
                if (resultObj != null) {
                    this.mCallback.onSuccess((String) resultObj);
                } else {
                    // With non-empty text but no resultObj, the callback is not called at all.
                    WpLogger.logDebug(TAG, "resultObj is null");
                }
                return;
            }
            WpLogger.logDebug(TAG, "onResponse. Invalid resultObject.");
            this.mCallback.onError(new ApiErrorException(status));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the text cannot be parsed, so the ApiErrorException built from it can
     * carry a null response.
     */
    public final ResponseJs parseResponse(String results) {
        ResponseJs response = null;
        try {
            response = new Gson().fromJson(results, ResponseJs.class);
            WpLogger.logAsVerbose(TAG, "result : " + response);
            return response;
        } catch (ApiException e) {
            WpLogger.logDebug(TAG, "onErrorResponse/fromJson " + e);
            return response;
        } catch (JsonParseException e) {
            WpLogger.logDebug(TAG, "onErrorResponse/fromJson " + e);
            return response;
        }
    }
}
