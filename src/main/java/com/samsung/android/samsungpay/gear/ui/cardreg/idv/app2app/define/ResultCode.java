/*
 * Outcomes returned by the app-to-app helpers; RESULT_CODE_SUCCESS means the step went on, every
 * other value says why it stopped.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg.idv.app2app.define;

public enum ResultCode {
    RESULT_CODE_FAIL_UNKOWN, RESULT_CODE_FAIL_INVALID_PARAMETER, RESULT_CODE_FAIL_CAN_NOT_FIND_ACTIVITY, RESULT_CODE_FAIL_USER_CANCEL, RESULT_CODE_FAIL_DECLINED, RESULT_CODE_FAIL_FAILURE, RESULT_CODE_FAIL_APPNOTREADY, RESULT_CODE_CARD_IS_ALREADY_ACTIVATED, RESULT_CODE_SUCCESS;

}
