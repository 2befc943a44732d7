/*
 * Guards public SDK entry points by checking the device's country support first and then each
 * named argument, throwing the SDK's checked exceptions on the first failure.
 */
package com.samsung.android.sdk.smp.common.util;

import android.text.TextUtils;

import com.samsung.android.sdk.smp.SmpException;

import androidx.core.util.Pair;

public class ApiValidationCheckUtil {

    @SafeVarargs
    public static void checkSmpApiValidity(Pair<String, Object>... pairs) throws SmpException.IllegalStateException, SmpException.NullArgumentException {
        // The country check runs before any argument is looked at, so an unsupported country
        // raises IllegalStateException even when arguments are also null.
        checkSmpApiValidity();
        // Pairs are checked in the order given and the first bad one throws, so the message names
        // that parameter only.
        for (Pair<String, Object> pair : pairs) {
            String parameterName = pair.first;
            Object value = pair.second;
            checkNullParameter(parameterName, value);
        }
    }

    private static void checkNullParameter (String parameterName, Object value) throws SmpException.NullArgumentException {
        // Strings are judged by emptiness, so Pair("mid", "") throws "mid is null" just as a null
        // would; any other non-null object passes.
        if (value instanceof String) {
            if (TextUtils.isEmpty((String) value)) {
                throw new SmpException.NullArgumentException(parameterName + " is null");
            } else {
                return;
            }
        }
        if (value == null) {
            throw new SmpException.NullArgumentException(parameterName + " is null");
        }
    }

    public static void checkSmpApiValidity() throws SmpException.IllegalStateException {
        if (!DeviceInfoUtil.isSupportCountryCode()) {
            throw new SmpException.IllegalStateException("The current country code is not supported on this sdk. should check the sdk that you are importing.");
        }
    }
}
