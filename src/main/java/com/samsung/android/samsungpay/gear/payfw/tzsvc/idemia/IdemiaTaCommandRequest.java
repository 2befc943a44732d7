/*
 * Base for the requests in this package; each subclass must supply validate().
 */
package com.samsung.android.samsungpay.gear.payfw.tzsvc.idemia;

import android.spay.TACommandRequest;

public abstract class IdemiaTaCommandRequest extends TACommandRequest {
    public abstract boolean validate();
}
