/*
 * Lets each error enum expose its code and its title and message resource ids.
 */
package com.samsung.android.samsungpay.gear.china.model.error;

public interface IError {
    String getCode();
    int getTitle();
    int getMessage();
}
