/*
 * Holds the return code and error message that a trusted app sends back, as TAStruct fields.
 * validate reports success only when the return code equals 0. The other two methods return the
 * raw values.
 */
package com.samsung.android.samsungpay.gear.payfw.tzsvc.discover;

import com.samsung.android.samsungpay.gear.payfw.tzsvc.TAStruct;

public class DcTaCommandResponseData extends TAStruct {

    public static final int SUCCESS = 0;
    public static final int TA_MSG_LEN = 1024;
    public unnamed.TaFields.ReturnCode return_code = new unnamed.TaFields.ReturnCode();
    /**
     * Sized to TA_MSG_LEN, 1024.
     */
    public unnamed.TaFields.ErrorMessage error_msg = new unnamed.TaFields.ErrorMessage(TA_MSG_LEN);

    public boolean validate() {
        // A nonzero code, for example 1 or -1, makes validate false.
        if (return_code.get() == SUCCESS) {
            return true;
        }
        return false;
    }

    public String getErrorMsg() {
        return error_msg.get();
    }

    public long getReturnCode() {
        return return_code.get();
    }
}
