/*
 * Defines generic network, server, unknown and wearable errors as IError values, each pairing a
 * title resource with a message resource. All four constants are built with the same code and the
 * enum has no lookup method, so callers pick these by constant name rather than by code.
 */
package com.samsung.android.samsungpay.gear.china.model.error;

import com.samsung.android.samsungpay.gear.R;

public enum EBaseError implements IError {

    BASE_ERROR_NETWORK(
            "",
            R.string.network_error_title,
            R.string.network_error_message
    ),

    BASE_ERROR_SERVER(
            "",
            R.string.server_error_title,
            R.string.server_error_message
    ),

    /**
     * The access-card input-invalid and service-invalid errors reuse this constant's message
     * resource.
     */
    BASE_ERROR_UNKNOWN(
            "",
            R.string.unknown_error_title,
            R.string.unknown_error_message
    ),

    BASE_ERROR_WEARABLE(
            "",
            R.string.wearable_error_title,
            R.string.wearable_error_message
    ),
    ;

    private final String code;
    private final int title;
    private final int message;

    EBaseError(final String code,
               final int title,
               final int message) {
        this.code = code;
        this.title = title;
        this.message = message;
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
