/*
 * Holds the error, error_code and error_description fields parsed from an account-server error
 * body; @Keep preserves the field names that the JSON keys must match.
 */
package com.samsung.android.samsungpay.gear.common.samsungaccount;

import androidx.annotation.Keep;

@Keep
public class SamsungAccountResponseJs {
    public String error = null;
    public String error_code = null;
    public String error_description = null;

    @Override
    public String toString() {
        return "\n error : " + this.error + "\n error_code : " + this.error_code + "\n error_description : " + this.error_description + '\n';
    }
}
