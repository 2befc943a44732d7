package com.samsung.android.samsungpay.gear.common.volleyhelper;

import androidx.annotation.Keep;

/**
 * The common part of a server or watch answer body: its result code. Gson fills it from the JSON
 * key of the same name, so the field must keep its name.
 */
@Keep
public class ResponseJs {
    public String resultCode = null;

    @Override
    public String toString() {
        return "\n resultCode : " + this.resultCode + '\n';
    }
}
