package com.samsung.android.samsungpay.gear.common.volleyhelper;

import androidx.annotation.Keep;

/**
 * An error answer of the service: {"response": {"resultCode": ..., "resultMessage": ...}}. Gson
 * fills it, so the fields keep the JSON names.
 */
@Keep
public class ResultJs {
    public Response response = null;

    @Keep
    public static class Response {
        public String resultCode = null;
        public String resultMessage = null;
    }
}
