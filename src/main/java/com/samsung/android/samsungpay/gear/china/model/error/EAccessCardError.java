/*
 * Maps access-card error codes to a pair of Android string resource ids, a title and a message, so
 * that a failed access-card operation can be shown through the IError getters. Lookup by code goes
 * through getEnum, which scans every constant in declaration order. An unknown code yields null
 * rather than a fallback entry.
 */
package com.samsung.android.samsungpay.gear.china.model.error;

import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.R;

public enum EAccessCardError implements IError {

    /**
     * Function-not-allowed, already-instantiated and already-existed all show the same existed
     * message, while input-invalid and service-invalid use the generic unknown-error message.
     */
    ACCESS_CARD_ERROR_FUNCTION_NOT_ALLOWED(
            "PMT3N7101",
            R.string.access_card_error_title,
            R.string.access_card_error_existed),

    ACCESS_CARD_ERROR_INPUT_INVALID(
            "PMT3N7103",
            R.string.access_card_error_title,
            R.string.unknown_error_message),

    ACCESS_CARD_ERROR_OVER_SIZE(
            "PMT3N7104",
            R.string.access_card_error_title,
            R.string.access_card_error_maximum_exceeded),

    ACCESS_CARD_ERROR_ALREADY_INSTANTIATED(
            "PMT3N7105",
            R.string.access_card_error_title,
            R.string.access_card_error_existed),

    ACCESS_CARD_ERROR_NOT_PRESENT(
            "PMT3N7106",
            R.string.access_card_error_title,
            R.string.access_card_error_not_present),

    ACCESS_CARD_ERROR_PROCESS_NOT_MATCH(
            "PMT3N7107",
            R.string.access_card_error_title,
            R.string.access_card_error_process_not_match),

    ACCESS_CARD_ERROR_SERVICE_INVALID(
            "PMT3N7110",
            R.string.access_card_error_title,
            R.string.unknown_error_message),

    ACCESS_CARD_ERROR_SERVICE_IN_PROGRESS(
            "PMT3N7111",
            R.string.access_card_error_title,
            R.string.access_card_error_waiting_session_timeout),

    /**
     * Only this constant uses the clone error title; it shares its message with the over-size
     * error.
     */
    ACCESS_CARD_ERROR_MAX_EXCEEDED(
            "PMT3N7112",
            R.string.access_card_clone_error_title,
            R.string.access_card_error_maximum_exceeded),

    ACCESS_CARD_ERROR_ALREADY_EXISTED(
            "PMT3N7113",
            R.string.access_card_error_title,
            R.string.access_card_error_existed),
    ;

    private final String code;
    private final int title;
    private final int message;

    EAccessCardError(final String code,
                     final int title,
                     final int message) {
        this.code = code;
        this.title = title;
        this.message = message;
    }

    /**
     * Compares with TextUtils.equals and returns null when nothing matches; because every code
     * here is non-null, a null argument also returns null. For example, getEnum("PMT3N7104")
     * returns ACCESS_CARD_ERROR_OVER_SIZE, and since the codes in this enum are distinct, the
     * first match is the only one.
     */
    public static EAccessCardError getEnum(final String code) {
        for(final EAccessCardError error : EAccessCardError.values()) {
            if(TextUtils.equals(error.getCode(), code)) {
                return error;
            }
        }

        return null;
    }

    @Override
    public String getCode() {
        return this.code;
    }

    @Override
    public int getTitle() {
        return this.title;
    }

    @Override
    public int getMessage() {
        return this.message;
    }
}
