/*
 * Maps transit-card error codes to title and message string resources through IError, and getEnum
 * scans the constants for the entry matching a code. The codes come in mixed formats, so matching
 * is by exact string equality only; a numeric code such as 5920 must be passed as the string
 * "5920".
 */
package com.samsung.android.samsungpay.gear.china.model.error;

import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.R;

public enum ETransitCardError implements IError {

    TRANSIT_CARD_ERROR_REAL_NAME_AUTH(
            "PMT3N8048",
            R.string.transit_card_error_title,
            R.string.transit_card_beijing_real_name_auth),

    TRANSIT_CARD_ERROR_REQID_NOT_MATCH(
            "30000002",
            R.string.transit_card_error_title,
            R.string.transit_card_error_try_again_later),

    TRANSIT_CARD_ERROR_BACKUP_ACCOUNT_LIMIT(
            "5920",
            R.string.transit_card_error_title,
            R.string.transit_card_error_bakcup_account_limit),
    ;

    private final String code;
    private final int title;
    private final int message;

    ETransitCardError(final String code,
                      final int title,
                      final int message) {
        this.code = code;
        this.title = title;
        this.message = message;
    }

    /**
     * A null or unmatched code yields null, so each caller has to handle the missing case itself.
     */
    public static ETransitCardError getEnum(final String code) {
        for(final ETransitCardError error : ETransitCardError.values()) {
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
